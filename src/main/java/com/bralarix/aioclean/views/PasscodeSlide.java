/*
 * Intro slide built from the passcode title and text strings, passing null and false to
 * IntroSlide.
 */
package com.bralarix.aioclean.views;

import com.bralarix.aioclean.R;

public class PasscodeSlide extends IntroSlide {
    public PasscodeSlide() {
        super(R.string.lock_passcode_title, R.string.lock_passcode_text, null, false);
    }
}
