/*
 * Checks the home screen: each entry button must start its own tool activity, and each new
 * MainActivity must raise the open count kept by AppSettings. The entries and tools arrays are
 * paired by index.
 */
package com.bralarix.aioclean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.bralarix.aioclean.fragment.FastActivity;
import com.bralarix.aioclean.fragment.JunkFileActivity;
import com.bralarix.aioclean.fragment.LoadCoolActivity;
import com.bralarix.aioclean.fragment.LoadingActivity;
import com.bralarix.aioclean.fragment.LockActivity;
import com.bralarix.aioclean.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Home job: each entry opens its tool, and every opening adds one to the open count. */
    @Test
    public void entriesOpenTheirTools() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building the activity once in a fresh test gives a count of 1.
        assertEquals(1, AppSettings.getOpenCount(home));
        int[] entries = {R.id.home_phone_boost, R.id.home_junk_files, R.id.home_cpu_cooler,
                R.id.home_fast_charge, R.id.home_app_lock};
        Class<?>[] tools = {LoadingActivity.class, JunkFileActivity.class, LoadCoolActivity.class,
                FastActivity.class, LockActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // start caused by its own click.
            home.findViewById(entries[i]).performClick();
            assertEquals(tools[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // A second, separate MainActivity is built only to bump the count; reading it through the
        // first activity's context works because the count lives in app-wide storage.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, AppSettings.getOpenCount(home));
    }
}
