/*
 * Shows the screen that follows a boost: a header with the freed amount, three cards leading to
 * other tools, and a native app-install ad. The header comes from the Bost1 preference that
 * BoostFragment stores, unless the static flag ProcessUtils.alreadyBoosted is set, in which case a
 * fixed message is shown. Leaving through the toolbar arrow or the back key sets that flag first.
 * The ad is requested in onCreate; once it loads it is inflated, filled by populateAdView and
 * swapped into the placeholder, while the cards and ad slide in after a one-second delay.
 */
package com.bralarix.aioclean.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.bralarix.aioclean.R;
import com.bralarix.aioclean.util.ProcessUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import io.fabric.sdk.android.Fabric;

public class BoostResult extends AppCompatActivity {

    TextView headerText;
    RelativeLayout junkCard, coolCard, lockCard;
    RelativeLayout scaleLayout;
    LinearLayout resultLayout;
    FrameLayout adPlaceholder;
    TextView junkText, coolText, lockText;
    private Handler handler;
    private Animation anim;
    private Animation bottomAnimation;


    /**
     * Populates a {@link NativeAppInstallAdView} object with data from a given
     * {@link NativeAppInstallAd}.
     *
     * @param nativeAppInstallAd the object containing the ad's assets
     * @param adView             the view to be populated
     */
    private void populateAdView(NativeAppInstallAd nativeAppInstallAd,
                                NativeAppInstallAdView adView) {
        // The video controller is fetched first because hasVideoContent decides below between the
        // media view and a still image. Its end-of-video callback only calls through to the
        // default.
        VideoController mediaContent = nativeAppInstallAd.getVideoController();
        mediaContent.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Each asset view is registered with the ad view, then the ad's texts and icon are copied
        // into those same views.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());


        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // Use the media view when the ad has a video asset, otherwise show its first image.
        if (mediaContent.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            // Uses the first image, so an ad without video is expected to carry at least one
            // image.
            mainImageView.setImageDrawable(
                    nativeAppInstallAd.getImages().get(0).getDrawable());
        }


        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAppInstallAd);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.text_view_toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackgroundColor(Color.parseColor("#09c392"));
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the boost as done before going back, so this screen shows the fixed header
                // whenever it is created while the flag stays set.
                ProcessUtils.alreadyBoosted = true;
                onBackPressed();
            }
        });
        toolbarTitle.setText(getResources().getString(R.string.phone_boost));
    }

    /**
     * Reads the value that BoostFragment.saveBoostText wrote under Bost1 in OPENING_APP_COUNT.
     */
    public String getBoostText() {
        SharedPreferences settings = getSharedPreferences("OPENING_APP_COUNT", MODE_PRIVATE);
        return settings.getString("Bost1", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boost_result);
        Fabric.with(this, new Crashlytics());
        Crashlytics.logException(new Exception("BoostResult"));
        setupToolbar();

        // The SDK is initialized before the loader is built and the request is sent.
        MobileAds.initialize(this, getString(R.string.app_ad_unit_id));

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.goc_ad_unit_id));

        // Runs when an app-install ad arrives: inflates a fresh ad layout, fills it and replaces
        // whatever the placeholder held.
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.fl_adplaceholder);
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                populateAdView(ad, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });


        // Video in the ad starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // Load failures are ignored, so the placeholder keeps what the layout defines.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };

        AdLoader adLoader = builder.withAdListener(adListener).build();

        adLoader.loadAd(new AdRequest.Builder().build());

        handler = new Handler();

        headerText = (TextView) findViewById(R.id.txtfix_1);
        junkCard = (RelativeLayout) findViewById(R.id.lout_settingcamera);
        coolCard = (RelativeLayout) findViewById(R.id.lout_settingcamera1);
        lockCard = (RelativeLayout) findViewById(R.id.lout_settingcamera2);
        scaleLayout = (RelativeLayout) findViewById(R.id.rl1);
        resultLayout = (LinearLayout) findViewById(R.id.ll1);
        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);

        junkText = (TextView) findViewById(R.id.txt1);
        coolText = (TextView) findViewById(R.id.txt2);
        lockText = (TextView) findViewById(R.id.txt3);

        anim = AnimationUtils.loadAnimation(this, R.anim.scale);
        bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.bottomtop);
        // After 1000 ms the result area becomes visible, and the three cards and the ad
        // placeholder slide in on one shared Animation instance. The scale animation below starts
        // at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resultLayout.setVisibility(View.VISIBLE);
                junkCard.setAnimation(bottomAnimation);
                junkCard.startAnimation(bottomAnimation);

                coolCard.setAnimation(bottomAnimation);
                coolCard.startAnimation(bottomAnimation);

                lockCard.setAnimation(bottomAnimation);
                lockCard.startAnimation(bottomAnimation);

                adPlaceholder.setAnimation(bottomAnimation);
                adPlaceholder.startAnimation(bottomAnimation);


            }
        }, 1000);
        scaleLayout.setAnimation(anim);
        scaleLayout.startAnimation(anim);


        // The header is the fixed complete1 text when alreadyBoosted is set. Otherwise it is the
        // stored size followed by a space and the complete string, e.g. "1 MB" then the text.
        if(ProcessUtils.alreadyBoosted) {
            headerText.setText(getResources().getString(R.string.complete1));
        }else{
            headerText.setText(getBoostText() + " " + getResources().getString(R.string.complete));
        }

        // Each card and its matching text open the same activity, and this screen finishes so back
        // does not return here.
        junkCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BoostResult.this, JunkFileActivity.class));
                finish();
            }
        });
        coolCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BoostResult.this, LoadCoolActivity.class));
                finish();
            }
        });

        lockCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BoostResult.this, LockActivity.class));
                finish();
            }
        });
        junkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BoostResult.this, JunkFileActivity.class));
                finish();
            }
        });
        coolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BoostResult.this, LoadCoolActivity.class));
                finish();
            }
        });

        lockText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BoostResult.this, LockActivity.class));
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ProcessUtils.alreadyBoosted = true;
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
