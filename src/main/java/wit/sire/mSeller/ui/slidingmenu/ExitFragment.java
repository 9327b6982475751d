/*
 * Only inflates the exit layout and returns it; the fragment adds no behaviour of its own.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wit.sire.mSeller.R;

public class ExitFragment extends Fragment 
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		View rootView = inflater.inflate(R.layout.fragment_exit, container, false);
		return rootView;
	}

}
