/*
 * Builds one FragmentReportDay per day when constructed, after clearing every fragment the manager
 * already holds, and serves those instances by position. Titles count backwards, so the last page
 * is labelled as today.
 */
package wit.sire.mSeller.ui.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import java.util.ArrayList;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.ui.fragments.FragmentReportDay;

public class ReportDayPagerAdapter extends PagerAdapterBase {
    private SparseArray<FragmentReportDay> fragments;
    private ArrayList<PageArguments> argsList;
    private boolean hidden;

    public ReportDayPagerAdapter(FragmentManager fm, ArrayList<PageArguments> details) {
        super(fm);
        hidden = false;

        // Remove fragments already held by the manager.
        if (fm.getFragments() != null) {
            for (Fragment details_fragment : fm.getFragments()) {
                if (details_fragment != null)
                    fm.beginTransaction().remove(details_fragment).commitAllowingStateLoss();
            }
            // Done now, or a rebuilt pager finds the old pages under the same tags.
            fm.executePendingTransactions();
        }

        fragments = new SparseArray<FragmentReportDay>();

        argsList = details;

        // Loop count is the larger of the store's day count and the number of argument entries;
        // for example, 2 days and 5 entries give 5.
        int iterations = session.getDayCount() < argsList.size() ? argsList.size() : session.getDayCount();
        for (int currentPosition = 0; currentPosition < iterations; currentPosition++) {
            ViewUtils.log("going to add a fragment in position: ", currentPosition);

            Bundle args = argsList.get(currentPosition).getArgs();
            FragmentReportDay fragment = new FragmentReportDay();
            fragment.setArguments(args);
            fragments.append(currentPosition, fragment);
        }
    }

    @Override
    public CharSequence getPageTitle(int currentPosition) {
        // position is the index of the last page, or -1 while hidden. Example with 3 pages: page 2
        // gives 0, today; page 1 gives 1, yesterday; page 0 gives 2, the dates label.
        int position = (hidden ? 0 : argsList.size()) - 1;
        return getDayLabel(position - currentPosition);
    }

    @Override
    public int getCount() {
        // While hidden, the pager sees no pages.
        return hidden ? 0 : argsList.size();
    }

    @Override
    public Fragment getItem(int position) {
        String debugMessage = "returning new fragment for position: " + position + " " + "Day: " + argsList.get(position).getArgs().getInt("currentDay");
        // Returns the instance built in the constructor, so the pager reuses it instead of
        // creating a new one.
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // While visible, pages keep their places; while hidden, POSITION_NONE makes the pager drop
        // them when notifyDataSetChanged is called.
        return !hidden ? POSITION_UNCHANGED : POSITION_NONE;
    }
}
