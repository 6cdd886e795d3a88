package com.bralarix.aioclean.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings kept in the "OPENING_APP_COUNT" preference file: the open count, whether the
 * App Lock intro is done, and the App Lock passcode.
 */
public class AppSettings {
    private static final String OPEN_COUNT = "open_count";
    private static final String INTRO_COMPLETED = "intro_completed";
    private static final String PASSCODE = "passcode";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("OPENING_APP_COUNT", 0);
    }

    public static void setIntroCompleted(Context context, boolean completed) {
        prefs(context).edit().putBoolean(INTRO_COMPLETED, completed).apply();
    }

    public static boolean isIntroCompleted(Context context) {
        return prefs(context).getBoolean(INTRO_COMPLETED, false);
    }

    /**
     * How many times the home screen has been opened.
     */
    public static int getOpenCount(Context context) {
        return prefs(context).getInt(OPEN_COUNT, 0);
    }

    public static void incrementOpenCount(Context context) {
        prefs(context).edit().putInt(OPEN_COUNT, getOpenCount(context) + 1).apply();
    }

    /**
     * Returns null while no passcode has been set.
     */
    public static String getPasscode(Context context) {
        return prefs(context).getString(PASSCODE, null);
    }

    public static void setPasscode(Context context, String passcode) {
        prefs(context).edit().putString(PASSCODE, passcode).apply();
    }
}
