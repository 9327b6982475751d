/*
 * Holds three shared DecimalFormat instances, set up once in the static block. decimalFormat and
 * integerFormat group digits with '.', and spacedGroupFormat groups them with a space.
 * formatCompact scales a value down by powers of 1000 and appends k, M, B or T.
 */
package wit.sire.mSeller.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import wit.sire.mSeller.core.GenericMSellerApp;

/**
 * Helper class for all formatting needs that need several instances of {@link DecimalFormat}.
 */
public abstract class NumberFormatter {

    public final static DecimalFormat decimalFormat = new DecimalFormat();
    public final static DecimalFormat integerFormat = new DecimalFormat();
    public final static DecimalFormat spacedGroupFormat = new DecimalFormat();
    private static String[] suffixes = {"", "k", "M", "B", "T"};

    private static final DecimalFormatSymbols dotSymbols = new DecimalFormatSymbols();
    private static final DecimalFormatSymbols spaceSymbols = new DecimalFormatSymbols();

    static {
        dotSymbols.setGroupingSeparator('.');
        spaceSymbols.setGroupingSeparator(' ');

        // With fractional mode on, decimalFormat shows no fraction digits. Otherwise it shows up
        // to two, and ',' becomes the decimal separator on dotSymbols.
        if (GenericMSellerApp.isFractionalEnabled()) {
            decimalFormat.setMaximumFractionDigits(0);
        } else {
            decimalFormat.setMaximumFractionDigits(2);
            dotSymbols.setDecimalSeparator(',');
        }
        decimalFormat.setGroupingUsed(true);
        decimalFormat.setMinimumFractionDigits(0);
        decimalFormat.setDecimalFormatSymbols(dotSymbols);

        integerFormat.setGroupingUsed(true);
        integerFormat.setDecimalFormatSymbols(dotSymbols);
        integerFormat.setMaximumFractionDigits(0);
        integerFormat.setMinimumFractionDigits(0);

        spacedGroupFormat.setGroupingUsed(true);
        spacedGroupFormat.setDecimalFormatSymbols(spaceSymbols);
        spacedGroupFormat.setMaximumFractionDigits(0);
        spacedGroupFormat.setMinimumFractionDigits(0);
    }

    public static String formatCompact(double value) {
        // A local engineering-notation format; it shadows the static decimalFormat, which the last
        // line uses by class name.
        DecimalFormat decimalFormat = new DecimalFormat("##0E0");
        String valString = decimalFormat.format(value);
        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        String exponent = valString.substring(valString.indexOf(symbols.getExponentSeparator()) + symbols.getExponentSeparator().length());
        // For 1234567, the format gives "1E6", and exponent 6 / 3 = 2, so the value is divided by
        // 1000^2 and printed as "1,23M". Negative exponents clamp to no suffix, and values from
        // 10^15 up clamp to T.
        int magnitude = Math.max(0, Math.min(Integer.parseInt(exponent.replace(symbols.getMinusSign(), '-')) / 3, suffixes.length - 1));
        return new StringBuilder().append(NumberFormatter.decimalFormat.format(value / Math.pow(1000.0, magnitude))).append(NumberFormatter.suffixes[magnitude]).toString();
    }
}
