/*
 * Base for the fragment pagers: it holds the shared SalesStore instance and turns a distance from
 * the newest page into a tab label. PageArguments carries the Bundle that subclasses set on each
 * page fragment.
 */
package wit.sire.mSeller.ui.pager;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import wit.sire.mSeller.R;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.SalesStore;

public abstract class PagerAdapterBase extends FragmentPagerAdapter {
    protected SalesStore session = SalesStore.getInstance();

    public PagerAdapterBase(FragmentManager fm) {
        super(fm);
    }

    /**
     * currentPosition is the distance from the newest page: 0 gives the today label, 1 the
     * yesterday label, and any other value, negative ones included, the generic dates label.
     */
    protected String getDayLabel(int currentPosition) {
        Resources resources = GenericMSellerApp.getInstance().getResources();
        switch (currentPosition) {
            case 0:
                return resources.getString(R.string.today);
            case 1:
                return resources.getString(R.string.yesterday);
            default:
                return resources.getString(R.string.dates);
        }
    }

    /**
     * Wraps the Bundle that each page fragment receives; only args is stored.
     */
    public static class PageArguments {
        private Bundle args;

        public PageArguments(String date, Bundle args) {
            this.args = args;
        }

        public Bundle getArgs() {
            return args;
        }
    }
}
