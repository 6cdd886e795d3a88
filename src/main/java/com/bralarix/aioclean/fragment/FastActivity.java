/*
 * Hosts the fast-charge screen. onCreate counts the open in private preferences, sets up the
 * toolbar, may send the user to the system write-settings page, and then adds FastChargeFragment
 * to the container. The stored open count decides whether the interstitial loaded after choosing
 * the settings menu item is shown: it appears only when the count is a multiple of three. The
 * static ProcessUtils.fastActivityVisible flag is true between onStart and onStop. Back and the
 * toolbar arrow both just finish the activity.
 */
package com.bralarix.aioclean.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.bralarix.aioclean.R;
import com.bralarix.aioclean.util.ProcessUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.fabric.sdk.android.Fabric;

public class FastActivity extends AppCompatActivity {
    /**
     * Created anew each time the settings menu item is chosen, and null until then.
     */
    private InterstitialAd interstitialAd;
    /**
     * Assigned in onCreate before showFragment is called, which depends on it.
     */
    private FragmentManager fragmentManager;
    /**
     * Needs interstitialAd to exist with its ad unit set; onOptionsItemSelected does both before
     * calling this.
     */
    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        interstitialAd.loadAd(adRequest);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.text_view_toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackgroundColor(Color.parseColor("#4b5c64"));
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getResources().getString(R.string.fast_charge));
    }


    /**
     * Read-modify-write of the counter; for example, a stored 2 becomes 3. commit writes
     * synchronously, so a later getOpenCount sees the new value.
     */
    public void recordAppOpen() {
        //Get the file
        SharedPreferences preferences = getSharedPreferences("OPENING_APP_COUNT1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Uses the same file and key as getOpenCount. A missing key reads as 0, so the first open
        // stores 1.
        int numOfOpenning = getOpenCount();
        int nextCount = numOfOpenning + 1;
        editor.putInt("numOfOpenning2", nextCount);
        editor.commit();
    }

    /**
     * The back-stack name is the fragment's class name. If an entry with that name exists, it is
     * popped back to (flag 0 keeps it), and one already added under that tag (restored after a
     * recreation) is kept, instead of adding another instance.
     */
    protected void showFragment(Fragment fragment, boolean setTransition, int container) {
        invalidateOptionsMenu();
        String backStateName = fragment.getClass().getName();
        boolean fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0);
        if (!fragmentPopped && fragmentManager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The fragment is added rather than replaced, and tagged with its class name so the
            // tag lookup above can find it later.
            ft.add(container, fragment, backStateName).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Without a back-stack entry the name lookup in popBackStackImmediate never matches,
            // and only the tag check prevents a duplicate.
            if (setTransition) {
                ft.addToBackStack(backStateName);
            }
            ft.commit();
        }
    }
    public int getOpenCount() {
        SharedPreferences preferences = getSharedPreferences("OPENING_APP_COUNT1", Context.MODE_PRIVATE);
        return preferences.getInt("numOfOpenning2", 0);
    }
    /**
     * Skips the default handling, including popping the fragment back stack, so back always closes
     * the whole activity.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    protected void onStart() {
        super.onStart();
        ProcessUtils.fastActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        ProcessUtils.fastActivityVisible = false;
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmentfast_activity);
        recordAppOpen();
        fragmentManager = getSupportFragmentManager();
        setupToolbar();
        Fabric.with(this, new Crashlytics());
        Crashlytics.logException(new Exception("FastActivity"));
         /* check for write settings permission */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        // Added with a back-stack entry named after FastChargeFragment's class.
        showFragment(new FastChargeFragment(), true, R.id.container);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menufast_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.context_menu:
                // The settings screen starts first; the interstitial loads meanwhile and is shown
                // only if the count rule below allows it.
                startActivity(new Intent(FastActivity.this, SettingFastActivity.class));
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
                requestAd();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                    }
                    @Override
                    public void onAdLoaded() {
                        // Show the interstitial only on every third app open
                        int mod = 3;
                        if (getOpenCount() >= mod) {
                            if (getOpenCount() % mod == 0) {
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                }
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }

        // Every selection, including the handled item, still passes to the superclass, whose
        // result is returned.
        return super.onOptionsItemSelected(item);
    }
}
