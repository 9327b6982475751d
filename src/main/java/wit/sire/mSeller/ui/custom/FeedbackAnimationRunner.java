/*
 * A Runnable that starts the frame animation used as the background of the given FeedbackDialog's
 * progressImage; the cast throws if that background is not an AnimationDrawable.
 */
package wit.sire.mSeller.ui.custom;

import android.graphics.drawable.AnimationDrawable;

class FeedbackAnimationRunner implements Runnable
{
	final FeedbackDialog dialog;
	
	FeedbackAnimationRunner(FeedbackDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		
		((AnimationDrawable)dialog.progressImage.getBackground()).start();
	}
}
