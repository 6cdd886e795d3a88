/*
 * While started, listens for ACTION_POWER_CONNECTED and opens FastActivity in a new task on each
 * plug-in, skipping it while ProcessUtils.fastActivityVisible is set. The receiver lives from
 * onCreate to onDestroy, and the service refuses binding.
 */
package com.bralarix.aioclean.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.bralarix.aioclean.fragment.FastActivity;
import com.bralarix.aioclean.util.ProcessUtils;

/**
 * While it runs, opens Fast Charge each time a charger is plugged in, unless that screen shows.
 */
public class ChargerService extends Service {
    private final BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ProcessUtils.fastActivityVisible) {
                // The new-task flag is required because the start comes from a service context
                // that has no activity task.
                startActivity(new Intent(context, FastActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(powerReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
