/*
 * Holds a tab's title, two drawable ids, one for the selected and one for the unselected state,
 * and the view attached to the tab.
 */
package wit.sire.mSeller.ui.tabs;

import android.view.View;

public class TabItem {
    private String title;
    private int unselectedIndex;
    private int selectedIndex;
    private View view;

    public TabItem(String title,
                   int unselectedDrawableId,
                   int selectedDrawableId) {
        this.title = title;
        this.unselectedIndex = unselectedDrawableId;
        this.selectedIndex = selectedDrawableId;
    }

    /**
     * Returns the selected or unselected drawable id for the state passed in.
     */
    public int indexFor(boolean isSelected) {
        if (isSelected) return selectedIndex;
        else return unselectedIndex;
    }

    public String getTitle() {
        return this.title;
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
