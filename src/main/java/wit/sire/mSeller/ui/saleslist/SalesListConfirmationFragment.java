/*
 * Shows the screen where the number that receives a sale confirmation is typed. onCreateView
 * inflates the layout and passes it to the callback's refreshScreen, which prefills the box and
 * attaches its editor listener. onActivityCreated then runs, gives the box its activity, focuses
 * it and opens the keyboard.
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
 * Fragment asking the user for the number to which the sale
 * confirmation is sent.
 */
public class SalesListConfirmationFragment
        extends SalesListGenericFragment {

     
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The box is looked up through the activity's view tree, which holds this fragment's view
        // once onCreateView has returned.
        CustomEditText confirmationNumberText = ((CustomEditText) getActivity().findViewById(R.id.saleConfirmationMsisdnBox));
                confirmationNumberText.setActivity(this.getActivity());
                confirmationNumberText.requestFocus();
                ((InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE)).showSoftInput(confirmationNumberText, 0);
                // Keeps the keyboard visible for the window.
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sales_list_confirmation, container, false);
        callback.refreshScreen(rootView);
        
        return rootView;
    }

    
    
}
