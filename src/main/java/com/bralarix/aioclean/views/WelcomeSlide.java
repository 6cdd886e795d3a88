/*
 * Intro slide built from the welcome title and text strings, passing null and false to IntroSlide.
 */
package com.bralarix.aioclean.views;

import com.bralarix.aioclean.R;

public class WelcomeSlide extends IntroSlide {
    public WelcomeSlide() {
        super(R.string.lock_welcome_title, R.string.lock_welcome_text, null, false);
    }
}
