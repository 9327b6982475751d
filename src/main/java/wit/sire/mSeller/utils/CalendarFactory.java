package wit.sire.mSeller.utils;

import android.util.Log;

import java.util.Calendar;
import java.util.Locale;

/**
 * Creates the calendars the app works with (the current time in the default or a given
 * locale), and parses the optional integers of server replies.
 */
public abstract class CalendarFactory {

    public static Calendar create() {
        return Calendar.getInstance();
    }

    public static Calendar create(Locale locale) {
        return Calendar.getInstance(locale);
    }

    public static Calendar getCalendar() {
        return create();
    }

    public static Calendar getCalendar(Locale locale) {
        return create(locale);
    }

    public static Calendar newCalendar() {
        return create();
    }

    public static Calendar newLocalizedCalendar(Locale locale) {
        return create(locale);
    }

    public static Calendar getInstance() {
        return create();
    }

    public static Calendar getInstance(Locale locale) {
        return create(locale);
    }

    public static Calendar a() {
        return create();
    }

    /** The integer in text, or null (logged under tag with message) when text holds none. */
    public static Integer parseIntOrLog(String text, String tag, String message) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException | NullPointerException e) {
            Log.w(tag, message);
            return null;
        }
    }
}
