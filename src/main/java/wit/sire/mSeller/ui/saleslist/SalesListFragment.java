/*
 * Inflates the sales list layout and hands the new root view to the activity's
 * ScreenRefreshCallback, which fills it in before the view is returned.
 */
package wit.sire.mSeller.ui.saleslist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wit.sire.mSeller.R;

/**
 * View for showing the sales list.
 */
public class SalesListFragment extends SalesListGenericFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sales_list, container, false);
        // callback is set in onAttach, which the fragment lifecycle runs before onCreateView, so
        // it is available here.
        callback.refreshScreen(rootView);
        return rootView;
    }

}
