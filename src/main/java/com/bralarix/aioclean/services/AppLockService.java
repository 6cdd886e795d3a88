package com.bralarix.aioclean.services;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityEvent;

import com.bralarix.aioclean.fragment.LockActivity;

/**
 * Opens LockActivity when an app ticked in the lock settings (a true default preference under its
 * package name) comes to the front. The app last unlocked passes until another app comes up.
 */
public class AppLockService extends AccessibilityService {
    public static String allowed;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        String pkg = String.valueOf(event.getPackageName());
        if (pkg.equals(allowed)) {
            return;
        }
        allowed = null;
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(pkg, false)) {
            startActivity(new Intent(this, LockActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(LockActivity.EXTRA_PACKAGE, pkg));
        }
    }

    @Override
    public void onInterrupt() {
    }
}
