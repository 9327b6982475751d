/*
 * Callback that receives the page number of a newly selected day.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

public interface DayChangeListener {

	void onDayChanged(int pageNumber);
}
