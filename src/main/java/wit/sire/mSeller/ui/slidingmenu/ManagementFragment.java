/*
 * Declares an empty Fragment subclass with no view or behaviour.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.support.v4.app.Fragment;

public class ManagementFragment extends Fragment
{
}
