/*
 * Click handler that dismisses the sub-agent dialog, calls attachFeedbackDefault, and sends a
 * blacklist request for subAgentInfo's id through a new BlackListSubAgentHandler stored on the
 * activity.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

import wit.sire.mSeller.core.operations.BlackListSubAgentHandler;

class SubAgentBlockClickListener implements View.OnClickListener {

    final SubAgentDetailsActivity activity;

    SubAgentBlockClickListener(SubAgentDetailsActivity subAgentDetailsActivity) {
        this.activity = subAgentDetailsActivity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.attachFeedbackDefault();
        activity.blackListHandler = new BlackListSubAgentHandler();
        // The flag is the negation of isEnabled(), so each click asks for the opposite state; the
        // activity fills both of the first two arguments.
        activity.blackListHandler.requestBlacklistSubAgent(activity, activity, activity.subAgentInfo.getId(), !activity.subAgentInfo.isEnabled());
    }
}
