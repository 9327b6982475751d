/*
 * Runs a wizard that sets a seller's plafond rule from a limit, a reposition period, a validity in
 * days and a reposition end date, then saves the rule and updates the locally stored seller item.
 * onCreate reads the seller and the current rule from the intent, and the incoming rule type
 * decides which option screens send the user forward. Each show* method swaps the fragment in
 * fragmentContainer and sets step, and refreshScreen switches on step to wire the shown view.
 * redirectToLogin validates the current step and advances; at step 9 it starts
 * SetSellerPlafondRuleHandler. onItemSelected handles the save result, and step 10 finishes the
 * activity with the result code.
 */
package wit.sire.mSeller.ui.editseller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.utils.CalendarFactory;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.ModelStore;
import wit.sire.mSeller.core.operations.SetSellerPlafondRuleHandler;
import wit.sire.mSeller.ui.BaseActivity;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.utils.AppProperties;

/**
 * Wizard state is kept in plain fields and moved along by step; the show* methods, onBackPressed
 * and redirectToLogin must agree on step numbers 1 to 10 for refreshScreen to wire the right
 * widgets.
 */
public class SetSellerPlafondRuleActivity extends BaseActivity implements ScreenRefreshable{

    /**
     * The fragment most recently placed in fragmentContainer by showConfirmation or a show*
     * method.
     */
    private Fragment currentFragment;

    // current wizard step
    private int step;

    /**
     * Both buttons live in the action bar's custom view and are looked up once in onCreate.
     */
    private Button backButton;
    private Button continueButton;
    private TextView screenTitle;

    //activity input parameters
    private Long sellerId = -1L;
    /**
     * Overwritten in onCreate with the intent extra, so it can end up null when the extra is
     * absent.
     */
    private String sellerName = "";
    private String sellerUsername = "";
    /**
     * The initial* values come from intent extras with -1 as the default, so they are never null;
     * the switch in onCreate resets some of them to -1. Option screens and onBackPressed copy
     * these back into the working values.
     */
    private Long initialLimit = null;
    private Integer initialReposition = null;
    private Long initialRepositionEndDate = null;
    private Integer initialValidity = null;
    /**
     * Rule type received from the caller, defaulting to 1; it fixes the has*Option flags below.
     */
    private Integer ruleType = null;

    //plafond values
    Long limit = null;
    /**
     * Working values: null means cleared by an earlier option screen, a negative number means
     * unset, and a positive number is a value taken from an input screen.
     */
    Integer reposition = null;
    Long repositionEndDate = null;
    Integer validity = null;
    // rule type
    private Integer resolvedRuleType = null;

    // options
    private boolean limitEntered = false;
    /**
     * These flags are set only when a value screen accepted input; onBackPressed uses them to
     * return to that value screen rather than to its option screen.
     */
    private boolean validityEntered = false;
    private boolean repositionEntered = false;
    private boolean repositionEndDateEntered = false;
    
    /**
     * Tri-state options set by ruleType in onCreate: TRUE, FALSE or null. Only redirectToLogin
     * reads them, and only FALSE sends it down the alternative path.
     */
    private Boolean hasLimitOption = null;
    private Boolean hasRepositionOption = null;
    private Boolean hasValidityOption = null;
    private Boolean hasRepositionEndDateOption = null;

    /**
     * The enabled flags start as copies of the has*Option flags, are changed as steps are
     * confirmed, and are mapped to resolvedRuleType when step 9 saves.
     */
    Boolean limitEnabled = null;
    Boolean repositionEnabled = null;
    Boolean validityEnabled = null;
    Boolean repositionEndDateEnabled = null;

    /**
     * Created when step 9 starts the save, and disabled in onDestroy if it exists.
     */
    private SetSellerPlafondRuleHandler handler;
    /**
     * True from the start of the save until onItemSelected gets a result; while it is true
     * onBackPressed ignores the back key.
     */
    private boolean saving = false;

    /**
     * Set only when a save result leaves no error IDs; step 10 turns it into RESULT_OK or
     * RESULT_CANCELED.
     */
    private boolean resultOk = false;

    /**
     * Changed only when unitsOnly is true, so with credits and currency both on it stays 0 and
     * labels use local_units.
     */
    private int localUnitType = 0; //0:unit , 1:currency
    private boolean unitsOnly;

    /**
     * Reads the caller's extras, derives the unit mode and the option flags from ruleType, sets up
     * the action bar buttons and opens the first wizard step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppProperties.getInstance();
        // Example: credits without currency gives unitsOnly true and type 0 (units); no credits
        // gives unitsOnly true and type 1 (currency); credits and currency give unitsOnly false.
        if (MSeller.getInstance().hasCredits() && MSeller.getInstance().isCurrencyEnabled()) {
            unitsOnly = false;
        } else {
            unitsOnly = true;
            if (MSeller.getInstance().hasCredits()) {
                localUnitType = 0;
            } else {
                localUnitType = 1;
            }
        }

        // Loads the activity layout; its fragmentContainer receives every wizard screen.
        setContentView(R.layout.activity_edit_seller_name);
        Intent intent = getIntent();

        //get seller id from extras
        sellerId = intent.getLongExtra("sellerId", -1);
        //get additional parameters from extras
        sellerName = intent.getStringExtra("sellerName");
        sellerUsername = intent.getStringExtra("sellerUsername");
        // getLongExtra and getIntExtra return the -1 default when an extra is missing, so the
        // boxed initial values are never null.
        initialLimit = intent.getLongExtra("limit", -1);
        initialReposition = intent.getIntExtra("reposition", -1);
        initialValidity = intent.getIntExtra("validity", -1);
        initialRepositionEndDate = intent.getLongExtra("repositionEndDate", -1);

        // A missing ruleType extra is treated as rule 1.
        ruleType = intent.getIntExtra("ruleType", 1);

        // Each case decides which option screens lead forward and clears initial values that do
        // not survive for that rule. Example: for ruleType 4 the limit and validity extras are
        // kept, while reposition and end date are reset to -1. A ruleType outside 1 to 6 leaves
        // every option flag null and every initial value as received.
        switch (ruleType) {
            case 1:
                hasLimitOption = Boolean.TRUE;
                hasRepositionOption = null;
                hasValidityOption = Boolean.TRUE;
                hasRepositionEndDateOption = null;
                //unset previous parameters
                initialLimit = -1L;
                initialValidity = -1;
                initialReposition = -1;
                initialRepositionEndDate = -1l;
                break;
            case 2:
                hasLimitOption = Boolean.TRUE;
                hasRepositionOption = null;
                hasValidityOption = Boolean.FALSE;
                hasRepositionEndDateOption = null;
                //unset previous parameters
                initialLimit = -1L;
                initialReposition = -1;
                initialRepositionEndDate = -1l;
                break;
            case 3:
                hasLimitOption = Boolean.FALSE;
                hasRepositionOption = Boolean.TRUE;
                hasValidityOption = Boolean.TRUE;
                hasRepositionEndDateOption = null;
                //unset previous parameters
                initialValidity = -1;
                initialReposition = -1;
                initialRepositionEndDate = -1l;
                break;
            case 4:
                hasLimitOption = Boolean.FALSE;
                hasRepositionOption = Boolean.TRUE;
                hasValidityOption = Boolean.FALSE;
                hasRepositionEndDateOption = null;
                //unset previous parameters
                initialReposition = -1;
                initialRepositionEndDate = -1l;
                break;
            case 5:
                hasLimitOption = Boolean.FALSE;
                hasRepositionOption = Boolean.FALSE;
                hasValidityOption = null;
                hasRepositionEndDateOption = Boolean.TRUE;
                //unset previous parameters
                initialValidity = -1;
                initialRepositionEndDate = -1l;
                break;
            case 6:
                hasLimitOption = Boolean.FALSE;
                hasRepositionOption = Boolean.FALSE;
                hasValidityOption = null;
                hasRepositionEndDateOption = Boolean.FALSE;
                //unset previous parameters
                initialValidity = -1;
                break;
        }

        // The enabled flags begin equal to the options; resolvedRuleType starts as the incoming
        // type and is recomputed when step 9 saves.
        limitEnabled = hasLimitOption;
        repositionEnabled = hasRepositionOption;
        validityEnabled = hasValidityOption;
        repositionEndDateEnabled = hasRepositionEndDateOption;
        resolvedRuleType = ruleType;

        // The custom view replaces the standard title, so the back, continue and title widgets are
        // found inside it.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.layoutcontinue);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        backButton = (Button) getSupportActionBar().getCustomView().findViewById(R.id.actionButtonBack);
        continueButton = (Button) getSupportActionBar().getCustomView().findViewById(R.id.actionButtonCont);
        screenTitle = (TextView) actionBar.getCustomView().findViewById(R.id.screenTitle);
        //set activity title
        screenTitle.setText(R.string.title_activity_edit_plafond_rule);
        backButton.setVisibility(View.VISIBLE);
        continueButton.setVisibility(View.VISIBLE);
        continueButton.setText(R.string.actionButtonCont);
        // Both listeners are built with this activity; continue and back actions reach the wizard
        // through them.
        continueButton.setOnClickListener(new PlafondSaveListener(this));
        backButton.setOnClickListener(new PlafondBackListener(this));

        // The wizard always opens at step 1 with limit reset to initialLimit.
        showLimitOption();
    }

    /**
     * Disables a running save handler and dismisses any open message dialog before the activity is
     * torn down.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.setEnabled(false);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Wires the view of the fragment for the current step: labels, prefilled values, focus and
     * button listeners. Every case finds widgets by ID in the given view, so the view must come
     * from the layout of the fragment that matches step.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void refreshScreen(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (step) {
            case 1:

                // At step 1 the keyboard is hidden only when the window has a focused view; later
                // option steps hide it without this check.
                if (view != null && inputMethodManager != null && getWindow() != null && getWindow().getCurrentFocus() != null
                        && ViewUtils.getFocusedView(this) != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Option screens (steps 1, 3, 5 and 7) show the step summary labels; value screens
                // (steps 2, 4, 6 and 8) do not.
                updateStepLabels(view);

                Button limitedOptionButton = (Button) view.findViewById(R.id.plafondOptionLimited);
                limitedOptionButton.setOnClickListener(new TertiaryRuleOffListener(this));

                Button unlimitedOptionButton = (Button) view.findViewById(R.id.plafondOptionUnlimited);

                unlimitedOptionButton.setOnClickListener(new TertiaryRuleOnListener(this));

                // The first two branches give the same text; only unitsOnly with localUnitType 1
                // names local_currency.
                if (!unitsOnly) {
                    limitedOptionButton.setText(getString(R.string.plafondOptionLimited, getString(R.string.local_units)));
                    unlimitedOptionButton.setText(getString(R.string.plafondOptionUnlimited, getString(R.string.local_units)));
                } else if (localUnitType == 0) {
                    limitedOptionButton.setText(getString(R.string.plafondOptionLimited, getString(R.string.local_units)));
                    unlimitedOptionButton.setText(getString(R.string.plafondOptionUnlimited, getString(R.string.local_units)));
                } else {
                    limitedOptionButton.setText(getString(R.string.plafondOptionLimited, getString(R.string.local_currency)));
                    unlimitedOptionButton.setText(getString(R.string.plafondOptionUnlimited, getString(R.string.local_currency)));
                }

                break;

            case 2:

                EditText limit = (EditText) view.findViewById(R.id.plafondLimit);
                TextView labelLimit = (TextView) view.findViewById(R.id.plafondLimitTitle);
                if (!unitsOnly) {
                    labelLimit.setText(getString(R.string.plafondLimit, "1.", getString(R.string.local_units)));
                    limit.setHint(getString(R.string.plafondLimitHint, getString(R.string.local_units)));
                } else if (localUnitType == 0) {
                    labelLimit.setText(getString(R.string.plafondLimit, "1.", getString(R.string.local_units)));
                    limit.setHint(getString(R.string.plafondLimitHint, getString(R.string.local_units)));
                } else {
                    labelLimit.setText(getString(R.string.plafondLimit, "1.", getString(R.string.local_currency)));
                    limit.setHint(getString(R.string.plafondLimitHint, getString(R.string.local_currency)));
                }

                // A limit of 0 or the -1 default leaves the field empty so the hint shows;
                // showLimitOption set this.limit before the fragment was shown.
                limit.setText(this.limit.longValue() > 0 ? new StringBuilder("").append(this.limit).toString() : "");
                limit.requestFocus();
                // The editor action listener gets the field so it can read the typed text.
                limit.setOnEditorActionListener(new PlafondLimitDoneListener(this, limit));

                break;

            case 3:

                // Option screens need no keyboard, so it is hidden when they appear.
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                updateStepLabels(view);

                Button repositionLimitedButton = (Button) view.findViewById(R.id.plafondRepositionLimited);
                repositionLimitedButton.setOnClickListener(new QuaternaryRuleOffListener(this));

                Button repositionUnlimitedButton = (Button) view.findViewById(R.id.plafondRepositionUnlimited);
                repositionUnlimitedButton.setOnClickListener(new QuaternaryRuleOnListener(this));

                break;

            case 4:

                EditText repositionInput = (EditText) view.findViewById(R.id.plafondReposition);
                // Prefilled only with a positive reposition; showRepositionOption set it from
                // initialReposition.
                repositionInput.setText(this.reposition.intValue() > 0 ? new StringBuilder("").append(this.reposition).toString() : "");
                repositionInput.requestFocus();
                repositionInput.setOnEditorActionListener(new PlafondLimitEditorListener(this, repositionInput));
                break;

            case 5:
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                updateStepLabels(view);

                Button validityLimitedButton = (Button) view.findViewById(R.id.plafondValidityLimited);
                validityLimitedButton.setOnClickListener(new PlafondRuleOffListener(this));

                Button validityUnlimitedButton = (Button) view.findViewById(R.id.plafondValidityUnlimited);
                validityUnlimitedButton.setOnClickListener(new PlafondRuleOnListener(this));

                break;

            case 6:

                EditText validityInput = (EditText) view.findViewById(R.id.plafondValidityValue);
                // Same rule as the other inputs: only a positive validity is shown.
                validityInput.setText(this.validity.intValue() > 0 ? new StringBuilder("").append(this.validity).toString() : "");
                validityInput.requestFocus();
                validityInput.setOnEditorActionListener(new PlafondLimitEditorListener2(this, validityInput));

                break;
            case 7:

                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                updateStepLabels(view);

                // These buttons are looked up and wired without a cast because only their click
                // listeners are needed.
                view.findViewById(R.id.plafondRepositionEndDateLimited).setOnClickListener(new SecondaryRuleOffListener(this));
                view.findViewById(R.id.plafondRepositionEndDateUnlimited).setOnClickListener(new SecondaryRuleOnListener(this));


                break;
            case 8:

                DatePicker repositionEndDate = (DatePicker) view.findViewById(R.id.plafondRepositionEndDate);
                // The picker defaults to the server's date, not the device clock.
                Calendar c = CalendarFactory.create();
                c.setTimeInMillis(MSeller.getInstance().getServerTime());
                // The test reads initialRepositionEndDate while the date comes from
                // this.repositionEndDate, which showRepositionEndDateOption set equal to it.
                if (initialRepositionEndDate > 0) {
                    c.setTimeInMillis(this.repositionEndDate);
                }

                repositionEndDate.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                break;

            case 9:
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // showConfirmation hides the continue button, and this step shows it again with
                // the continue label.
                continueButton.setVisibility(View.VISIBLE);
                continueButton.setText(R.string.actionButtonCont);
                
                // "#.###" prints no grouping and at most three decimals; example: 1500 prints
                // "1500" and 2.5 prints "2.5".
                DecimalFormat df = new DecimalFormat("#.###");

                TextView nameText = (TextView) view.findViewById(R.id.sellerName);
                TextView usernameText = (TextView) view.findViewById(R.id.sellerUsername);
                TextView idText = (TextView) view.findViewById(R.id.sellerId);

                nameText.setText(sellerName);
                // A null username is replaced by the undefinedUserName text.
                usernameText.setText(sellerUsername != null ? sellerUsername : getString(R.string.undefinedUserName));
                idText.setText(getString(R.string.userIdInfo, sellerId));


                TextView limitConfirmation = (TextView) view.findViewById(R.id.plafondLimitConf);
                TextView repositionConfirmation = (TextView) view.findViewById(R.id.plafondRepositionConf);
                TextView validityConfirmation = (TextView) view.findViewById(R.id.plafondValidityConf);
                TextView repositionEndDateConfirmation = (TextView) view.findViewById(R.id.plafondRepositionEndDateConf);

                // Same unit choice as the earlier steps: currency only when unitsOnly and
                // localUnitType is not 0.
                String unitN = getString(R.string.local_units);
                if (unitsOnly) {
                    if (localUnitType == 0) {
                        unitN = getString(R.string.local_units);
                    } else {
                        unitN = getString(R.string.local_currency);
                    }
                }

                // Example: limit 500 in units gives the template with "500"; a limit of 0 or -1
                // gives the unbounded text.
                limitConfirmation.setText(
                        this.limit > 0 ? getString(R.string.plafondLimitTemplate, df.format(this.limit), unitN)
                                : getString(R.string.plafondLimitUnbounded, unitN)
                );

                // A limit of 0 also takes this branch, unlike updateStepLabels, which treats 0 as
                // a set limit only in its second-step test.
                if (this.limit != null && this.limit >= 0) {
                    if (this.reposition != null && this.reposition >= 0) {
                        // Reposition 1 shows the daily text; any other value, including 0, goes
                        // into the template as a number.
                        repositionConfirmation.setText(this.reposition == 1 ? getString(R.string.plafondRepositionDaily) : getString(R.string.plafondRepositionTemplate, new StringBuilder("").append(this.reposition).toString()));
                        repositionEndDateConfirmation.setText(
                                (this.repositionEndDate != null && this.repositionEndDate > 0)
                                        ? getString(R.string.plafondRepositionLimitTemplate, new SimpleDateFormat(getString(R.string.plafondRepositionEndDateFormat), Locale.getDefault()).format(this.repositionEndDate))
                                        : getString(R.string.plafondRepositionLimitUnbounded, "-")
                        );
                        validityConfirmation.setVisibility(View.GONE);
                        // Returning here keeps the end date line visible, because the GONE call
                        // after this block is skipped.
                        return;
                    }
                    // With a limit and no reposition, validity is shown as a number of days.
                    repositionConfirmation.setText(getString(R.string.plafondRepositionDisabled));
                    validityConfirmation.setText(
                            this.validity != null && this.validity > 0 ? getString(R.string.plafondWithValidity, "-", this.validity)
                                    : getString(R.string.plafondWithoutValidity, "-" )
                    );
                } else {
                    // validity is shown as the date it ends on
                    Calendar validityEnd = CalendarFactory.create();
                    // With no limit, validity is shown as the date it ends on. Example: validity
                    // 30 gives the server date plus 30 days, and a validity of 0 or less gives the
                    // unbounded text.
                    validityEnd.setTimeInMillis(MSeller.getInstance().getServerTime());
                    validityEnd.add(Calendar.DAY_OF_MONTH, this.validity);
                    validityConfirmation.setText(
                            this.validity > 0 ? getString(R.string.plafondValidityTemplate, new SimpleDateFormat(getString(R.string.plafondValidityDateFormat)).format(validityEnd.getTime()))
                                    : getString(R.string.plafondValidityUnbounded)
                    );
                    repositionConfirmation.setVisibility(View.GONE);
                }
                // Reached only when no reposition summary was shown, so the end date line is
                // hidden.
                repositionEndDateConfirmation.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Sets the labels of the wizard steps.
     */
    private void updateStepLabels(View view) {

        // First step (Limit)
        TextView firstStep = (TextView) view.findViewById(R.id.firstStep);
        String firstStepLabel = "";
        // Callers only run this at steps 1, 3, 5 and 7, so this test always passes and the option
        // prompt in the else branch is not shown.
        if (this.step >= 1) {
            if (this.limit != null && this.limit > 0) {
                // Example: limit 500 gives the plafondLimit text with "1." and 500; -1 or 0 gives
                // the unlimited text.
                firstStepLabel = getString(R.string.plafondLimit, "1.", this.limit);
            } else {
                firstStepLabel = getString(R.string.plafondUnlimited, "1.");
            }
        } else {
            firstStepLabel = getString(R.string.plafondLimitOptionStep, "1.");
        }
        firstStep.setText(firstStepLabel);
        // The first label is orange at step 1 and white afterwards.
        firstStep.setTextColor(step == 1 ? getResources().getColor(R.color.apporange) : Color.parseColor("#ffffff"));
        // Second step (Refill or Validity if refill is not set)
        if (this.limit == null || this.limit < 0) {
            // Without a limit, validity becomes step 2 and the third label is hidden; its summary
            // appears from step 5 and it turns orange only at step 5.
            TextView secondStep = (TextView) view.findViewById(R.id.secondStep);
            String secondStepLabel;
            if (this.step >= 5) {
                if (this.validity != null && this.validity > 0) {
                    secondStepLabel = getString(R.string.plafondWithValidity, "2.", this.validity);
                } else {
                    secondStepLabel = getString(R.string.plafondWithoutValidity, "2.");
                }
            } else {
                secondStepLabel = getString(R.string.plafondValidityOptionStep, "2.");
            }
            secondStep.setText(secondStepLabel);
            secondStep.setTextColor(step == 5 ? getResources().getColor(R.color.apporange) : Color.parseColor("#9095AA"));
            // Hide third step
            TextView thirdStep = (TextView) view.findViewById(R.id.thirdStep);
            thirdStep.setVisibility(View.GONE);
        } else {
            TextView secondStep = (TextView) view.findViewById(R.id.secondStep);
            String secondStepLabel;
            // With a limit, step 2 is reposition; its summary replaces the prompt once step
            // reaches 3.
            if (this.step >= 3) {
                if (this.reposition != null && this.reposition > 0) {
                    // A reposition of 1 uses the daily text; larger values are passed as a number.
                    if ((this.reposition == 1)) {
                        secondStepLabel = getString(R.string.plafondWithRepositionDaily, "2.");
                    } else {
                        secondStepLabel = getString(R.string.plafondWithReposition, "2.", this.reposition);
                    }
                } else {
                    secondStepLabel = getString(R.string.plafondWithoutReposition, "2.");
                }
            } else {
                secondStepLabel = getString(R.string.plafondRepositionOptionStep, "2.");
            }
            secondStep.setText(secondStepLabel);
            // Grey before step 3, orange at 3 and white after.
            secondStep.setTextColor(step == 3 ? getResources().getColor(R.color.apporange) : (this.step < 3 ? Color.parseColor("#9095AA") : Color.parseColor("#FFFFFF")));
            // Third step (Validity if reposition is not set, else reposition end date)
            if (this.reposition == null || this.reposition < 0) {
                // Without a reposition, step 3 is validity; with one, it is the reposition end
                // date.
                TextView thirdStep = (TextView) view.findViewById(R.id.thirdStep);
                String thirdStepLabel;
                if (this.step >= 5) {
                    if (this.validity != null && this.validity > 0) {
                        thirdStepLabel = getString(R.string.plafondWithValidity, "3.", this.validity);
                    } else {
                        thirdStepLabel = getString(R.string.plafondWithoutValidity, "3.");
                    }
                } else {
                    thirdStepLabel = getString(R.string.plafondValidityOptionStep, "3.");
                }
                thirdStep.setText(thirdStepLabel);
                // Orange at step 5 or 7, grey below 5 and white otherwise; the same rule colours
                // the end date branch.
                thirdStep.setTextColor(step == 7 || step == 5 ? getResources().getColor(R.color.apporange) : ((step < 5) ? Color.parseColor("#9095AA") : Color.parseColor("#FFFFFF")));
            } else {
                TextView thirdStep = (TextView) view.findViewById(R.id.thirdStep);
                String thirdStepLabel;
                if (this.step >= 7) {
                    if (this.repositionEndDate != null && this.repositionEndDate > 0) {
                        // The end date is formatted with the plafondRepositionEndDateFormat
                        // pattern in the default locale.
                        thirdStepLabel = getString(R.string.plafondWithRepositionEndDate, "3.", new SimpleDateFormat(getString(R.string.plafondRepositionEndDateFormat), Locale.getDefault()).format(new Date(repositionEndDate)));
                    } else {
                        thirdStepLabel = getString(R.string.plafondWithoutRepositionEndDate, "3.");
                    }
                } else {
                    thirdStepLabel = getString(R.string.plafondRepositionEndDateOptionStep, "3.");
                }
                thirdStep.setText(thirdStepLabel);
                thirdStep.setTextColor(step == 7 || step == 5 ? getResources().getColor(R.color.apporange) : ((step < 5) ? Color.parseColor("#9095AA") : Color.parseColor("#FFFFFF")));
            }
        }
    }

    /**
     * Moves to step 9, the summary before saving; the continue button is hidden until
     * refreshScreen shows it again for this step.
     */
    final void showConfirmation() {
        currentFragment = new EditSellerConfirmationFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, currentFragment);
        transaction.commit();
        // refreshScreen switches on step, so step must be set to match the fragment committed just
        // above.
        step = 9;
        continueButton.setVisibility(View.GONE);
    }


    /**
     * Returns to step 1 and resets the limit to its initial value; the later values are cleared so
     * the summary cannot show choices from an abandoned path.
     */
    private void showLimitOption() {
        this.limit = initialLimit;
        this.reposition = null;
        this.validity = null;
        this.repositionEndDate = null;
        currentFragment = new PlafondLimitOptionFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, currentFragment);
        transaction.commit();
        step = 1;
        continueButton.setVisibility(View.VISIBLE);
        continueButton.setText(R.string.actionButtonCont);
    }
    
    /**
     * Value screens only swap the fragment; they keep the working values so the input can be
     * prefilled.
     */
    final void showLimitValue() {
        currentFragment = new PlafondLimitValueFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, currentFragment);
        transaction.commit();
        step = 2;
        continueButton.setVisibility(View.VISIBLE);
        continueButton.setText(R.string.actionButtonCont);
    }

    /**
     * Step 3 restores reposition from initialReposition and clears the values chosen after it.
     */
    private void showRepositionOption() {
        this.reposition = initialReposition;
        this.validity = null;
        this.repositionEndDate = null;
        currentFragment = new RepositionOptionFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, currentFragment);
        transaction.commit();
        step = 3;
        continueButton.setVisibility(View.VISIBLE);
        continueButton.setText(R.string.actionButtonCont);
    }

    /**
     * Step 7 restores the end date from its initial value and clears validity, which is not used
     * on the reposition path.
     */
    private void showRepositionEndDateOption() {
        this.repositionEndDate = initialRepositionEndDate;
        this.validity = null;
        currentFragment = new RepositionEndDateOptionFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, currentFragment);
        transaction.commit();
        step = 7;
        continueButton.setVisibility(View.VISIBLE);
        continueButton.setText(R.string.actionButtonCont);
    }

    /**
     * Step 8 shows the date picker; refreshScreen sets its date.
     */
    final void showRepositionEndDateValue() {
        currentFragment = new RepositionEndDateValueFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, currentFragment);
        transaction.commit();
        step = 8;
        continueButton.setVisibility(View.VISIBLE);
        continueButton.setText(R.string.actionButtonCont);
    }

    /**
     * Step 4 shows the reposition input with the current value.
     */
    final void showRepositionValue() {
        currentFragment = new RepositionValueFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, currentFragment);
        transaction.commit();
        step = 4;
        continueButton.setVisibility(View.VISIBLE);
        continueButton.setText(R.string.actionButtonCont);
    }

    /**
     * Step 5 restores validity from its initial value and clears the end date.
     */
    final void showValidityOption() {
        this.validity = initialValidity;
        // A reposition is kept only when a positive limit exists; otherwise it is cleared.
        // Example: limit -1 sets reposition to null.
        this.reposition = limit > 0 ? this.reposition : null;
        this.repositionEndDate = null;
        currentFragment = new ValidityOptionFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, currentFragment);
        transaction.commit();
        step = 5;
        continueButton.setVisibility(View.VISIBLE);
        continueButton.setText(R.string.actionButtonCont);
    }

    /**
     * Step 6 shows the validity input.
     */
    final void showValidityValue() {
        currentFragment = new ValidityValueFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, currentFragment);
        transaction.commit();
        step = 6;
        continueButton.setVisibility(View.VISIBLE);
        continueButton.setText(R.string.actionButtonCont);
    }

    /**
     * Moves the wizard one screen back, restoring the left step's value to its initial one and
     * choosing the earlier screen from the working values and entered flags.
     */
    @Override
    public void onBackPressed() {
        // While a save is running the back key does nothing; at step 10 the default case also
        // swallows it.
        if (!saving) {
            switch (step) {
                case 1:
                    this.limit = initialLimit;
                    // Only step 1 uses the platform back behaviour and leaves the wizard.
                    SetSellerPlafondRuleActivity.super.onBackPressed();
                    return;
                case 2:
                    // Leaving a value screen clears its entered flag, so a later back from the
                    // next step goes to the option screen.
                    this.limitEntered = false;
                    this.limit = initialLimit;
                    showLimitOption();
                    return;
                case 3:
                    this.reposition = initialReposition;
                    // Example: after entering limit 500, back from step 3 returns to the limit
                    // input; with limit -1 it returns to the limit option.
                    if (limit != null && limit > 0 && limitEntered) {
                        showLimitValue();
                    } else {
                        showLimitOption();
                    }
                    return;
                case 4:
                    this.repositionEntered = false;
                    this.reposition = initialReposition;
                    showRepositionOption();
                    return;
                case 5:
                    this.validity = initialValidity;
                    // Validity follows reposition only when a positive limit exists; otherwise it
                    // followed the limit option.
                    if (limit != null && limit > 0) {
                        if (reposition != null && reposition > 0 && repositionEntered) {
                            showRepositionValue();
                        } else {
                            showRepositionOption();
                        }
                    } else {
                        showLimitOption();
                    }
                    return;
                case 6:
                    this.validityEntered = false;
                    this.validity = initialValidity;
                    showValidityOption();
                    return;
                // From the end date option, back goes to the reposition value screen only when a
                // value was entered there, else to the reposition option.
                case 7:
                    this.repositionEndDate = initialRepositionEndDate;
                    if (reposition != null && reposition > 0 && repositionEntered) {
                        showRepositionValue();
                    } else {
                        showRepositionOption();
                    }
                    return;
                case 8:
                    this.repositionEndDateEntered = false;
                    this.repositionEndDate = initialRepositionEndDate;
                    showRepositionEndDateOption();
                    return;
                case 9:
                    // From the summary, back follows the path that reached it: end date screens
                    // when a positive reposition exists, validity screens otherwise.
                    if (reposition != null && reposition > 0) {
                        if (repositionEndDate != null && repositionEndDate > 0 && repositionEndDateEntered) {
                            showRepositionEndDateValue();
                        } else {
                            showRepositionEndDateOption();
                        }
                    } else {
                        if (validity != null && validity > 0 && validityEntered) {
                            showValidityValue();
                        } else {
                            showValidityOption();
                        }
                    }
                    return;
                // Step 10 and unknown steps ignore the back key.
                default:
                    return;
            }
        }
    }

    /**
     * Receives the save result, moves to step 10 with a finish button, and on success writes the
     * new rule into the stored seller item.
     */
    @Override
    public void onItemSelected(final TransactionContext result) {
        // When ID 66 or 1015 is present, only the base handling runs and the wizard state is left
        // as it was.
        if (result.getAllowedIds().contains(66)
            || result.getAllowedIds().contains(1015)) {
            super.onItemSelected(result);
            return;
        }

        // Clearing saving lets the back key work again; step 10 makes the continue button finish
        // the activity.
        saving = false;
        step = 10;

        super.onItemSelected(result);
        continueButton.setVisibility(View.VISIBLE);
        continueButton.setText(wit.sire.mSeller.R.string.action_finished);
        backButton.setVisibility(View.GONE);

        // A disabled result goes straight to an error dialog with the cancel listener; an enabled
        // result is checked for remaining IDs.
        if (result.isEnabled()) {
            Set<Integer> allowedIds = result.getAllowedIds();
            // Drops ID 24 from the set before the emptiness test below, which reads the set
            // fetched on the line above.
            result.getAllowedIds().remove(24);
            if (allowedIds.isEmpty()) {
                // The stored seller item is looked up by sellerId and written back with the new
                // values.
                final ProductDetails card = ModelStore.getInstance().getItem(sellerId);
                Date _reposition = null;
                // A positive end date in milliseconds becomes a Date; otherwise null is passed.
                if (repositionEndDate != null && repositionEndDate > 0) {
                    Calendar endDate = CalendarFactory.create();
                    endDate.setTimeInMillis(repositionEndDate);
                    _reposition = endDate.getTime();
                }
                final Date rel = _reposition;
                // The price is the limit as a double; example: limit 500 becomes 500.0 and -1
                // becomes -1.0.
                card.setPrice(Double.parseDouble(limit.toString()));
                // The unit label follows the same rule as the screens: currency only when
                // unitsOnly and localUnitType is not 0.
                if (unitsOnly && localUnitType != 0) {
                    card.setDetails(
                            limit.doubleValue(),
                            getString(R.string.local_currency), validity, reposition, rel, resolvedRuleType);
                } else {
                    card.setDetails(
                            limit.doubleValue(),
                            getString(R.string.local_units), validity, reposition, rel, resolvedRuleType);
                }

                ModelStore.getInstance().putItem(card);
                // The item is saved and setLastUpdate(0) is called on the same store.
                ModelStore.getInstance().setLastUpdate(0);

                resultOk = true;
            } else {
                // With IDs still present, the error is shown with the dismiss listener and
                // resultOk stays false.
                dialog = new MessageDialog(SetSellerPlafondRuleActivity.this, SetSellerPlafondRuleActivity.this);
                dialog.showErrorMessage(result.getLabel(), result.getAllowedIds());
                dialog.setCloseListener(new PlafondDialogDismissListener(this));
                dialog.show();
            }
        } else {
            dialog = new MessageDialog(SetSellerPlafondRuleActivity.this, SetSellerPlafondRuleActivity.this);
            dialog.showErrorMessage(result.getLabel(), result.getAllowedIds());
            dialog.setCloseListener(new PlafondDialogCancelListener(this));
            dialog.show();
        }

    }

    /**
     * Advances the wizard from the current step: option steps branch on the has*Option flags,
     * value steps validate input and stay put when it is rejected, step 9 starts the save and step
     * 10 finishes. Cases that break fall through to showValidityOption after the switch.
     */
    protected void redirectToLogin() {
        // Set to 1 only when a value step accepted its input.
        int i = 0;
        switch (step) {
            case 1:
                this.limit = initialLimit;
                // Only an explicit FALSE sends the user to reposition; TRUE or null marks the
                // limit enabled and falls through to validity.
                if (Boolean.FALSE.equals(this.hasLimitOption)) {
                    this.limitEnabled = false;
                    showRepositionOption();
                    return;
                }
                this.limitEnabled = true;
                break;
            case 2:
                EditText limit = (EditText) findViewById(R.id.plafondLimit);
                // Only a positive number is accepted; empty text, 0 or a negative number leave the
                // user on this screen.
                if (!ViewUtils.isEmpty(limit)) {
                    if (Long.parseLong(limit.getText().toString()) > 0) {
                        this.limit = Long.parseLong(limit.getText().toString());
                        i = 1;
                    }
                }
                if (i != 0) {
                    this.limitEntered = true;
                    // After an accepted value the limit is positive, so this test always fails:
                    // the limit is marked not enabled and the user goes to reposition.
                    if (this.limit == null || this.limit < 0) {
                        this.limitEnabled = true;
                    } else {
                        this.limitEnabled = false;
                        showRepositionOption();
                        return;
                    }
                } else {
                    return;
                }
                break;
            case 3:
                this.reposition = initialReposition;
                // Only an explicit FALSE leads to the end date option; otherwise reposition is
                // marked enabled and the user moves to validity.
                if (Boolean.FALSE.equals(this.hasRepositionOption)) {
                    this.repositionEnabled = false;
                    showRepositionEndDateOption();
                    return;
                }
                this.repositionEnabled = true;
                break;
            case 4:
                EditText reposition = (EditText) findViewById(R.id.plafondReposition);
                if (!ViewUtils.isEmpty(reposition)) {
                    // The text is checked as a long first so Integer.parseInt never gets a value
                    // above Integer.MAX_VALUE; example: 3000000000 is rejected and the screen
                    // stays.
                    if (Long.parseLong(reposition.getText().toString()) > 0
                            && Long.parseLong(reposition.getText().toString()) <= Integer.MAX_VALUE) {
                        this.reposition = Integer.parseInt(reposition.getText().toString());
                        i = 1;
                    }
                }
                if (i != 0) {
                    this.repositionEntered = true;
                    // An accepted reposition is positive, so it is always marked not enabled and
                    // the end date option follows.
                    if (this.reposition == null || this.reposition < 0) {
                        this.repositionEnabled = true;
                    } else {
                        this.repositionEnabled = false;
                        showRepositionEndDateOption();
                        return;
                    }
                } else {
                    return;
                }
                break;
            // Choosing the validity option keeps the initial validity and copies the option flag
            // as enabled before the summary.
            case 5:
                this.validity = initialValidity;
                this.validityEnabled = this.hasValidityOption;
                showConfirmation();
                return;
            case 6:
                EditText validity = (EditText) findViewById(R.id.plafondValidityValue);
                if (!ViewUtils.isEmpty(validity)) {
                    // The same 1 to Integer.MAX_VALUE range as the reposition input.
                    if (Long.parseLong(validity.getText().toString()) > 0
                            && Long.parseLong(validity.getText().toString()) <= Integer.MAX_VALUE) {
                        this.validity = Integer.parseInt(validity.getText().toString());
                        i = 1;
                    }
                }
                if (i != 0) {
                    this.validityEntered = true;
                    // An accepted validity is positive, so validityEnabled always becomes false
                    // here before the summary.
                    if (this.validity == null || this.validity < 0) {
                        this.validityEnabled = true;
                    } else {
                        this.validityEnabled = false;
                    }
                    showConfirmation();
                    return;
                }
                return;
            // The end date option keeps the initial date and copies the option flag as enabled.
            case 7:
                this.repositionEndDate = initialRepositionEndDate;
                this.repositionEndDateEnabled = this.hasRepositionEndDateOption;
                showConfirmation();
                return;
            case 8:
                DatePicker repositionEndDate = (DatePicker) findViewById(R.id.plafondRepositionEndDate);
                // Today's midnight is taken from the server time with hour, minute and second
                // cleared; milliseconds are kept.
                Calendar today = CalendarFactory.create();
                today.setTimeInMillis(MSeller.getInstance().getServerTime());
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);

                // The picked day, month and year replace today's date while keeping the cleared
                // time, so both calendars differ only in date.
                Calendar tmp2 = CalendarFactory.create();
                tmp2.setTimeInMillis(today.getTimeInMillis());
                tmp2.set(Calendar.DAY_OF_MONTH, repositionEndDate.getDayOfMonth());
                tmp2.set(Calendar.MONTH, repositionEndDate.getMonth());
                tmp2.set(Calendar.YEAR, repositionEndDate.getYear());
                // The picked date is stored even when it is rejected below.
                this.repositionEndDate = tmp2.getTimeInMillis();

                // Only a date after today is accepted: picking today gives an equal time and shows
                // the invalid date dialog.
                if (tmp2.getTimeInMillis() > today.getTimeInMillis()) {
                    this.repositionEndDateEntered = true;
                    // The picked time is positive, so in practice the end date is marked not
                    // enabled before the summary.
                    if (this.repositionEndDate == null || this.repositionEndDate < 0) {
                        this.repositionEndDateEnabled = true;
                        showConfirmation();
                    } else {
                        this.repositionEndDateEnabled = false;
                        showConfirmation();
                    }
                    return;
                } else {
                    dialog = new MessageDialog(SetSellerPlafondRuleActivity.this, SetSellerPlafondRuleActivity.this);
                    dialog.setDescription(getString(R.string.invalidRepositionEndDate));
                    dialog.setCloseListener(new PlafondDialogCloseListener(this));
                    dialog.show();
                    return;
                }
            // Hides both buttons, marks the save as running, and sends the values with the rule
            // type derived from the enabled flags.
            case 9:
                backButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.GONE);
                saving = true;
                attachFeedbackDefault();
                // resolve the rule type from the enabled options
                this.resolvedRuleType = 1;
                // Example: limit not enabled, reposition enabled and validity not enabled gives
                // type 4; a null or unmatched flag leaves the default type 1.
                if (this.limitEnabled != null && this.limitEnabled == Boolean.TRUE) {
                    if (this.validityEnabled != null && this.validityEnabled == Boolean.TRUE) {
                        this.resolvedRuleType = 1;
                    } else if (this.validityEnabled != null && this.validityEnabled == Boolean.FALSE) {
                        this.resolvedRuleType = 2;
                    }
                } else if (this.limitEnabled != null && this.limitEnabled == Boolean.FALSE) {
                    if (this.repositionEnabled != null && this.repositionEnabled == Boolean.TRUE) {
                        if (this.validityEnabled != null && this.validityEnabled == Boolean.TRUE) {
                            this.resolvedRuleType = 3;
                        } else if (this.validityEnabled != null && this.validityEnabled == Boolean.FALSE) {
                            this.resolvedRuleType = 4;
                        }
                    } else if (this.repositionEnabled != null && this.repositionEnabled == Boolean.FALSE) {
                        if (this.repositionEndDateEnabled != null && this.repositionEndDateEnabled == Boolean.TRUE) {
                            this.resolvedRuleType = 5;
                        } else if (this.repositionEndDateEnabled != null && this.repositionEndDateEnabled == Boolean.FALSE) {
                            this.resolvedRuleType = 6;
                        }
                    }
                }
                // The handler gets this activity twice, then the seller ID as text, the working
                // values and the resolved type.
                handler = new SetSellerPlafondRuleHandler();
                handler.execute(SetSellerPlafondRuleActivity.this, SetSellerPlafondRuleActivity.this, sellerId.toString(), this.limit, this.validity, this.reposition, this.repositionEndDate, resolvedRuleType);
                return;
            case 10:
                // The caller gets RESULT_OK only when onItemSelected stored the new rule.
                SetSellerPlafondRuleActivity.this.setResult(resultOk ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                finish();
                return;
            default:
                return;
        }
        // Reached from step 1 or step 3 when their option flag is not FALSE.
        showValidityOption();
    }
}
