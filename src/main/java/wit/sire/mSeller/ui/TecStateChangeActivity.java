/*
 * PIN screen for account association or confirmation. onCreate reads tecState from the intent,
 * defaulting to ASSOCIATING, and sets up the action-bar continue button and the titles for that
 * state; any other state goes back to SplashScreen. redirectToLogin sends a four-digit PIN to
 * AssociationHandler or ConfirmationHandler depending on tecState. The reply arrives in
 * onItemSelected, which shows success or an error and sets pinAccepted on success. From then on,
 * redirectToLogin and Back return to SplashScreen with CLEAR_TOP; before that, Back does nothing.
 */
package wit.sire.mSeller.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Set;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.AccountStatus;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.operations.AssociationHandler;
import wit.sire.mSeller.core.operations.ConfirmationHandler;
import wit.sire.mSeller.ui.custom.MessageDialog;

public class TecStateChangeActivity extends BaseActivity
{
	private static String TAG = TecStateChangeActivity.class.getSimpleName();

	private TextView titleView;

	private Button continueButton;
	private Button backButton;

	private ConfirmationHandler confirmationHandler;

	private AssociationHandler associationHandler;

	/**
	 * Set only by an enabled reply. It turns redirectToLogin and Back from PIN handling into a
	 * return to the splash screen.
	 */
	private boolean pinAccepted = false;

	/**
	 * Chooses which handler gets the PIN and which titles and success message are shown.
	 */
	private int tecState;


	@Override
	public void onItemSelected( TransactionContext context )
	{

		// Ids 66 and 1015 go to the base class, and the buttons are left as they were.
		if ( context.getAllowedIds().contains( 66 ) ||
		     context.getAllowedIds().contains( 1015 ) )
		{
			super.onItemSelected( context );
		}
		else
		{
			if ( context.isEnabled() )
			{
				if ( tecState == AccountStatus.ASSOCIATING.getCode() )
				{
					feedbackFragment.showSuccessMessage(
						getText( R.string.associationSuccess ).toString()
					);
				}
				else if ( tecState == AccountStatus.CONFIRMING.getCode() )
				{
					feedbackFragment.showSuccessMessage(
						getText( R.string.confirmationSuccess ).toString()
					);
				}
			}
			else
			{
				// A failed request shows feedback error 1007 before the continue button is
				// restored.
				feedbackFragment.showError( 1007 );
			}
			// On both success and failure the continue button comes back with the finished label,
			// and its click now goes to TecStateChangeRetryListener.
			continueButton.setVisibility( View.VISIBLE );
			continueButton.setText( R.string.action_finished );

			continueButton.setOnClickListener( new TecStateChangeRetryListener( this ) );

			if ( context.isEnabled() )
			{
				this.pinAccepted = true;
				Set<Integer> allowedIds = context.getAllowedIds();

				String t = TAG;

				// Id 24 is removed from the allowed ids before the dialog check below.
				context.getAllowedIds().remove( 24 );

				// A detail dialog appears only if allowed ids remain at this check; its button
				// uses TecStateChangeCancelListener.
				if ( !allowedIds.isEmpty() )
				{
					dialog = new MessageDialog( this, this );
					dialog.setDetails( context.getLabel(), context.getAllowedIds() );
					dialog.setPositiveListener( new TecStateChangeCancelListener( this ) );
					dialog.show();
				}

			}
			else
			{
				String t = TAG;

				// Codes that containsIgnoredCode picks out go to showUpdateOrMessage. Other
				// failures show the details with a button that uses
				// TecStateChangePinFieldListener.
				if ( containsIgnoredCode( context ) )
				{
					showUpdateOrMessage( context );
				}
				else
				{
					dialog = new MessageDialog( this, this );



					dialog.setDetails( context.getLabel(), context.getAllowedIds() );
					dialog.setPositiveListener( new TecStateChangePinFieldListener(this) );

					dialog.show();
				}
			}
		}
	}

	/**
	 * Has three outcomes: it submits a valid PIN, it reports an incorrect PIN, or, once a PIN was
	 * accepted, it returns to SplashScreen.
	 */
	protected void redirectToLogin()
	{

		EditText pinBox = (EditText) findViewById(R.id.stateChangePinBox);

		String pin = null;
		if ( pinBox != null )
		{
			pin = pinBox.getText().toString();
		}
		// A PIN must be exactly 4 characters; "123" or "12345" reaches the incorrect-PIN dialog
		// instead. A missing box leaves pin null and takes the same path.
		if ( !pinAccepted && pin != null && pin.length() == 4 )
		{
			String t = TAG;
			// The continue button is hidden and the PIN box locked, so the PIN cannot be submitted
			// again while the request runs.
			continueButton.setVisibility( View.GONE );
			pinBox.clearFocus();
			pinBox.setEnabled( false );
			pinBox.setFocusable( false );
			pinBox.setFocusableInTouchMode( false );

			// The keyboard is hidden using the decor view's token only when some view holds focus.
			if ( getWindow() != null && getWindow().getCurrentFocus() != null )
			{
				InputMethodManager imm = (InputMethodManager) getApplicationContext()
					.getSystemService( Context.INPUT_METHOD_SERVICE );

				imm.hideSoftInputFromWindow(
					getWindow().getDecorView().getWindowToken(),
					0
				);
			}

			// The handler is kept so onDestroy can disable it. A tecState other than the two
			// handled ones sends nothing.
			if ( tecState == AccountStatus.ASSOCIATING.getCode() )
			{
				showFeedbackMessage( getString(R.string.associating) );
				associationHandler = new AssociationHandler();
				associationHandler.requestAssociation( this, this, pin );
			}
			else if ( tecState == AccountStatus.CONFIRMING.getCode())
			{
				showFeedbackMessage( getString(R.string.confirming) );
				confirmationHandler = new ConfirmationHandler();
				confirmationHandler.requestConfirmation( this, this, pin );
			}
		}
		else
		{
			if ( !pinAccepted )
			{
				dialog = new MessageDialog( this, this );
				dialog.setMessage( getText( R.string.incorrectPin ).toString() );
				dialog.setPositiveListener(new TecStateChangeHapticDismissListener(this) );
				dialog.show();
			}
			else
			{
				String t = TAG;
				// Finishes this screen and reopens SplashScreen with CLEAR_TOP, which clears the
				// activities above an existing splash instance.
				finish();

				Intent intentBootToStart = new Intent(this, SplashScreen.class);
				intentBootToStart.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				startActivity( intentBootToStart );
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back is ignored until a PIN is accepted, because super.onBackPressed is never called;
		// afterwards it opens SplashScreen without finishing this screen.
		if ( !pinAccepted )
		{
			String m = TAG;
		}
		else
		{
			String t = TAG;
			Intent intentBootToStart = new Intent(this, SplashScreen.class);
			intentBootToStart.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			startActivity( intentBootToStart );
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.activity_tec_state );

		Intent intent = getIntent();

		// A missing extra is treated as ASSOCIATING.
		tecState = intent.getIntExtra(
			"tecState",
			AccountStatus.ASSOCIATING.getCode()
		);

        ActionBar ab = getSupportActionBar();

        // The custom action-bar layout holds the back and continue buttons and the screen title.
        // The back button stays hidden here.
        ab.setCustomView( R.layout.layoutcontinue );
		ab.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );

		getSupportActionBar().setTitle( "" );
        getSupportActionBar().setHomeButtonEnabled( true );

        backButton =
		    (Button) getSupportActionBar().getCustomView().findViewById( R.id.actionButtonBack );

        continueButton =
		    (Button) getSupportActionBar().getCustomView().findViewById( R.id.actionButtonCont );

		titleView = (TextView)ab.getCustomView().findViewById(R.id.screenTitle);

		backButton.setVisibility( View.GONE );

		continueButton.setVisibility( View.VISIBLE );
		continueButton.setText( R.string.action_finished );
		continueButton.setOnClickListener( new TecStateChangeContinueListener(this) );

		backButton.setOnClickListener( new TecStateChangeBackListener(this) );

		TextView title = (TextView) findViewById(R.id.stateChangeTitle);

		EditText pinBox = (EditText) findViewById(R.id.stateChangePinBox);



		pinBox.setOnEditorActionListener(
			new TecStateChangeEditorActionListener(this)
		);

		// Only the ASSOCIATING and CONFIRMING states set titles; any other state leaves through
		// the branch below before the PIN hint is set.
		if ( tecState == AccountStatus.ASSOCIATING.getCode() )
		{
			titleView.setText( R.string.associationTitle );
			title.setText( R.string.associateChangeTitle );

		}
		else if ( tecState == AccountStatus.CONFIRMING.getCode() )
		{
			String t = TAG;
			titleView.setText( R.string.confirmationTitle );
			title.setText( R.string.confirmChangeTitle );

		}
		else // Invalid tecState!!!
		{
			// Let's go back to Splash Screen
            String t = "Found an invalid TEC state [" + tecState + "]."
                       + " Going back to the splash screen";

			// An unknown state finishes this screen and reopens SplashScreen with CLEAR_TOP.
			finish();

			Intent intentBootToStart = new Intent(this, SplashScreen.class);
			intentBootToStart.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			startActivity( intentBootToStart );

            return;
		}

		pinBox.setHint( R.string.adminPinHint );

	}

	@Override
	public void onDestroy()
	{
		// Disables whichever handler was created, so a late reply is not delivered to the
		// destroyed screen.
		if ( associationHandler != null )
		{
			associationHandler.setEnabled( false );
		}
		if ( confirmationHandler != null )
		{
			confirmationHandler.setEnabled( false );
		}
		if ( dialog != null )
		{
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		// Hides the soft keyboard on pause, but only when the window and a focused view both
		// exist.
		if ( getWindow() != null && getWindow().getCurrentFocus() != null )
		{
			View focus = null;
			focus = ViewUtils.findFocusedView( this );

			if ( focus != null )
			{
				InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
				ViewUtils.hideSoftInput( this, imm, 0 );
			}
		}

		super.onPause();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Until a PIN is accepted, the PIN box takes focus on each start, and the keyboard is
		// forced open if something already holds focus.
		if ( !pinAccepted )
		{
			// focus on PIN box.
			EditText pinBox = (EditText) findViewById( R.id.stateChangePinBox );

			if ( getWindow() != null && getWindow().getCurrentFocus() != null )
			{
				View focus = ViewUtils.findFocusedView( this );
				if ( focus != null )
				{
					InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
					imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT );
				}
			}

			pinBox.requestFocus();
		}
	}

	@Override
	public void onStop()
	{
		// Clears the PIN box's focus whenever the screen stops.
		super.onStop();

		((EditText)findViewById(R.id.stateChangePinBox)).clearFocus();
	}
}
