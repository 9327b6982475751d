/*
 * Fills the seller details screen from a ProductDetails found by the "sellerId" fragment argument.
 * onCreateView first sets the two display-mode flags from MSeller, inflates the layout into
 * rootView, looks up the seller in ModelStore and only then calls bindSellerDetails, which reads
 * rootView, sellerId and both flags, so that order must hold. bindSellerDetails fills the header,
 * then picks a layout by category: categories 0 and 6 get a single balance block, and every other
 * category gets current and consumed plafond blocks plus a rules text chosen by the seller's sort
 * order. Amounts are split into a grouped whole part and a two-digit cents part taken by centsOf.
 */
package wit.sire.mSeller.ui.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.ModelStore;
import wit.sire.mSeller.ui.custom.AutoAdjustTextView;
import wit.sire.mSeller.utils.AppProperties;
import wit.sire.mSeller.utils.NumberFormatter;
import wit.sire.mSeller.utils.CalendarFactory;

public class SellerDetailsV2Fragment extends DetailsGenericFragment {
    private View rootView;
    private String sellerId;

    /**
     * Read together with localCurrencyMode wherever the rules text names its unit; only a nonzero
     * value can select the local_currency word.
     */
    private int unitMode;
    /**
     * Set in onCreateView: false when MSeller reports both credits and enabled currency, true in
     * every other case.
     */
    private boolean localCurrencyMode;

    {
        // Starts at 0, and onCreateView rewrites it only in the branch that sets localCurrencyMode
        // to true. In the other branch it keeps any earlier value, which the unit choice then
        // ignores because localCurrencyMode is false.
        unitMode = 0;
    }
    /**
     * Bind seller details.
     * @param seller The seller item.
     */
    public void bindSellerDetails(ProductDetails seller) {
        // Every view is looked up in rootView, so onCreateView must inflate it before this method
        // is called.
        TextView type = (TextView) rootView.findViewById(R.id.detailsType);
        ImageView icon = (ImageView) rootView.findViewById(R.id.detailsIcon);
        TextView name = (TextView) rootView.findViewById(R.id.detailName);
        TextView username = (TextView) rootView.findViewById(R.id.detailUsername);
        TextView id = (TextView) rootView.findViewById(R.id.detailId);

        // The type line is made visible for every category, but only categories 0, 1, 2, 3 and 6
        // set its text; any other value keeps whatever text the layout already holds.
        type.setVisibility(View.VISIBLE);

        switch (seller.getCategory()) {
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
                break;
        }

        // When isEnabled() returns true the avatar_bloqueado drawable is shown, and the avatar
        // drawable otherwise.
        icon.setImageResource(seller.isEnabled() ? R.drawable.avatar_bloqueado : R.drawable.avatar);
        // A null or an empty name or code falls back to its placeholder string.
        name.setText(seller.getName() != null && !seller.getName().isEmpty() ? seller.getName() : getString(R.string.unknown_seller_name));
        username.setText(seller.getCode() != null && !seller.getCode().isEmpty() ? seller.getCode() : getString(R.string.undefinedUserName));
        // sellerId is the string set by onCreateView, and it is "-1" when the argument was
        // missing.
        id.setText(getString(R.string.userIdInfo, sellerId));

        RelativeLayout balanceInfoLayout = (RelativeLayout) rootView.findViewById(R.id.balanceInfoLayout);
        RelativeLayout currentPlafondInfoLayout = (RelativeLayout) rootView.findViewById(R.id.currentPlafondInfoLayout);
        RelativeLayout consumedPlafondInfoLayout = (RelativeLayout) rootView.findViewById(R.id.consumedPlafondInfoLayout);
        TextView plafondRulesTitle = (TextView) rootView.findViewById(R.id.plafondRulesTitle);
        TextView plafondRulesDetails = (TextView) rootView.findViewById(R.id.plafondRulesDetails);
        TextView plafondRulesExtraInfo = (TextView) rootView.findViewById(R.id.plafondRulesExtraInfo);

        // Both formatters use the default locale's separators. The "###,###" pattern groups by
        // thousands with no fraction digits, so 1234567 becomes 1,234,567 in an English locale,
        // and "00" pads cents to two digits, so 5 becomes 05.
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
        format.applyPattern("###,###");

        DecimalFormat cents = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
        cents.applyPattern("00");

        // Categories 0 and 6 get the single balance block, and the plafond blocks and rules texts
        // are hidden for them.
        if ((seller.getCategory() == 0) || (seller.getCategory() == 6)) {
            balanceInfoLayout.setVisibility(View.VISIBLE);
            currentPlafondInfoLayout.setVisibility(View.GONE);
            consumedPlafondInfoLayout.setVisibility(View.GONE);

            long availablePlafond = -1;
            // The negated comparison also sends NaN to the -1 branch, because NaN >= 0 is false.
            // In the views below, -1 means the value is shown as unlimited.
            if ((seller.getPrice() == null) || !(seller.getPrice() >= 0)) {
                availablePlafond = -1;
            } else {
                // The whole part is shown here, e.g. 12 for 12.349. The cents below are truncated
                // rather than rounded, so the cents shown are "34".
                availablePlafond = seller.getPrice().longValue();
            }

            TextView totalValue = (TextView)rootView.findViewById(R.id.balanceValue);
            TextView totalChange = (TextView)rootView.findViewById(R.id.balanceFractionalValue);
            TextView totalCurrency = (TextView)rootView.findViewById(R.id.balanceCurrency);
            // With -1 the whole part reads as the unlimitedPlafond string, the cents view keeps
            // the visibility the layout gave it, and the currency label is blanked.
            totalValue.setText(availablePlafond < 0 ? getString(R.string.unlimitedPlafond) : format.format(availablePlafond));
            if (availablePlafond >= 0) {
                totalChange.setVisibility(View.VISIBLE);
                // Cents are read from the original double, because availablePlafond has already
                // lost its fraction.
                totalChange.setText("." + cents.format(centsOf(seller.getPrice())));
            }
            totalCurrency.setText(availablePlafond < 0 ? "" : seller.getLabel());

            // No plafond rules apply to these categories, so the rules title, details and extra
            // info are all hidden.
            plafondRulesTitle.setVisibility(View.GONE);
            plafondRulesDetails.setVisibility(View.GONE);
            plafondRulesExtraInfo.setVisibility(View.GONE);
        } else {
            balanceInfoLayout.setVisibility(View.GONE);
            currentPlafondInfoLayout.setVisibility(View.VISIBLE);
            consumedPlafondInfoLayout.setVisibility(View.VISIBLE);

            long availablePlafond = -1;
            if ((seller.getPrice() == null) || !(seller.getPrice() >= 0)) {
                availablePlafond = -1;
            } else {
                availablePlafond = seller.getPrice().longValue();
            }

            long consumedBalance = -1;
            // The same null, negative or NaN rule applies, but for the consumed amount -1 is later
            // shown as "0" rather than as unlimited.
            if ((seller.getMaxPrice() == null) || !(seller.getMaxPrice() >= 0)) {
                consumedBalance = -1;
            } else {
                consumedBalance = seller.getMaxPrice().longValue();
            }

            balanceInfoLayout.setVisibility(View.GONE);
            currentPlafondInfoLayout.setVisibility(View.VISIBLE);
            consumedPlafondInfoLayout.setVisibility(View.VISIBLE);

            // Both value views are cast to AutoAdjustTextView, so the layout must declare them
            // with that type or the cast throws ClassCastException.
            TextView currentPlafondValue = (AutoAdjustTextView) rootView.findViewById(R.id.currentPlafondValue);
            TextView currentPlafondChange = (TextView) rootView.findViewById(R.id.currentPlafondFractionalValue);
            TextView currentPlafondCurrency = (TextView) rootView.findViewById(R.id.currentPlafondCurrency);
            TextView consumedPlafondValue = (AutoAdjustTextView) rootView.findViewById(R.id.consumedPlafondValue);
            TextView consumedPlafondChange = (TextView) rootView.findViewById(R.id.consumedPlafondFractionalValue);
            TextView consumedPlafondCurrency = (TextView) rootView.findViewById(R.id.consumedPlafondCurrency);

            currentPlafondValue.setText(availablePlafond < 0 ? getString(R.string.unlimitedPlafond) : format.format(availablePlafond));
            if (availablePlafond >= 0) {
                currentPlafondChange.setVisibility(View.VISIBLE);
                currentPlafondChange.setText("." + cents.format(centsOf(seller.getPrice())));
            }
            currentPlafondCurrency.setText(availablePlafond < 0 ? "" : seller.getLabel());
            // A missing or negative consumed amount reads as "0", and its cents view keeps its
            // layout visibility. The consumed currency label is always the seller label, whereas
            // the current plafond label is blanked when unlimited.
            consumedPlafondValue.setText(consumedBalance < 0 ? "0" : format.format(consumedBalance));
            if (consumedBalance >= 0) {
                consumedPlafondChange.setVisibility(View.VISIBLE);
                consumedPlafondChange.setText("." + cents.format(centsOf(seller.getMaxPrice())));
            }
            consumedPlafondCurrency.setText(seller.getLabel());

            plafondRulesTitle.setVisibility(View.VISIBLE);
            plafondRulesDetails.setVisibility(View.VISIBLE);
            plafondRulesExtraInfo.setVisibility(View.VISIBLE);

            // Each of the four rule parts becomes one line of the details view only if the chosen
            // case sets it. extraInfo feeds the separate extra-info view.
            String details = null;
            String repositionToLimitTemplate = null;
            String toPeriodTemplate = null;
            String repositionLimitTemplate = null;
            String extraInfo = null;
            // currency holds the plafondRuleWarning text, which ends the extra-info view for every
            // sort order.
            String currency = getString(R.string.plafondRuleWarning);

            // Sort order 1 and 2 have no limit, and 3 and 4 take the limit from getDiscount()
            // without reposition. 5 and 6 add reposition, and the second case of each pair adds an
            // end date. Any other value sets only the plafondRuleUndefined extra info, so the
            // details view ends up empty.
            switch (seller.getSortOrder()) {
                case 1:
                    // The unit word is local_currency only when localCurrencyMode is true and
                    // unitMode is nonzero. onCreateView produces that pair only when MSeller
                    // reports no credits, and every other pair yields local_units.
                    details = getString(R.string.plafondLimitUnbounded, localCurrencyMode && unitMode != 0 ? getString(R.string.local_currency) : getString(R.string.local_units));
                    toPeriodTemplate = getString(R.string.plafondValidityUnbounded);
                    extraInfo = getString(R.string.plafondNoLimitNoValidity);
                    break;
                case 2:
                    details = getString(R.string.plafondLimitUnbounded, localCurrencyMode && unitMode != 0 ? getString(R.string.local_currency) : getString(R.string.local_units));
                    // The validity end is the server clock plus getStock() days. For example, a
                    // stock of 30 gives the date 30 days after the server time, and Calendar.add
                    // rolls over months and years.
                    Calendar toPeriodDate2 = CalendarFactory.create();
                    toPeriodDate2.setTimeInMillis(MSeller.getInstance().getServerTime());
                    toPeriodDate2.add(Calendar.DATE, seller.getStock());
                    toPeriodTemplate = getString(R.string.plafondValidityTemplate, new SimpleDateFormat(getString(R.string.plafondRepositionEndDateFormat), Locale.getDefault()).format(toPeriodDate2.getTime()));
                    extraInfo = getString(R.string.plafondNoLimitWithValidity, new SimpleDateFormat(getString(R.string.plafondRepositionEndDateFormat), Locale.getDefault()).format(toPeriodDate2.getTime()));
                    break;


                case 3:
                    // The limit goes through the grouped formatter for the details line but
                    // through NumberFormatter.integerFormat for the extra-info sentence.
                    details = getString(R.string.plafondLimitTemplate, format.format(seller.getDiscount()), localCurrencyMode && unitMode != 0 ? getString(R.string.local_currency) : getString(R.string.local_units));
                    repositionToLimitTemplate = getString(R.string.plafondRepositionDisabled);
                    toPeriodTemplate = getString(R.string.plafondValidityUnbounded);
                    extraInfo = getString(R.string.plafondWithLimitNoRepositionNoValidity, NumberFormatter.integerFormat.format(seller.getDiscount()), localCurrencyMode && unitMode != 0 ? getString(R.string.local_currency) : getString(R.string.local_units));
                    break;
                case 4:
                    details = getString(R.string.plafondLimitTemplate, format.format(seller.getDiscount()), localCurrencyMode && unitMode != 0 ? getString(R.string.local_currency) : getString(R.string.local_units));
                    repositionToLimitTemplate = getString(R.string.plafondRepositionDisabled);
                    Calendar toPeriodDate4 = CalendarFactory.create();
                    toPeriodDate4.setTimeInMillis(MSeller.getInstance().getServerTime());
                    toPeriodDate4.add(Calendar.DATE, seller.getStock());
                    // The validity line uses the plafondValidityDateFormat pattern with the
                    // formatter's default locale. The extra-info sentence uses the
                    // plafondRepositionEndDateFormat pattern instead.
                    toPeriodTemplate = getString(R.string.plafondValidityTemplate, new SimpleDateFormat(getString(R.string.plafondValidityDateFormat)).format(toPeriodDate4.getTime()));
                    extraInfo = getString(R.string.plafondWithLimitNoRepositionWithValidity, NumberFormatter.integerFormat.format(seller.getDiscount()), localCurrencyMode && unitMode != 0 ? getString(R.string.local_currency) : getString(R.string.local_units), new SimpleDateFormat(getString(R.string.plafondRepositionEndDateFormat), Locale.getDefault()).format(toPeriodDate4.getTime()));
                    break;

                case 5:
                    details = getString(R.string.plafondLimitTemplate, format.format(seller.getDiscount()), localCurrencyMode && unitMode != 0 ? getString(R.string.local_currency) : getString(R.string.local_units));
                    repositionLimitTemplate = getString(R.string.plafondRepositionLimitUnbounded);
                    // A minQty of 1 picks the daily wording. Any other value is printed as the
                    // period count, so 7 fills the templates with "7".
                    if (seller.getMinQty() == 1) {
                        repositionToLimitTemplate = getString(R.string.plafondRepositionDaily);
                        extraInfo = getString(R.string.plafondWithLimitWithRepositionDailyNoEndDate, NumberFormatter.integerFormat.format(seller.getDiscount()), localCurrencyMode && unitMode != 0 ? getString(R.string.local_currency) : getString(R.string.local_units));
                    } else {
                        repositionToLimitTemplate = getString(R.string.plafondRepositionTemplate, "" + seller.getMinQty());
                        extraInfo = getString(R.string.plafondWithLimitWithRepositionNoEndDate, NumberFormatter.integerFormat.format(seller.getDiscount()), localCurrencyMode && unitMode != 0 ? getString(R.string.local_currency) : getString(R.string.local_units), seller.getMinQty() + "");
                    }
                    break;

                case 6:
                    details = getString(R.string.plafondLimitTemplate, format.format(seller.getDiscount()), localCurrencyMode && unitMode != 0 ? getString(R.string.local_currency) : getString(R.string.local_units));
                    // For this case the reposition end date comes from getExpiry(), not from
                    // server time plus stock.
                    repositionLimitTemplate = getString(R.string.plafondRepositionLimitTemplate, new SimpleDateFormat((getString(R.string.plafondRepositionEndDateFormat)), Locale.getDefault()).format(seller.getExpiry()));
                    if (seller.getMinQty() == 1) {
                        repositionToLimitTemplate = getString(R.string.plafondRepositionDaily);
                        extraInfo = getString(R.string.plafondWithLimitWithRepositionDailyWithEndDate, NumberFormatter.integerFormat.format(seller.getDiscount()), localCurrencyMode && unitMode != 0 ? getString(R.string.local_currency) : getString(R.string.local_units), new SimpleDateFormat((getString(R.string.plafondRepositionEndDateFormat)), Locale.getDefault()).format(seller.getExpiry()));
                    } else {
                        repositionToLimitTemplate = getString(R.string.plafondRepositionTemplate, "" + seller.getMinQty());
                        extraInfo = getString(R.string.plafondWithLimitWithRepositionWithEndDate, NumberFormatter.integerFormat.format(seller.getDiscount()), localCurrencyMode && unitMode != 0 ? getString(R.string.local_currency) : getString(R.string.local_units), seller.getMinQty() + "", new SimpleDateFormat((getString(R.string.plafondRepositionEndDateFormat)), Locale.getDefault()).format(seller.getExpiry()));
                    }
                    break;

                default : extraInfo = getString(R.string.plafondRuleUndefined); break;
            }

            // Each non-null part is followed by a newline and null parts are skipped. Sort order
            // 1, for example, yields the limit line and then the validity line, each ending in a
            // newline.
            plafondRulesDetails.setText(
                    ((details != null) ? details + "\n" : "") +
                    ((repositionToLimitTemplate != null) ? repositionToLimitTemplate + "\n" : "") +
                    ((toPeriodTemplate != null) ? toPeriodTemplate + "\n" : "") +
                    ((repositionLimitTemplate != null) ? repositionLimitTemplate + "\n" : "")
            );

            // A blank line separates the rule sentence from the warning text.
            plafondRulesExtraInfo.setText(extraInfo + "\n\n" + currency);
        }
    }

    /**
     * Takes the first two decimal digits by truncation. BigDecimal.valueOf uses the double's
     * shortest decimal string, the remainder by one keeps only the fraction, and movePointRight(2)
     * followed by longValue drops the rest. So 7.105 becomes 0.105, then 10.5, then 10. Callers
     * pass it only values that passed the >= 0 check.
     */
    private static long centsOf(double value) {
        return BigDecimal.valueOf(value).remainder(BigDecimal.ONE).movePointRight(2).longValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppProperties.getInstance();
        // With credits and currency enabled, localCurrencyMode is cleared. Otherwise it is set,
        // and unitMode is 0 with credits or 1 without.
        if (MSeller.getInstance().hasCredits() && MSeller.getInstance().isCurrencyEnabled()) {
            localCurrencyMode = false;
        } else {
            localCurrencyMode = true;

            if (MSeller.getInstance().hasCredits())
                unitMode = 0;
            else unitMode = 1;
        }
        // Inflated without attaching, because the fragment manager adds the returned root itself;
        // bindSellerDetails below needs rootView already set.
        rootView = inflater.inflate(R.layout.fragment_details, container, false);

        // Show content
        sellerId = (String) getArguments().get("sellerId") == null ? "-1" : (String) getArguments().get("sellerId");
        ProductDetails seller = ModelStore.getInstance().getItem(Long.parseLong(sellerId));
        bindSellerDetails(seller);

        // The inherited callbackListener receives the view only after every field has been filled.
        callbackListener.refreshScreen(rootView);
        return rootView;
    }
}
