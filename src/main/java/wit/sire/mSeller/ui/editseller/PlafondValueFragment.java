/*
 * Shows the plafond value field and gives it focus. newInstance stores the value as text in the
 * fragment arguments, and onCreateView puts that text into the field. onActivityCreated then
 * focuses the field and asks for the keyboard once the activity holds the view.
 */
package wit.sire.mSeller.ui.editseller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import wit.sire.mSeller.R;
import wit.sire.mSeller.ui.custom.CustomEditText;

public class PlafondValueFragment extends Fragment {
    
    private static String valueArgKey;

    /**
     * The value is stored as its decimal text, so 1500 becomes "1500".
     */
    public static PlafondValueFragment newInstance(Long textValue) {
        PlafondValueFragment fragment = new PlafondValueFragment();
        Bundle bundle = new Bundle();
        bundle.putString(valueArgKey, textValue.toString());
        fragment.setArguments(bundle);
        return fragment;        
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The field is looked up through the activity, which works only after the view returned by
        // onCreateView has been attached.
        CustomEditText font = (CustomEditText)getActivity().findViewById(R.id.plafondValue);
        font.setActivity(getActivity());
        
        font.requestFocus();
        InputMethodManager inputMethodManager=(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(font, 0);
        // Setting the window's soft input state to visible keeps the keyboard up as the window
        // gains focus, on top of the direct showSoftInput request.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plafond_value, container, false);
        CustomEditText font = (CustomEditText)view.findViewById(R.id.plafondValue);
        font.setActivity(getActivity());
        Object text = getArguments().get(valueArgKey);
        // A missing argument gives an empty field.
        font.setText((text == null ? "":(String)text));
        return view;
    } 

}
