/*
 * Robolectric tests of SettingFastActivity's check boxes. Each test builds the activity through
 * open(), clicks a box, and then reads the "preffast" shared preferences or the services the
 * application was asked to start or stop. The wifi box starts checked and a click stores "No",
 * which a second open() reads back. The alarm box starts cleared, and two clicks start and then
 * stop AlarmService.
 */
package com.bralarix.aioclean.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.bralarix.aioclean.R;
import com.bralarix.aioclean.services.AlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingFastTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the lifecycle from create through resume, so the boxes have already been filled
     * from the preferences when the activity is returned.
     */
    private Activity open() {
        return Robolectric.buildActivity(SettingFastActivity.class).setup().get();
    }

    @Test
    public void boxChangeIsStoredAndReadBack() {
        CheckBox wifi = open().findViewById(R.id.check_wifi);
        assertTrue(wifi.isChecked());
        wifi.performClick();
        assertEquals("No", app.getSharedPreferences("preffast", Context.MODE_PRIVATE)
                .getString("wifi", "0"));
        // This is a new activity, so the box can only come up cleared by reading the "No" that the
        // click stored.
        assertFalse(((CheckBox) open().findViewById(R.id.check_wifi)).isChecked());
    }

    @Test
    public void alarmBoxStartsAndStopsAlarm() {
        CheckBox alarm = open().findViewById(R.id.check_khac2);
        assertFalse(alarm.isChecked());
        // Drops anything started during setup, so the next started service is the one this click
        // requested.
        shadowOf(app).clearStartedServices();
        alarm.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        alarm.performClick();
        assertFalse(app.getSharedPreferences("preffast", Context.MODE_PRIVATE)
                .getBoolean("alarm", true));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(AlarmService.class.getName(), stopped.getComponent().getClassName());
    }
}
