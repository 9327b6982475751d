/*
 * Renders the current user's profile from MSeller into the fragment_details layout. onCreateView
 * picks the currency wording from MSeller's credit and currency flags, inflates the layout and
 * calls refreshDetails, which UserDetailsActivity calls again on restart. refreshDetails fills
 * type, avatar, phone, owner and serial, then branches on profile type. Types other than 0 and 6
 * get current and consumed plafond panels plus rules text built from rank, level, credit, count
 * and created date, while 0 and 6 get a single balance panel with the rules hidden. Each amount is
 * split into a whole part and a two digit cents part.
 */
package wit.sire.mSeller.ui.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.AccountProfile;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.custom.AutoAdjustTextView;
import wit.sire.mSeller.ui.fragments.BaseFragment;
import wit.sire.mSeller.utils.NumberFormatter;

public class UserDetailsFragment extends BaseFragment {

    /**
     * Only set when showLocalCurrency is true: 0 if MSeller has credits, 1 if not. A value of 0
     * selects the local_units wording, just as a false showLocalCurrency does.
     */
    private int localUnitType = 0;
    /**
     * Set in onCreateView before refreshDetails first runs; every view lookup goes through it, so
     * refreshDetails must not be called before the view exists.
     */
    private View rootView;
    /**
     * False only when MSeller has both credits and currency enabled; it is read together with
     * localUnitType when the rules text names its currency.
     */
    private boolean showLocalCurrency;


    /**
     * Reads MSeller's current user afresh on every call and looks up each view again from
     * rootView, so it can be rerun to redraw after the profile changes.
     */
    public void refreshDetails() {
        AccountProfile profile = MSeller.getInstance().getCurrentUser();

        TextView type = (TextView) rootView.findViewById(R.id.detailsType);
        ImageView icon = (ImageView) rootView.findViewById(R.id.detailsIcon);
        TextView name = (TextView) rootView.findViewById(R.id.detailName);
        TextView username = (TextView) rootView.findViewById(R.id.detailUsername);
        TextView id = (TextView) rootView.findViewById(R.id.detailId);

        RelativeLayout balanceInfoLayout;
        RelativeLayout currentPlafondLayout;
        RelativeLayout consumedPlafondLayout;
        TextView accountRulesTitle;
        TextView rulesDetails;
        TextView warningDetails;

        balanceInfoLayout = (RelativeLayout) rootView.findViewById(R.id.balanceInfoLayout);
        currentPlafondLayout = (RelativeLayout) rootView.findViewById(R.id.currentPlafondInfoLayout);
        consumedPlafondLayout = (RelativeLayout) rootView.findViewById(R.id.consumedPlafondInfoLayout);

        accountRulesTitle = (TextView) rootView.findViewById(R.id.plafondRulesTitle);
        rulesDetails = (TextView) rootView.findViewById(R.id.plafondRulesDetails);
        warningDetails = (TextView) rootView.findViewById(R.id.plafondRulesExtraInfo);

        // Pattern 00 forces at least two integer digits, so a remainder worth 5 cents prints as 05
        // and one worth 50 cents prints as 50.
        DecimalFormat f = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
        f.applyPattern("00");

        type.setVisibility(View.VISIBLE);
        // Other types, such as 4 or 5, keep whatever text the view already had while still being
        // made visible; case 6 has no break, but default only breaks, so nothing more runs.
        switch (profile.getType()) {
            case 0:
                type.setText(R.string.agentType);
                break;
            case 1:
                type.setText(R.string.storeType);
                break;
            case 2:
                type.setText(R.string.assistantType);
                break;
            case 3:
                type.setText(R.string.supervisorType);
                break;
            case 6:
                type.setText(R.string.subAgentType);
            default:
                break;
        }

        icon.setImageResource(R.drawable.avatar);
        // The name view gets the phone; the username view gets the owner, or undefinedUserName
        // when the owner is null or empty.
        name.setText(profile.getPhone());
        username.setText(profile.getOwner() == null || profile.getOwner().isEmpty() ? getString(R.string.undefinedUserName) : profile.getOwner());
        id.setText(getString(R.string.userIdInfo, profile.getSerial()));


        // Types 0 and 6 skip the plafond panels and take the balance branch at the end.
        if (profile.getType() != 0 && profile.getType() != 6) {

            // The whole part is kept, or -1 for a null or negative balance, and the remainder is
            // kept for cents. A balance of 7.25 gives 7 and 0.25; a balance of -3 gives -1 and 0.
            long fractionalQuotient = -1;
            double nonFractionalQuotient = 0;
            if (profile.getBalance() != null) {
                fractionalQuotient = (profile.getBalance() != null && profile.getBalance() >= 0 ? profile.getBalance().longValue() : -1);
                nonFractionalQuotient = (profile.getBalance() != null && profile.getBalance() >= 0 ? (profile.getBalance() - fractionalQuotient) : 0);
            }

            balanceInfoLayout.setVisibility(View.GONE);
            currentPlafondLayout.setVisibility(View.VISIBLE);
            consumedPlafondLayout.setVisibility(View.VISIBLE);

            AutoAdjustTextView currentPlafondValue = (AutoAdjustTextView) rootView.findViewById(R.id.currentPlafondValue);
            TextView currentPlafondFractionalValue = (TextView) rootView.findViewById(R.id.currentPlafondFractionalValue);
            TextView currentPlafondCurrency = (TextView) rootView.findViewById(R.id.currentPlafondCurrency);

            // A whole part of -1 prints the unlimitedPlafond text, so a null or negative balance
            // reads as unlimited here.
            currentPlafondValue.setText(
                    (fractionalQuotient >= 0 ?
                            NumberFormatter.integerFormat.format(fractionalQuotient) :
                            getString(R.string.unlimitedPlafond)));

            // A null balance passes the outer test but not the inner one, since its whole part is
            // -1. Nothing here hides the cents view again, so once shown it stays visible on later
            // refreshes that skip this block.
            if (profile.getBalance() == null || profile.getBalance() >= 0) {
                if (!GenericMSellerApp.isFractionalEnabled() && fractionalQuotient >= 0) {
                    currentPlafondFractionalValue.setVisibility(View.VISIBLE);
                    // The remainder is rounded to whole cents. A balance of 12.5 splits into 12 and
                    // 0.5, which shows as "12" and ".50".
                    currentPlafondFractionalValue.setText("." + f.format(Math.round(nonFractionalQuotient * 100)));
                }
            }

            // The currency label is the profile status, left blank when the amount reads as
            // unlimited.
            currentPlafondCurrency.setText(fractionalQuotient >= 0 ? profile.getStatus() : "");


            // The limit is split the same way for the consumed panel, but a null or negative limit
            // prints 0 rather than the unlimited text.
            fractionalQuotient = -1;
            nonFractionalQuotient = 0;
            if (profile.getLimit() != null) {
                fractionalQuotient = (profile.getLimit() != null && profile.getLimit() >= 0? profile.getLimit().longValue() : -1);
                nonFractionalQuotient = (profile.getLimit() != null && profile.getLimit() >= 0 ? (profile.getLimit() - fractionalQuotient) : 0);
            }

            AutoAdjustTextView consumedPlafondValue = (AutoAdjustTextView) rootView.findViewById(R.id.consumedPlafondValue);
            TextView consumedPlafondFractionalValue = (TextView) rootView.findViewById(R.id.consumedPlafondFractionalValue);
            TextView consumedPlafondCurrency = (TextView) rootView.findViewById(R.id.consumedPlafondCurrency);

            consumedPlafondValue.setText(
                    (fractionalQuotient >= 0 ?
                            NumberFormatter.integerFormat.format(fractionalQuotient) : "0"));

            if (profile.getLimit() == null || profile.getLimit() >= 0) {
                if (!GenericMSellerApp.isFractionalEnabled() && fractionalQuotient >= 0) {
                    consumedPlafondFractionalValue.setVisibility(View.VISIBLE);
                    consumedPlafondFractionalValue.setText("." + f.format(Math.round(nonFractionalQuotient * 100)));
                }
            }

            // Unlike the current panel, the status is shown even when the limit was null or
            // negative.
            consumedPlafondCurrency.setText(profile.getStatus());

            // Plafond rules
            accountRulesTitle.setVisibility(View.VISIBLE);
            rulesDetails.setVisibility(View.VISIBLE);
            warningDetails.setVisibility(View.VISIBLE);

            // Each part stays null unless the chosen rank fills it, and null parts are skipped
            // when the text is joined below.
            String rule0 = null;
            String rule1 = null;
            String rule2 = null;
            String rule3 = null;
            String repositionLimit = null;
            String warning = getString(R.string.plafondRuleWarning);
            // Traced through the flags set in onCreateView: credits with currency and credits
            // without currency both give local_units, and only a user without credits gets
            // local_currency.
            String currencyName = getString(
                    !showLocalCurrency || (localUnitType == 0) ?
                            R.string.local_units : R.string.local_currency);

            // Ranks 1 and 2 use the unbounded limit text and ranks 3 to 6 format getCredit().
            // Ranks 2 and 4 add getLevel() days to the server time for a validity date, rank 6
            // formats getCreatedDate(), and any other rank only sets rule3 to
            // plafondRuleUndefined.
            switch (profile.getRank()) {
                case 1: // Sem limite e sem validade
                    rule0 = getString(R.string.plafondLimitUnbounded, currencyName);
                    rule2 = getString(R.string.plafondValidityUnbounded);
                    rule3 = getString(R.string.plafondNoLimitNoValidity);
	                break;
                case 2: // Sem limite, com validade em dias
                    rule0 = getString(R.string.plafondLimitUnbounded, currencyName);
                    // The date is the server time moved forward by getLevel() days; a level of 30
                    // gives the day 30 days after the server's current time.
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(MSeller.getInstance().getServerTime());
                    cal.add(Calendar.DATE, profile.getLevel());
                    rule2 = getString(R.string.plafondValidityTemplate, new SimpleDateFormat(getString(R.string.plafondRepositionEndDateFormat), Locale.getDefault()).format(cal.getTime()));
                    rule3 = getString(R.string.plafondNoLimitWithValidity, new SimpleDateFormat(getString(R.string.plafondRepositionEndDateFormat), Locale.getDefault()).format(cal.getTime()));
	                 break;
                case 3: // Sem reposicao, sem expirar
                    rule0 = getString(
                            R.string.plafondLimitTemplate,
                            NumberFormatter.integerFormat.format(profile.getCredit()),
                            currencyName
                    );
                    rule1 = getString(R.string.plafondRepositionDisabled);
                    rule2 = getString(R.string.plafondValidityUnbounded);
                    // rule3 inserts the credit by plain string concatenation, while rule0 passes
                    // it through NumberFormatter.integerFormat.
                    rule3 = getString(
                            R.string.plafondWithLimitNoRepositionNoValidity,
                            "" + profile.getCredit(),
                            currencyName
                    );
                	break;
                case 4: // Sem reposicao, com expirar em dias
                    rule0 = getString(
                            R.string.plafondLimitTemplate,
                            NumberFormatter.integerFormat.format(profile.getCredit()),
                            currencyName
                    );
                    rule1 = getString(R.string.plafondRepositionDisabled);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(MSeller.getInstance().getServerTime());
                    calendar.add(Calendar.DATE, profile.getLevel());
                    // rule2 here uses the plafondValidityDateFormat pattern, while rank 2 and this
                    // rank's rule3 use plafondRepositionEndDateFormat.
                    rule2 = getString(R.string.plafondValidityTemplate, new SimpleDateFormat(getString(R.string.plafondValidityDateFormat)).format(calendar.getTime()));
                    rule3 = getString(
                            R.string.plafondWithLimitNoRepositionWithValidity,
                            NumberFormatter.integerFormat.format(profile.getCredit()),
                            currencyName,
                            new SimpleDateFormat(getString(R.string.plafondRepositionEndDateFormat), Locale.getDefault()).format(calendar.getTime())
                    );
		                break;
                case 5: // Com reposicao e sem data final
                    rule0 = getString(
                            R.string.plafondLimitTemplate,
                            NumberFormatter.integerFormat.format(profile.getCredit()),
                            currencyName
                    );
                    // Rank 5 sets repositionLimit to the unbounded text; rank 6 instead builds it
                    // from getCreatedDate().
                    repositionLimit = getString(R.string.plafondRepositionLimitUnbounded);
                    // A count of exactly 1 selects the daily wording; any other count, including
                    // 0, is inserted as text into the templates.
                    if(profile.getCount() == 1) {
                        rule1 = getString(R.string.plafondRepositionDaily);
                        rule3 = getString(
                                R.string.plafondWithLimitWithRepositionDailyNoEndDate,
                                NumberFormatter.integerFormat.format(profile.getCredit()),
                                currencyName
                        );
                    }
                    else {
                        rule1 = getString(R.string.plafondRepositionTemplate, "" + profile.getCount());
                        rule3 = getString(
                                R.string.plafondWithLimitWithRepositionNoEndDate,
                                NumberFormatter.integerFormat.format(profile.getCredit()),
                                currencyName,
                                "" + profile.getCount()
                        );
                    }
		                break;
                case 6: // Com reposicao configuravel e limitada
                    rule0 = getString(
                            R.string.plafondLimitTemplate,
                            NumberFormatter.integerFormat.format(profile.getCredit()),
                            currencyName
                    );
                    // The created date serves as the reposition end date in both repositionLimit
                    // and rule3.
                    repositionLimit = getString(R.string.plafondRepositionLimitTemplate, new SimpleDateFormat(getString(R.string.plafondRepositionEndDateFormat), Locale.getDefault()).format(profile.getCreatedDate()));
                    if(profile.getCount() == 1) {
                        rule1 = getString(R.string.plafondRepositionDaily);
                        rule3 = getString(
                                R.string.plafondWithLimitWithRepositionDailyWithEndDate,
                                NumberFormatter.integerFormat.format(profile.getCredit()),
                                currencyName,
                                new SimpleDateFormat(getString(R.string.plafondRepositionEndDateFormat), Locale.getDefault()).format(profile.getCreatedDate())
                        );
                    }
                    else {
                        rule1 = getString(R.string.plafondRepositionTemplate, "" + profile.getCount());
                        rule3 = getString(
                                R.string.plafondWithLimitWithRepositionWithEndDate,
                                NumberFormatter.integerFormat.format(profile.getCredit()),
                                currencyName,
                                "" + profile.getCount(),
                                new SimpleDateFormat(getString(R.string.plafondRepositionEndDateFormat), Locale.getDefault()).format(profile.getCreatedDate())
                        );
                    }
                	break;
                default:
                    rule3 = getString(R.string.plafondRuleUndefined);
                    break;
        	}

            // Each present part is followed by a newline, in the order rule0, rule1, rule2,
            // repositionLimit; rank 1, for example, yields only its rule0 and rule2 lines.
            String detailsString = (rule0 != null ? rule0 + "\n" : "") + (rule1 != null ? rule1 + "\n" : "") + (rule2 != null ? rule2 + "\n" : "") + (repositionLimit != null ? repositionLimit + "\n" : "");
            rulesDetails.setText(detailsString);
            // Every rank, including the default, sets rule3, so it is never null here; the shared
            // warning follows after a blank line.
            warningDetails.setText(rule3 + "\n\n" + warning);

        } else {
	
            // The same whole and cents split as above, written into the balance views instead of
            // the plafond ones.
            long fractionalQuotient = -1;
            double nonFractionalQuotient = 0;
	        
	        if (profile.getBalance() != null) {
                fractionalQuotient = (profile.getBalance() != null && profile.getBalance() >= 0 ? profile.getBalance().longValue() : -1);
                nonFractionalQuotient = (profile.getBalance() != null && profile.getBalance() >= 0 ? (profile.getBalance() - fractionalQuotient) : 0);
            }

            balanceInfoLayout.setVisibility(View.VISIBLE);
            currentPlafondLayout.setVisibility(View.GONE);
            consumedPlafondLayout.setVisibility(View.GONE);

            TextView currentPlafondValue = (TextView) rootView.findViewById(R.id.balanceValue);
            TextView currentPlafondFractionalValue = (TextView) rootView.findViewById(R.id.balanceFractionalValue);
            TextView currentPlafondCurrency = (TextView) rootView.findViewById(R.id.balanceCurrency);

            currentPlafondValue.setText(
                    (fractionalQuotient >= 0 ?
                            NumberFormatter.integerFormat.format(fractionalQuotient) :
                                (getString(R.string.unlimitedPlafond))));

            if (profile.getBalance() == null || profile.getBalance() >= 0) {
                if (!GenericMSellerApp.isFractionalEnabled() && fractionalQuotient >= 0) {
                    currentPlafondFractionalValue.setVisibility(View.VISIBLE);
                    currentPlafondFractionalValue.setText("." + f.format(Math.round(nonFractionalQuotient * 100)));
                }
            }

            currentPlafondCurrency.setText(fractionalQuotient >= 0 ? profile.getStatus() : "");

            // The rules only apply to the plafond branch, so they are hidden here.
            accountRulesTitle.setVisibility(View.GONE);
            rulesDetails.setVisibility(View.GONE);
            warningDetails.setVisibility(View.GONE);
        }
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Credits plus enabled currency turn showLocalCurrency off; otherwise it is on, and
        // localUnitType records whether credits exist.
        if (MSeller.getInstance().hasCredits() && MSeller.getInstance().isCurrencyEnabled()) {
            showLocalCurrency = false;
        } else {
            showLocalCurrency = true;
            if (MSeller.getInstance().hasCredits()) {
                localUnitType = 0;
            } else {
                localUnitType = 1;
            }
        }
    		
		// Inflated without attaching, since the fragment manager adds the returned view; rootView
		// must be assigned before refreshDetails uses it.
		rootView = inflater.inflate(R.layout.fragment_details, container, false);
		refreshDetails();
		return rootView;
    }
}
