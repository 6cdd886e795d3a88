/*
 * Scans the device for apps or running services, depending on the Android version, and collects
 * them as ProcessInfo items in a static list while a loading indicator shows. When the scan
 * completes, it opens BoostFragment and finishes. onCreate starts ScanTask: onPreExecute clears
 * processList on the main thread, doInBackground fills it through scanProcesses, and onPostExecute
 * hands over to BoostFragment. refreshMemoryUsage fills in per-item memory and the static
 * totalMemory from the pids in the list. Back and the toolbar arrow cancel the task, which stops
 * the loops and prevents the hand-over.
 */
package com.bralarix.aioclean.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.bralarix.aioclean.R;
import com.bralarix.aioclean.util.ProcessInfo;
import com.bralarix.aioclean.util.ProcessUtils;
import com.wang.avi.AVLoadingIndicatorView;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoadingActivity extends AppCompatActivity {
    private ActivityManager memoryManager;
    /**
     * Public and static, so the total and the list outlive this activity and any class can reach
     * them. refreshMemoryUsage rewrites totalMemory, and ScanTask rebuilds processList on every
     * run.
     */
    public static float totalMemory = 0.0f;
    public static ArrayList<ProcessInfo> processList = new ArrayList<>();
    TextView percentageText;
    /**
     * Along with serviceInfo below, this holds the entry the scan loop is currently reading. Both
     * are written from the background thread.
     */
    private ApplicationInfo appInfo;
    private ActivityManager.RunningServiceInfo serviceInfo;
    private AVLoadingIndicatorView loadingIndicator;
    private Handler handler;
    private Context context;
    LoadingActivity.ScanTask scanTask = null;
    ActivityManager activityManager;
    PackageManager pm;
    /**
     * Item count set by the O and pre-Lollipop branches. scanProcesses counts up from this value
     * to 100 to pad the wait before finishing.
     */
    private int progress;

    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        final TextView title = (TextView) this.findViewById(R.id.text_view_toolbar_title);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackgroundColor(Color.parseColor("#09c392"));
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // cancel(true) keeps onPostExecute from running, so leaving here does not open
                // BoostFragment. The interrupt it sends is caught by the sleeps, and the scan loops
                // stop adding items once the task is cancelled.
                scanTask.cancel(true);
                onBackPressed();
            }
        });
        title.setText(getResources().getString(R.string.phone_boost));
    }

    /**
     * Queries memory for every pid in processList in one call. It stores each result's total PSS
     * on the item at the same index and adds it to totalMemory. For example, two items with 20,000
     * and 35,000 give a totalMemory of 55,000 (kB, the unit getTotalPss reports). Any throwable is
     * swallowed, which leaves the sum built so far. The method returns 0 in every case; the
     * results live in totalMemory and on the items.
     */
    public int refreshMemoryUsage() {
        totalMemory = 0.0F;
        try {
            this.memoryManager = (ActivityManager) this.getSystemService(
                    ACTIVITY_SERVICE);
            // The pid array keeps processList order, so memoryInfos[j] belongs to
            // processList.get(j).
            int[] pids = new int[processList.size()];
            for (int i = 0; i < processList.size(); ++i) {
                pids[i] = processList.get(i).pid;
            }

            Debug.MemoryInfo[] memoryInfos = this.memoryManager.getProcessMemoryInfo(pids);
            for (int j = 0; j < memoryInfos.length; ++j) {
                totalMemory += memoryInfos[j].getTotalPss();
                processList.get(j).setMemory(memoryInfos[j].getTotalPss());
            }
        } catch (Throwable ignored) {
        }

        return 0;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_activity);
        this.setupToolbar();
        Fabric.with(LoadingActivity.this, new Crashlytics());
        Crashlytics.logException(new Exception("LoadingActivity"));
        try {
            this.handler = new Handler();
            this.context = this;
            this.loadingIndicator = (AVLoadingIndicatorView) this.findViewById(R.id.indicator);
            this.percentageText = (TextView) this.findViewById(R.id.loadingPercentage);
            // The indicator stays visible for the whole scan. Nothing hides it, because the
            // activity finishes when the scan ends.
            this.loadingIndicator.smoothToShow();
            this.scanTask = new LoadingActivity.ScanTask();
            // With the raw AsyncTask type, this empty String[] is itself the array that reaches
            // doInBackground. That is why the String[] cast there holds.
            this.scanTask.execute(new String[0]);
        } catch (Exception e) {
            Log.e("HomeScreen", "Exception: " + e.getMessage());
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back cancels the scan the same way the toolbar arrow does.
            scanTask.cancel(true);
            onBackPressed();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Raw AsyncTask: the Object-typed callbacks at the bottom of the class forward to the typed
     * methods scanProcesses, onScanFinished and updateProgress.
     */
    public class ScanTask extends AsyncTask {

        /**
         * Runs on the background thread. It fills processList along one of three paths chosen by
         * SDK level, waits out a padding interval, and returns COMPLETE!. Each loop checks
         * isCancelled() before every entry, so a cancelled task stops adding items.
         */
        protected String scanProcesses(String... params) {
            int i;
            LoadingActivity.this.activityManager = (ActivityManager) LoadingActivity.this.context.getSystemService(Context.ACTIVITY_SERVICE);
            LoadingActivity.this.activityManager = (ActivityManager) LoadingActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
            LoadingActivity.this.pm = LoadingActivity.this.context.getPackageManager();
            boolean flag;
            int value;
            CharSequence text;
            int systemApp;

            // Android O and later: the scan lists installed non-system apps instead of running
            // processes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                List pkgAppsList = LoadingActivity.this.getPackageManager().getInstalledApplications(0);
                value = pkgAppsList.size();
                LoadingActivity.this.progress = value;
                if (pkgAppsList != null) {
                    for (i = 0; i < pkgAppsList.size() && !isCancelled(); ++i) {
                        systemApp = 1;
                        LoadingActivity.this.appInfo = (ApplicationInfo) pkgAppsList.get(i);
                        ProcessInfo item = new ProcessInfo();
                        // FLAG_SYSTEM not set
                        if ((LoadingActivity.this.appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            systemApp = 0;
                        }

                        // This app's own package is skipped, as in the other branches.
                        if (systemApp == 0 && !LoadingActivity.this.appInfo.packageName.equalsIgnoreCase("com.bralarix.aioclean")) {
                            String appName = LoadingActivity.this.appInfo.loadLabel(LoadingActivity.this.getPackageManager()).toString();
                            item.setProcessName(LoadingActivity.this.appInfo.processName);
                            item.pid = LoadingActivity.this.appInfo.uid;
                            item.setChecked(true);
                            item.setAppName(String.valueOf(appName));
                            Drawable icon = LoadingActivity.this.appInfo.loadIcon(LoadingActivity.this.getPackageManager());
                            item.setIcon(icon);
                            item.setChecked(true);
                            PackageManager pmApplicationInfo = LoadingActivity.this.context.getPackageManager();
                            ApplicationInfo packageInfo = null;

                            try {
                                // The process name is used as the package name for this lookup.
                                // When no package has that name, packageInfo stays null.
                                packageInfo = pmApplicationInfo.getApplicationInfo(LoadingActivity.this.appInfo.processName, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            try {
                                // Size is the APK length in KB, rounded to one decimal.
                                // 5,242,880 bytes gives 5,368,709,120 / 1,048,576 = 5120.0, and
                                // 1,572,864 bytes gives 1536.0. If packageInfo stayed null, the
                                // exception is caught and no size is set.
                                float file = new File(packageInfo.publicSourceDir).length();
                                float size = file * 1024.0F;
                                float MB = 1024 * 1024;
                                float finalSize = size / MB;
                                float finalValue = finalSize * 10.0F;
                                item.setSize(Math.round(finalValue) / 10.0F);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            LoadingActivity.processList.add(item);

                            try {
                                // Pauses 100 ms for each added app, so the screen's duration grows
                                // with the list. For example, 30 user apps take about 3 s, plus
                                // 1.5 s after the loop.
                                Thread.sleep(100L);
                            } catch (Exception e) {
                                Log.i("makemachine", e.getMessage());
                            }
                        }
                    }

                    try {
                        Thread.sleep(1500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Inside this else branch SDK_INT < O is already true, so flag reduces to SDK_INT
                // >= LOLLIPOP. The non-short-circuit & evaluates both sides but gives the same
                // result.
                flag = Build.VERSION.SDK_INT < Build.VERSION_CODES.O & Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
                String packageName;
                ProcessInfo item;
                List runningList;
                if (flag) {
                    // Lollipop up to N: the scan reads the running services.
                    runningList = LoadingActivity.this.activityManager.getRunningServices(Integer.MAX_VALUE);
                    if (runningList != null) {
                        for (i = 0; i < runningList.size() && !isCancelled(); ++i) {
                            LoadingActivity.this.serviceInfo = (ActivityManager.RunningServiceInfo) runningList.get(i);
                            item = new ProcessInfo();
                            PackageInfo packageInfo = null;

                            try {
                                packageInfo = LoadingActivity.this.getPackageManager().getPackageInfo(LoadingActivity.this.serviceInfo.process, 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            // getPackageInfo expects a package name. A service whose process name
                            // is not an installed package name fails the lookup and is skipped,
                            // and so is this app's own process.
                            if ((packageInfo == null) || (LoadingActivity.this.serviceInfo.process.equalsIgnoreCase("com.bralarix.aioclean"))) {
                                continue;
                            }


                            item.setProcessName(LoadingActivity.this.serviceInfo.process);
                            if (LoadingActivity.this.serviceInfo.pid != 0) {
                                item.pid = LoadingActivity.this.serviceInfo.pid;
                            } else {
                                item.pid = LoadingActivity.this.serviceInfo.uid;
                            }

                            text = null;

                            try {
                                ApplicationInfo labelInfo = LoadingActivity.this.pm.getApplicationInfo(((ActivityManager.RunningServiceInfo) runningList.get(i)).process, PackageManager.GET_META_DATA);
                                text = LoadingActivity.this.pm.getApplicationLabel(labelInfo);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            try {
                                ApplicationInfo iconInfo = LoadingActivity.this.pm.getApplicationInfo(((ActivityManager.RunningServiceInfo) runningList.get(i)).process, PackageManager.GET_META_DATA);
                                Drawable icon = LoadingActivity.this.pm.getApplicationIcon(iconInfo);
                                item.setIcon(icon);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            item.setAppName(String.valueOf(text));
                            // Only items for which ProcessUtils.isNewProcess returns 1 are checked
                            // and added, and only those items incur the 100 ms pause.
                            if (ProcessUtils.isNewProcess(LoadingActivity.processList, LoadingActivity.this.serviceInfo.process) == 1) {
                                item.setChecked(true);
                                LoadingActivity.processList.add(item);

                                try {
                                    Thread.sleep(100L);
                                } catch (Exception e) {
                                    Log.i("makemachine", e.getMessage());
                                }
                            }
                        }

                        // Memory is filled in once, after the loop, for all items added so far.
                        LoadingActivity.this.refreshMemoryUsage();

                        try {
                            Thread.sleep(1500L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // Before Lollipop: the scan reads the running app processes.
                    runningList = LoadingActivity.this.activityManager.getRunningAppProcesses();
                    value = runningList.size();
                    LoadingActivity.this.progress = value;
                    if (runningList != null) {
                        for (i = 0; i < runningList.size() && !isCancelled(); ++i) {

                            try {
                                // This branch pauses 50 ms before every process and 100 ms after
                                // it. For example, 20 processes take about 3 s before the 1.5 s
                                // wait.
                                Thread.sleep(50L);
                            } catch (Exception e) {
                                Log.i("makemachine", e.getMessage());
                            }

                            ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) runningList.get(i);
                            item = new ProcessInfo();
                            packageName = ((ActivityManager.RunningAppProcessInfo) runningList.get(i)).processName;
                            item.setProcessName(packageName);
                            item.pid = processInfo.pid;
                            item.setChecked(true);
                            text = null;

                            try {
                                ApplicationInfo labelInfo = LoadingActivity.this.pm.getApplicationInfo(((ActivityManager.RunningAppProcessInfo) runningList.get(i)).processName, PackageManager.GET_META_DATA);
                                text = LoadingActivity.this.pm.getApplicationLabel(labelInfo);
                            } catch (PackageManager.NameNotFoundException ignored) {
                            }

                            item.setAppName("" + text);

                            try {
                                item.icon = LoadingActivity.this.pm.getApplicationIcon(LoadingActivity.this.pm.getApplicationInfo(((ActivityManager.RunningAppProcessInfo) runningList.get(i)).processName, PackageManager.GET_META_DATA));
                            } catch (PackageManager.NameNotFoundException ignored) {
                            }

                            // Clearing text reuses the label check below to drop this app's own
                            // process. Processes whose label lookup failed are dropped the same
                            // way, even though setAppName has already stored "null" for them.
                            if (packageName.equalsIgnoreCase("com.bralarix.aioclean")) {
                                text = null;
                            }

                            if (text != null) {
                                LoadingActivity.processList.add(item);
                            }

                            try {
                                Thread.sleep(100L);
                            } catch (Exception e) {
                                Log.i("makemachine", e.getMessage());
                            }
                        }

                        LoadingActivity.this.refreshMemoryUsage();

                        try {
                            Thread.sleep(1500L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Counts from progress up to 100, sleeping 30 ms on each step. With 40 items this is
            // 61 steps, about 1.8 s; with 100 items it is one step, and above 100 it is none. The
            // Lollipop-to-N branch never sets progress, so it starts from 0 and waits 101 steps,
            // about 3 s.
            for (value = LoadingActivity.this.progress; value <= 100; ++value) {
                try {
                    Thread.sleep(30L);
                } catch (Exception e) {
                    Log.i("makemachine", e.getMessage());
                }
            }

            return "COMPLETE!";
        }

        /**
         * Runs on the main thread after doInBackground unless the task was cancelled. It opens
         * BoostFragment with a left-push transition and finishes, so pressing back from there
         * skips this screen.
         */
        protected void onScanFinished(String result) {
            super.onPostExecute(result);

            try {
                LoadingActivity.this.startActivity(new Intent(LoadingActivity.this.context, BoostFragment.class));
                LoadingActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                LoadingActivity.this.finish();
            } catch (Exception e) {
                Log.e("HomeScreen", "LongOperation onPostExecute Exception: " + e.getMessage());
            }

        }

        protected void updateProgress(Integer... progress) {
            super.onProgressUpdate((Object[]) progress);
        }

        /**
         * Casts back to String[], which holds because of the array passed to execute in onCreate.
         */
        protected Object doInBackground(Object[] params) {
            return this.scanProcesses((String[]) params);
        }

        /**
         * scanProcesses always returns a String, so this cast holds.
         */
        protected void onPostExecute(Object result) {
            this.onScanFinished((String) result);
        }

        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // Cleared on the main thread before doInBackground starts. A cancelled earlier scan
                // stops adding, so a scan never mixes in an earlier scan's results.
                LoadingActivity.processList.clear();
            } catch (Exception e) {
                Log.e("HomeScreen", "LongOperation onPreExecute() Exception: " + e.getMessage());
            }

        }

        protected void onProgressUpdate(Object[] objects) {
            this.updateProgress((Integer[]) objects);
        }
    }
}
