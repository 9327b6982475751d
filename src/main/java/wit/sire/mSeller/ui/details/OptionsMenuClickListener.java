/*
 * Builds and shows a fresh sub-agent popup menu on each click of the options button. The menu is
 * anchored at the activity's optionsButton and inflated from sub_agent_details. It sends item
 * clicks through PopupMenuItemClickListener to the activity's onOptionsItemSelected. Items whose
 * unit code MSeller reports as unavailable are hidden and disabled, and the block item is titled
 * from the sub-agent's enabled state.
 */
package wit.sire.mSeller.ui.details;

import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ResultCodes;
import wit.sire.mSeller.core.MSeller;

class OptionsMenuClickListener implements View.OnClickListener {
    final SubAgentDetailsActivity activity;
    OptionsMenuClickListener(SubAgentDetailsActivity activity) {
        this.activity =activity;
    }

    @Override
    public void onClick(View v) {
        // Stored on the activity, replacing any earlier menu, so BlockToggleClickListener can
        // later retitle the block item of this same menu.
        activity.popupMenu = new PopupMenu(activity.getSupportActionBar().getThemedContext(), activity.optionsButton, Gravity.NO_GRAVITY);
        activity.popupMenu.getMenuInflater().inflate(R.menu.sub_agent_details, activity.popupMenu.getMenu());
        activity.popupMenu.setOnMenuItemClickListener(new PopupMenuItemClickListener(this));

        // Each of the four codes gates one item; hiding and disabling it together keep it from
        // showing or firing.
        if (!MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3044)) {
            activity.popupMenu.getMenu().findItem(R.id.action_edit_sub_agent_name).setVisible(false);
            activity.popupMenu.getMenu().findItem(R.id.action_edit_sub_agent_name).setEnabled(false);
        }

        if (!MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3045)) {
            activity.popupMenu.getMenu().findItem(R.id.action_block_sub_agent).setVisible(false);
            activity.popupMenu.getMenu().findItem(R.id.action_block_sub_agent).setEnabled(false);
        }
        else {
            MenuItem blockMenu = activity.popupMenu.getMenu().findItem(R.id.action_block_sub_agent);
            // An enabled sub-agent sees the unblock title and a disabled one the block title, the
            // same rule BlockToggleClickListener applies.
            blockMenu.setTitle(activity.subAgentInfo.isEnabled() ?
                    activity.getResources().getString(R.string.managementSubAgentUnblock) :
                    activity.getResources().getString(R.string.managementSubAgentBlock));
        }

        if (!MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3046)) {
            activity.popupMenu.getMenu().findItem(R.id.action_transfer_sub_agent_plafond).setVisible(false);
            activity.popupMenu.getMenu().findItem(R.id.action_transfer_sub_agent_plafond).setEnabled(false);
        }

        if (!MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3047)) {
            activity.popupMenu.getMenu().findItem(R.id.action_sales_report_sub_agent).setVisible(false);
            activity.popupMenu.getMenu().findItem(R.id.action_sales_report_sub_agent).setEnabled(false);
        }

        activity.popupMenu.show();
    }
}
