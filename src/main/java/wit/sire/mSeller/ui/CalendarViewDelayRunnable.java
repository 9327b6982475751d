/*
 * Runnable that pauses the thread running it for 2000 milliseconds; an interrupt simply ends the
 * pause.
 */
package wit.sire.mSeller.ui;

class CalendarViewDelayRunnable implements Runnable {
    CalendarViewDelayRunnable(CalendarView view) {
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000);
        } catch (Exception e) {
        }
    }
}
