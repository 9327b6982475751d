/*
 * Full-screen dialog whose content is filled in lazily. show runs populate once, if populate has
 * not run yet. populate either sets up a single- or multiple-choice list when items is set, or
 * hides the list and all three buttons and fills in the title, message and optional status image.
 * The constructor inflates the layout, keeps references to its widgets, and sets a transparent
 * window background with a dim amount read from a dimension resource. setTitle stores the title
 * and also updates the title view at once.
 */
package wit.sire.mSeller.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import wit.sire.mSeller.R;
import wit.sire.mSeller.core.GenericMSellerApp;

public class FeedbackDialog extends Dialog{

	private String message;
	private String title;
	private TextView titleView;
	private TextView alertTextView;
	private Button negativeButton;
	private Button neutralButton;
	private Button positiveButton;
	private boolean singleChoice;
	private ListView listView;
	ImageView progressImage;
	private ArrayAdapter<String> adapter;
	/**
	 * -1 means no status image; populate then hides the image view.
	 */
	private int progressImageResId = -1;
	/**
	 * Set at the end of populate, whether populate was called directly or from show, so show does
	 * not build the content again.
	 */
	private boolean populated=false;
	private boolean animateProgress=false;
	private String[] items = null;


	public FeedbackDialog(Context context) {
		super(context, R.style.Theme_NoTitleDim);
		setContentView(R.layout.fullscreen_dialog);
		this.titleView = (TextView) findViewById(R.id.title);
		this.alertTextView = (TextView) findViewById(R.id.alertText);
		this.positiveButton = (Button) findViewById(R.id.buttonPositive);
		this.negativeButton = (Button) findViewById(R.id.buttonNegative);
		this.neutralButton = (Button) findViewById(R.id.buttonNeutral);
		this.progressImage = (ImageView) findViewById(R.id.progress_image);
		ImageView networkImage = (ImageView) findViewById(R.id.network_image);
		this.listView = (ListView) findViewById(R.id.alertList);
		ListView debugMessageList = (ListView) findViewById(R.id.debugMessageList);
		EditText edit = (EditText) findViewById(R.id.alertEditText);

		final Window window = getWindow();
		final TypedValue d = new TypedValue();
		// Passing true resolves references, so the float value can be read even when the dimension
		// points to another resource.
		GenericMSellerApp.getInstance().getResources().getValue(R.dimen.dimAmount, d, true);
		window.setDimAmount(d.getFloat());
		window.setBackgroundDrawableResource(android.R.color.transparent);     
	}

	/**
	 * Returns this, so calls can be chained before show.
	 */
	public FeedbackDialog populate() {

		if(items!=null) {
			listView.setVisibility(View.VISIBLE);
			// Layout params height is in raw pixels, so the list is fixed at 300 px whatever the
			// screen density.
			listView.getLayoutParams().height = 300;
			if (singleChoice) {
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				// The adapter is created on the first populate only; later calls reuse it with the
				// items it was built from.
				if(this.adapter==null) {
					this.adapter = new ArrayAdapter<String>(getContext(), R.layout.template_single_choice_item, R.id.text1, this.items);
				}
			}else {
				listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				if(this.adapter==null) {
					this.adapter = new ArrayAdapter<String>(getContext(), R.layout.template_multiple_choice_item, R.id.text1, this.items);
				}
			}
			// The list path leaves the buttons, message, image and title exactly as the layout
			// defines them.
			listView.setAdapter(adapter);
		}
		else {// Create simple dialog with title, message and optional animation
			listView.setVisibility(View.GONE);
			positiveButton.setVisibility(View.GONE);
			negativeButton.setVisibility(View.GONE);
			neutralButton.setVisibility(View.GONE);
			// populate text message
			if(this.message == null) {// do not show text message
				// INVISIBLE rather than GONE keeps the message's space in the layout.
				alertTextView.setVisibility(View.INVISIBLE);
			}
			else {
				alertTextView.setText(this.message);
			}
			// populate status image or animation
			if(progressImageResId != -1) {
				progressImage.setVisibility(View.VISIBLE);
				progressImage.setBackgroundResource(progressImageResId);
				if (animateProgress) {
					// Posting runs the animation runner on a later turn of the view's message
					// queue instead of inside populate.
					this.progressImage.post(new FeedbackAnimationRunner(this));
				}

			}
			else {
				progressImage.setVisibility(View.GONE);
			}
			// populate title
			if(this.title == null) {// do not show
				titleView.setVisibility(View.GONE);
			}
			else {
				titleView.setText(this.title);
			}

		}

		populated = true;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setTitle(int id) {
		this.setTitle(getContext().getResources().getString(id));
	}

	@Override
	public void setTitle(CharSequence message) {
		// Empty text is stored but leaves the title view's visibility and text unchanged.
		this.title = message.toString();
		if(this.titleView!=null) {
			if(this.title!=null && this.title.length()>0) {
				this.titleView.setVisibility(View.VISIBLE);
				this.titleView.setText(this.title);
			}
		}
	}

	@Override
	public void show() {
		// Content is built on the first show only; later shows reuse it unless populate is called
		// again.
		if(!populated) {
			populate();
		}
		super.show();
	}
}
