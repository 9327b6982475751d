/*
 * Shows the about screen with the installed app's version name, read from the package manager for
 * the app's own package; if that lookup throws NameNotFoundException, the label falls back to a
 * fixed version string resource.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import wit.sire.mSeller.R;
import wit.sire.mSeller.core.MSeller;

public class AboutFragment extends Fragment
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_about, container, false);
		// Text Views
		TextView versionText = (TextView) rootView.findViewById(R.id.version_label);
		try
		{
			// Flags of 0 ask for no extra package data, since only versionName is read.
			PackageInfo packageInfo = MSeller.getInstance().getPackageManager()
					    .getPackageInfo(MSeller.getInstance().getPackageName(), 0);
			versionText.setText(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e)
		{
			versionText.setText(getString(R.string.version));
		}

		return rootView;
	}
}
