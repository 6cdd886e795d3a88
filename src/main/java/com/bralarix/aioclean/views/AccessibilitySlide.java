/*
 * Intro slide whose button opens the system accessibility settings, with no package in the intent.
 */
package com.bralarix.aioclean.views;

import android.provider.Settings;

import com.bralarix.aioclean.R;

public class AccessibilitySlide extends IntroSlide {
    public AccessibilitySlide() {
        super(R.string.lock_accessibility_title, R.string.lock_accessibility_text, Settings.ACTION_ACCESSIBILITY_SETTINGS, false);
    }
}
