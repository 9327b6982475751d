/*
 * Builds the store area page. It inflates four buttons, attaches each one's launching listener,
 * and then hides each button whose gating units are all unavailable according to
 * MSeller.isUnitAvailable. Listeners are attached before the visibility checks, so the buttons
 * that stay visible already work. GONE buttons take no layout space, so the remaining ones close
 * up. The availability checks run once per view creation, so a change in availability shows only
 * when the view is created again.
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

public class StoreAreaFragment extends BaseFragment {

	/**
	 * Android recreates fragments through a public no-argument constructor, so this constructor
	 * must stay.
	 */
	public StoreAreaFragment() {

	}

	@Override
	public View onCreateView(final LayoutInflater pInflater,
			final ViewGroup pContainer, final Bundle pSavedInstanceState) {
		View page = pInflater.inflate(R.layout.fragment_store_area,
				pContainer, false);

		Button storeReports = (Button) page.findViewById(R.id.storeReports);
		Button sellersManagement = (Button) page.findViewById(R.id.storeManageSellers);
		Button subAgentsManagement = (Button) page.findViewById(R.id.storeManageSubAgents);
		Button managePrinters = (Button) page.findViewById(R.id.storeManagePrinters);
		
		storeReports.setOnClickListener(new StoreReportsClickListener(this));
		sellersManagement.setOnClickListener(new SellersManagementClickListener(this));
		subAgentsManagement.setOnClickListener(new SubAgentManagementClickListener(this));
		managePrinters.setOnClickListener(new ManagePrintersClickListener(this));
		
		// Store reports depend on a single unit.
		if (!MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3010)) {
			storeReports.setVisibility(View.GONE);
		}
		// Seller management stays visible if any one of these eleven units is available. It is
		// hidden only when all of them are unavailable.
		if (! (MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3003)
		||	MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3007)
		||	MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3004)
		||	MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3009_ALT)
		||	MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3027)
		||	MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3007_ALT2)
		||	MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3008)
		||	MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3006)
		||	MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3002)
		||	MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3005)
		||	MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3039))) {
			sellersManagement.setVisibility(View.GONE);
		}
		// Sub-agent management stays visible if any one of these six units is available.
		if (! (MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3042)
		|| MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3041_PLACEHOLDER_UNUSED)
		|| MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3044)
		|| MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3045)
		|| MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3046)
		|| MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3047) )) {
			subAgentsManagement.setVisibility(View.GONE);
		}
		// Printer management depends on a single unit.
		if (!MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3040)) {
			managePrinters.setVisibility(View.GONE);
		}				

		return page;
	}
		

}
