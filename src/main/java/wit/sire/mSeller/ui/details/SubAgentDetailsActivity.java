/*
 * Shows one sub-agent's name, email, id and balance, and offers edit, plafond transfer, block or
 * unblock, and sales report actions from an options menu. onCreate finds the views and action bar
 * controls and takes the SubAgentInfo from the intent or from AgentCache. It then calls
 * bindDetails, which needs those views already found. Editing swaps a SubAgentAddFragment into the
 * name container and reports back through onSubAgentUpdated. Transfer and report start activities
 * with request codes 1 and 2, which onActivityResult tells apart, and block answers arrive in
 * onItemSelected. Any change sets modified, which onBackPressed turns into the activity result.
 */
package wit.sire.mSeller.ui.details;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.model.SubAgentInfo;
import wit.sire.mSeller.core.AgentCache;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.operations.BlackListSubAgentHandler;
import wit.sire.mSeller.ui.BaseActivity;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.ui.subagentsmanagement.SubAgentAddFragment;
import wit.sire.mSeller.ui.subagentsmanagement.SubAgentReportActivity;
import wit.sire.mSeller.ui.subagentsmanagement.SubAgentTransferPlafondActivity;
import wit.sire.mSeller.utils.AppProperties;
import wit.sire.mSeller.utils.NumberFormatter;

public class SubAgentDetailsActivity extends BaseActivity implements SubAgentAddFragment.OnSubAgentUpdatedListener {
    TextView titleView;
    Button backButton;
    ImageButton optionsButton;
    PopupMenu popupMenu;
    SubAgentInfo subAgentInfo;
    /**
     * Set by a block toggle, an edit, or a transfer that pulled fresh cache data, and never
     * cleared; onBackPressed reports it as RESULT_OK.
     */
    protected boolean modified = false;

    // Detail views (same ids as SellerDetailsV2Fragment)
    private TextView nameView;
    private TextView usernameView;
    private TextView idView;


    private TextView balanceView;
    private TextView balanceFractionalView;
    private TextView balanceCurrencyView;
    ImageView iconView;

    // Blackisting related objects
    BlackListSubAgentHandler blackListHandler;
    /**
     * Scale between raw commission values and whole units. It is parsed from the
     * "server.value.divider" property on each bindDetails call, and onActivityResult reuses the
     * last parsed value.
     */
    private long valueDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_sub_agents_details);

        // Apply the background to the details section

        RelativeLayout nameDetailsContainer = (RelativeLayout) findViewById(R.id.nameDetailsContainer);
        if (nameDetailsContainer != null) {
            int sdk = Build.VERSION.SDK_INT;
            nameDetailsContainer.setBackground(getResources().getDrawable(R.drawable.background));
        }

        // Set up the detail views (same as SellerDetailsV2Fragment)
        TextView type = (TextView) findViewById(R.id.detailsType);
        // A sub-agent always shows the subAgentType label, whereas the seller fragment picks the
        // label by category.
        type.setText(R.string.subAgentType);
        type.setVisibility(View.VISIBLE);

        iconView = (ImageView) findViewById(R.id.detailsIcon);
        if (iconView != null) {
            iconView.setImageResource(R.drawable.subagent); // Default icon
        }

        nameView = (TextView) findViewById(R.id.detailName);
        usernameView = (TextView) findViewById(R.id.detailUsername);
        idView = (TextView) findViewById(R.id.detailId);

        // Show balance section, hide plafond sections initially
        RelativeLayout balanceInfoLayout = (RelativeLayout) findViewById(R.id.balanceInfoLayout);
        // Each of these sections is changed only when the inflated layout contains it.
        if (balanceInfoLayout != null) {
            balanceInfoLayout.setVisibility(View.VISIBLE);
        }

        balanceView = (TextView) findViewById(R.id.balanceValue);
        balanceFractionalView = (TextView) findViewById(R.id.balanceFractionalValue);
        balanceCurrencyView = (TextView) findViewById(R.id.balanceCurrency);

        // Hide plafond sections for sub-agents
        RelativeLayout currentPlafondInfoLayout = (RelativeLayout) findViewById(R.id.currentPlafondInfoLayout);
        if (currentPlafondInfoLayout != null) {
            currentPlafondInfoLayout.setVisibility(View.GONE);
        }
        RelativeLayout consumedPlafondInfoLayout = (RelativeLayout) findViewById(R.id.consumedPlafondInfoLayout);
        if (consumedPlafondInfoLayout != null) {
            consumedPlafondInfoLayout.setVisibility(View.GONE);
        }
        TextView plafondRulesTitle = (TextView) findViewById(R.id.plafondRulesTitle);
        if (plafondRulesTitle != null) {
            plafondRulesTitle.setVisibility(View.GONE);
        }

        // getSupportActionBar() is used without a null check, so the activity theme must provide
        // an action bar.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.action_bar_options);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        titleView = (TextView) actionBar.getCustomView().findViewById(R.id.screenTitle);
        titleView.setText(R.string.title_activity_details);
        backButton = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonBack);
        backButton.setOnClickListener(new SubAgentBackClickListener(this));
        optionsButton = (ImageButton) actionBar.getCustomView().findViewById(R.id.actionButtonOptions);
        optionsButton.setOnClickListener(new OptionsMenuClickListener(this));

        // Get the intent that started this activity
        final Intent intent = getIntent();
        if (intent != null) {
            // The parcelable extra is read first and then replaced by the cached sub-agent when a
            // "subAgentId" extra other than -1 is present, so the cache wins when both are sent.
            subAgentInfo = getIntent().getParcelableExtra("subAgentInfo");

            // Get the sub-agent id from the intent to get the sub-agent object from the AgentCache
            Long id = intent.getLongExtra("subAgentId", -1);
            if (id != -1) {
                subAgentInfo = (SubAgentInfo) AgentCache.getInstance().getSubAgent(id);
            }

            // Without a sub-agent nothing is bound, and valueDivider keeps its default of 0.
            if (subAgentInfo != null) {
                bindDetails();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit_sub_agent_name:
                if (this.popupMenu != null) this.popupMenu.dismiss();
                // The edit form replaces the name container and goes on the back stack, so Back
                // pops it. commitAllowingStateLoss lets the commit proceed even after the activity
                // state was saved. onBackPressed restores the title and the options button.
                Fragment fragment = new SubAgentAddFragment();
                Bundle args = new Bundle();
                args.putLong("subAgentId", subAgentInfo.getId());
                args.putParcelable("subAgentInfo", subAgentInfo);
                fragment.setArguments(args);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.nameDetailsContainer, fragment).addToBackStack("add_fragment");
                transaction.commitAllowingStateLoss();
                titleView.setText(getResources().getString(R.string.managementSubAgentEdit));
                optionsButton.setVisibility(View.GONE);

                return true;

            case R.id.action_transfer_sub_agent_plafond:
                if (this.popupMenu != null) this.popupMenu.dismiss();

                // Stays hidden until onActivityResult shows it again when the transfer screen
                // returns.
                backButton.setVisibility(View.GONE);

                final Intent intent = new Intent(getApplicationContext(), SubAgentTransferPlafondActivity.class);
                intent.putExtra("subAgentId", subAgentInfo.getId());
                startActivityForResult(intent, 1);

                return true;

            case R.id.action_block_sub_agent:
                if (this.popupMenu != null) this.popupMenu.dismiss();

                // Stays hidden until onItemSelected handles the answer to the block request.
                backButton.setVisibility(View.GONE);

                this.dialog = new MessageDialog(this, 1, this);
                // When isEnabled() is true the unblock question is shown, and otherwise the block
                // question; both include the id.
                this.dialog.setTitle(subAgentInfo.isEnabled() ? getString(R.string.managementSubAgentUnblockConfirmationQuestion, subAgentInfo.getId()) : getString(R.string.managementSubAgentBlockConfirmationQuestion, subAgentInfo.getId()));
                this.dialog.setYesListener(new SubAgentBlockClickListener(this));
                this.dialog.setNoListener(new SubAgentShowClickListener(this));
                this.dialog.show();

                return true;

            case R.id.action_sales_report_sub_agent:
                final Intent newIntent = new Intent(getApplicationContext(), SubAgentReportActivity.class);
                newIntent.putExtra("subAgentId", this.subAgentInfo.getId());

                // Request code 2 makes onActivityResult show the options button again.
                startActivityForResult(newIntent, 2);

                return true;


            default:
                return false;
        }
    }

    @Override
    public void onItemSelected(final TransactionContext item) {
        attachFeedback();

        // Items whose allowed ids include either code are passed to BaseActivity's handling, and
        // all others are answered here.
        if (item.getAllowedIds().contains(66) || item.getAllowedIds().contains(1015)) {
            super.onItemSelected(item);
        } else if (item.isEnabled()) {
            switch (item.getId()) {
                // For id 52 the cache type is reset and modified is set, so Back reports a change.
                case 52:
                    AgentCache.getInstance().resetType();
                    modified = true;

                    // Update cache data if the AgentCache was not refreshed during the operation
                    if (!AgentCache.getInstance().isFresh() || AgentCache.getInstance().getSubAgent(subAgentInfo.getId()) == null) {
                        subAgentInfo.setEnabled(!subAgentInfo.isEnabled()); // Invert the enabled field
                    }

                    this.dialog = new MessageDialog(this, this);
                    // If isEnabled() is true after the toggle, the block success text is shown,
                    // and the unblock text otherwise.
                    this.dialog.setDescription(subAgentInfo.isEnabled() ? getString(R.string.managementSubAgentBlockSuccess) : getString(R.string.managementSubAgentUnBlockSuccess));
                    this.dialog.setOkListener(new BlockToggleClickListener(this));
                    this.dialog.show();
                    break;

            }

            // Shown again after every enabled answer, including ids other than 52, which otherwise
            // do nothing here.
            backButton.setVisibility(View.VISIBLE);
        } else {
            // Todo: Check if necessary when error messages are defined
            if (containsIgnoredCode(item)) {
                // An ignored code hands off to showUpdateOrMessage and returns before the back
                // button is made visible again.
                showUpdateOrMessage(item);
                return;
            }

            if (item.getAllowedIds() != null) item.getAllowedIds().remove(24);

            this.dialog = new MessageDialog(this, this);
            // The error dialog shows the item label with its remaining allowed ids.
            this.dialog.showErrorMessage(item.getLabel(), item.getAllowedIds());
            this.dialog.setOkListener(new DismissDialogClickListener(this));
            this.dialog.show();

            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSubAgentUpdated(SubAgentInfo subAgentInfo) {
        // The edited copy replaces the current one, and the screen is rebound at once.
        this.subAgentInfo = subAgentInfo;
        this.modified = true;

        this.bindDetails();
    }

    /**
     * Invoked when an activity launched within this one, has
     * returned its result
     * @param requestCode Request code assigned when launched the actvity
     * @param resultCode Activity result
     * @param data Data returned in the activity result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shown for every request code, because the transfer action hid it before starting its
        // activity.
        backButton.setVisibility(View.VISIBLE);

        if (requestCode == 1) {
            // SubAgentTransferPlafondActivity
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                // Update cache data if the AgentCache was not refreshed during the operation
                if (AgentCache.getInstance().isFresh() && AgentCache.getInstance().getSubAgent(subAgentInfo.getId()) != null) {
                    // Update the sub-agent data
                    if (AgentCache.getInstance().getSubAgent(subAgentInfo.getId()) != null) {
                        subAgentInfo = (SubAgentInfo) AgentCache.getInstance().getSubAgent(subAgentInfo.getId());
                        AgentCache.getInstance().resetType();
                        modified = true;
                    }
                } else {
                    // Update balance
                    Double transferredAmount = (double)data.getExtras().getLong("transferredAmount");
                    if (transferredAmount != null) {
                        subAgentInfo.setCommission(subAgentInfo.getCommission() + transferredAmount * valueDivider);
                    }
                }

                // The screen is rebound only on RESULT_OK with extras, so a cancelled transfer
                // leaves it as it was.
                bindDetails();
            }
        } else if (requestCode == 2) {
            optionsButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The title and options button are restored here because Back may be popping the edit
        // fragment rather than closing the activity.
        this.setResult(this.modified ? RESULT_OK : RESULT_CANCELED);
        titleView.setText(R.string.title_activity_details);
        optionsButton.setVisibility(View.VISIBLE);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Disables the handler and dismisses any open dialog before the activity goes away.
        if (blackListHandler != null) blackListHandler.setEnabled(false);
        if (dialog != null) dialog.dismiss();

        super.onDestroy();
    }

    private void bindDetails() {
        // As in the seller fragment, isEnabled() returning true picks the subagent_blocked
        // drawable.
        iconView.setImageResource(subAgentInfo.isEnabled() ? R.drawable.subagent_blocked : R.drawable.subagent);
        nameView.setText(subAgentInfo.getName() != null && !subAgentInfo.getName().isEmpty() ? subAgentInfo.getName() : MSeller.getInstance().getString(R.string.unknown_seller_name));
        usernameView.setText(subAgentInfo.getEmail());
        idView.setText(getString(R.string.userIdInfo, String.valueOf(subAgentInfo.getId())));

        DecimalFormat cents = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
        cents.applyPattern("00");

        // Long.parseLong throws NumberFormatException if the property value is not a number.
        valueDivider = Long.parseLong(AppProperties.getInstance().getString("server.value.divider"));
        long availableCredits = -1;
        double availableCreditsFrac = 0.0;

        // A null, negative or NaN commission reads as unlimited, with no fractional part and an
        // empty currency label.
        if ((subAgentInfo.getCommission() == null) || !(subAgentInfo.getCommission() >= 0)) {
            availableCredits = -1;
        } else {
            // Raw 12345 with a divider of 100 gives 123 whole units and a fraction of about 0.45.
            // The fraction is rounded to whole cents below.
            availableCredits = subAgentInfo.getCommission().longValue() / valueDivider;
            // The whole part comes from long division of the truncated raw value, and the fraction
            // from double division.
            availableCreditsFrac = (subAgentInfo.getCommission() / valueDivider) - availableCredits;
        }

        balanceView.setText(availableCredits < 0 ? getString(R.string.unlimitedPlafond) : NumberFormatter.integerFormat.format(availableCredits));

        // The two-digit cents view is shown only when GenericMSellerApp.isFractionalEnabled()
        // returns false; otherwise it keeps its layout visibility.
        if (availableCredits >= 0 && !GenericMSellerApp.isFractionalEnabled()) {
            balanceFractionalView.setVisibility(View.VISIBLE);
            // The fraction is scaled to cents and rounded, so 0.45 becomes 45 and prints as ".45".
            // The "00" pattern pads small values, so 0.05 prints as ".05".
            balanceFractionalView.setText("." + cents.format(Math.round(availableCreditsFrac * 100)));
        }

        balanceCurrencyView.setText(availableCredits < 0 ? "" : getResources().getString(R.string.local_units));
    }
}
