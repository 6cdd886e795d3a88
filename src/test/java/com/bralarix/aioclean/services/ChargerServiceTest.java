/*
 * Robolectric tests of ChargerService's reaction to the charger being plugged in. While the
 * service is running, each ACTION_POWER_CONNECTED broadcast should open FastActivity in a new
 * task, unless ProcessUtils.fastActivityVisible is already true. After the service is destroyed, a
 * plug-in opens nothing. plugIn sends the broadcast and runs the main looper so the receiver acts
 * before the checks.
 */
package com.bralarix.aioclean.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bralarix.aioclean.fragment.FastActivity;
import com.bralarix.aioclean.util.ProcessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void plugIn() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void plugInOpensFastChargeUnlessShowing() {
        Robolectric.buildService(ChargerService.class).create().startCommand(0, 1);
        // fastActivityVisible is a static flag shared across tests, so each test sets it before
        // plugging in.
        ProcessUtils.fastActivityVisible = false;
        plugIn();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FastActivity.class.getName(), opened.getComponent().getClassName());
        // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Exactly one activity start per plug-in.
        assertNull(shadowOf(app).getNextStartedActivity());

        ProcessUtils.fastActivityVisible = true;
        plugIn();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void stoppedServiceNoLongerWatches() {
        Robolectric.buildService(ChargerService.class).create().destroy();
        ProcessUtils.fastActivityVisible = false;
        plugIn();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
