/*
 * Presents the running processes held in LoadingActivity.processList as a checkable list and lets
 * the user kill background processes. onCreate marks every entry checked and records its index in
 * checkedIndices. A tap on a row flips that entry's flag, adds or removes its index, and makes the
 * adapter rebind. Every bind recomputes the selected total through getCheckedSize and writes it to
 * the counter, the button label and boostText. Pressing the boost button kills background
 * processes, passes checkedIndices to AnimationFragment, stores boostText in shared preferences
 * for the result screen and finishes. The process list is shared static state; this class reads it
 * and toggles only its checked flags.
 */
package com.bralarix.aioclean.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.bralarix.aioclean.MainActivity;
import com.bralarix.aioclean.R;
import com.bralarix.aioclean.util.ProcessInfo;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BoostFragment extends AppCompatActivity implements View.OnClickListener {
    public static ArrayList<ProcessInfo> apps = new ArrayList<>();
    /**
     * Positions in LoadingActivity.processList that are currently selected, kept in step with each
     * entry's checked flag and handed to AnimationFragment under the key checkedContacts. Entries
     * follow the order of taps, not list order.
     */
    ArrayList<Integer> checkedIndices = new ArrayList<>();
    private RecyclerView runningListView;
    TextView noItemText;
    TextView runningAppsCountText;
    TextView ramUsedText;
    TextView counterText;
    Button boostButton;
    /**
     * Latest formatted size of the selection, rewritten on every row bind and persisted by
     * saveBoostText.
     */
    String boostText;
    private Animation bottomAnimation;
    private Animation growAnimation;
    private AppListAdapter adapter;
    private Context context;
    private Handler handler;
    private RelativeLayout bottomHeader;
    private RelativeLayout appLayout;

    /**
     * Same scaling as formatSize but with an empty unit, so the text ends in a space. Values of
     * 1024 and above are divided by 1024 and the int cast truncates: 512 gives "512 " and 2048
     * gives "2 ".
     */
    private String formatNumber(float flt) {
        String suffix = "";
        float value = flt;
        if (flt >= 1024.0f) {
            value = flt / 1024.0f;
        }

        return String.format(Locale.US, "%d %s", (int) (value), suffix);
    }

    /**
     * Treats the input as kilobytes: below 1024 it prints KB, otherwise it divides by 1024 and
     * prints MB. The int cast truncates, so 1536.0 becomes "1 MB" and 1023.9 becomes "1023 KB".
     * Locale.US keeps the digits ASCII whatever the device locale.
     */
    private String formatSize(float flt) {
        String suffix = "KB";
        float value = flt;
        if (flt >= 1024.0f) {
            suffix = "MB";
            value = flt / 1024.0f;
        }

        return String.format(Locale.US, "%d %s", (int) (value), suffix);
    }

    private ImageView appImage1, appImage2, appImage3, appImage4;

    /**
     * Must run after setContentView, because it looks up the toolbar views in the inflated layout.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.text_view_toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setBackgroundColor(Color.parseColor("#09c392"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow explicitly reopens MainActivity before closing this screen,
                // whereas the hardware back key (onBackPressed) only finishes.
                startActivity(new Intent(context, MainActivity.class));
                finish();
            }
        });
        toolbarTitle.setText(getResources().getString(R.string.phone_boost));
    }

    /**
     * Writes boostText under key Bost1 in the OPENING_APP_COUNT preferences, where
     * BoostResult.getBoostText reads it back. commit() writes synchronously and returns once the
     * value is stored.
     */
    public void saveBoostText() {
        SharedPreferences settings = getSharedPreferences("OPENING_APP_COUNT", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Bost1", boostText);
        editor.commit();

    }

    /**
     * Sums getSize() over the entries whose positions are in checkedIndices. A position that no
     * longer exists in the list throws, is logged and adds nothing. An empty selection yields 0.0.
     */
    public float getCheckedSize() {
        float flt = 0.0f;
        for (int i = 0; i < checkedIndices.size(); i++) {
            try {
                flt += LoadingActivity.processList.get(checkedIndices.get(i)).getSize();
            } catch (Exception e) {
                Log.e("", "" + e.getMessage());
            }

        }
        return flt;
    }

    /**
     * Asks ActivityManager to kill the background processes of each installed package, skipping
     * system apps and this app. It works from the full installed list rather than from
     * checkedIndices.
     */
    public void killBackgroundApps() {

        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getPackageManager();
        //get a list of installed apps.
        packages = pm.getInstalledApplications(0);

        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String myPackage = getApplicationContext().getPackageName();

        // Skip system apps and this app itself
        for (ApplicationInfo packageInfo : packages) {
            // FLAG_SYSTEM is bit 0, so the masked value is exactly 1 for system apps and 0 for all
            // others.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
            if (packageInfo.packageName.equals(myPackage)) continue;
            // killBackgroundProcesses leaves foreground processes alone and needs the
            // KILL_BACKGROUND_PROCESSES permission.
            mActivityManager.killBackgroundProcesses(packageInfo.packageName);
        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_boost_now:
                Intent intent = new Intent(getApplicationContext(), AnimationFragment.class);
                Bundle bundle = new Bundle();
                bundle.putIntegerArrayList("checkedContacts", checkedIndices);
                killBackgroundApps();
                intent.putExtras(bundle);
                startActivity(intent);

                saveBoostText();
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupToolbar and before every findViewById below.
        setContentView(R.layout.boost_fragment);
        setupToolbar();
        Fabric.with(this, new Crashlytics());
        Crashlytics.logException(new Exception("BoostFragment"));
        // context must be assigned here, before growAnimation and the adapter use it.
        this.context = this;
        handler = new Handler();

        noItemText = (TextView) findViewById(R.id.noItemTxt);
        noItemText.setVisibility(View.GONE);

        runningAppsCountText = (TextView) findViewById(R.id.running_apps_count);
        ramUsedText = (TextView) findViewById(R.id.ram_used_by_apps);

        counterText = (TextView) findViewById(R.id.textCounter);
        bottomHeader = (RelativeLayout) findViewById(R.id.bottomHeader);

        boostButton = (Button) findViewById(R.id.btn_boost_now);
        boostButton.setOnClickListener(this);

        appLayout = (RelativeLayout) findViewById(R.id.appLay);

        growAnimation = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
        bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.bottomtop);

        // setElevation exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomHeader.setElevation(10);
        }
        // Shows how many entries the shared process list holds, not how many are selected.
        runningAppsCountText.setText("" + LoadingActivity.processList.size());


        // Fills the four preview icons from the first four entries. With fewer than four, get
        // throws at the first missing index: the earlier icons stay set and the rest keep their
        // layout defaults. For example, with two entries appImage1 and appImage2 get icons and
        // appImage3 triggers the catch.
        try {

            appImage1 = (ImageView) findViewById(R.id.appImg1);
            appImage2 = (ImageView) findViewById(R.id.appImg2);
            appImage3 = (ImageView) findViewById(R.id.appImg3);
            appImage4 = (ImageView) findViewById(R.id.appImg4);

            appImage1.setImageDrawable(LoadingActivity.processList.get(0).getIcon());
            appImage2.setImageDrawable(LoadingActivity.processList.get(1).getIcon());
            appImage3.setImageDrawable(LoadingActivity.processList.get(2).getIcon());
            appImage4.setImageDrawable(LoadingActivity.processList.get(3).getIcon());

        } catch (Exception xcp) {
            Log.d("RamBooster", "Set AppLay Images Exception: " + xcp.getMessage());
        }
        runningListView = (RecyclerView) findViewById(R.id.runningList);
        runningListView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AppListAdapter(context);
        runningListView.setAdapter(adapter);

        // Every row starts out selected, and each entry's own checked flag is set to match.
        for (int i = 0; i < LoadingActivity.processList.size(); i++) {
            LoadingActivity.processList.get(i).setChecked(true);
            checkedIndices.add(i);
        }

        // Row taps are handled through RecyclerTouchListener rather than by the row views or the
        // checkbox itself.
        runningListView.addOnItemTouchListener(new RecyclerTouchListener(context, runningListView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ProcessInfo appInfo = LoadingActivity.processList.get(position);
                // Flips the entry's flag, then mirrors the new state into checkedIndices.
                if (appInfo.isChecked()) {
                    appInfo.setChecked(false);
                } else {
                    appInfo.setChecked(true);
                }
                if (appInfo.isChecked()) {
                    checkedIndices.add(position);
                } else {
                    // The Integer cast selects List.remove(Object), which removes the value equal
                    // to position. Without it, remove(int) would drop whatever element sits at
                    // that index of checkedIndices.
                    checkedIndices.remove((Integer) position);
                }
                // Rebinding the rows is what refreshes the counter, the button label and
                // boostText, since bindHolder recomputes them.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


        // The app preview appears after 1000 ms and the boost button after 2000 ms. Both callbacks
        // run on the thread that created the Handler in onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boostButton.setAnimation(bottomAnimation);
                boostButton.startAnimation(bottomAnimation);
                boostButton.setVisibility(View.VISIBLE);
            }
        }, 2000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                appLayout.setAnimation(growAnimation);
                appLayout.startAnimation(growAnimation);
                appLayout.setVisibility(View.VISIBLE);
            }
        }, 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Callback through which RecyclerTouchListener reports taps and long presses on a row, with
     * the row's adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Detects taps by passing intercepted events to a GestureDetector, and never intercepts
     * itself, so the RecyclerView still scrolls normally.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private BoostFragment.ItemClickListener listener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final BoostFragment.ItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // Because of the short-circuit &&, the detector sees an event only when a child lies
            // under it and a listener exists. Exceptions from the listener are logged, and
            // returning false leaves the event to the RecyclerView.
            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                    listener.onItemClick(child, rv.getChildAdapterPosition(child));
                }
            } catch (Exception xcp) {
                Log.e("", "RamBoosterActivity onInterceptTouchEvent Exception: " + xcp.getMessage());
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }
    }

    /**
     * Reads LoadingActivity.processList directly, so the row count and contents follow that shared
     * list.
     */
    public class AppListAdapter extends RecyclerView.Adapter {

        Context context;
        LayoutInflater inflater;

        public AppListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getItemCount() {
            return LoadingActivity.processList.size();


        }


        public BoostFragment.AppListAdapter.AppViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the layout_* attributes on the item's root are
            // ignored.
            View view = inflater.inflate(R.layout.item_boost, null);
            BoostFragment.AppListAdapter.AppViewHolder holder = new BoostFragment.AppListAdapter.AppViewHolder(view);
            return holder;
        }


        /**
         * Besides filling the row, every bind recomputes the selected total and rewrites
         * counterText, the button label and boostText. Both branches make the same update and
         * differ only in the checkbox state. For example, checked sizes of 800 and 600 total 1400,
         * shown as "1 " on the counter and "1 MB" on the button.
         */
        public void bindHolder(BoostFragment.AppListAdapter.AppViewHolder holder, int position) {
            ProcessInfo processInfo = LoadingActivity.processList.get(position);
            holder.titleText.setText(processInfo.getAppName());
            holder.sizeText.setText(formatSize(processInfo.getSize()));
            holder.iconView.setBackgroundDrawable(processInfo.icon);

            if (processInfo.isChecked()) {
                holder.checkBox.setChecked(true);
                counterText.setText(formatNumber(getCheckedSize()));
                boostButton.setText(getResources().getString(R.string.boost) + " " + formatSize(getCheckedSize()));
                boostText = formatSize(getCheckedSize());
            } else {
                holder.checkBox.setChecked(false);
                counterText.setText(formatNumber(getCheckedSize()));
                boostButton.setText(getResources().getString(R.string.boost) + " " + formatSize(getCheckedSize()));
                boostText = formatSize(getCheckedSize());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BoostFragment.AppListAdapter.AppViewHolder holder = createHolder(parent, viewType);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BoostFragment.AppListAdapter.AppViewHolder viewHolder = (BoostFragment.AppListAdapter.AppViewHolder) holder;
            bindHolder(viewHolder, position);
        }

        /**
         * Holds the four row views found once at creation, so binds do not repeat findViewById.
         */
        class AppViewHolder extends RecyclerView.ViewHolder {
            private final TextView titleText;
            private final ImageView iconView;
            private final TextView sizeText;
            private final CheckBox checkBox;

            public AppViewHolder(View view) {
                super(view);
                titleText = (TextView) view.findViewById(R.id.app_title);
                iconView = (ImageView) view.findViewById(R.id.app_icon);
                sizeText = (TextView) view.findViewById(R.id.app_size);
                checkBox = (CheckBox) view.findViewById(R.id.check_box);
            }
        }
    }
}
