/*
 * Shows the result screen after CPU cooling: a scale animation plays on the top block at once, and
 * one second later the result rows and the ad slot slide in from the bottom. A native app-install
 * ad is requested in onCreate. When it arrives, populateAdView fills a freshly inflated ad view,
 * which then replaces whatever the placeholder holds. The static ProcessUtils.cpuCooled flag picks
 * the message: while it is false a random drop of 2 to 5 °C is shown, and leaving through the
 * toolbar arrow or the back key sets it true, so later visits show the already-cooled text.
 * Tapping any of the three rows or their labels starts another activity and finishes this one.
 */
package com.bralarix.aioclean.fragment;

import io.fabric.sdk.android.Fabric;

import android.content.Intent;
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
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import java.util.List;
import java.util.Random;

/**
 * Fields are bound once in onCreate; the three layouts and the three text views are paired tap
 * targets that open the same three screens.
 */
public class CoolResult extends AppCompatActivity {
    TextView coolingTextView;
    RelativeLayout loadingLayout;
    RelativeLayout junkLayout;
    RelativeLayout lockLayout;
    TextView loadingText;
    TextView junkText;
    TextView lockText;
    FrameLayout adPlaceholder;
    RelativeLayout scaleLayout;
    LinearLayout resultLayout;
    private Animation scaleAnimation;
    private Animation slideAnimation;
    private Handler handler;
    /**
     * Replaces the default title with the custom title view and makes the navigation arrow behave
     * like the back key, including marking the CPU as cooled.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.text_view_toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackgroundColor(Color.parseColor("#0e5795"));
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before leaving so the next visit shows the fixed cooled message instead of a
                // new temperature drop.
                ProcessUtils.cpuCooled = true;
                onBackPressed();
            }
        });
        title.setText(getResources().getString(R.string.cpu_cooler));
    }
    /**
     * Registers each asset view on the ad view before filling it, because the getters below return
     * the views registered here. setNativeAd comes last, after every asset is registered and
     * filled.
     */
    private void populateAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView){
        VideoController videoController = nativeAppInstallAd.getVideoController();
        // The callback only defers to the default end-of-video handling.
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView())
                .setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // The layout holds both a media view and an image view; the branch below keeps exactly one
        // of them visible.
        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);

        // Video ads go to the media view, others show their first image
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            // Non-video ads must carry at least one image, because only the first entry of the
            // list is read.
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            mainImageView.setImageDrawable(images.get(0).getDrawable());
        }
        adView.setNativeAd(nativeAppInstallAd);
    }
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.cool_result);
        setupToolbar();
        // Crash reporting is started before the log call so the logged exception goes to an
        // initialised kit.
        Fabric.with(this, new Crashlytics());
        Crashlytics.logException(new Exception("CoolResult"));
        // The SDK is initialised with the app id resource, while the loader below uses the
        // separate native ad unit resource.
        MobileAds.initialize(this, getString(R.string.app_ad_unit_id));
        AdLoader.Builder builder = new AdLoader.Builder(this,getString(R.string.goc_ad_unit_id));
        // Runs on each successful app-install ad load. Inflating with a null parent and clearing
        // the placeholder first means only the newest ad is shown.
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                NativeAppInstallAdView adView;
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                populateAdView(ad, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // Load failures are ignored, so the placeholder stays as laid out.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
        // Created on the main thread in onCreate, so the delayed runnable below runs on the UI
        // thread and may touch views.
        handler = new Handler();

        coolingTextView = this.findViewById(R.id.txtfix_1);
        loadingLayout = this.findViewById(R.id.lout_settingcamera);
        junkLayout = this.findViewById(R.id.lout_settingcamera1);
        lockLayout = this.findViewById(R.id.lout_settingcamera2);
        scaleLayout = this.findViewById(R.id.rl1);
        resultLayout = this.findViewById(R.id.ll1);

        adPlaceholder = this.findViewById(R.id.fl_adplaceholder);
        loadingText = this.findViewById(R.id.txt1);
        junkText = this.findViewById(R.id.txt2);
        lockText = this.findViewById(R.id.txt3);
        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
        slideAnimation = AnimationUtils.loadAnimation(this, R.anim.bottomtop);
        // After 1000 ms the result section becomes visible and one shared slide animation starts
        // on all four blocks, so they move together.
        handler.postDelayed(new Runnable() {
            public void run() {
                resultLayout.setVisibility(View.VISIBLE);
                loadingLayout.setAnimation(slideAnimation);
                loadingLayout.startAnimation(slideAnimation);
                junkLayout.setAnimation(slideAnimation);
                junkLayout.startAnimation(slideAnimation);
                lockLayout.setAnimation(slideAnimation);
                lockLayout.startAnimation(slideAnimation);
                adPlaceholder.setAnimation(slideAnimation);
                adPlaceholder.startAnimation(slideAnimation);
            }
        }, 1000);
        // Starts immediately, a second before the delayed slide-in.
        scaleLayout.setAnimation(scaleAnimation);
        scaleLayout.startAnimation(scaleAnimation);
        Random rand = new Random();
        // nextInt(4) yields 0 to 3, and adding 2 gives a shown drop of 2 to 5. For example, a draw
        // of 1 becomes 3 and the text reads "3°C " followed by the cooling string.
        int n = rand.nextInt(4);
        n = n + 2;
        // Once cooled, the fixed message replaces the random figure.
        if (ProcessUtils.cpuCooled) {
            coolingTextView.setText(getResources().getString(R.string.cooling1));

        } else {
            coolingTextView.setText(n + "°C " + getResources().getString(R.string.cooling));
        }
        // Each row and its label open the same screen; finish removes this result screen so back
        // does not return to it.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CoolResult.this, LoadingActivity.class);
                startActivity(intent);
                finish();
            }
        });
        junkLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CoolResult.this, JunkFileActivity.class);
                startActivity(intent);
                finish();
            }
        });
        lockLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CoolResult.this, LockActivity.class);
                startActivity(intent);
                finish();
            }
        });
        loadingText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CoolResult.this, LoadingActivity.class);
                startActivity(intent);
                finish();
            }
        });
        junkText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CoolResult.this, JunkFileActivity.class);
                startActivity(intent);
                finish();
            }});
        lockText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CoolResult.this, LockActivity.class);
                startActivity(intent);
                finish();
            }});
    }
    /**
     * The back key is consumed after the cooled flag is marked, matching the toolbar arrow; other
     * keys fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ProcessUtils.cpuCooled = true;
                onBackPressed();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
