/*
 * Shows the plafond limit option layout. It hides any open keyboard, then hands the inflated view
 * to the host through callback.refreshScreen so the host wires it before it is displayed.
 */
package wit.sire.mSeller.ui.editseller;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import wit.sire.mSeller.R;

public class PlafondLimitOptionFragment extends EditSellerGenericFragment {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plafond_limit_option, container, false);       
        InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
        // The decor view's token is used, so the keyboard is hidden whatever view had focus.
        inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        callback.refreshScreen(view);
        return view;
    }
    
}
