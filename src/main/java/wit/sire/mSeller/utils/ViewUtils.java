package wit.sire.mSeller.utils;

import android.app.Activity;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.support.v7.widget.PopupMenu;

import java.lang.reflect.Array;
import java.text.NumberFormat;

import wit.sire.mSeller.core.GenericMSellerApp;

public abstract class ViewUtils {

    public static final AlphaAnimation dimAnimationPrimary = new AlphaAnimation(0.45f, 0.45f);
    public static final AlphaAnimation dimAnimationSecondary = new AlphaAnimation(0.45f, 0.45f);

    static {
        dimAnimationPrimary.setStartTime(0);
        dimAnimationPrimary.setDuration(0);
        dimAnimationPrimary.setFillAfter(true);

        dimAnimationSecondary.setStartTime(0);
        dimAnimationSecondary.setDuration(0);
        dimAnimationSecondary.setFillAfter(true);
    }

    /**
     * Helper to convert dp value to pixels.
     *
     * @param dp value in density-independent pixels
     * @return value in pixels
     */
    public static int dpToPx(int dp) {
        float density = GenericMSellerApp.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Set visibility for view extracted from activity identified through the given ids.
     *
     * @param visibility target visibility
     * @param activity   base activity
     * @param ids        ids of target views
     */
    public static void setVisibilityById(int visibility, Activity activity, int... ids) {
        for (int id : ids) {
            View view = activity.findViewById(id);
            if (view != null) view.setVisibility(visibility);
        }
    }

    /**
     * Set visibility for each view identified by given ids. Views are extracted
     * from parent.
     *
     * @param visibility target visibility
     * @param parent     view acting as parent
     * @param ids        ids of target views
     */
    public static void setVisibilityInView(int visibility, View parent, int... ids) {
        for (int id : ids) {
            View view = parent.findViewById(id);
            if (view != null) view.setVisibility(visibility);
        }
    }

    private static final String TAG = "ViewUtils";

    /** A new StringBuilder holding the given text. */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builder(String text) {
        return newBuilder(text);
    }

    public static StringBuilder stringBuilderOf(String text) {
        return newBuilder(text);
    }

    public static StringBuilder buildLogMessage(String text) {
        return newBuilder(text);
    }

    /** Logs the text followed by the value, at debug level. */
    public static void log(String text, Object value) {
        Log.d(TAG, text + value);
    }

    public static String concat(String text, Object value) {
        return text + value;
    }

    public static String concatNumber(String text, Object value) {
        return concat(text, value);
    }

    public static String formatAmount(String amount, String suffix) {
        return concat(amount, suffix);
    }

    public static String appendWithSeparator(String text, Object value, String separator) {
        return text + value + separator;
    }

    /** Appends the formatted value and the suffix to the builder. */
    public static StringBuilder appendFormatted(NumberFormat format, double value, StringBuilder builder, String suffix) {
        return builder.append(format.format(value)).append(suffix);
    }

    /** A string of the application's resources. */
    public static String getString(int id) {
        return GenericMSellerApp.getInstance().getString(id);
    }

    public static boolean isEmpty(EditText text) {
        return TextUtils.isEmpty(text.getText());
    }

    public static boolean isTextEmpty(EditText text) {
        return isEmpty(text);
    }

    /** The view that holds the focus in the activity's window, or null. */
    public static View getFocusedView(Activity activity) {
        return activity.getCurrentFocus();
    }

    public static View focusedView(Activity activity) {
        return getFocusedView(activity);
    }

    public static View findFocusedView(Activity activity) {
        return getFocusedView(activity);
    }

    public static View currentFocus(Activity activity) {
        return getFocusedView(activity);
    }

    public static View getFocusedInput(Activity activity) {
        return getFocusedView(activity);
    }

    /** The window token of the focused view, or null when no view holds the focus. */
    public static IBinder getFocusToken(Activity activity) {
        View focus = getFocusedView(activity);
        return focus == null ? null : focus.getWindowToken();
    }

    /** Hides the soft keyboard from the focused view's window. */
    public static void hideKeyboard(Activity activity, InputMethodManager manager, int flags) {
        manager.hideSoftInputFromWindow(getFocusToken(activity), flags);
    }

    public static void hideSoftInput(Activity activity, InputMethodManager manager, int flags) {
        hideKeyboard(activity, manager, flags);
    }

    public static void hideSoftKeyboard(Activity activity, InputMethodManager manager, int flags) {
        hideKeyboard(activity, manager, flags);
    }

    /** Shows or hides the menu item with the given id. */
    public static void setMenuItemVisible(PopupMenu menu, int id, boolean visible) {
        menu.getMenu().findItem(id).setVisible(visible);
    }

    /** The elements of first followed by those of second; a null array counts as empty. */
    @SuppressWarnings("unchecked")
    public static <T> T[] concatArrays(T[] first, T[] second) {
        if (first == null) return second;
        if (second == null) return first;
        T[] joined = (T[]) Array.newInstance(first.getClass().getComponentType(), first.length + second.length);
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }
}
