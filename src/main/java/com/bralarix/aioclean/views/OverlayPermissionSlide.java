/*
 * Intro slide whose button opens the overlay permission screen for this app's own package.
 */
package com.bralarix.aioclean.views;

import android.provider.Settings;

import com.bralarix.aioclean.R;

public class OverlayPermissionSlide extends IntroSlide {
    public OverlayPermissionSlide() {
        super(R.string.lock_overlay_title, R.string.lock_overlay_text, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, true);
    }
}
