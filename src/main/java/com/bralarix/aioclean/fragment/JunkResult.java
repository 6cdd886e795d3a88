/*
 * Shows the result screen after a junk clean: a toolbar with a back arrow, a message with the
 * cleaned size, three shortcuts to other tools, and a native app-install ad loaded into a
 * placeholder. onCreate sets everything up in one pass: it starts the ad request, binds the views,
 * schedules the entrance animations and wires the shortcuts. ProcessUtils.junkCleaned is the
 * shared state here. Leaving by the back key or the toolbar arrow sets it to true, and onCreate
 * reads it to choose between the size message and the plain completion message. Each shortcut
 * opens another activity and finishes this one.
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
import android.view.View.OnClickListener;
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

public class JunkResult extends AppCompatActivity {
    /**
     * Same view as the fl_adplaceholder that the ad load listener fills. It also slides in
     * together with the shortcut rows.
     */
    FrameLayout adContainer;
    RelativeLayout contentLayout;
    LinearLayout bottomLayout;
    /**
     * Posts the one delayed entrance step onto the main thread.
     */
    private Handler handler;

    TextView messageText;
    TextView loadingText;
    TextView coolText;
    TextView lockText;
    /**
     * Both are loaded once in onCreate. The slide animation is a single object shared by all four
     * blocks, so they move in step.
     */
    private Animation scaleAnimation, slideAnimation;
    RelativeLayout loadingLayout, coolLayout, lockLayout;

    /**
     * Binds one loaded app-install ad to an inflated ad layout. It registers each asset view with
     * the ad view, fills it with the ad's text or image, and then attaches the ad. It only fills
     * views; the caller puts adView on screen.
     */
    private void populateAppInstallAdView(NativeAppInstallAd appInstallAd, NativeAppInstallAdView adView) {

        VideoController videoController = appInstallAd.getVideoController();
        // The callback only calls the default onVideoEnd, so the end of a video triggers nothing
        // here.
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        // Registering the asset views is what lets getHeadlineView and the others return them
        // below. The casts that follow need the layout to hold a TextView, a TextView, a Button
        // and an ImageView under these ids.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView imageView = (ImageView) adView.findViewById(R.id.appinstall_image);
        // Only one of the media view and the image view stays, chosen by hasVideoContent(). The
        // other is set to GONE so it takes no room.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(imageView);
            mediaView.setVisibility(View.GONE);
            // Without video, the first image of the ad is shown instead.
            imageView.setImageDrawable(appInstallAd.getImages().get(0).getDrawable());
        }

        // Comes after every asset view is registered and filled, so the ad is attached to a
        // complete view.
        adView.setNativeAd(appInstallAd);
    }

    /**
     * Uses the layout's toolbar as the action bar with a back arrow. It hides the default title
     * and writes the screen name into the layout's own title view.
     */
    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        final TextView title = (TextView) this.findViewById(R.id.text_view_toolbar_title);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackgroundColor(Color.parseColor("#4a5fe4"));
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Marks the clean as done before leaving, the same as the hardware back key does
                // in onKeyDown.
                ProcessUtils.junkCleaned = true;
                JunkResult.this.onBackPressed();
            }
        });
        title.setText(getResources().getString(R.string.junk_file));
    }

    /**
     * Returns the text stored under Junk1 in the OPENING_APP_COUNT preferences. If nothing is
     * stored it returns an empty string, and the message then starts with a lone space.
     */
    public  String getJunkSize() {
        SharedPreferences junkpref = getSharedPreferences("OPENING_APP_COUNT", MODE_PRIVATE);
        return junkpref.getString("Junk1", "");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.junk_result);
        this.setupToolbar();
        // Crashlytics is started and then logs a non-fatal exception named after this screen,
        // which records each time it opens.
        Fabric.with(JunkResult.this, new Crashlytics());
        Crashlytics.logException(new Exception("JunkResult"));
        MobileAds.initialize(this, getString(R.string.app_ad_unit_id));
        // The ad is requested before the views are bound. The listener looks up the placeholder
        // itself, so it does not depend on the fields assigned further down.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.goc_ad_unit_id));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.fl_adplaceholder);
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                populateAppInstallAdView(ad, adView);
                // Clearing first means a later load replaces the ad instead of stacking a second
                // one.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });
        // Video assets in the ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // Load failures are ignored, so the placeholder keeps whatever the layout put there.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
        handler = new Handler();

        messageText = (TextView) findViewById(R.id.txtfix_1);
        loadingLayout = (RelativeLayout) findViewById(R.id.lout_settingcamera);
        coolLayout = (RelativeLayout) findViewById(R.id.lout_settingcamera1);
        lockLayout = (RelativeLayout) findViewById(R.id.lout_settingcamera2);
        contentLayout = (RelativeLayout) findViewById(R.id.rl1);
        bottomLayout = (LinearLayout) findViewById(R.id.ll1);
        adContainer = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        loadingText = (TextView) findViewById(R.id.txt1);
        coolText = (TextView) findViewById(R.id.txt2);
        lockText = (TextView) findViewById(R.id.txt3);


        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
        slideAnimation = AnimationUtils.loadAnimation(this, R.anim.bottomtop);
        // The content block scales in at once. After 1000 ms the bottom block becomes visible, and
        // the three shortcut rows and the ad container slide in together.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomLayout.setVisibility(View.VISIBLE);
                loadingLayout.setAnimation(slideAnimation);
                loadingLayout.startAnimation(slideAnimation);
                coolLayout.setAnimation(slideAnimation);
                coolLayout.startAnimation(slideAnimation);
                lockLayout.setAnimation(slideAnimation);
                lockLayout.startAnimation(slideAnimation);
                adContainer.setAnimation(slideAnimation);
                adContainer.startAnimation(slideAnimation);
            }
        }, 1000);
        contentLayout.setAnimation(scaleAnimation);
        contentLayout.startAnimation(scaleAnimation);


        // A set flag shows the plain completion text. Otherwise the stored size comes first: a
        // stored "250" gives "250 " followed by the completejunk string.
        if (ProcessUtils.junkCleaned) {
            messageText.setText(getResources().getString(R.string.complete1junk));
        } else {
            messageText.setText(getJunkSize() + " " + getResources().getString(R.string.completejunk));
        }
        // Each row and its text label open the same activity. finish() removes this screen from
        // the back stack, so pressing back in the new screen does not return here.
        loadingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(JunkResult.this, LoadingActivity.class));
                finish();
            }
        });
        coolLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(JunkResult.this, LoadCoolActivity.class));
                finish();
            }
        });
        lockLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(JunkResult.this, LockActivity.class));
                finish();
            }
        });
        loadingText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(JunkResult.this, LoadingActivity.class));
                finish();
            }
        });
        coolText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(JunkResult.this, LoadCoolActivity.class));
                finish();
            }
        });
        lockText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(JunkResult.this, LockActivity.class));
                finish();
            }
        });

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back sets ProcessUtils.junkCleaned like the toolbar arrow and
        // is consumed by returning true. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ProcessUtils.junkCleaned = true;
            onBackPressed();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
