/*
 * Base for the two PIN fragments: on attach it casts the host activity to RefreshableScreen,
 * throwing when it does not implement it, so subclasses can pass it their inflated views.
 */
package wit.sire.mSeller.ui.changepin;

import android.app.Activity;
import android.support.v4.app.Fragment;

public abstract class ChangePinGenericFragment extends Fragment {

    protected RefreshableScreen host;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            host = (RefreshableScreen) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ChangePinCallbackListener");
        }
    }
}
