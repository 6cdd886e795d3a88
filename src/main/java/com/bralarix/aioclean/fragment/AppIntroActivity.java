/*
 * Runs the first-launch intro as a slide sequence that asks only for the permissions not yet
 * granted, then hands over to passcode setup. onCreate builds the slides once, onFinish records
 * completion and opens SetPasscodeActivity, and back closes both this screen and any open
 * LockActivity.
 */
package com.bralarix.aioclean.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import agency.tango.materialintroscreen.MaterialIntroActivity;

import com.bralarix.aioclean.services.AppLockService;
import com.bralarix.aioclean.util.AppSettings;
import com.bralarix.aioclean.views.AccessibilitySlide;
import com.bralarix.aioclean.views.OverlayPermissionSlide;
import com.bralarix.aioclean.views.PasscodeSlide;
import com.bralarix.aioclean.views.WelcomeSlide;

public class AppIntroActivity extends MaterialIntroActivity {

    @Override
    public void onFinish() {
        // The intro-completed flag is saved before the next screen opens, and finish() drops this
        // intro from the back stack.
        AppSettings.setIntroCompleted(getApplicationContext(), true);
        Intent i = new Intent(getApplicationContext(), SetPasscodeActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called; a failure while finishing the lock screen is ignored so this screen
        // still closes.
        if (LockActivity.instance != null) {
            try {
                LockActivity.instance.finish();
            } catch (Exception e) {
            }
        }
        finish();
    }

    /**
     * True only when accessibility is on globally and the colon-separated enabled list holds
     * "<package>/com.bralarix.aioclean.services.AppLockService", compared ignoring case. A
     * missing setting leaves the flag 0 and gives false.
     */
    private boolean isAccessibilityEnabled(Context ctx) {
        // Entries in the enabled list take the form package/fully.qualified.ServiceClass, which is
        // the form this string is built in.
        final String service = getPackageName() + "/" + AppLockService.class.getCanonicalName();
        int accessibilityEnabled = 0;

        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    ctx.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);

            Log.v("accessibility", "accessibilityEnabled = " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("accessibility", "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        // Only the value 1 counts as on; the list is read only then, and a null list gives false.
        if (accessibilityEnabled == 1) {
            Log.v("accessibility", "***ACCESSIBILITY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    ctx.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    Log.v("accessibility", "-------------- > accessibilityService :: " + accessibilityService + " " + service);
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        Log.v("accessibility", "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v("accessibility", "***ACCESSIBILITY IS DISABLED***");
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(new WelcomeSlide());
        // canDrawOverlays exists from API 23 on; below that no overlay slide is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this))
                addSlide(new OverlayPermissionSlide());
        }
        // Slides are chosen once here, so granting a permission later during the intro leaves its
        // slide in place, and PasscodeSlide always comes last.
        if (!isAccessibilityEnabled(this))
            addSlide(new AccessibilitySlide());
        addSlide(new PasscodeSlide());

    }
}
