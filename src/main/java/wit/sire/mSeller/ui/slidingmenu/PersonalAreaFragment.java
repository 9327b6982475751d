/*
 * Builds the personal area menu. The sales list, filtered sales list and balance transfer options
 * each appear only when the application reports the unit for their result code as available;
 * otherwise the button is set to GONE together with a divider. The details and notifications
 * options have no such check and are always wired. Each click listener is given this fragment.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ResultCodes;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.fragments.BaseFragment;

public class PersonalAreaFragment extends BaseFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_personal_area, container, false);

		final Button salesListButton = (Button) rootView.findViewById(R.id.salesListOption);
		// Without the unit the listener is never attached, and hiding the button and its divider
		// keeps the menu from showing an empty row and a stray line.
		if (MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3036))
			salesListButton.setOnClickListener(new SalesListClickListener(this));
		else
		{
			salesListButton.setVisibility(View.GONE);
			rootView.findViewById(R.id.salesListOptionDivider).setVisibility(View.GONE);
		}

		final Button filteredSalesListButton = (Button) rootView.findViewById(R.id.filteredSalesListOption);
		if (MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3037))
			filteredSalesListButton.setOnClickListener(new SalesListWithExtraClickListener(this));
		else
		{
			filteredSalesListButton.setVisibility(View.GONE);
			rootView.findViewById(R.id.filteredSalesListOptionDivider).setVisibility(View.GONE);
		}

		final Button detailsButton = (Button) rootView.findViewById(R.id.detailsOption);
		// Details has no availability check, so this option is present for every user.
		detailsButton.setOnClickListener(new UserDetailsClickListener(this));

		Button transferButton = (Button) rootView.findViewById(R.id.transferSubAgentBalanceButton);
		if (MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3046))
			transferButton.setOnClickListener(new TransferBalanceClickListener(this));
		else
		{
			transferButton.setVisibility(View.GONE);
			rootView.findViewById(R.id.filteredSalesListOptionDivider).setVisibility(View.GONE);
		}


		final Button notificationsButton = (Button) rootView.findViewById(R.id.notificationButton);
		// The label is set from code here, overriding whatever text the layout gives the button.
		notificationsButton.setText(getString(R.string.notification_title));
		notificationsButton.setOnClickListener(new EntityNotificationsClickListener(this));

		return rootView;
	}
}
