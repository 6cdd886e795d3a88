/*
 * Checks the Fast Charge screen against faked system state. setUp turns wifi on, gives the screen
 * brightness setting a known value and reports wifi as connected. The battery helper sends a
 * sticky battery broadcast with fixed facts, so any receiver registered later still gets the last
 * state, and tapButton presses the action button and runs the looper. Tests set the battery state
 * before open() so the screen reads it as it starts.
 */
package com.bralarix.aioclean.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.bralarix.aioclean.MainActivity;
import com.bralarix.aioclean.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FastChargeTest {
    private Context app;
    private WifiManager wifi;
    private Activity activity;
    private ConnectivityManager cm;
    private ActivityController<FastActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // Gives the system brightness setting a known starting value before any boost.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // One test later replaces this with a DISCONNECTED state, after which the restore leaves
        // wifi off.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Opens Fast Charge from the home screen. */
    private void open() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_fast_charge).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        screen = Robolectric.buildActivity(FastActivity.class, intent).setup();
        activity = screen.get();
    }

    private void battery(int status, int plugged) {
        // A sticky broadcast stays with the system, so receivers registered after this call still
        // get it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 345)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        // Idling delivers the broadcast to receivers that are already registered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tapButton() {
        activity.findViewById(R.id.android_floating_action_button_fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryBroadcastFillsFacts() {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        open();
        // Level 57 gives 57%. Temperature 345 is in tenths of a degree, so it shows as 34°C, and
        // 93°F follows from 34 (34 × 9 / 5 + 32 = 93.2) rather than from 34.5, which would give
        // 94. The voltage of 4200 is shown unchanged in mV.
        assertEquals(" 57%", text(R.id.txt_charge2));
        assertEquals(" AC", text(R.id.txt_plugged2));
        assertEquals(" 34°C(93°F)", text(R.id.txt_teamperature2));
        assertEquals(" 4200 mV", text(R.id.txt_voltage2));
        assertEquals(" Li-ion", text(R.id.txt_teachnology2));
        // Health GOOD maps to R.string.tot, and status CHARGING to R.string.sac.
        assertEquals(" " + activity.getString(R.string.tot), text(R.id.txt_heath2));
        assertEquals(" " + activity.getString(R.string.sac), text(R.id.txt_status2));
    }

    @Test
    public void menuOpensSettings() {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        open();
        shadowOf(activity).clickMenuItem(R.id.context_menu);
        assertEquals(SettingFastActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapWhileChargingBoostsAndSecondTapRestores() {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        open();
        // The first tap while plugged turns wifi off, and the second tap restores it.
        tapButton();
        assertFalse(wifi.isWifiEnabled());
        tapButton();
        assertTrue(wifi.isWifiEnabled());

        // The user turns wifi off: the next boost's restore leaves it off
        wifi.setWifiEnabled(false);
        // Now wifi reads as off and disconnected, so the next boost starts from that state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        tapButton();
        tapButton();
        // Restoring returns wifi to the state seen when the boost began, so it stays off.
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void recreatedScreenShowsOneFastChargeFragment() {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        open();
        // The fragment manager restores its fragments on recreation, so the screen must not add a
        // second FastChargeFragment.
        activity = screen.recreate().get();
        int shown = 0;
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof FastChargeFragment) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void unpluggingAfterBoostRestores() {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        open();
        tapButton();
        assertFalse(wifi.isWifiEnabled());
        // Unplugging restores wifi with no tap.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertTrue(wifi.isWifiEnabled());

        // Plugged in again, the next tap starts a new boost
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        // The earlier boost was already restored by unplugging, so this tap starts a fresh one.
        tapButton();
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void tapUnpluggedAsksToPlugIn() {
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        open();
        // When not plugged in, a tap shows the please1 dialog and leaves wifi as it was.
        tapButton();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.please1),
                shadowOf(dialog).getMessage().toString());
        assertTrue(wifi.isWifiEnabled());
    }
}
