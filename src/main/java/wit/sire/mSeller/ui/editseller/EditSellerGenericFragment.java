/*
 * Base for the edit fragments. When attached, it captures the host activity as a ScreenRefreshable
 * so that subclasses can call callback.refreshScreen from onCreateView.
 */
package wit.sire.mSeller.ui.editseller;

import android.app.Activity;
import android.support.v4.app.Fragment;

public abstract class EditSellerGenericFragment extends Fragment {
    
    protected ScreenRefreshable callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a ScreenRefreshable fails at attach time with a
            // ClassCastException.
            callback = (ScreenRefreshable) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement EditSellerCallbackListener");
        }
    }
    
    
    
}
