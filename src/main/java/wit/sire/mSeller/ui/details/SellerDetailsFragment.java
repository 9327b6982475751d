/*
 * Fills a detail screen for one seller entry. onCreateView sets the currency mode from the MSeller
 * flags, inflates the layout and reads the "sellerId" argument. It loads the entry from EntryCache
 * by that id, draws it with showSeller, then passes the view to callbackListener. showSeller shows
 * a single balance for categories 0 and 6. For any other category it shows the current and
 * consumed plafond plus rule text chosen by the entry's sort order. rootView, sellerId,
 * hasCurrency and currencyType are set in onCreateView before showSeller runs, and showSeller
 * reads all four, so that order must hold.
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

import wit.sire.mSeller.utils.CalendarFactory;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.core.EntryCache;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.custom.AutoAdjustTextView;
import wit.sire.mSeller.utils.AppProperties;
import wit.sire.mSeller.utils.NumberFormatter;

public class SellerDetailsFragment extends DetailsGenericFragment
{

    /**
     * Assigned in onCreateView. showSeller finds every widget through it, so showSeller can only
     * run after inflation.
     */
    private View rootView;
    /**
     * Kept as the raw argument string ("-1" when the argument is missing). It is parsed for the
     * cache lookup and shown as-is in the id line.
     */
    private String sellerId;
    /**
     * Together with currencyType, this picks whether rule texts say local units or local currency.
     * Both are set in onCreateView.
     */
    private boolean hasCurrency;
    /**
     * Starts at 0 and is reassigned only when hasCurrency becomes true. The value 0 selects the
     * units wording.
     */
    private int currencyType = 0;

    /**
     * Writes the entry's type, avatar, name, code and id into the inflated view. It then chooses
     * the balance or plafond layout from getCategory() and builds the plafond rule text from
     * getSortOrder(), getDiscount(), getStock(), getMinQty() and getExpiry().
     */
    public void showSeller(ProductDetails seller)
    {
        TextView type = rootView.findViewById(R.id.detailsType);
        ImageView image = rootView.findViewById(R.id.detailsIcon);
        TextView name = rootView.findViewById(R.id.detailName);
        TextView username = rootView.findViewById(R.id.detailUsername);
        TextView id = rootView.findViewById(R.id.detailId);

        type.setVisibility(View.VISIBLE);
        // A category with no case here, such as 4 or 5, leaves the type view visible but with
        // whatever text the layout already holds.
        switch (seller.getCategory())
        {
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

        image.setImageResource(seller.isEnabled() ? R.drawable.avatar_bloqueado : R.drawable.avatar);
        // A null or empty name falls back to a placeholder string. The code on the next line
        // follows the same rule.
        name.setText(seller.getName() == null || seller.getName().isEmpty() ? getString(R.string.unknown_seller_name) : seller.getName());
        username.setText(seller.getCode() == null || seller.getCode().isEmpty() ? getString(R.string.undefinedUserName) : seller.getCode());
        id.setText(getString(R.string.userIdInfo, sellerId));

        RelativeLayout balanceInfoLayout = rootView.findViewById(R.id.balanceInfoLayout);
        RelativeLayout currentPlafondInfoLayout = rootView.findViewById(R.id.currentPlafondInfoLayout);
        RelativeLayout consumedPlafondInfoLayout = rootView.findViewById(R.id.consumedPlafondInfoLayout);

        TextView plafondRulesTitle = rootView.findViewById(R.id.plafondRulesTitle);
        TextView plafondRulesDetails = rootView.findViewById(R.id.plafondRulesDetails);
        TextView plafondRulesExtraInfo = rootView.findViewById(R.id.plafondRulesExtraInfo);

        // With "###,###" only the whole part is printed, grouped with the default locale's
        // separator. For example, 1234567 becomes "1,234,567" in an English locale.
        DecimalFormat moneyFormatWithGroupingSeparator = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.getDefault());
        moneyFormatWithGroupingSeparator.applyPattern("###,###");

        // The "00" pattern pads to at least two digits, so 5 cents prints as "05" and the view
        // then reads ".05".
        DecimalFormat moneyFormat = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.getDefault());
        moneyFormat.applyPattern("00");

        // -1 marks "no value". It stays -1 when the price is null or negative, and the views then
        // show the unlimited text with no fraction and no currency label.
        long plafond = -1;
        double plafondDecimalPlaces = 0;

        // Categories 0 and 6 get the single balance block. Every other category takes the plafond
        // branch below.
        if (seller.getCategory() == 0 || seller.getCategory() == 6)
        {
            // Balance
            if (seller.getPrice() != null && seller.getPrice() >= 0)
            {
                // The price is non-negative here, so longValue drops the fraction. For example,
                // 12.34 splits into plafond 12 and plafondDecimalPlaces of about 0.34, which later
                // rounds to 34 cents.
                plafond = seller.getPrice().longValue();
                double localPlafond = seller.getPrice();
                plafondDecimalPlaces = localPlafond - plafond;
            }

            balanceInfoLayout.setVisibility(View.VISIBLE);
            currentPlafondInfoLayout.setVisibility(View.GONE);
            consumedPlafondInfoLayout.setVisibility(View.GONE);

            TextView balanceInfo = rootView.findViewById(R.id.balanceValue);
            TextView balanceFractionInfo = rootView.findViewById(R.id.balanceFractionalValue);
            TextView balanceCurrency = rootView.findViewById(R.id.balanceCurrency);

            balanceInfo.setText(plafond < 0 ? getString(R.string.unlimitedPlafond) : moneyFormatWithGroupingSeparator.format(plafond));
            if (plafond >= 0)
            {
                balanceFractionInfo.setVisibility(View.VISIBLE);
                // The fraction is turned into two cents digits by rounding to the nearest cent. For
                // example, 0.5 * 100 gives 50, shown as ".50".
                long cents = Math.round(plafondDecimalPlaces * 100);
                balanceFractionInfo.setText("." + moneyFormat.format(cents));
            }

            // The currency label is cleared for an unlimited balance so that no unit follows the
            // unlimited text.
            balanceCurrency.setText(plafond < 0 ? "" : seller.getLabel());

            // The rule texts only apply to the plafond layout, so they are hidden for balance
            // entries.
            plafondRulesTitle.setVisibility(View.GONE);
            plafondRulesDetails.setVisibility(View.GONE);
            plafondRulesExtraInfo.setVisibility(View.GONE);
        }
        else
        {
            // Plafond atual

            if (seller.getPrice() != null && seller.getPrice() >= 0)
            {
                // The current plafond is split into a whole part and a fraction the same way as
                // the balance, from getPrice().
                plafond = seller.getPrice().longValue();
                double localPlafond = seller.getPrice();
                plafondDecimalPlaces = localPlafond - plafond;
            }

            // The consumed amount comes from getMaxPrice() and uses the same -1 sentinel. Unlike
            // the plafond, a missing value is shown as "0", not as unlimited.
            long consumed = -1;
            double consumedDecimalPlaces = 0;
            if (seller.getMaxPrice() != null && seller.getMaxPrice() >= 0)
            {
                consumed = seller.getMaxPrice().longValue();
                double localConsumed = seller.getMaxPrice();
                consumedDecimalPlaces = localConsumed - consumed;
            }

            balanceInfoLayout.setVisibility(View.GONE);
            currentPlafondInfoLayout.setVisibility(View.VISIBLE);
            consumedPlafondInfoLayout.setVisibility(View.VISIBLE);

            AutoAdjustTextView currentPlafondValue = rootView.findViewById(R.id.currentPlafondValue);
            TextView currentPlafondFraction = rootView.findViewById(R.id.currentPlafondFractionalValue);
            TextView currentPlafondCurrency = rootView.findViewById(R.id.currentPlafondCurrency);

            AutoAdjustTextView consumedPlafondValue = rootView.findViewById(R.id.consumedPlafondValue);
            TextView consumedPlafondFraction = rootView.findViewById(R.id.consumedPlafondFractionalValue);
            TextView consumedPlafondCurrency = rootView.findViewById(R.id.consumedPlafondCurrency);

            // AutoAdjustTextView is set through the same setText call as a plain TextView. It gets
            // the grouped whole part or the unlimited text.
            currentPlafondValue.setText(plafond < 0 ? getString(R.string.unlimitedPlafond) : moneyFormatWithGroupingSeparator.format(plafond));

            if (plafond >= 0)
            {
                currentPlafondFraction.setVisibility(View.VISIBLE);

                long cents = Math.round(plafondDecimalPlaces * 100);
                currentPlafondFraction.setText("." + moneyFormat.format(cents));
            }

            currentPlafondCurrency.setText(plafond < 0 ? "" : seller.getLabel());

            consumedPlafondValue.setText(consumed < 0 ? "0" : moneyFormatWithGroupingSeparator.format(consumed));
            if (consumed >= 0)
            {
                consumedPlafondFraction.setVisibility(View.VISIBLE);
                long cents = Math.round(consumedDecimalPlaces * 100);
                consumedPlafondFraction.setText("." + moneyFormat.format(cents));
            }

            // The consumed label is always set, even when consumed is -1 and "0" is shown, unlike
            // the current plafond label, which is cleared for unlimited.
            consumedPlafondCurrency.setText(seller.getLabel());

            plafondRulesTitle.setVisibility(View.VISIBLE);
            plafondRulesDetails.setVisibility(View.VISIBLE);
            plafondRulesExtraInfo.setVisibility(View.VISIBLE);

            String plafondRuleLimitDescription;
            String plafondRuleRepositionDescription;
            String plafondRuleValidityDescription;
            String plafondRuleLimitReachedDescription;
            // This warning title is appended after the summary at the very end.
            String plafondRuleTitle = getString(R.string.plafondRuleWarning);
            String plafondRuleSummary;

            String currency;

            // Tracing onCreateView: having credits with currency enabled gives hasCurrency false,
            // so units. Otherwise hasCurrency is true, and credits give currencyType 0 (units)
            // while no credits give 1. The currency wording therefore appears only when
            // hasCredits() is false.
            if (!hasCurrency || currencyType == 0)
            {
                currency = getString(R.string.local_units);
            }
            else
            {
                currency = getString(R.string.local_currency);
            }

            // Every case assigns all five rule strings. A null means that line is left out when
            // the details are joined below.
            switch (seller.getSortOrder())
            {
                case 1:
                    plafondRuleLimitDescription = getString(R.string.plafondLimitUnbounded, currency);
                    plafondRuleRepositionDescription = null;
                    plafondRuleValidityDescription = getString(R.string.plafondValidityUnbounded);
                    plafondRuleLimitReachedDescription = null;
                    plafondRuleSummary = getString(R.string.plafondNoLimitNoValidity);
                    break;
                // Sort order 2 has no limit but does have a validity end date. That date is the
                // server time plus getStock() days.
                case 2:
                    plafondRuleLimitDescription = getString(R.string.plafondLimitUnbounded, currency);
                    plafondRuleRepositionDescription = null;

                    Calendar calendar;
                    SimpleDateFormat dateFormat;
                    calendar = CalendarFactory.getCalendar();
                    calendar.setTimeInMillis(MSeller.getInstance().getServerTime());
                    // The date is counted from server time, not device time. For example, a
                    // getStock() of 30 moves the calendar 30 days past the server timestamp,
                    // rolling over months as needed.
                    calendar.add(Calendar.DAY_OF_MONTH, seller.getStock());
                    dateFormat = new SimpleDateFormat(getString(R.string.plafondRepositionEndDateFormat), Locale.getDefault());
                    plafondRuleValidityDescription = getString(R.string.plafondValidityTemplate, dateFormat.format(calendar.getTime()));
                    plafondRuleLimitReachedDescription = null;
                    // The summary formats the same calendar date with a second formatter built
                    // from the same pattern, so it matches the validity line.
                    plafondRuleSummary = getString(R.string.plafondNoLimitWithValidity, new SimpleDateFormat(getString(R.string.plafondRepositionEndDateFormat), Locale.getDefault()).format(calendar.getTime()));
                    break;
                case 3:
                    // From here on, getDiscount() is the limit amount. The details line formats it
                    // with grouping, and the summary uses NumberFormatter.integerFormat.
                    plafondRuleLimitDescription = getString(R.string.plafondLimitTemplate, moneyFormatWithGroupingSeparator.format(seller.getDiscount()), currency);
                    plafondRuleRepositionDescription = getString(R.string.plafondRepositionDisabled);
                    plafondRuleValidityDescription = getString(R.string.plafondValidityUnbounded);
                    plafondRuleLimitReachedDescription = null;
                    plafondRuleSummary = getString(R.string.plafondWithLimitNoRepositionNoValidity, NumberFormatter.integerFormat.format(seller.getDiscount()), currency);
                    break;
                case 4:
                    plafondRuleLimitDescription = getString(R.string.plafondLimitTemplate, moneyFormatWithGroupingSeparator.format(seller.getDiscount()), currency);
                    plafondRuleRepositionDescription = getString(R.string.plafondRepositionDisabled);

                    calendar = CalendarFactory.getCalendar();
                    calendar.setTimeInMillis(MSeller.getInstance().getServerTime());
                    calendar.add(Calendar.DAY_OF_MONTH, seller.getStock());
                    // This case formats the validity line with the plafondValidityDateFormat
                    // pattern, while its summary formats the same date with
                    // plafondRepositionEndDateFormat.
                    dateFormat = new SimpleDateFormat(getString(R.string.plafondValidityDateFormat));
                    plafondRuleValidityDescription = getString(R.string.plafondValidityTemplate, dateFormat.format(calendar.getTime()));
                    plafondRuleLimitReachedDescription = null;
                    plafondRuleSummary = getString(R.string.plafondWithLimitNoRepositionWithValidity, NumberFormatter.integerFormat.format(seller.getDiscount()), currency, new SimpleDateFormat(getString(R.string.plafondRepositionEndDateFormat), Locale.getDefault()).format(calendar.getTime()));
                    break;
                // Sort order 6 refills every getMinQty() days until the getExpiry() end date. A
                // value of 1 uses the daily wording; otherwise the number is inserted as text, so
                // 7 becomes "7".
                case 6:
                    plafondRuleLimitDescription = getString(R.string.plafondLimitTemplate, moneyFormatWithGroupingSeparator.format(seller.getDiscount()), currency);
                    plafondRuleLimitReachedDescription = getString(R.string.plafondRepositionLimitTemplate, new SimpleDateFormat(getString(R.string.plafondRepositionEndDateFormat), Locale.getDefault()).format(seller.getExpiry()));
                    if (seller.getMinQty() == 1)
                    {
                        plafondRuleRepositionDescription = getString(R.string.plafondRepositionDaily);
                        plafondRuleValidityDescription = null;
                        plafondRuleSummary = getString(R.string.plafondWithLimitWithRepositionDailyWithEndDate, NumberFormatter.integerFormat.format(seller.getDiscount()), currency, new SimpleDateFormat(getString(R.string.plafondRepositionEndDateFormat), Locale.getDefault()).format(seller.getExpiry()));
                    }
                    else
                    {
                        plafondRuleRepositionDescription = getString(R.string.plafondRepositionTemplate, "" + seller.getMinQty());
                        plafondRuleValidityDescription = null;
                        plafondRuleSummary = getString(R.string.plafondWithLimitWithRepositionWithEndDate, NumberFormatter.integerFormat.format(seller.getDiscount()), currency, "" + seller.getMinQty(), new SimpleDateFormat(getString(R.string.plafondRepositionEndDateFormat), Locale.getDefault()).format(seller.getExpiry()));
                    }
                    break;
                // Sort order 5 matches 6 but has no end date. The limit-reached line uses the
                // unbounded text, and getExpiry() is not read.
                case 5:
                    plafondRuleLimitDescription = getString(R.string.plafondLimitTemplate, moneyFormatWithGroupingSeparator.format(seller.getDiscount()), currency);
                    plafondRuleLimitReachedDescription = getString(R.string.plafondRepositionLimitUnbounded);
                    if (seller.getMinQty() == 1)
                    {
                        plafondRuleRepositionDescription = getString(R.string.plafondRepositionDaily);
                        plafondRuleValidityDescription = null;
                        plafondRuleSummary = getString(R.string.plafondWithLimitWithRepositionDailyNoEndDate, NumberFormatter.integerFormat.format(seller.getDiscount()), currency);
                    }
                    else
                    {
                        plafondRuleRepositionDescription = getString(R.string.plafondRepositionTemplate, "" + seller.getMinQty());
                        plafondRuleValidityDescription = null;
                        plafondRuleSummary = getString(R.string.plafondWithLimitWithRepositionNoEndDate, NumberFormatter.integerFormat.format(seller.getDiscount()), currency, "" + seller.getMinQty());
                    }
                    break;
                // Any other sort order, including 0, leaves the details empty and only shows the
                // undefined-rule summary.
                default:
                    plafondRuleLimitDescription = null;
                    plafondRuleRepositionDescription = null;
                    plafondRuleValidityDescription = null;
                    plafondRuleLimitReachedDescription = null;
                    plafondRuleSummary = getString(R.string.plafondRuleUndefined);
                    break;
            }

            // Each non-null line gets its own trailing newline. For example, sort order 1 yields
            // the limit line and the validity line, each ending in "\n", with the reposition and
            // limit-reached lines omitted.
            plafondRulesDetails.setText(((plafondRuleLimitDescription == null ? "" : plafondRuleLimitDescription + "\n") +
                    (plafondRuleRepositionDescription == null ? "" : plafondRuleRepositionDescription + "\n") +
                    (plafondRuleValidityDescription == null ? "" : plafondRuleValidityDescription + "\n") +
                    (plafondRuleLimitReachedDescription == null ? "" : plafondRuleLimitReachedDescription + "\n")));

            // The summary and the warning title are separated by a blank line.
            plafondRulesExtraInfo.setText(plafondRuleSummary + "\n\n" + plafondRuleTitle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        AppProperties.getInstance();
        // Credits combined with currency enabled switch the currency wording off. Every other
        // combination sets hasCurrency and lets hasCredits() alone pick currencyType.
        if (MSeller.getInstance().hasCredits() && MSeller.getInstance().isCurrencyEnabled())
        {
            hasCurrency = false;
        }
        else
        {

            hasCurrency = true;

            if (MSeller.getInstance().hasCredits())
            {
                currencyType = 0;
            }
            else
            {
                currencyType = 1;
            }

        }


        // attachToRoot is false because the fragment returns the view for the framework to attach
        // to the container.
        rootView = inflater.inflate(R.layout.fragment_details, container, false);

        // The cast requires the argument to be stored as a String. A missing argument falls back
        // to "-1".
        sellerId = getArguments().get("sellerId") != null ? (String) getArguments().get("sellerId") : "-1";

        // Long.parseLong throws NumberFormatException for a non-numeric id. showSeller calls
        // methods on the returned entry directly, so the lookup is expected to find one.
        ProductDetails seller = EntryCache.getInstance().getEntryById(Long.parseLong(sellerId));

        showSeller(seller);

        // The parent's callbackListener receives the view only after showSeller has filled it, so
        // it sees the final visibility and text.
        callbackListener.refreshScreen(rootView);

        return rootView;
    }

}
