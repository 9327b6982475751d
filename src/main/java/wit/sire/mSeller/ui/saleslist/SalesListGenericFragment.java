/*
 * Base fragment for the sales list screens. When attached, it stores its host activity as a
 * ScreenRefreshCallback so that subclasses can ask the activity to fill their views.
 */
package wit.sire.mSeller.ui.saleslist;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Abstract sales list fragment.
 */
public abstract class SalesListGenericFragment extends Fragment {

    /**
     * Callback to refresh the fragment.
     */
    protected ScreenRefreshCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement ScreenRefreshCallback fails at attach time with
        // a ClassCastException that includes the activity's toString in its message.
        try {
            callback = (ScreenRefreshCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement EditSellerCallbackListener");
        }
    }

}
