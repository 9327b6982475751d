package wit.sire.mSeller.utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;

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
}
