package com.bralarix.aioclean;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the classes that get none from their callers (the scanner
 * tasks and CleanUtils).
 */
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
