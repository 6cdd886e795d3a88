/*
 * Shows live battery details (level, health, plug type, temperature, voltage, technology) and
 * device model and OS build, driven by ACTION_BATTERY_CHANGED broadcasts, and runs a boost mode
 * toggled by the floating button. onCreateView binds the views, counts app opens to decide on
 * loading the ad, saves screen brightness, registers the battery receiver and starts
 * ChargerService. Each tap changes the parity of toggleCount: even calls startBoost, which checks
 * the charger, snapshots radio and rotation state, then switches things off according to the
 * "preffast" settings; odd calls stopBoost, which restores them. The receiver recolours the screen
 * by plug state and, on unplug during a boost, ends it and bumps toggleCount so the parity stays
 * in step.
 */
package com.bralarix.aioclean.fragment;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralarix.aioclean.R;
import com.bralarix.aioclean.services.ChargerService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;
import java.util.Stack;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * Every field below is shared between the button handler, the boost methods and batteryReceiver,
 * all of which run on the main thread.
 */
public class FastChargeFragment extends Fragment {

	/**
	 * Starts at 1, so the first tap makes it 2 (even) and starts a boost, and the second makes it
	 * 3 (odd) and stops it.
	 */
	int toggleCount = 1;
	/**
	 * Read once in onCreateView and written back by restoreSettings when "brigh" is "Yes". It
	 * stays 0 if the system setting is missing.
	 */
	int savedBrightness;

	private AdView adView;

	private View rootView;
	FloatingActionButton fab;
	/**
	 * Shared by disableBluetooth and enableBluetooth.
	 */
	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	/**
	 * Writes 1 or 0 to the system rotation setting. On API 23 and later this needs the
	 * write-settings grant that the button handler checks with canWrite.
	 */
	public static void setAutoRotate(final Context context, final boolean enabled) {
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
	}

	String chargeStatusText;
	String healthText;
	String osVersion;
	String osBuildNumber;
	String deviceModel;
	/**
	 * These four flags are set by saveSettingsState when a boost starts and read by
	 * restoreSettings when it ends.
	 */
	boolean wifiWasOn;
	boolean rotationWasOn;
	boolean mobileDataWasOn;
	boolean bluetoothWasOn;
	/**
	 * Compared against FROYO in setMobileDataEnabled to choose between the two reflection paths.
	 */
	int sdkVersion = Build.VERSION.SDK_INT;

	ImageView pinImage;
	/**
	 * Drawable ids that PinAnimator cycles through. Each loadStarDrawables call appends seven more
	 * ids.
	 */
	Stack<Integer> starDrawables;
	/**
	 * Total size of starDrawables after the last append. PinAnimator wraps its index at this
	 * value.
	 */
	int starCount;
	WaveLoadingView waveView;
	TextView statusLabel, statusValue;
	TextView healthLabel, healthValue;
	TextView chargeLabel, chargeValue;
	TextView pluggedLabel, pluggedValue;
	TextView temperatureLabel, temperatureValue;
	TextView technologyLabel, technologyValue;
	TextView voltageLabel, voltageValue;
	TextView modelLabel, modelValue;
	TextView versionLabel, versionValue;
	TextView buildLabel, buildValue;

	View anchorView;

	/**
	 * Replaced with a new instance on every starting tap. stopBoost and the receiver's unplug path
	 * stop the current one.
	 */
	PinAnimator pinAnimator;
	/**
	 * True while a boost is active. The receiver uses it to pick the higher random charge-rate
	 * range.
	 */
	boolean fastCharging;
	// set once a boost starts, cleared when it ends; checked when the charger is unplugged
	boolean restorePending = false;

	/**
	 * Returns "0" when the key is unset. Most callers treat "0" the same as "Yes", so unset
	 * toggles count as enabled, but "brigh" needs an explicit "Yes".
	 */
	private String readSetting(String key) {
		return getActivity().getSharedPreferences("preffast", Context.MODE_PRIVATE)
				.getString(key, "0");
	}

	/**
	 * Takes the segment after "<release>/" in the fingerprint. For example, release "9" and
	 * fingerprint "brand/product/device:9/ABC.123/456:user/release-keys" give "ABC.123". If the
	 * release text is absent, indexOf returns -1, substring throws, and the full fingerprint is
	 * returned.
	 */
	public static String getOsBuildNumber() {
		String buildNo = Build.FINGERPRINT;

		String release = Build.VERSION.RELEASE;
		release = release + "/";

		try {
			buildNo = buildNo.substring(buildNo.indexOf(release));
			buildNo = buildNo.replace(release, "");
			buildNo = buildNo.substring(0, buildNo.indexOf("/"));
		} catch (Exception e) {
			Log.e("getOSBuildNumber",
					"Exception while parsing - " + e.getMessage());
		}
		return buildNo;
	}

	/**
	 * The prefix check is case-sensitive. Manufacturer "acme" with model "acme phone" gives "Acme
	 * Phone"; with model "X1" it gives "Acme X1", and the model is left as is.
	 */
	public static String getDeviceModel() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Appends the seven active-star ids in order and then refreshes starCount from the stack's
	 * size.
	 */
	private void loadStarDrawables() {
		starDrawables.add(R.drawable.star01);
		starDrawables.add(R.drawable.star02);
		starDrawables.add(R.drawable.star03);
		starDrawables.add(R.drawable.star04);
		starDrawables.add(R.drawable.star05);
		starDrawables.add(R.drawable.star06);
		starDrawables.add(R.drawable.star07);
		starCount = starDrawables.size();
	}

	/**
	 * Uses the level that onReceive stored just before calling this.
	 */
	private void updateWaveProgress() {
		waveView.setProgressValue(batteryLevel);
	}

	private Boolean firstTimeFlag = null;

	/**
	 * Reads the preference only on the first call and caches it. On the first run of the app it
	 * returns true and commits false, so later runs return false.
	 */
	private boolean checkFirstTime() {
		if (firstTimeFlag == null) { // Only read shared preference once
			SharedPreferences settings = getActivity().getSharedPreferences("first_time",
					Context.MODE_PRIVATE);
			firstTimeFlag = settings.getBoolean("firstTime", true);
			if (firstTimeFlag) { // first time
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("firstTime", false);
				editor.commit();
			}
		}
		return firstTimeFlag;
	}

	/**
	 * Acts only when the allowed location providers include "gps". In that case it sends a
	 * broadcast with data "3" to the system settings widget provider.
	 */
	private void toggleGpsWidget() {
		String provider = Settings.Secure.getString(getActivity().getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (provider.contains("gps")) { // if gps is enabled
			final Intent poke = new Intent();
			poke.setClassName("com.android.settings",
					"com.android.settings.widget.SettingsAppWidgetProvider");
			poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
			poke.setData(Uri.parse("3"));
			getActivity().sendBroadcast(poke);
		}

	}

	/**
	 * The dialog can't be dismissed with back or an outside touch, only with its buttons. The
	 * positive button carries the cancel string and shows a toast. The negative button carries the
	 * ok string and cancels the dialog.
	 */
	private void showPlugInDialog() {
		final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());
		dlgAlert.setCancelable(false);
		dlgAlert.setIcon(R.drawable.iconnho);
		dlgAlert.setTitle(getResources().getString(R.string.plug));
		dlgAlert.setMessage(getResources().getString(R.string.please1));

		dlgAlert.setPositiveButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(getActivity(), getResources().getString(R.string.plugin),
								Toast.LENGTH_SHORT).show();

					}
				});

		dlgAlert.setNegativeButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}
				});

		dlgAlert.create().show();
	}

	/**
	 * Uppercases the first letter at the start and after each whitespace character. Non-letters
	 * before it keep the flag set, so "1abc x" becomes "1Abc X". Empty or null input is returned
	 * unchanged.
	 */
	private static String capitalize(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase += c;
		}
		return phrase;
	}

	/**
	 * Integer arithmetic truncates: 37 gives 37*9=333, then 333/5=66, then 66+32=98.
	 */
	private int celsiusToFahrenheit(int celsius) {
		return (celsius * 9 / 5) + 32;
	}

	/**
	 * Only AC and USB get names. Any other plug value, including 0 when on battery, gives
	 * "Unknown".
	 */
	private String plugTypeName(int plugType) {
		String name = "Unknown";
		switch (plugType) {
		case BatteryManager.BATTERY_PLUGGED_AC:
			name = "AC";
			break;
		case BatteryManager.BATTERY_PLUGGED_USB:
			name = "USB";
			break;
		}
		return name;
	}

	/**
	 * Written by batteryReceiver and read by the wave view and both pin methods.
	 */
	int batteryLevel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.activityfast_activity, container,
				false);

		// Increments before getOpenCount is checked below, so the very first open counts as 1 and
		// the ad loads from the third open onward.
		incrementOpenCount();
		try {
			// Captured here, before any boost can lower brightness, so restoreSettings writes back
			// the value from before the boost.
			savedBrightness = Settings.System.getInt(getActivity()
					.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e1) {
			e1.printStackTrace();
		}
		adView = (AdView) rootView.findViewById(R.id.ad_view);

		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"YOUR_TEST_DEVICE_ID").build();

		if (getOpenCount() >= 3) {
			adView.loadAd(adRequest);
		}

		// Created before the receiver is registered, because onReceive appends to it.
		starDrawables = new Stack<Integer>();
		fab = (FloatingActionButton) rootView.findViewById(R.id.android_floating_action_button_fab);

		pinImage = (ImageView) rootView.findViewById(R.id.imagepin);
		waveView = (WaveLoadingView) rootView.findViewById(R.id.simple);

		statusLabel = (TextView) rootView.findViewById(R.id.txt_status1);
		statusValue = (TextView) rootView.findViewById(R.id.txt_status2);
		healthLabel = (TextView) rootView.findViewById(R.id.txt_heath1);
		healthValue = (TextView) rootView.findViewById(R.id.txt_heath2);
		chargeLabel = (TextView) rootView.findViewById(R.id.txt_charge1);
		chargeValue = (TextView) rootView.findViewById(R.id.txt_charge2);
		pluggedLabel = (TextView) rootView.findViewById(R.id.txt_plugged1);
		pluggedValue = (TextView) rootView.findViewById(R.id.txt_plugged2);
		temperatureLabel = (TextView) rootView
				.findViewById(R.id.txt_teamperature1);
		temperatureValue = (TextView) rootView
				.findViewById(R.id.txt_teamperature2);
		technologyLabel = (TextView) rootView
				.findViewById(R.id.txt_teachnology1);
		technologyValue = (TextView) rootView
				.findViewById(R.id.txt_teachnology2);
		voltageLabel = (TextView) rootView.findViewById(R.id.txt_voltage1);
		voltageValue = (TextView) rootView.findViewById(R.id.txt_voltage2);
		modelLabel = (TextView) rootView.findViewById(R.id.txt_model1);
		modelValue = (TextView) rootView.findViewById(R.id.txt_model2);
		versionLabel = (TextView) rootView.findViewById(R.id.txt_version1);
		versionValue = (TextView) rootView.findViewById(R.id.txt_version2);

		buildLabel = (TextView) rootView.findViewById(R.id.txt_build1);
		buildValue = (TextView) rootView.findViewById(R.id.txt_build2);
		// Must stay paired with the unregisterReceiver in onDestroy(). Registering for the sticky battery
		// action also delivers the current state.
		getActivity().registerReceiver(this.batteryReceiver,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		checkFirstTime();

		getActivity().startService(new Intent(getActivity(), ChargerService.class));
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On API 23 and later, changing system settings needs the write-settings grant.
				// Without it the tap opens that settings screen for this package and leaves
				// toggleCount unchanged, so the first tap after granting starts a boost.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					boolean value = Settings.System.canWrite(getActivity());
					if (value) {
						toggleCount++;
						if (toggleCount % 2 == 0) {
							// Each boost gets a new animator because stopAnimating clears a flag
							// that is never set again.
							pinAnimator = new PinAnimator();
							startBoost();
						} else {
							stopBoost();
						}
					} else {
						Intent intent = new Intent(
								Settings.ACTION_MANAGE_WRITE_SETTINGS);
						intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				} else {
					toggleCount++;
					if (toggleCount % 2 == 0) {
						pinAnimator = new PinAnimator();
						startBoost();
					} else {
						stopBoost();
					}
				}

			}
		});
		return rootView;
	}

	/**
	 * Reads the current count through getOpenCount and commits count+1 synchronously, so the check
	 * in onCreateView sees the new value.
	 */
	public void incrementOpenCount() {
		SharedPreferences prefs = getActivity().getSharedPreferences(
				"OPENING_APP_COUNT1", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		int opened = this.getOpenCount() + 1;
		editor.putInt("numOfOpenning1", opened);
		editor.commit();
	}

	/**
	 * registerReceiver with a null receiver only returns the current sticky battery intent. The
	 * CHARGING, NOT_CHARGING and FULL cases run identical steps. The view argument is not read.
	 */
	public void onChargeButtonClick(View view) {
		restorePending = true;
		Intent intent = getActivity().registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

		switch (status) {
		case BatteryManager.BATTERY_STATUS_CHARGING:

			// The snapshot must come before anything is switched off, or restoreSettings would
			// record and restore the already-disabled state.
			saveSettingsState();
			fab.setImageResource(R.drawable.ic_media_stop);

			// Called directly rather than through start(), so the first frame runs on the main
			// thread and later frames are posted to the pin view.
			pinAnimator.run();
			fastCharging = true;
			Toast.makeText(getActivity(), getResources().getString(R.string.Modelfast),
					Toast.LENGTH_SHORT).show();
			if (readSetting("ram").equalsIgnoreCase("Yes")
					|| readSetting("ram").equalsIgnoreCase("0"))
				killBackgroundApps();
			if (readSetting("wifi").equalsIgnoreCase("Yes")
					|| readSetting("wifi").equalsIgnoreCase("0"))
				disableWifi();
			if (readSetting("inter").equalsIgnoreCase("Yes")
					|| readSetting("inter").equalsIgnoreCase("0"))
				setMobileDataEnabled(false);
			if (readSetting("blue").equalsIgnoreCase("Yes")
					|| readSetting("blue").equalsIgnoreCase("0"))
				disableBluetooth();
			if (readSetting("rotate").equalsIgnoreCase("Yes")
					|| readSetting("rotate").equalsIgnoreCase("0"))
				setAutoRotate(getActivity(), false);
			// Brightness is lowered to 1 only on an explicit "Yes"; an unset value leaves it
			// alone.
			if (readSetting("brigh").equalsIgnoreCase("Yes"))
				setBrightness(1);
			break;
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:

			saveSettingsState();
			fab.setImageResource(R.drawable.ic_media_stop);

			pinAnimator.run();
			fastCharging = true;
			Toast.makeText(getActivity(), getResources().getString(R.string.Modelfast),
					Toast.LENGTH_SHORT).show();
			if (readSetting("ram").equalsIgnoreCase("Yes")
					|| readSetting("ram").equalsIgnoreCase("0"))
				killBackgroundApps();
			if (readSetting("wifi").equalsIgnoreCase("Yes")
					|| readSetting("wifi").equalsIgnoreCase("0"))
				disableWifi();
			if (readSetting("inter").equalsIgnoreCase("Yes")
					|| readSetting("inter").equalsIgnoreCase("0"))
				setMobileDataEnabled(false);
			if (readSetting("blue").equalsIgnoreCase("Yes")
					|| readSetting("blue").equalsIgnoreCase("0"))
				disableBluetooth();
			if (readSetting("rotate").equalsIgnoreCase("Yes")
					|| readSetting("rotate").equalsIgnoreCase("0"))
				setAutoRotate(getActivity(), false);
			if (readSetting("brigh").equalsIgnoreCase("Yes"))
				setBrightness(1);

			break;
		case BatteryManager.BATTERY_STATUS_FULL:

			saveSettingsState();
			fab.setImageResource(R.drawable.ic_media_stop);

			pinAnimator.run();
			fastCharging = true;
			Toast.makeText(getActivity(), getResources().getString(R.string.Modelfast),
					Toast.LENGTH_SHORT).show();
			if (readSetting("ram").equalsIgnoreCase("Yes")
					|| readSetting("ram").equalsIgnoreCase("0"))
				killBackgroundApps();
			if (readSetting("wifi").equalsIgnoreCase("Yes")
					|| readSetting("wifi").equalsIgnoreCase("0"))
				disableWifi();
			if (readSetting("inter").equalsIgnoreCase("Yes")
					|| readSetting("inter").equalsIgnoreCase("0"))
				setMobileDataEnabled(false);
			if (readSetting("blue").equalsIgnoreCase("Yes")
					|| readSetting("blue").equalsIgnoreCase("0"))
				disableBluetooth();
			if (readSetting("rotate").equalsIgnoreCase("Yes")
					|| readSetting("rotate").equalsIgnoreCase("0"))
				setAutoRotate(getActivity(), false);
			if (readSetting("brigh").equalsIgnoreCase("Yes"))
				setBrightness(1);

			break;
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
		case BatteryManager.BATTERY_STATUS_UNKNOWN:
		default:
			// Without a charger nothing was started, so this undoes the tap's increment and the
			// pending restore. The next tap then gives an even count again and retries starting
			// instead of calling stopBoost.
			toggleCount--;
			restorePending = false;
			showPlugInDialog();
		}

	}

	/**
	 * Uses reflection on hidden members. On FROYO it gets the ITelephony object and calls its
	 * enable or disable data method. Otherwise it reads ConnectivityManager's mService field and
	 * invokes setMobileDataEnabled(boolean). Any exception makes it return false. No caller in
	 * this class reads the result.
	 */
	boolean setMobileDataEnabled(boolean enabled) {
		boolean ok = false;
		try {
			if (sdkVersion == Build.VERSION_CODES.FROYO) {
				TelephonyManager telephonyService = (TelephonyManager) getActivity().getSystemService(
						Context.TELEPHONY_SERVICE);
				Method getITelephony = Class.forName(
						telephonyService.getClass().getName()
						).getDeclaredMethod("getITelephony");
				getITelephony.setAccessible(true);
				Object ITelephonyStub = getITelephony.invoke(telephonyService);
				Class<?> ITelephonyClass = Class.forName(
						ITelephonyStub.getClass().getName());
				Method method;
				if (enabled) {
					method = ITelephonyClass.getDeclaredMethod("enableDataConnectivity");
				}
				else {
					method = ITelephonyClass.getDeclaredMethod("disableDataConnectivity");
				}
				method.setAccessible(true);
				method.invoke(ITelephonyStub);
			}
			else {
				final ConnectivityManager conman = (ConnectivityManager)
						getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				Class<?> conmanClass = Class.forName(conman.getClass().getName());
				Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
				iConnectivityManagerField.setAccessible(true);
				Object iConnectivityManager = iConnectivityManagerField.get(conman);
				Class<?> iConnectivityManagerClass = Class.forName(
						iConnectivityManager.getClass().getName());
				Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod(
						"setMobileDataEnabled", Boolean.TYPE);
				setMobileDataEnabledMethod.setAccessible(true);
				setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
			}
			ok = true;
		}
		catch (Exception e) {
			ok = false;
		}
		return ok;
	}

	// ----- Power control actions -----

	public void disableBluetooth(){
		// Both branches call disable, so it is called whatever the current state.
		if (bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.disable();
		} else {
			bluetoothAdapter.disable();
		}
	}

	/**
	 * Both branches call enable, so it is called whatever the current state.
	 */
	public void enableBluetooth(){
		if (bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.enable();
		} else {
			bluetoothAdapter.enable();
		}
	}


	/**
	 * Captures which radios and rotation were on so restoreSettings can turn them back on. The
	 * flags are cleared first, so each boost records only its own start. Any exception ends the
	 * capture early, and flags after that point stay false.
	 */
	public void saveSettingsState() {
		wifiWasOn = false;
		rotationWasOn = false;
		mobileDataWasOn = false;
		bluetoothWasOn = false;
		try {
			// WiFi state:
			ConnectivityManager conman = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			android.net.NetworkInfo.State wifi =
					conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			// Only a connected Wi-Fi counts. A radio that is on but unconnected is recorded as off
			// and is not turned back on later.
			if( wifi == android.net.NetworkInfo.State.CONNECTED )
				wifiWasOn = true;
			// Rotation state:
			int rotation = Settings.System.getInt(getActivity().getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
			if( rotation == 1 )
				rotationWasOn = true;
			// Mobile data state (a device without mobile network info has none):
			android.net.NetworkInfo mobileInfo =
					conman.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			android.net.NetworkInfo.State mobiledata =
					mobileInfo == null ? null : mobileInfo.getState();
			// Mobile data that is still connecting also counts as on.
			if( mobiledata == android.net.NetworkInfo.State.CONNECTED ||
					mobiledata == android.net.NetworkInfo.State.CONNECTING )
				mobileDataWasOn = true;
			// Bluetooth state:
			if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				bluetoothWasOn = true;
			}
		}
		catch (Exception e) {}
		// Display brightness is saved when the view is created
	}

	/**
	 * Walks every installed application and asks the system to kill its background processes,
	 * except for system apps and this app's own package.
	 */
	public void killBackgroundApps() {
		PackageManager packageManager = getActivity().getPackageManager();
		List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);

		ActivityManager manager = (ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);

		String myPackage = getActivity().getApplicationContext().getPackageName();

		for (ApplicationInfo applicationInfo : packages) {

			// FLAG_SYSTEM is bit value 1, so comparing the masked result with 1 tests that bit.
			if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
				continue;
			}
			if (applicationInfo.packageName.equals(myPackage)) {
				continue;
			}

			manager.killBackgroundProcesses(applicationInfo.packageName);
		}

	}

	/**
	 * The GPS broadcast is sent on every starting tap, even if onChargeButtonClick then finds no
	 * charger and shows the dialog.
	 */
	public void startBoost() {
		toggleGpsWidget();
		onChargeButtonClick(anchorView);
	}

	/**
	 * Reached only after a start that got past the charger check, because the no-charger branch
	 * undoes the tap's increment, so pinAnimator is set. Clearing restorePending keeps a later
	 * unplug broadcast from running this a second time.
	 */
	public void stopBoost() {

		restorePending = false;
		fastCharging = false;
		fab.setImageResource(R.drawable.ic_media_play);
		pinAnimator.stopAnimating();
		restoreSettings();
	}

	/**
	 * Turns back on only what saveSettingsState recorded as on. Anything that was off before the
	 * boost stays off.
	 */
	public void restoreSettings() {
		// WiFi state:
		if (wifiWasOn) {
			enableWifi();
		}
		// Bluetooth state:
		if (bluetoothWasOn) {
			enableBluetooth();
		}
		// Mobile data state:
		if (mobileDataWasOn) {
			setMobileDataEnabled(true);
		}
		// Rotation state:
		if (rotationWasOn) {
			setAutoRotate(getActivity(), true);
		}
		// Display brightness state:
		if (readSetting("brigh").equalsIgnoreCase("Yes"))
			Settings.System.putInt(getActivity().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, savedBrightness);
	}

	/**
	 * Goes through the application context's WifiManager; the result of setWifiEnabled is not
	 * checked.
	 */
	public void disableWifi() {
		WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);

		wifiManager.setWifiEnabled(false);
	}

	public void enableWifi() {
		WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);

		wifiManager.setWifiEnabled(true);
	}

	/**
	 * Values outside 0 to 255 are ignored without any feedback.
	 */
	public void setBrightness(int value) {
		if (value >= 0 && value <= 255)
			Settings.System.putInt(getActivity().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, value);

	}

	/**
	 * Returns 0 before the first increment has been committed.
	 */
	public int getOpenCount() {

		SharedPreferences prefs = getActivity().getSharedPreferences(
				"OPENING_APP_COUNT1", Context.MODE_PRIVATE);
		return prefs.getInt("numOfOpenning1", 0);
	}

	/**
	 * Maps level bands to grey stars in descending order: 10 or less gives dis_star07, 11 to 25
	 * gives dis_star06, and 91 to 100 gives dis_star01. A level of 50 falls in 41 to 60 and gives
	 * dis_star04. Levels above 100 leave the background unchanged.
	 */
	public void showDisabledPin() {
		if (this.batteryLevel <= 10) {

			pinImage.setBackgroundResource(R.drawable.dis_star07);

		} else if (this.batteryLevel <= 25 && this.batteryLevel > 10) {

			pinImage.setBackgroundResource(R.drawable.dis_star06);

		} else if (this.batteryLevel <= 40 && this.batteryLevel > 25) {

			pinImage.setBackgroundResource(R.drawable.dis_star05);

		} else if (this.batteryLevel <= 60 && this.batteryLevel > 40) {

			pinImage.setBackgroundResource(R.drawable.dis_star04);

		} else if (this.batteryLevel <= 75 && this.batteryLevel > 60) {

			pinImage.setBackgroundResource(R.drawable.dis_star03);

		} else if (this.batteryLevel <= 90 && this.batteryLevel > 75) {

			pinImage.setBackgroundResource(R.drawable.dis_star02);

		} else if (this.batteryLevel <= 100 && this.batteryLevel > 90) {

			pinImage.setBackgroundResource(R.drawable.dis_star01);

		}
	}

	/**
	 * Same bands as showDisabledPin but in ascending order: 10 or less gives star01 and 91 to 100
	 * gives star07.
	 */
	public void showActivePin() {
		if (this.batteryLevel <= 10) {

			pinImage.setBackgroundResource(R.drawable.star01);

		} else if (this.batteryLevel <= 25 && this.batteryLevel > 10) {

			pinImage.setBackgroundResource(R.drawable.star02);

		} else if (this.batteryLevel <= 40 && this.batteryLevel > 25) {

			pinImage.setBackgroundResource(R.drawable.star03);

		} else if (this.batteryLevel <= 60 && this.batteryLevel > 40) {

			pinImage.setBackgroundResource(R.drawable.star04);

		} else if (this.batteryLevel <= 75 && this.batteryLevel > 60) {

			pinImage.setBackgroundResource(R.drawable.star05);

		} else if (this.batteryLevel <= 90 && this.batteryLevel > 75) {

			pinImage.setBackgroundResource(R.drawable.star06);

		} else if (this.batteryLevel <= 100 && this.batteryLevel > 90) {

			pinImage.setBackgroundResource(R.drawable.star07);

		}
	}

	/**
	 * The ad view is resumed, paused and destroyed alongside the fragment.
	 */
	@Override
	public void onResume() {
		if (adView != null) {
			adView.resume();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
		// Unregistered after super.onDestroy(); it must have been registered in onCreateView or this call
		// throws.
		getActivity().unregisterReceiver(this.batteryReceiver);
	}

	/**
	 * Never started as a thread. run() is called directly and then reposts itself on the pin view
	 * every 250 ms, so each frame runs on the main thread.
	 */
	public class PinAnimator extends Thread {
		int index = 0;
		/**
		 * Never set back to true. Once cleared, the next posted run returns without reposting,
		 * which ends the loop.
		 */
		boolean running = true;
		int delayMillis = 250;

		public void stopAnimating() {
			running = false;
		}

		@Override
		public void run() {
			if (!running)
				return;

			// Increments before drawing, so the first frame shows index 1. With seven ids the
			// sequence is 1 through 6, then 0, then 1 again.
			index++;
			if (index == starCount)
				index = 0;

			pinImage.setBackgroundResource(starDrawables.get(index));

			pinImage.postDelayed(this, delayMillis);
		}
	}

	// BroadcastReceiver for handling ACTION_BATTERY_CHANGED.
	public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);

			// EXTRA_LEVEL is shown directly as a percent; EXTRA_SCALE is not read.
			batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

			Bundle bundle = intent.getExtras();
			String technology = bundle.getString(BatteryManager.EXTRA_TECHNOLOGY);

			int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

			int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

			// ---- progress ----

			updateWaveProgress();

			// Device model and OS info are recomputed on every broadcast, although they don't
			// change while the app runs.
			deviceModel = getDeviceModel();
			osVersion = Build.VERSION.RELEASE;
			osBuildNumber = getOsBuildNumber();
			Random rand = new Random();

			// ---- health text ----
			if (health == BatteryManager.BATTERY_HEALTH_GOOD){
				// Only four health codes set the text. Any other code leaves healthText as it was
				// after the previous broadcast.
				healthText = getResources().getString(R.string.tot);
			}
			if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT)
				healthText = "Over heat";

			if (health == BatteryManager.BATTERY_HEALTH_DEAD)
				healthText = "battery dead";

			if (health == BatteryManager.BATTERY_HEALTH_COLD)
				healthText = "battery cold";

			// ---- charge status text ----
			if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {

				// the computed rate is not shown anywhere
				if (fastCharging) {
					int chargeRate = rand.nextInt(200) + 450;
				} else {
					int chargeRate = rand.nextInt(200) + 250;
				}

				// In the USB branch, the charging text, the active pin, and the xanh5 colour on
				// all twenty labels, the button tint and the wave.
				chargeStatusText = getResources().getString(R.string.sac);
				loadStarDrawables();
				showActivePin();
				statusLabel.setTextColor(getResources().getColor(R.color.xanh5));
				statusValue.setTextColor(getResources().getColor(R.color.xanh5));
				healthLabel.setTextColor(getResources().getColor(R.color.xanh5));
				healthValue.setTextColor(getResources().getColor(R.color.xanh5));
				chargeLabel.setTextColor(getResources().getColor(R.color.xanh5));
				chargeValue.setTextColor(getResources().getColor(R.color.xanh5));
				pluggedLabel.setTextColor(getResources().getColor(R.color.xanh5));
				pluggedValue.setTextColor(getResources().getColor(R.color.xanh5));
				temperatureLabel.setTextColor(getResources().getColor(R.color.xanh5));
				temperatureValue.setTextColor(getResources().getColor(R.color.xanh5));
				technologyLabel.setTextColor(getResources().getColor(R.color.xanh5));
				technologyValue.setTextColor(getResources().getColor(R.color.xanh5));
				voltageLabel.setTextColor(getResources().getColor(R.color.xanh5));
				voltageValue.setTextColor(getResources().getColor(R.color.xanh5));
				modelLabel.setTextColor(getResources().getColor(R.color.xanh5));
				modelValue.setTextColor(getResources().getColor(R.color.xanh5));
				versionLabel.setTextColor(getResources().getColor(R.color.xanh5));
				versionValue.setTextColor(getResources().getColor(R.color.xanh5));
				buildLabel.setTextColor(getResources().getColor(R.color.xanh5));
				buildValue.setTextColor(getResources().getColor(R.color.xanh5));

				fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.xanh5)));
				waveView.setWaveColor(getResources().getColor(R.color.xanh5));

			}

			// The AC branch applies the same charging styling as the USB branch.
			if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {

				if (fastCharging) {
					int chargeRate = rand.nextInt(500) + 900;
				} else {
					int chargeRate = rand.nextInt(400) + 550;
				}

				chargeStatusText = getResources().getString(R.string.sac);
				loadStarDrawables();
				showActivePin();

				statusLabel.setTextColor(getResources().getColor(R.color.xanh5));
				statusValue.setTextColor(getResources().getColor(R.color.xanh5));
				healthLabel.setTextColor(getResources().getColor(R.color.xanh5));
				healthValue.setTextColor(getResources().getColor(R.color.xanh5));
				chargeLabel.setTextColor(getResources().getColor(R.color.xanh5));
				chargeValue.setTextColor(getResources().getColor(R.color.xanh5));
				pluggedLabel.setTextColor(getResources().getColor(R.color.xanh5));
				pluggedValue.setTextColor(getResources().getColor(R.color.xanh5));
				temperatureLabel.setTextColor(getResources().getColor(R.color.xanh5));
				temperatureValue.setTextColor(getResources().getColor(R.color.xanh5));
				technologyLabel.setTextColor(getResources().getColor(R.color.xanh5));
				technologyValue.setTextColor(getResources().getColor(R.color.xanh5));
				voltageLabel.setTextColor(getResources().getColor(R.color.xanh5));
				voltageValue.setTextColor(getResources().getColor(R.color.xanh5));
				modelLabel.setTextColor(getResources().getColor(R.color.xanh5));
				modelValue.setTextColor(getResources().getColor(R.color.xanh5));
				versionLabel.setTextColor(getResources().getColor(R.color.xanh5));
				versionValue.setTextColor(getResources().getColor(R.color.xanh5));
				buildLabel.setTextColor(getResources().getColor(R.color.xanh5));
				buildValue.setTextColor(getResources().getColor(R.color.xanh5));

				fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.xanh5)));
				waveView.setWaveColor(getResources().getColor(R.color.xanh5));
			}

			// Any other plug value, including 0 on battery and wireless charging, gets the
			// not-charging text and the cam colour scheme.
			if ((plugged != BatteryManager.BATTERY_PLUGGED_USB)
					&& (plugged != BatteryManager.BATTERY_PLUGGED_AC)) {

				chargeStatusText = getResources().getString(R.string.khongsac);

				int chargeRate = -(rand.nextInt(200) + 300);
				showDisabledPin();
				loadStarDrawables();
				statusLabel.setTextColor(getResources().getColor(R.color.cam));
				statusValue.setTextColor(getResources().getColor(R.color.cam));
				healthLabel.setTextColor(getResources().getColor(R.color.cam));
				healthValue.setTextColor(getResources().getColor(R.color.cam));
				chargeLabel.setTextColor(getResources().getColor(R.color.cam));
				chargeValue.setTextColor(getResources().getColor(R.color.cam));
				pluggedLabel.setTextColor(getResources().getColor(R.color.cam));
				pluggedValue.setTextColor(getResources().getColor(R.color.cam));
				temperatureLabel.setTextColor(getResources().getColor(R.color.cam));
				temperatureValue.setTextColor(getResources().getColor(R.color.cam));
				technologyLabel.setTextColor(getResources().getColor(R.color.cam));
				technologyValue.setTextColor(getResources().getColor(R.color.cam));
				voltageLabel.setTextColor(getResources().getColor(R.color.cam));
				voltageValue.setTextColor(getResources().getColor(R.color.cam));
				modelLabel.setTextColor(getResources().getColor(R.color.cam));
				modelValue.setTextColor(getResources().getColor(R.color.cam));
				versionLabel.setTextColor(getResources().getColor(R.color.cam));
				versionValue.setTextColor(getResources().getColor(R.color.cam));
				buildLabel.setTextColor(getResources().getColor(R.color.cam));
				buildValue.setTextColor(getResources().getColor(R.color.cam));

				fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.cam)));
				waveView.setWaveColor(getResources().getColor(R.color.cam));

				// restorePending is set only by a boost that started and is still running. On the
				// first unplugged broadcast after one, "khac" set to "Yes" or unset restores the saved
				// radios and rotation through stopBoost. Any other value only resets the button and
				// animation.
				if (restorePending) {
					if (readSetting("khac").equalsIgnoreCase("Yes")
							|| readSetting("khac").equalsIgnoreCase("0"))
						stopBoost();
					else {
						fastCharging = false;
						fab.setImageResource(R.drawable.ic_media_play);
						pinAnimator.stopAnimating();
					}
					// The boost has ended, so the next tap starts a new one.
					toggleCount++;
				}
				// Cleared on every unplugged broadcast, so only the first one after a boost does
				// the restore.
				restorePending = false;
			}

			waveView.setCenterTitle(batteryLevel + "%");
			statusValue.setText(" " + chargeStatusText);
			healthValue.setText(" " + healthText);
			chargeValue.setText(" " + batteryLevel + "%");
			pluggedValue.setText(" " + plugTypeName(plugged));
			// Temperature arrives in tenths of a degree Celsius and is truncated. For example, 315
			// gives 31, shown as " 31°C(87°F)".
			temperatureValue.setText(" " + (temperature / 10) + "°C("
					+ celsiusToFahrenheit(temperature / 10) + "°F)");
			technologyValue.setText(" " + technology);
			// The voltage extra is shown as millivolts.
			voltageValue.setText(" " + voltage + " mV");
			modelValue.setText(" " + deviceModel);
			versionValue.setText(" " + osVersion);
			buildValue.setText(" " + osBuildNumber);

		}
	};
}
