/*
 * Builds one SubAgentReportFragment per argument entry when constructed, after clearing every
 * fragment the manager already holds, and serves those instances by position. Titles count
 * backwards from the last page, which is labelled as today.
 */
package wit.sire.mSeller.ui.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import java.util.List;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.ui.subagentsmanagement.SubAgentReportFragment;

public final class SubAgentPagerAdapter extends PagerAdapterBase {
    private SparseArray<SubAgentReportFragment> fragments;
    private List<PageArguments> argsList;
    private boolean hidden;

    public SubAgentPagerAdapter(FragmentManager fm, List<PageArguments> details) {
        super(fm);
        hidden = false;

        if (fm.getFragments() != null) {
            for (Fragment details_fragment : fm.getFragments()) {
                if (details_fragment != null)
                    fm.beginTransaction().remove(details_fragment).commitAllowingStateLoss();
            }
            // Run the removals now, or the pager finds the old pages under their tags and shows
            // them (then loses them) instead of the new ones.
            fm.executePendingTransactions();
        }

        fragments = new SparseArray<>();

        argsList = details;

        // One page per argument entry; an empty list gives a pager with no pages.
        int iterations = argsList.size();

        for (int currentPosition = 0; currentPosition < iterations; currentPosition++) {
            ViewUtils.log("going to add a fragment in position: ", currentPosition);

            Bundle args = argsList.get(currentPosition).getArgs();
            SubAgentReportFragment fragment = new SubAgentReportFragment();
            fragment.setArguments(args);
            fragments.append(currentPosition, fragment);
        }
    }

    @Override
    public int getCount() {
        return hidden ? 0 : argsList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt fragment for the position, not a new instance.
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE while hidden makes the pager drop its pages when notifyDataSetChanged is
        // called; otherwise pages stay where they are.
        return !hidden ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int currentPosition) {
        // Example with 2 pages: page 1 gives 0, today; page 0 gives 1, yesterday.
        return getDayLabel(getCount() - 1 - currentPosition);
    }
}
