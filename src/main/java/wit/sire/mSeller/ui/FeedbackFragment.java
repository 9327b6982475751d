/*
 * Fragment showing progress feedback: a spinning loading image started in onActivityCreated plus a
 * text line. Callers later replace this with a green checkmark and success text or a red error
 * icon and message. Numeric codes are turned into text through the ErrorMessages singleton. The
 * show and set methods rely on onCreateView having stored rootView and feedbackText, and the
 * spinner must be running first for clearAnimation to stop it.
 */
package wit.sire.mSeller.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import wit.sire.mSeller.R;
import wit.sire.mSeller.core.errors.ErrorMessages;

public class FeedbackFragment
        extends Fragment {
    /**
     * Kept from onCreateView so the show methods can find the loading image again.
     */
    private View rootView;
    private ErrorMessages messages = ErrorMessages.getInstance();
    private TextView feedbackText;

    public void showSuccess() {
        // Opaque green in ARGB.
        feedbackText.setTextColor(0xFF00FF00);
        feedbackText.setText(messages.getMessage(1008));
        ImageView img = (ImageView) rootView.findViewById(R.id.indetermined_loading);
        img.setImageResource(R.drawable.icon_checkmark);
        img.clearAnimation();
        // Stops the spin and swaps in the checkmark so the final state is static.
        rootView.invalidate();
    }

    public void showSuccessMessage(String message) {
        feedbackText.setTextColor(0xFF00FF00);
        feedbackText.setText(message);
        ImageView img = (ImageView) rootView.findViewById(R.id.indetermined_loading);
        img.setImageResource(R.drawable.icon_checkmark);
        img.clearAnimation();
        rootView.invalidate();
    }

    public void showError(int msgCode) {
        // Opaque red in ARGB.
        feedbackText.setTextColor(0xFFFF0000);
        feedbackText.setText(messages.getMessage(msgCode));
        ImageView img = (ImageView) rootView.findViewById(R.id.indetermined_loading);
        img.clearAnimation();
        img.setImageResource(R.drawable.icon_erro);
        rootView.invalidate();
    }

    public void setFeedbackText(String text) {
        // Unlike the other setters, this one quietly ignores a null text or a call made before the
        // view exists.
        if ((text != null) && (feedbackText != null)) {
            feedbackText.setText(text);
        }
    }

    public void setMessageResource(int resourceId) {
        feedbackText.setText(messages.getMessage(resourceId));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looks the image up through the activity's view tree, which by this point contains the
        // fragment's inflated layout.
        ImageView img = (ImageView) getActivity().findViewById(R.id.indetermined_loading);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_anim);
        img.startAnimation(animation);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        this.rootView = rootView;
        feedbackText = (TextView) rootView.findViewById(R.id.feedback_text);
        return rootView;
    }

}
