/*
 * Runs the cooling screen: an icon spins through three rotation animations on a timer, then the
 * screen kills background processes of other installed apps, requests an interstitial ad and hands
 * over to CoolResult. onCreate posts all of these steps to one Handler, at 200, 1000, 4300 and
 * 4600 ms, and onDestroy removes any that have not yet run. Back presses do nothing, so the back
 * key cannot end the sequence early.
 */
package com.bralarix.aioclean.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.bralarix.aioclean.R;
import com.bralarix.aioclean.util.AppSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class LoadCoolActivity extends AppCompatActivity {

    ImageView coolImage;

    private InterstitialAd interstitialAd;

    Handler handler;

    /**
     * Builds a request and starts loading it into interstitialAd. That object must already be
     * created and given its unit id.
     */
    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Asks the system to kill background processes for each installed app that passes the filter.
     * FLAG_SYSTEM has the value 1, so flags & FLAG_SYSTEM is either 0 or 1, and the test != 1
     * means the app is not a system app.
     */
    public void killBackgroundApps() {
        List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String myPackage = getApplicationContext().getPackageName();
        for (ApplicationInfo packageInfo : packages) {
            // skip system apps and this app
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1 && !packageInfo.packageName.equals(myPackage)) {
                am.killBackgroundProcesses(packageInfo.packageName);
            }
        }
    }

    /**
     * Left empty, so the back key has no effect while the timed steps run.
     */
    public void onBackPressed() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loadcool_activity);
        Fabric.with(LoadCoolActivity.this, new Crashlytics());
        Crashlytics.logException(new Exception("LoadCoolActivity"));
        handler = new Handler();
        coolImage = (ImageView) findViewById(R.id.imgcool);
        // The rotation is swapped at 200 ms, 1000 ms and 4300 ms. Each one repeats forever
        // until the next startAnimation on coolImage replaces it.
        handler.postDelayed(new Runnable() {
            public void run() {
                Animation rotation = AnimationUtils.loadAnimation(LoadCoolActivity.this, R.anim.rotate_refresh);
                rotation.setRepeatCount(Animation.INFINITE);
                coolImage.startAnimation(rotation);
            }
        }, 200);
        handler.postDelayed(new Runnable() {
            public void run() {
                Animation rotation = AnimationUtils.loadAnimation(LoadCoolActivity.this, R.anim.rotate_refresh1);
                rotation.setRepeatCount(Animation.INFINITE);
                coolImage.startAnimation(rotation);
            }
        }, 1000);
        handler.postDelayed(new Runnable() {
            public void run() {
                Animation rotation = AnimationUtils.loadAnimation(LoadCoolActivity.this, R.anim.rotate_refresh2);
                rotation.setRepeatCount(Animation.INFINITE);
                coolImage.startAnimation(rotation);
            }
        }, 4300);
        // Any exception in this step is only logged. The steps after the one that threw, including
        // the move to CoolResult, then do not run.
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    killBackgroundApps();

                    interstitialAd = new InterstitialAd(LoadCoolActivity.this);
                    interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
                    loadAdRequest();

                    // The listener is attached right after loadAd. Loading is asynchronous, so the
                    // listener is in place before onAdLoaded can be called.
                    interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                        }

                        public void onAdLoaded() {
                            int value = AppSettings.getOpenCount(LoadCoolActivity.this);
                            // A loaded ad is shown only when AppSettings.getOpenCount reports 5 or
                            // more. Below that it is never shown.
                            if (value >= 5) {
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                }

                            }


                        }
                    });


                    // CoolResult starts right away and does not wait for the ad to load.
                    startActivity(new Intent(LoadCoolActivity.this, CoolResult.class));
                    finish();
                } catch (Exception e) {
                    Log.e("AlreadyOptimzed", "" + e.getMessage());
                }
            }
        }, 4600);
    }

    /**
     * The timed steps belong to this instance; a recreated screen posts its own.
     */
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
