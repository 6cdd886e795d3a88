/*
 * Robolectric tests of how AlarmService reacts to the battery. alarmOption saves the "alarm" flag
 * in "preffast" and calls AlarmService.updateAlarm. runStartedService then builds the service from
 * whatever start request that call made. battery sends a sticky ACTION_BATTERY_CHANGED with a
 * status and a plug type and runs the main looper so receivers see it. The tests expect a full
 * battery on a charger to play the ringtone and post exactly one notification, a full report with
 * no plug to stay silent, and the option being off to stop the service.
 */
package com.bralarix.aioclean.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.bralarix.aioclean.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;

    @Before
    public void setUp() {
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The host has no sound files: give the default alarm sound a length and the streams a volume.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
    }

    private void alarmOption(boolean on) {
        app.getSharedPreferences("preffast", Context.MODE_PRIVATE).edit()
                .putBoolean("alarm", on).commit();
        // The tests below expect this call to request a start of AlarmService when the flag is
        // true and a stop when it is false.
        AlarmService.updateAlarm(app);
    }

    private void battery(int status, int plugged) {
        // The broadcast is sticky, so a receiver registered after it still gets the last battery
        // state, as a real device would give it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        // Delivery is queued on the main looper, so without idle() no receiver would run before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the service the way Android would for the last startService call, if any. */
    private AlarmService runStartedService() {
        // The recorded intent is taken off the queue. Null means updateAlarm requested no start,
        // as in offStopsAlarm.
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) {
            return null;
        }
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1, after onCreate has
        // run.
        return Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void onAndFullSoundsAndNotifies() {
        alarmOption(true);
        AlarmService service = runStartedService();
        // A FULL status together with the AC plug is the case that should make the alarm sound.
        battery(BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        assertTrue(service.ringtone.isPlaying());
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.fast_battery_full),
                shown.extras.getString(Notification.EXTRA_TEXT));
        // Further full reports do not post again.
        battery(BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void fullButUnpluggedStaysQuiet() {
        alarmOption(true);
        AlarmService service = runStartedService();
        // First a charging report on USB, then FULL with plugged 0, as when the cable is pulled.
        // The ringtone is never created, so the field stays null.
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        battery(BatteryManager.BATTERY_STATUS_FULL, 0);
        assertNull(service.ringtone);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void offStopsAlarm() {
        alarmOption(false);
        // With the option off no start is requested, so no service instance exists and null comes
        // back.
        assertNull(runStartedService());
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(AlarmService.class.getName(), stopped.getComponent().getClassName());
        // Even a full report on AC afterwards must post no notification.
        battery(BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(0, shadowOf(notifications).size());
    }
}
