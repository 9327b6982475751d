/*
 * Click handler that redraws the sub-agent icon and retitles the block item of the activity's
 * popup menu from subAgentInfo.isEnabled(), then dismisses the dialog.
 */
package wit.sire.mSeller.ui.details;

import android.view.MenuItem;
import android.view.View;

import wit.sire.mSeller.R;

class BlockToggleClickListener implements View.OnClickListener {

    final SubAgentDetailsActivity activity;

    BlockToggleClickListener(SubAgentDetailsActivity subAgentDetailsActivity) {
        this.activity = subAgentDetailsActivity;
    }

    @Override
    public void onClick(View v) {
        // An enabled sub-agent gets the subagent_blocked image and a disabled one the plain image;
        // invalidate then asks for a redraw.
        activity.iconView.setImageResource(
                activity.subAgentInfo.isEnabled() ?
                        R.drawable.subagent_blocked :
                        R.drawable.subagent);
        activity.iconView.invalidate();
        // popupMenu must already have been built by OptionsMenuClickListener, or this lookup has
        // no menu to read.
        MenuItem item = activity.popupMenu.getMenu().findItem(R.id.action_block_sub_agent);
        item.setTitle(
                activity.subAgentInfo.isEnabled() ?
                        activity.getResources().getString(R.string.managementSubAgentUnblock) :
                        activity.getResources().getString(R.string.managementSubAgentBlock)
        );
        activity.dialog.dismiss();
    }
}
