// Stands in for the Crashlytics kit. A plain stand-in: a report goes to the log, nothing is sent.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logException", throwable);
    }
}
