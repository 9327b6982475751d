/*
 * Shows the box where a client number is typed to filter the sales list. onCreateView inflates the
 * layout and passes it to the callback's refreshScreen, which attaches the editor listener while
 * filter mode is set. onActivityCreated then runs, gives the box its activity, focuses it and
 * opens the keyboard.
 */
package wit.sire.mSeller.ui.saleslist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import wit.sire.mSeller.R;
import wit.sire.mSeller.ui.custom.CustomEditText;

/**
 * Fragment with the sales list filter box used to filter the list
 * by client number.
 */
public class SalesListFilterFragment
        extends SalesListGenericFragment {

    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Found through the activity's view tree, which contains this fragment's inflated view at
        // this point.
        CustomEditText filterText = ((CustomEditText) getActivity().findViewById(R.id.salesListFilterBox));
        filterText.setActivity(this.getActivity());
                filterText.requestFocus();
                ((InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE)).showSoftInput(filterText, 0);
                // Keeps the keyboard visible for the window.
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sales_list_filter, container, false);
        callback.refreshScreen(rootView);
        
        return rootView;
    }

    
    
}
