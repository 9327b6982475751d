/*
 * Inflates the reposition-value layout, unattached, and passes the new view to the callback's
 * refreshScreen so the shared wizard code fills it.
 */
package wit.sire.mSeller.ui.editseller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wit.sire.mSeller.R;

/**
 * Plafond rule wizard screen for the reposition period in days (step 4).
 */
public class RepositionValueFragment extends EditSellerGenericFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plafond_reposition_value, container, false);
        // callback comes from EditSellerGenericFragment and must be set before onCreateView runs,
        // or this call throws.
        callback.refreshScreen(view);
        return view;
    }
}
