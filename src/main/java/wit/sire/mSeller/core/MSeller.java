/*
 * Application object that installs a crash handler and hides an admin menu behind a corner gesture
 * and a PIN check. addTouchZones places two invisible corner zones: a long press on the left arms
 * a timer, and one on the right within five seconds opens either a random-PIN dialog or, once
 * authenticated, the admin menu. verifyPin checks the typed answer, counts failures and blocks the
 * gesture for five minutes after three. Menu and dialog actions live in separate listener classes
 * that call back through package-level fields and static entry points, so dialog item positions
 * must match the indexes those listeners use.
 */
package wit.sire.mSeller.core;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.bluetooth.BluetoothPairing;
import wit.sire.mSeller.common.model.ProductAvailability;
import wit.sire.mSeller.common.model.ProductRule;
import wit.sire.mSeller.common.model.RefDataConfig;
import wit.sire.mSeller.common.model.ProductCatalog;
import wit.sire.mSeller.ui.BaseActivity;
import wit.sire.mSeller.ui.SplashScreen;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.utils.AppProperties;
import wit.sire.mSeller.utils.NetworkUtils;
import wit.sire.mSeller.utils.SecurityUtils;

public final class MSeller extends GenericMSellerApp
implements Thread.UncaughtExceptionHandler {

	/**
	 * Set by a correct PIN and cleared by a wrong one; while true, the corner gesture opens the
	 * admin menu instead of the PIN dialog.
	 */
	public static boolean authenticated;
	/**
	 * Armed by a long press on the top-left zone; pressStartTime holds the arming time in
	 * milliseconds, or 0 when disarmed.
	 */
	boolean longPressArmed = false;
	long pressStartTime = 0;
	/**
	 * Wrong-PIN count shared by all listeners; at 3 or more the gesture is ignored until
	 * AttemptResetTask zeroes it.
	 */
	static int failedAttempts;
	
	public MSeller() {
		instance = this;
		ProtocolRegistry.register(new ProtocolFactory());
	}

	/**
	 * Compares computePin's result for device id, SIM id and the shown PIN with the typed input,
	 * ignoring case; on a match, the dialog's OK opens the settings checklist.
	 */
	private void verifyPin(Context ctx, String pin, String input) {
		GenericMSellerApp.instance.getPropertiesStore().getProperties()
				.getProperty("dummyDeviceParams", "false").equalsIgnoreCase("true");
		String deviceId = SecurityUtils.getDeviceId2(GenericMSellerApp.instance);
		String simId = ((MSeller) GenericMSellerApp.instance).getIccid();
		MessageDialog md = new MessageDialog(ctx, (BaseActivity) ctx);
		String sPin = computePin(deviceId, simId, pin);
		if (sPin.equalsIgnoreCase(input)) {
			md.setMessage(getString(R.string.valid_pin));
			md.setOkListener(new PinSuccessListener(this, ctx, md));
		} else {
			authenticated = false;
			MSeller.failedAttempts++;
			String msg = "Pin inválido!";
			md.setOkListener(new PinFailureListener(this, md));
			// On the third failure (counts 1, 2, 3) a block notice is added and the reset is
			// scheduled 300000 ms, five minutes, later on this thread's Handler.
			if ((MSeller.failedAttempts) >= 3) {
				msg = ViewUtils.concat(msg, "\n\nFuncionalidade temporariamente bloqueada!");
				Handler h = new Handler();
				h.postDelayed(new AttemptResetTask(this), 300000L);
			}
			md.setMessage(msg);
		}
		md.show();
	}

	/**
	 * Shows a nine-entry checklist whose states come from the current settings;
	 * SettingsApplyListener applies them by position on OK.
	 */
	private void showSettingsMenu(final Context ctx) {
		CharSequence[] menuOptions = new CharSequence[9];
		menuOptions[0] = getString(R.string.defaultHomeScreen);
		menuOptions[1] = getString(R.string.checkForHomescreen);
		menuOptions[2] = getString(R.string.useGPRS);
		menuOptions[3] = getString(R.string.smsReception);
		menuOptions[4] = getString(R.string.debugSounds);
		menuOptions[5] = getString(R.string.removeRefData);
		menuOptions[6] = getString(R.string.uninstall_mseller);
		menuOptions[7] = getString(R.string.useCreditsInfo,
				getString(R.string.local_currency));
		menuOptions[8] = getString(R.string.useUnitsInfo,
				getString(R.string.local_units));

		boolean[] menuStatus = new boolean[9];
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		List<IntentFilter> filters = new ArrayList<IntentFilter>();
		filters.add(filter);
		String myPackageName = getPackageName();
		List<ComponentName> activities = new ArrayList<ComponentName>();
		// Collects the preferred activities for the home intent filter, to see whether this
		// package is the default home screen.
		getPackageManager().getPreferredActivities(filters, activities, null);

		// is this app the preferred home screen?
		boolean defHom = false;
		for (ComponentName activity : activities) {
			if (myPackageName.equals(activity.getPackageName())) {
				defHom = true;
				break;
			}
		}
		menuStatus[0] = defHom;
		menuStatus[1] = SplashScreen.firstLaunch;
		// A network type of 1 or more is read as mobile data being on.
		menuStatus[2] = NetworkUtils.getNetworkType2() >= 1;
		menuStatus[3] = smsReception;
		menuStatus[4] = debugSounds;
		menuStatus[5] = false;
		menuStatus[6] = false;
		menuStatus[7] = isCurrencyEnabled();
		menuStatus[8] = hasCredits();
		// The same array is handed to the dialog and read by MenuMultiChoiceListener and
		// SettingsApplyListener, so positions 0 to 8 must stay aligned with those classes.
		menuSelections = menuStatus;

		// dialog box Builder
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(ctx);
		mBuilder.setMultiChoiceItems(menuOptions, menuSelections,
				new MenuMultiChoiceListener(this, ctx));
		mBuilder.setPositiveButton(getString(R.string.ok),
				new SettingsApplyListener(this));
		mBuilder.setNegativeButton(getString(R.string.cancel),
				new SimpleDismissListener(this));

		// create Create Alert dialog
		AlertDialog mDialog = mBuilder.create();
		mDialog.show();
	}

	boolean[] menuSelections;

	// Admin menu toggles, kept for this process only.
	boolean smsDelay, smsReception, debugSounds, tMethod;

	public static MSeller getInstance() {
		return (MSeller) GenericMSellerApp.instance;
	}

	/**
	 * Replaces reference data with the default from AppProperties, or the built-in fallback
	 * string, and installs an empty catalog and empty availability, both with id 0.
	 */
	protected void resetReferenceData() {
		RefDataConfig defaultRefData = new RefDataConfig();
		defaultRefData.parseRefData(AppProperties.getInstance()
				.getStringOrDefault(
						"default_ref_data",
						"0#data=19834&3&60&60&92xxxxxxx&7.2&7200&3#pub="));
		GenericMSellerApp.instance.setRefData(defaultRefData);
		ProductCatalog sProducts = new ProductCatalog();
		sProducts.setCatalogId(Long.valueOf(0));
		sProducts
				.setRefillProducts(new LinkedHashMap<String, LinkedList<ProductRule>>());
		sProducts
				.setVoucherProducts(new LinkedHashMap<String, LinkedList<ProductRule>>());
		updateCatalog(sProducts);
		setSettingsData(new ProductAvailability(Long.valueOf(0),
				new HashMap<String, ArrayList<Integer>>()));
	}

	public static void initSettings() {
		GenericMSellerApp.initSettings();
		BluetoothPairing.getInstance().getNonPrinters();
	}

	// entry points for the listener classes, which cannot reach the private methods
	static void openMenu(MSeller seller, Context ctx) {
		seller.showMenu(ctx);
	}

	static void openPinCheck(MSeller seller, Context ctx, String pin, String input) {
		seller.verifyPin(ctx, pin, input);
	}

	/**
	 * Builds the admin menu with labels reflecting current toggle states; MenuClickListener acts
	 * on the clicked index, so item order must match its switch, and Close at index 10 falls to
	 * its default case.
	 */
	private void showMenu(final Context ctx) {
		final CharSequence menuOptions[] = new CharSequence[] {
				getString(R.string.clearHomeSettings),
				SplashScreen.firstLaunch ? getString(R.string.disableHomeVal)
						: getString(R.string.enableHomeVal),
				getString(R.string.createDebugLog),
				NetworkUtils.getNetworkType2() >= 1 ? getString(R.string.disableGPRS)
						: getString(R.string.enableGPRS),
				smsDelay ? getString(R.string.disableSMSDelay)
						: getString(R.string.enableSMSDelay),
				smsReception ? getString(R.string.disableSMSReception)
						: getString(R.string.enableSMSReception),
				debugSounds ? getString(R.string.disableDebugSounds)
						: getString(R.string.enableDebugSounds),
				tMethod ? getString(R.string.disableTMethod)
						: getString(R.string.enableTMethod),
				getString(R.string.clearReferenceData),
				getString(R.string.uninstall_mseller),
				getString(R.string.close) };
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		builder.setTitle("Menu");
		builder.setItems(menuOptions, new MenuClickListener(this, ctx));
		builder.show();
	}

	static void openPinDialog(MSeller seller, Context ctx) {
		seller.showPinDialog(ctx);
	}

	static void openSettingsMenu(MSeller seller, Context ctx) {
		seller.showSettingsMenu(ctx);
	}

	private void showPinDialog(final Context ctx) {
		// PIN generation
		SecureRandom rand = new SecureRandom();
		// Random challenge in 0..9999, zero-padded to four digits, e.g. 42 becomes "0042".
		int random = rand.nextInt(10000);
		String pin = String.format("%04d", random);

		// Confirm passes the typed answer and this PIN on to verifyPin; cancel only dismisses.
		final MessageDialog md = new MessageDialog(ctx, 2, (BaseActivity) ctx);
		md.setMessage("PIN: " + pin + "\n");
		md.setConfirmListener(new PinConfirmListener(this, md, ctx, pin));
		md.setCancelListener(new DismissButtonListener(this, md));
		md.show();
	}

	protected void uninstallApp(Context ctx) {
		// Builds a package:<name> URI for this app and asks the system to delete it via
		// ACTION_DELETE.
		Uri packageURI = Uri.parse(ViewUtils.newBuilder("package:").append(getApplicationContext()
						.getPackageName()).toString());
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		ctx.startActivity(uninstallIntent);
	}

	/**
	 * Adds two invisible 100 by 100 pixel zones at the parent's top-left and top-right corners,
	 * using RelativeLayout params; the left one toggles the armed state, the right one completes
	 * the gesture.
	 */
	public void addTouchZones(final Context ctx, final ViewGroup rlView) {
		LinearLayout ll = new LinearLayout(ctx);
		RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(100,
				100);
		vlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		LinearLayout llr = new LinearLayout(ctx);
		RelativeLayout.LayoutParams vlpr = new RelativeLayout.LayoutParams(100,
				100);
		vlpr.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vlpr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// Each call starts disarmed, so an arm left over from an earlier screen cannot complete
		// the gesture.
		longPressArmed = false;
		pressStartTime = 0;
		ll.setOnLongClickListener(new PressToggleListener(this));
		llr.setOnLongClickListener(new TimedLongPressListener(this, ctx));
		rlView.addView(ll, vlp);
		rlView.addView(llr, vlpr);
	}

	@Override
	public void onCreate() {
		// Installed before super.onCreate so crashes during the shared start-up are also caught.
		Thread.setDefaultUncaughtExceptionHandler(this);
		super.onCreate();
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Intent intent = new Intent(this, SplashScreen.class);
		intent.putExtra("ErrorCrash", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
