/*
 * Settings screen that hosts LockPreferenceFragment in content_frame under a fixed tag. When a
 * nested preference screen is opened, the activity replaces the fragment with a new
 * LockPreferenceFragment rooted at that screen's key and pushes the change onto the back stack, so
 * Back returns to the parent screen.
 */
package com.bralarix.aioclean.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.bralarix.aioclean.R;

import io.fabric.sdk.android.Fabric;

public class SettingLockActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylock_setting);
        setupToolbar();
        Fabric.with(this, new Crashlytics());
        Crashlytics.logException(new Exception("SettingLockActivity"));
        // Runs only on first creation; after a configuration change the fragment manager restores
        // the existing fragment, and adding one here would stack a duplicate.
        if (savedInstanceState == null) {
            // Reuses a fragment already registered under the tag and builds a new one only when
            // none is found.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("my_lockscreen_preference_fragment");
            if (fragment == null) {
                fragment = new LockPreferenceFragment();
            }

            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "my_lockscreen_preference_fragment").commit();
        }
    }

    private void setupToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTextView = (TextView) findViewById(R.id.text_view_toolbar_title);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolBar.setBackgroundColor(Color.parseColor("#3F51B5"));
        toolBar.setNavigationIcon(R.drawable.btn_back);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbarTextView.setText(getResources().getString(R.string.action_settings));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item closes the whole activity instead of popping any nested preference
                // screens first.
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        // This is the argument key PreferenceFragmentCompat reads to choose its root screen, so
        // the new fragment shows only the nested screen named by pref's key.
        args.putString("android.support.v7.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", pref.getKey());

        Fragment fragment = new LockPreferenceFragment();
        fragment.setArguments(args);

        ft.replace(R.id.content_frame, fragment, pref.getKey());
        // The back stack entry is named after the screen key, so Back undoes this replace and
        // shows the parent screen again.
        ft.addToBackStack(pref.getKey());
        ft.commit();

        // Returning true tells the caller that the screen change has been handled here.
        return true;
    }

}
