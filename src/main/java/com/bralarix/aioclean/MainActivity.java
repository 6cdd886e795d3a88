/*
 * Home screen that counts each creation in AppSettings and opens one tool screen for each tapped
 * entry. ENTRIES and TOOLS are parallel arrays: the view id at index i opens the activity class at
 * the same index, so both must keep the same length and order.
 */
package com.bralarix.aioclean;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bralarix.aioclean.fragment.FastActivity;
import com.bralarix.aioclean.fragment.JunkFileActivity;
import com.bralarix.aioclean.fragment.LoadCoolActivity;
import com.bralarix.aioclean.fragment.LoadingActivity;
import com.bralarix.aioclean.fragment.LockActivity;
import com.bralarix.aioclean.util.AppSettings;

/**
 * Home screen with one entry per tool. Each opening adds one to the open count.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int[] ENTRIES = {R.id.home_phone_boost, R.id.home_junk_files,
            R.id.home_cpu_cooler, R.id.home_fast_charge, R.id.home_app_lock};
    private static final Class<?>[] TOOLS = {LoadingActivity.class, JunkFileActivity.class,
            LoadCoolActivity.class, FastActivity.class, LockActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Runs on every creation, so a rotation that recreates the activity also adds one.
        AppSettings.incrementOpenCount(this);
        for (int id : ENTRIES) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Finds the tapped view's index, so the third id, home_cpu_cooler, opens the third class,
        // LoadCoolActivity.
        for (int i = 0; i < ENTRIES.length; i++) {
            if (v.getId() == ENTRIES[i]) {
                startActivity(new Intent(this, TOOLS[i]));
            }
        }
    }
}
