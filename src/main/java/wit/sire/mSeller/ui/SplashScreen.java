/*
 * Splash activity that decides where the app goes at start. onCreate blocks rooted devices with a
 * dialog that finishes the screen, and it loads touch zones, the version label and the
 * preferences. Each onResume clears the TEC_PREFERENCES store and the current user, then asks for
 * the coarse-location and phone-state permissions one at a time. Once both are granted, it starts
 * either the first-run request or startBootOrLogin. The handlers reply through onItemSelected,
 * which records first-run completion, registers the device, opens the state-change screen or
 * login, or shows a retry dialog. dialogPending is shared with SplashRetryClickListener and keeps
 * repeated resumes from booting twice.
 */
package wit.sire.mSeller.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.TextView;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.AccountStatus;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.operations.BootHandler;
import wit.sire.mSeller.core.operations.FirstRunHandler;
import wit.sire.mSeller.core.operations.RegisterImeiHandler;
import wit.sire.mSeller.core.operations.RegisterNewDeviceiHandler;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.utils.NetworkUtils;
import wit.sire.mSeller.utils.SecurityUtils;

public class SplashScreen extends BaseActivity
{

	/**
	 * True while a boot, registration or retry dialog is in progress; onResume returns without
	 * booting while it is set. A reply with id 1, 65 or 63 clears it before the other branches
	 * run.
	 */
	boolean dialogPending;

	/**
	 * Set when the user refuses a permission, so the resume that follows the permission dialog
	 * does not ask again at once.
	 */
	boolean permissionRefused;

	/**
	 * Handler created by this instance; onDestroy disables only this one.
	 */
	private BootHandler bootHandler;

	SharedPreferences preferences = null;

	/**
	 * Self references that SplashRetryClickListener reads, so it can hand this activity to
	 * FirstRunHandler as both context and callback.
	 */
	final ChoiceCallback listener = this;

	final Context context = this;

	public static boolean firstLaunch = true;

	/**
	 * The key includes the version name, so a new version name gives a key with no stored value,
	 * and its default of true makes the first-run request run again.
	 */
	final String firstRunKey = "firstrun." + GenericMSellerApp.getInstance().getVersionName();

	/**
	 * Static, so it keeps its value across SplashScreen instances in the process. An
	 * associated-state reply sets it, which lets startBootOrLogin go straight to LoginActivity; a
	 * missing SIM resets it.
	 */
	public static boolean loginReady = false;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{

		super.onCreate( savedInstanceState );

		MSeller.initSettings();

		String text = "current ID: " + Thread.currentThread().getId();



		// Remove title bar
		getSupportActionBar().hide();

		setContentView( R.layout.activity_splash_screen );
		final ViewGroup splashContainer = (ViewGroup) findViewById( R.id.splashContainer );


		// A rooted device only gets a dialog whose button finishes the screen. Returning here
		// leaves preferences null; onResume also returns early on root, so the preferences are
		// never read.
		if ( SecurityUtils.isRooted() )
		{
			dialog = new MessageDialog( this, this, getString( R.string.button_activity_rooted_device ) );
			dialog.setMessage( getString( R.string.rooted_device_error_message ) );
			dialog.setPositiveListener( new FinishClickListener( this ) );
			dialog.show();
			return;
		}


		if ( splashContainer != null )
		{
			MSeller.getInstance().addTouchZones( this, splashContainer );
		}


		TextView versionView = (TextView) findViewById(R.id.splashversion);


		try
		{
			// Shows the installed versionName and falls back to the R.string.version text if the
			// package lookup fails.
			versionView.setText( getPackageManager().getPackageInfo( getPackageName(), 0 ).versionName );
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			versionView.setText( getString(R.string.version) );
		}


		// Loaded last in onCreate; onResume and onItemSelected read it and run after onCreate.
		preferences = getSharedPreferences( "wit.sire.mSeller", 0 );

	}



	@Override
	protected void onPostCreate( Bundle savedInstanceState )
	{
		super.onPostCreate( savedInstanceState );
	}

	/**
	 * Takes one of three paths: no SIM shows a retry dialog, no prior login readiness starts a
	 * boot request, and otherwise it opens LoginActivity directly.
	 */
	final void startBootOrLogin()
	{
		boolean simReady = NetworkUtils.isSimReady();

		if ( !simReady )
		{
			loginReady = false;
			dialog = new MessageDialog( this, this, getString( R.string.repeat ) );
			dialog.setMessage( getString( R.string.ERROR_CODE_401_MSG ) );

			dialog.setPositiveListener( new SplashScreenDismissListener( this ) );
			dialog.show();
		}
		else if ( !loginReady )
		{
			// Marked pending before the request, so a resume during the boot does not start a
			// second one. The handler is kept so onDestroy can disable it.
			dialogPending = true;
			bootHandler = new BootHandler();

			bootHandler.requestBoot( this, this );
		}
		else
		{
			Intent intentBootToLogin =
				new Intent( getApplicationContext(), LoginActivity.class );

			// CLEAR_TOP removes any activities above an existing LoginActivity instead of stacking
			// a new one on top of them.
			intentBootToLogin.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

			startActivity( intentBootToLogin );
		}
	}


	@Override
	public void onResume()
	{
		super.onResume();

		// Matches the early return in onCreate, where the root dialog is the only thing shown.
		if ( SecurityUtils.isRooted() )
		{
			return;
		}
		boolean gotCoarseLocationFinePermission = ContextCompat
			.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
			PackageManager.PERMISSION_GRANTED;

		boolean gotCallerPhoneStatePermission = ContextCompat
			.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
			PackageManager.PERMISSION_GRANTED;


		try
		{
			PackageInfo pif = getPackageManager().getPackageInfo( getPackageName(), 0 );
			ApplicationInfo info = getPackageManager().getApplicationInfo( getPackageName(), 0 );

			String t = "info: " + pif + " appInfo: " + info;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}



		pendingCount = 0;


		// Runs synchronously on every resume, so each return to this screen starts with an empty
		// TEC preference store.
		getSharedPreferences( "TEC_PREFERENCES", Context.MODE_PRIVATE ).edit()

			// Clear
			.clear()

			// Commit changes to disk
			.commit();


		// Drops the current user model and notifies MSeller with null, so nothing from an earlier
		// session stays set.
		MSeller.getInstance().setCurrentUserModel(null);
		MSeller.getInstance().onUserSet( null );


		// A crash restart, marked by ErrorCrash == 1, shows the server-failure dialog and skips
		// the permission and boot steps for this pass.
		if ( getIntent().getIntExtra( "ErrorCrash", 0 ) == 1 )
		{

			dialog = new MessageDialog( this, this );
			dialog.setMessage( getString( R.string.server_fail ) );
			dialog.setPositiveListener( new SplashScreenConfirmListener( this ) );
			dialog.show();
		}
		else if ( permissionRefused )
		{
			// The next resume asks again.
			permissionRefused = false;
		}
		else if ( !gotCoarseLocationFinePermission )
		{
			// Permissions are asked one at a time: location first (code 101), and phone state
			// (code 100) only once location is granted. Each grant leads to another resume that
			// moves on to the next step.
			ActivityCompat.requestPermissions
				(
					this,
					new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION },
					101
				);

		}
		else if(!gotCallerPhoneStatePermission){
			ActivityCompat.requestPermissions
				(
					this,
					new String[]{ Manifest.permission.READ_PHONE_STATE },
					100
				);
		}
		else
		{
			// A pending first run starts its request; its reply boots. Otherwise the first
			// pass marks dialogPending and boots, and later passes return while it is set.
			FirstRunHandler firstRunHandler;
			// Defaults to true when the key is missing, so a new install or version starts with
			// the first-run request; its reply comes back through onItemSelected.
			if ( preferences.getBoolean( firstRunKey, true ) )
			{
				firstRunHandler = new FirstRunHandler();
				firstRunHandler.requestFirstRun( this, this );
				return;
			}
			else if ( !dialogPending )
			{
				dialogPending = true;
			}
			else
			{
				return;
			}
			startBootOrLogin();
		}


	}

	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
	{
		super.onRequestPermissionsResult( requestCode, permissions, grantResults );
		// Only the first result is checked. A denial makes the resume that follows the system
		// dialog skip asking, and that resume clears the flag for the next one.
		permissionRefused = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED;
	}

	/**
	 * Receives replies from the boot, first-run and registration handlers. Allowed ids are tested
	 * in the order 1015, 50, 67, 68; the first match wins, and isEnabled is checked only when none
	 * of them is present.
	 */
	@Override
	public void onItemSelected( TransactionContext context )
	{
		// Ids 1, 65 and 63 clear the pending flag, and processing still continues through the
		// branches below.
		if (    context.getId() == 1 ||
		     context.getId() == 65 ||
		     context.getId() == 63 )
		{
			dialogPending = false;
			String t = "Boot successful: " + context.isEnabled();
		}

		if ( context.getAllowedIds().contains( 1015 ) )
		{

				super.onItemSelected( context );

		}
		else if(context.getAllowedIds().contains( 50 )){
				dialogPending = true;
				// Registration calls back into this method, and setting dialogPending keeps
				// onResume from booting while that runs.
				RegisterImeiHandler imeiHandler = new RegisterImeiHandler();
				imeiHandler.startRegisterImei(this, this);

		}
		else if ( context.getAllowedIds().contains( 67 ) )
		{
			dialogPending = true;
			RegisterNewDeviceiHandler imeiHandler = new RegisterNewDeviceiHandler();
			imeiHandler.startRegisterNewDevice(this, this);

		}
		else if(context.getAllowedIds().contains( 68 )){

			// Reuses the rooted-device button label; the dialog's button goes to
			// SplashCloseListener.
			dialog = new MessageDialog( this, this, getString( R.string.button_activity_rooted_device ) );
			dialog.setMessage( getString( R.string.changing_imei_error ) );
			dialog.setPositiveListener(new SplashCloseListener(this) );
			dialog.show();

		}
		else if ( context.isEnabled() )
		{
			int tecState = MSeller.getInstance().getStatus();

			if ( context.getId() == 64 )
			{
				// Storing false under the versioned key makes later resumes skip the first-run
				// request for this version before booting.
				preferences.edit()
					.putBoolean( firstRunKey, false )
					.commit();
				dialogPending = true;
				startBootOrLogin();
			}
			else if ( context.getId() == 65 )
			{
				dialogPending = true;
				startBootOrLogin();
			}
			else if (    tecState == AccountStatus.CONFIRMING.getCode() ||
			          tecState == AccountStatus.ASSOCIATING.getCode() )
			{
				Intent stateChangeIntent = new Intent( getApplicationContext(), TecStateChangeActivity.class );

				stateChangeIntent.putExtra("tecState", tecState);

				startActivity(stateChangeIntent);
				return;

			}
			else if (    tecState == AccountStatus.ASSOCIATED.getCode() ||
			          tecState == AccountStatus.ASSOCIATING_STORE.getCode() ||
			          tecState == AccountStatus.ASSOCIATING_STORE.getCode() )
			{
				// Remembered so a later startBootOrLogin opens login without another boot.
				loginReady = true;
				Intent intentBootToLogin = new Intent(
					getApplicationContext(),
					LoginActivity.class
				);

				startActivity( intentBootToLogin );
			}
			else
			{
				String t = "Found unexpected tec state [" +
				           tecState + "]. "

				           + "Will block application";


				// Any other status blocks progress with a dialog whose button uses
				// SplashRestartListener.
				dialog = new MessageDialog( this, this, getString( R.string.repeat ) );
				dialog.setMessage( getString( R.string.invalidStateMessage ) );
				dialog.setPositiveListener( new SplashRestartListener( this ) );
				dialog.show();
			}

		}
		else // context.isEnabled() == false
		{
			// A disabled reply shows its label and allowed ids with a retry button. dialogPending
			// stays true until the retry listener clears it or a new boot starts.
			dialog = new MessageDialog(
				this, this,
				getString( R.string.repeat )
			);

			dialog.setDetails(
				context.getLabel(),
				context.getAllowedIds()
			);
			dialogPending = true;


			dialog.setPositiveListener( new SplashRetryClickListener( this ) );

			dialog.show();

			// The root view is looked up after show() and gets touch zones only when it is found.
			ViewGroup main = (ViewGroup) dialog.findViewById( R.id.dialog_layout_root );
			if ( main != null )
			{
				MSeller.getInstance().addTouchZones( this, main );
			}
		}


	}





	@Override
	public void onDestroy()
	{
		// Disables this screen's boot handler and dismisses the dialog so it is not left attached to
		// a destroyed window.
		if ( bootHandler != null )
		{
			// Disables only the handler this instance created, so a late boot reply is not
			// delivered to this screen.
			bootHandler.setEnabled( false );
		}
		if ( dialog != null )
		{
			dialog.dismiss();
		}
		super.onDestroy();
	}


}
