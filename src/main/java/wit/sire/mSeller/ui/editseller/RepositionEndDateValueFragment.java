/*
 * Shows the date picker for the reposition end date, inflated with the catalogView style so the
 * picker takes that theme. The view is passed to the host's refreshScreen. On stop, the fragment
 * hides the keyboard if any view still has focus.
 */
package wit.sire.mSeller.ui.editseller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;

import wit.sire.mSeller.R;

public class RepositionEndDateValueFragment extends EditSellerGenericFragment {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.catalogView);
        // Cloning the inflater in a themed context applies the style to this layout only, not to
        // the whole activity.
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View view = localInflater.inflate(R.layout.fragment_plafond_reposition_end_date_value, container, false);
        DatePicker date = (DatePicker)view.findViewById(R.id.plafondRepositionEndDate);
        int versionAPI = Build.VERSION.SDK_INT;
        date.setHapticFeedbackEnabled(true);
        callback.refreshScreen(view);
        return view;
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onStop() {
           
        InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
        // Hides the keyboard before stopping, when a view in the window has focus.
        View focusedView = getActivity().getWindow().getCurrentFocus();
        if (focusedView != null) {
            // Without a focused view there is no window token to hide the keyboard from, so the
            // call is skipped.
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        super.onStop();
    }

    
}
