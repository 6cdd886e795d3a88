/*
 * Settings screen whose checkboxes mirror "Yes"/"No" string flags in the "preffast"
 * shared-preferences file, plus a boolean "alarm" flag in that same file. onCreate sets up the
 * toolbar, asks for a native app-install ad to fill a placeholder frame, and reads each flag
 * through readPref to set the starting check states. It then attaches listeners that write changes
 * back through savePref, or, for the alarm box, through the cached prefs followed by
 * AlarmService.updateAlarm. The listeners are attached only after the starting states are set, so
 * restoring the screen writes nothing back.
 */
package com.bralarix.aioclean.fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.bralarix.aioclean.R;
import com.bralarix.aioclean.services.AlarmService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class SettingFastActivity extends AppCompatActivity {
    /**
     * Field names do not match their keys one for one: khacCheck1 stores "khac", alarmCheck is
     * bound to check_khac2 and stores the boolean "alarm".
     */
    CheckBox ramCheck, wifiCheck, interCheck, blueCheck, brightCheck, khacCheck1;
    CheckBox alarmCheck, rotateCheck;
    RelativeLayout interLayout;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingfast_activity);
        // Must run after setContentView, because setupToolbar looks up the toolbar views in the
        // inflated layout.
        setupToolbar();
        Fabric.with(this, new Crashlytics());
        // Reports a non-fatal exception named after the screen each time it is created.
        Crashlytics.logException(new Exception("SettingActivity"));

        MobileAds.initialize(this, this.getString(R.string.app_ad_unit_id));
        // The builder only asks for app-install ads, so onAppInstallAdLoaded is the only success
        // path.
        AdLoader.Builder builder = new AdLoader.Builder(this, this.getString(R.string.goc_ad_unit_id));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                // Runs later, once the asynchronous load succeeds, and may run after onCreate has
                // returned.
                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.fl_adplaceholder);
                // Inflated with no parent because the frame below becomes its parent.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                populateNativeAd(ad, adView);
                // Clearing first means the frame holds exactly one ad view, so a second load
                // replaces the first instead of stacking.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });
        // Video assets in the ad start without sound.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Load failures are ignored.
            }
        }).build();

        // Sends the request and returns at once; the rest of onCreate does not wait for the ad.
        adLoader.loadAd(new AdRequest.Builder().build());

        // Cached for the alarm flag; savePref and readPref reopen the same "preffast" file by
        // name, so string flags and the boolean share one store.
        prefs = getSharedPreferences("preffast", MODE_PRIVATE);
        // Read once here, defaulting to false when the key has never been written.
        final boolean alarmOn = prefs.getBoolean("alarm", false);

        ramCheck = findViewById(R.id.check_ram);
        wifiCheck = findViewById(R.id.check_wifi);
        interCheck = findViewById(R.id.check_inter);
        blueCheck = findViewById(R.id.check_blue);
        brightCheck = findViewById(R.id.check_brigh);
        khacCheck1 = findViewById(R.id.check_khac1);
        alarmCheck = findViewById(R.id.check_khac2);
        rotateCheck = findViewById(R.id.check_rotate);
        interLayout = findViewById(R.id.reinter);
        // On API 22 and above the row holding interCheck is hidden, but the checkbox below still
        // gets its state and listener and keeps saving "inter".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            interLayout.setVisibility(View.GONE);
        }
        // An unset preference ("0") counts as enabled, except for brightness.
        if (readPref("ram").equalsIgnoreCase("0")
                || readPref("ram").equalsIgnoreCase("Yes")) {
            ramCheck.setChecked(true);
        } else {
            ramCheck.setChecked(false);
        }
        if (readPref("wifi").equalsIgnoreCase("0")
                || readPref("wifi").equalsIgnoreCase("Yes")) {
            wifiCheck.setChecked(true);
        } else {
            wifiCheck.setChecked(false);
        }
        if (readPref("inter").equalsIgnoreCase("0")
                || readPref("inter").equalsIgnoreCase("Yes")) {
            interCheck.setChecked(true);
        } else {
            interCheck.setChecked(false);
        }
        if (readPref("blue").equalsIgnoreCase("0")
                || readPref("blue").equalsIgnoreCase("Yes")) {
            blueCheck.setChecked(true);
        } else {
            blueCheck.setChecked(false);
        }
        // Brightness is reversed: only "0" (unset) or "No" leaves it unchecked, so a fresh install
        // shows it off, while "Yes" or any other stored text checks it.
        if (readPref("brigh").equalsIgnoreCase("0")
                || readPref("brigh").equalsIgnoreCase("No")) {
            brightCheck.setChecked(false);
        } else {
            brightCheck.setChecked(true);
        }
        if (readPref("rotate").equalsIgnoreCase("0")
                || readPref("rotate").equalsIgnoreCase("Yes")) {
            rotateCheck.setChecked(true);
        } else {
            rotateCheck.setChecked(false);
        }
        if (readPref("khac").equalsIgnoreCase("0")
                || readPref("khac").equalsIgnoreCase("Yes")) {
            khacCheck1.setChecked(true);
        } else {
            khacCheck1.setChecked(false);
        }
        // Both branches call updateAlarm, so the alarm is brought in line with the stored flag
        // each time the screen opens, whatever its value.
        if (alarmOn) {
            alarmCheck.setChecked(true);
            AlarmService.updateAlarm(this);
        } else {
            alarmCheck.setChecked(false);
            AlarmService.updateAlarm(this);
        }
        // From here each box writes its key on every toggle, and each key has exactly two written
        // values, "Yes" or "No".
        ramCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    savePref("ram", "Yes");
                } else {
                    savePref("ram", "No");
                }
            }
        });
        wifiCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    savePref("wifi", "Yes");
                } else {
                    savePref("wifi", "No");
                }
            }
        });
        interCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    savePref("inter", "Yes");
                } else {
                    savePref("inter", "No");
                }
            }
        });
        blueCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    savePref("blue", "Yes");
                } else {
                    savePref("blue", "No");
                }
            }
        });

        brightCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    savePref("brigh", "Yes");
                } else {
                    savePref("brigh", "No");
                }
            }
        });
        rotateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    savePref("rotate", "Yes");
                } else {
                    savePref("rotate", "No");
                }
            }
        });
        khacCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    savePref("khac", "Yes");
                } else {
                    savePref("khac", "No");
                }
            }
        });
        alarmCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // In this branch isChecked is always true. apply writes in the background,
                    // unlike savePref, which commits synchronously.
                    prefs.edit().putBoolean("alarm", isChecked).apply();
                    // Called after the flag is stored, so updateAlarm is handed a store that
                    // already holds the new value.
                    AlarmService.updateAlarm(SettingFastActivity.this);
                } else {
                    prefs.edit().putBoolean("alarm", false).apply();
                    AlarmService.updateAlarm(SettingFastActivity.this);
                }
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTextView = (TextView) findViewById(R.id.text_view_toolbar_title);
        setSupportActionBar(toolBar);
        // The built-in title is hidden in favour of the custom TextView set at the end of this
        // method.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolBar.setBackgroundColor(Color.parseColor("#4b5c64"));
        toolBar.setNavigationIcon(R.drawable.btn_back);
        // The back arrow behaves like the system Back key instead of navigating up.
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbarTextView.setText(getResources().getString(R.string.action_settings));
    }

    /**
     * Binds each asset view to adView so the ad SDK knows which view shows which asset, fills
     * those views from nativeAd, then picks the media view or the image view.
     */
    private void populateNativeAd(NativeAppInstallAd nativeAd,
                                  NativeAppInstallAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Registration has to come before setNativeAd at the end, which attaches the ad to the
        // views already registered.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAd.getIcon().getDrawable());

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // Video ads use the media view; others show the first image.
        if (vc.hasVideoContent()) {
            // With video, only the MediaView is registered and the static image view is hidden.
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image>
                    images = nativeAd.getImages();
            // Without video, the first image in the ad's list fills the main image view; any
            // further images are not shown.
            mainImageView.setImageDrawable(images.get(0).getDrawable());
        }
        adView.setNativeAd(nativeAd);

    }

    /**
     * Stores a string flag; commit writes synchronously on the calling thread, which here is the
     * UI thread in the checkbox listeners.
     */
    private void savePref(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences("preffast", MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    private String readPref(String key) {
        SharedPreferences pref = getSharedPreferences("preffast", MODE_PRIVATE);
        // "0" is the sentinel for a key never written, and onCreate treats it separately from
        // "Yes" and "No".
        return pref.getString(key, "0");
    }
}
