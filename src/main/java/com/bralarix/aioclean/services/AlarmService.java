/*
 * Watches battery broadcasts while started. On the change into a full, plugged-in state it plays
 * the default alarm tone and posts a notification. updateAlarm starts or stops the service to
 * match the "alarm" flag in the "preffast" preferences, so it should be called after that flag
 * changes. The receiver is registered in onCreate and removed in onDestroy, which also stops a
 * tone that is still playing.
 */
package com.bralarix.aioclean.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;

import com.bralarix.aioclean.R;

/**
 * The full-battery alarm: while it runs, sounds once and notifies when the plugged-in battery
 * reports full. Runs only while "preffast"'s "alarm" is on.
 */
public class AlarmService extends Service {
    private static final String CHANNEL_ID = "fast_alarm";
    /**
     * Kept so onDestroy can stop a tone that is still sounding; each alert replaces it with a new
     * one.
     */
    Ringtone ringtone;
    /**
     * True while the last battery report was full and plugged. It starts false, and
     * ACTION_BATTERY_CHANGED is sticky, so a service started on an already full battery alerts at
     * once.
     */
    private boolean rung;

    public static void updateAlarm(Context context) {
        Intent intent = new Intent(context, AlarmService.class);
        if (context.getSharedPreferences("preffast", Context.MODE_PRIVATE)
                .getBoolean("alarm", false)) {
            context.startService(intent);
        } else {
            context.stopService(intent);
        }
    }

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both conditions are needed: status FULL with EXTRA_PLUGGED 0 counts as not full. The
            // defaults -1 and 0 make a missing extra read as not full.
            boolean full = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                    == BatteryManager.BATTERY_STATUS_FULL
                    && intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            if (full && !rung) {
                ringAndNotify();
            }
            // Cleared once unplugged or charging again, so the next full charge sounds again.
            rung = full;
        }
    };

    private void ringAndNotify() {
        // Falls back to the notification tone when no alarm tone is set. getRingtone can still
        // return null, so play is guarded.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        ringtone = RingtoneManager.getRingtone(this, uri);
        if (ringtone != null) {
            ringtone.play();
        }
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel; creating the same id again on each alert
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.fast_alarm_channel), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // The fixed id 1 means a later alert replaces the earlier notification instead of adding
        // another.
        manager.notify(1, builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.fast_battery_full))
                .setAutoCancel(true)
                .build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        if (ringtone != null) {
            ringtone.stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
