/*
 * Runs a timed junk-clean screen. onCreate reads a stored flag. When the flag is set, it starts a
 * circular progress animation and a background thread that steps the percentage from 0 to 100.
 * After 100 ms it also starts an AsyncTask that briefly shows each user-installed app's name and
 * icon. When the progress thread finishes, it messages uiHandler, which kills other apps'
 * background processes, shows a status line, and 2.7 s later prepares an interstitial ad and moves
 * on to JunkResult. The percentage and the app listing run on separate timers and do not follow
 * each other. When the flag is off, nothing starts.
 */
package com.bralarix.aioclean.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.bralarix.aioclean.R;
import com.bralarix.aioclean.util.AppSettings;
import com.bralarix.aioclean.util.ProcessInfo;
import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Fabric;

public class LoadingJunkActivity extends AppCompatActivity {
    private ApplicationInfo currentApp;
    private AnimatedCircleLoadingView loadingView;
    ActivityManager activityManager;
    PackageManager packageManager;
    TextView statusText, titleText;
    ImageView appIcon;
    RelativeLayout scanLayout;
    private Context context;
    /**
     * Name of the preferences file holding the check_fix flag read by isCheckFix.
     */
    public static String prefName = "my_data";
    private int appCount;
    /**
     * Copied from isCheckFix in onCreate; it decides both whether the scan starts and whether back
     * closes the screen.
     */
    public boolean scanEnabled = true;

    /**
     * Static, so its entries outlive this activity instance; each AppScanTask run clears it in
     * onPreExecute and then appends one ProcessInfo per user-installed app.
     */
    public static ArrayList<ProcessInfo> appList = new ArrayList<ProcessInfo>();
    private InterstitialAd interstitialAd;

    /**
     * Called from the scan thread, so the view update is posted to the UI thread.
     */
    private void updateProgress (final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setPercent(percent);
            }
        });
    }
    /**
     * interstitialAd must already be assigned, as the uiHandler runnable does just before calling
     * this.
     */
    private void loadAd(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }
    private void startAnimation() {
        loadingView.startDeterminate();
    }
    /**
     * Built during field setup on the main thread with no looper argument, so it binds to the main
     * looper and handleMessage runs on the UI thread even though the scan thread sends the
     * message.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    killBackgroundApps();

                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(getJunkText() + " " + getResources().getString(R.string.optimizing1));
                    Handler handler = new Handler();
                    // The 2700 ms delay keeps the status text visible before the switch; the ad is
                    // created and requested here, right before this activity finishes.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            interstitialAd = new InterstitialAd(LoadingJunkActivity.this);
                            interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
                            loadAd();
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                }
                                @Override
                                public void onAdLoaded() {
                                    // The ad is shown only when the stored open count is 5 or more
                                    // and it reports loaded at that moment.
                                    if(AppSettings.getOpenCount(LoadingJunkActivity.this) >= 5) {
                                        if (interstitialAd.isLoaded()){
                                            interstitialAd.show();
                                        }
                                    }
                                }
                            });
                            // finish removes this screen from the back stack, so back from
                            // JunkResult does not return here.
                            Intent intent = new Intent();
                            intent.setClass(LoadingJunkActivity.this, JunkResult.class);
                            startActivity(intent);
                            LoadingJunkActivity.this.overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
                            LoadingJunkActivity.this.finish();
                        }
                    }, 2700);
                    break;
            }
        }
    };

    /**
     * After a 2.5 s pause, the percentage steps 0, 1, …, 100 with 100 ms between steps. That is
     * 101 steps, about 10.1 s, so roughly 12.6 s pass before message 0 is sent.
     */
    private void startScanThread() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(2500);
                    for (int i = 0; i <= 100; i++) {
                        Thread.sleep(100);
                        updateProgress(i);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Sent even when a sleep is interrupted, so an interrupt cuts the animation short
                // but still leads to the result screen.
                uiHandler.sendEmptyMessage(0);
            }
        }).start();
    }
    /**
     * Counts apps whose FLAG_SYSTEM bit is clear; scanInstalledApps calls it again for every
     * listed app to size its pause.
     */
    protected int countUserApps() {
        int i = 0;
        for (ApplicationInfo app: getPackageManager().getInstalledApplications(0))
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                i++;
        return i;
    }

    /**
     * Asks the system to kill background processes of each installed package, skipping system apps
     * and this app itself.
     */
    public void killBackgroundApps()
    {
        final List<ApplicationInfo> packages =getPackageManager().getInstalledApplications(0);
        final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        final String myPackage = getApplicationContext().getPackageName();
        for (ApplicationInfo packageInfo : packages) {
            // FLAG_SYSTEM is the lowest bit, so a masked value equal to 1 marks a system app.
            if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)continue;
            if(packageInfo.packageName.equals(myPackage))continue;
            am.killBackgroundProcesses(packageInfo.packageName);
        }
    }

    /**
     * Prepended to the optimizing string in uiHandler; read from the OPENING_APP_COUNT preferences
     * under key Junk1.
     */
    public String getJunkText(){
        SharedPreferences pref = getSharedPreferences("OPENING_APP_COUNT",MODE_PRIVATE);
        return pref.getString("Junk1","");
    }
    /**
     * Defaults to true when check_fix was never written, so the scan runs unless the flag is
     * stored as false.
     */
    public boolean isCheckFix() {
        SharedPreferences pref = getSharedPreferences(prefName, MODE_PRIVATE);
        return pref.getBoolean("check_fix", true);
    }
    /**
     * Walks the installed apps on a worker thread and hands each user app to the UI thread through
     * publishProgress; the returned string goes to finishScan, which only makes the base call.
     */
    public class AppScanTask extends AsyncTask<String, ProcessInfo, String> {

        protected String doInBackground(String... params) {
            return scanInstalledApps(params);
        }
        protected void onPostExecute(String result) {
            finishScan(result);
        }
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Runs on the UI thread before doInBackground, so the shared list starts empty for
                // this scan.
                appList.clear();
            } catch (Exception e)
            {
                Log.e("HomeScreen", "LongOperation onPreExecute() Exception: " + e.getMessage());
            }
        }
        protected void onProgressUpdate(ProcessInfo... values) {
            updateAppProgress(values);
        }
        /**
         * Keeps only apps without FLAG_SYSTEM, fills a ProcessInfo with label, icon and checked
         * state, adds it to appList, then pauses before publishing it.
         */
        protected String scanInstalledApps(String... params) {
            activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            packageManager = context.getPackageManager();

            List<ApplicationInfo> installedApps = getPackageManager().getInstalledApplications(0);

            appCount = installedApps.size();
            if (installedApps != null) {
                for (int i = 0; i < installedApps.size(); i++) {
                    currentApp = installedApps.get(i);

                    ProcessInfo app = new ProcessInfo();
                    // only user-installed applications are listed
                    if ((currentApp.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        app.setAppName(currentApp.loadLabel(getPackageManager()).toString());
                        app.setIcon(currentApp.loadIcon(getPackageManager()));
                        app.setChecked(true);
                        appList.add(app);
                        try {
                            // Each pause is 2000 ms divided by the user-app count, so the listing
                            // takes about 2 s in total. For example, 20 user apps gives 100 ms
                            // each. Above 2000 user apps, integer division gives 0.
                            Thread.sleep(2000/countUserApps());
                            publishProgress(app); //update ui
                        } catch (Exception e)
                        {
                            Log.i("makemachine", e.getMessage());
                        }
                    }
                }
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // appCount is the full list size, system apps included. The loop waits 30 ms per step
            // from appCount to 100: 40 installed apps gives 61 steps, about 1.8 s, and more than
            // 100 apps skips the loop.
            for (int i = appCount; i <= 100; i++) {
                try {
                    Thread.sleep(30);
                } catch (Exception e)
                {
                    Log.i("makemachine", e.getMessage());
                }
            }
            return "COMPLETE!";
        }
        protected void finishScan(String result)
        {
            super.onPostExecute(result);

        }
        /**
         * Runs on the UI thread. It shows only the first published app and clears its name and
         * icon 200 ms later, so each app appears briefly.
         */
        protected void updateAppProgress(ProcessInfo... appProg)
        {
            super.onProgressUpdate(appProg);
            try {
                ProcessInfo thisApp = appProg[0];
                titleText.setText("" + thisApp.getAppName());
                appIcon.setBackgroundDrawable(thisApp.getIcon());
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run(){
                        titleText.setText("");
                        appIcon.setBackgroundDrawable(null);
                    }
                },200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Back is ignored while scanning. The screen then leaves only through the timed switch to
     * JunkResult, which is set up only when scanning is enabled; otherwise back closes it.
     */
    @Override
    public void onBackPressed() {
        //Disable back button
        if (!scanEnabled) {
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loadjunk_activity);
        // Crashlytics is set up before use, and a non-fatal exception is logged every time this
        // screen is created.
        Fabric.with(this, new Crashlytics());
        Crashlytics.logException(new Exception("LoadingJunkActivity"));
        context = this;
        statusText = (TextView)findViewById(R.id.txtcheck);
        scanLayout = (RelativeLayout)findViewById(R.id.scanAppLay);
        appIcon = (ImageView)findViewById(R.id.appIcon);
        titleText = (TextView)findViewById(R.id.processTitle);
        loadingView = (AnimatedCircleLoadingView)findViewById(R.id.circle_loading_view);

        // Any failure reading the preference falls back to running the scan.
        try {
            scanEnabled = isCheckFix();
        } catch (Exception e) {
            scanEnabled =true;
        }

        if(scanEnabled) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getResources().getString(R.string.optimizing));
            startAnimation();
            startScanThread();

            scanLayout.setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            // The listing task starts 100 ms after the progress thread, and each runs on its own
            // timing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppScanTask scanTask = new AppScanTask();
                    scanTask.execute();
                }
            }, 100);
        }
    }
}
