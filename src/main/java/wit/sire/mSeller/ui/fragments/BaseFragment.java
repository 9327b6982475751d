/*
 * Base for fragments that show a feedback child fragment and a message dialog, and that receive
 * ChoiceCallback events. setFeedbackContainer (or reloadFeedback) places a new FeedbackFragment in
 * a container. onIndexSelected, onItemSelected and onValuesSelected then forward into that
 * fragment. The show methods each create a new MessageDialog and store it in the shared dialog
 * field, which dismissDialog and onDestroy later close. startBusyWindow raises the busy flag and
 * posts a ResetFlagRunnable 200 ms later.
 */
package wit.sire.mSeller.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.ui.ChoiceCallback;
import wit.sire.mSeller.ui.FeedbackFragment;
import wit.sire.mSeller.ui.custom.MessageDialog;

public abstract class BaseFragment extends Fragment implements ChoiceCallback {

    /**
     * Shared by every subclass; hasSuppressedCode reports true when a response's allowed ids
     * contain any of these four values.
     */
    public static final Set<Integer> suppressedCodes = new HashSet<Integer>(Arrays.asList(1009, 2, 38, 39));

    /**
     * Stays null until setFeedbackContainer runs, and onIndexSelected and onItemSelected
     * dereference it unchecked, so a subclass must place the feedback fragment before those
     * callbacks arrive.
     */
    protected FeedbackFragment feedbackFragment;

    /**
     * Holds only the most recently created dialog; each show method overwrites it, so
     * dismissDialog and onDestroy reach only that last one.
     */
    protected MessageDialog dialog;

    /**
     * Marked volatile so that isBusy, read from any thread, sees the value written by
     * startBusyWindow.
     */
    volatile boolean busy;

    private int feedbackContainerId = R.id.feedback_frag;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {

        // Closes the dialog before the fragment is torn down, so its window does not stay attached
        // to the activity.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onIndexSelected(int index) {

        feedbackFragment.setMessageResource(index);
    }

    public void showMessage(String message, View.OnClickListener callback) {

        dialog = new MessageDialog(getActivity(), getActivity());

        // A null callback falls back to a listener built around this fragment, so the dialog
        // always has a click handler.
        if (callback == null)
            callback = new DismissDialogListener(this);

        dialog.setMessage(message);
        dialog.setCallback(callback);
        dialog.show();
    }

    @Override
    public void onItemSelected(TransactionContext transaction) {

        if (transaction.isEnabled())
            feedbackFragment.showSuccess();
        else
            feedbackFragment.showError(1007);
    }

    protected void showResponseDialog(TransactionContext transaction, View.OnClickListener onClickListener) {

        dialog = new MessageDialog(getActivity(), getActivity());

        if (onClickListener == null)
            onClickListener = new DismissDialogSecondListener(this);

        // When the allowed ids contain 1009, the content is shown but the caller's listener is
        // replaced by RestartAppListener; with a null transaction no content is set and only the
        // listener is attached.
        if (transaction != null && transaction.getAllowedIds() != null && transaction.getAllowedIds().contains(1009)) {
            dialog.setContent(transaction.getLabel(),
                    transaction.getAllowedIds());

            onClickListener = new RestartAppListener(this);
        } else if (transaction != null)
            dialog.setContent(transaction.getLabel(),
                    transaction.getAllowedIds());

        dialog.setCallback(onClickListener);
        dialog.show();
    }

    @Override
    public void onValuesSelected(String... strings) {

        for (String item : strings) {
            if (feedbackFragment != null)
                feedbackFragment.setFeedbackText(item);
        }
    }

    public boolean isBusy() {

        return busy;
    }

    protected void clearFeedback() {

        try {
            String message = "feedbackFragmentId: " + feedbackContainerId;

            // Swaps an empty Fragment into the container to remove the feedback view;
            // commitAllowingStateLoss lets this run after state is saved, and any exception is
            // swallowed.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(feedbackContainerId, new Fragment()).commitAllowingStateLoss();

        } catch (Exception ignored) {
        }
    }

    protected void setFeedbackContainer(int feedbackContainer) {

        // The id is kept so that reloadFeedback and clearFeedback later target the same container.
        feedbackContainerId = feedbackContainer;
        feedbackFragment = new FeedbackFragment();
        getChildFragmentManager()
                .beginTransaction()
                .replace(feedbackContainer, feedbackFragment)
                .commitAllowingStateLoss();
    }

    protected boolean hasSuppressedCode(TransactionContext response) {

        // disjoint returns false when the two collections share an element; for allowed ids {5,
        // 38} this yields true, since 38 is in the set.
        return response != null && response.getAllowedIds() != null &&
                !Collections.disjoint(response.getAllowedIds(), suppressedCodes);
    }

    public void dismissDialog() {
        if(dialog != null && dialog.isShowing())
        dialog.dismiss();
    }


    protected void showDialog(TransactionContext transaction) {

        dialog = new MessageDialog(getActivity(), getActivity());

        // Unlike showResponseDialog, there is no null check here, so transaction must be non-null.
        dialog.setContent(transaction.getLabel(), transaction.getAllowedIds());
        dialog.setCallback(new LogoutClickListener(this));

        dialog.show();
    }

    // Marks the fragment busy; the posted runnable runs after 200 ms.
    public synchronized void startBusyWindow() {

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        busy = true;
        new Handler().postDelayed(new ResetFlagRunnable(this), 200);
    }

    public void reloadFeedback() {

        // Puts a fresh FeedbackFragment into the remembered container, replacing whatever was
        // there, including the empty fragment left by clearFeedback.
        setFeedbackContainer(feedbackContainerId);
    }

}
