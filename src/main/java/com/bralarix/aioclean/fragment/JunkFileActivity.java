/*
 * Scans for junk with three scanner tasks, shows what they find as five expandable groups, and on
 * request kills the listed processes and deletes the found files. Scanner callbacks fill a map of
 * groups keyed 0 to 4 and post messages to a Handler made on the main thread. That Handler updates
 * the header and sets one done flag per scanner, and showScanResult only finalizes the list once
 * all three flags are set. The clean button starts a background cleaning thread, saves the
 * formatted total, opens LoadingJunkActivity and finishes this screen.
 */
package com.bralarix.aioclean.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.bralarix.aioclean.R;
import com.bralarix.aioclean.listener.ScanListener;
import com.bralarix.aioclean.model.JunkGroup;
import com.bralarix.aioclean.model.JunkItem;
import com.bralarix.aioclean.circleprogress.CleanUtils;
import com.bralarix.aioclean.task.ApkScanTask;
import com.bralarix.aioclean.task.CacheScanTask;
import com.bralarix.aioclean.task.ProcessScanTask;
import com.bralarix.aioclean.views.JunkHeaderView;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class JunkFileActivity extends AppCompatActivity {

    /**
     * These keys index junkGroups and also serve as the expandable list's group positions, because
     * the adapter calls junkGroups.get(i) with the position. They must stay contiguous from 0, or
     * a position would map to no group.
     */
    private static final int GROUP_CACHED_FILES = 0;
    private static final int GROUP_RUNNING_PROCESSES = 1;
    private static final int GROUP_APK_FILES = 2;
    private static final int GROUP_TMP_FILES = 3;
    private static final int GROUP_LOG_FILES = 4;

    /**
     * Each scanner has its own start, item-found and finish codes, and the delete codes come after
     * them. The Handler in onCreate branches on these values, so every value must be unique.
     */
    private static final int HANDLER_CACHE_SCAN_START = 4097;
    private static final int HANDLER_CACHE_SCANING = 4098;
    private static final int HANDLER_CACHE_SCAN_FINISH = 4099;
    private static final int HANDLER_PROCESS_SCAN_START = 4113;
    private static final int HANDLER_PROCESS_SCANING = 4114;
    private static final int HANDLER_PROCESS_SCAN_FINISH = 4115;
    private static final int HANDLER_APK_SCAN_START = 4129;
    private static final int HANDLER_APK_SCANING = 4130;
    private static final int HANDLER_APK_SCAN_FINISH = 4131;
    private static final int HANDLER_FILE_DELETED = 4352;
    private static final int HANDLER_PROCESS_DELETED = 4353;
    private static final int HANDLER_OTHER_DELETED = 4354;

    /**
     * Assigned in onCreate before the scanners start, because showScanResult calls
     * notifyDataSetChanged on it.
     */
    private BaseExpandableListAdapter listAdapter;
    private JunkHeaderView headerView;
    private Button cleanButton;
    private Handler messageHandler;
    /**
     * Set only in showScanResult after all scans finish, which is also when the clean button is
     * enabled, so saveJunkSize has a value by the time the button can be clicked.
     */
    String totalJunkText;
    /**
     * The scan-done flags gate showScanResult and the deleted flags gate checkCleanFinished. Each
     * one is set by a single Handler message.
     */
    private boolean cacheScanDone = false;
    private boolean filesDeleted = false;

    private boolean processScanDone = false;
    private boolean processDeleted = false;

    private boolean apkScanDone = false;
    private boolean otherDeleted = false;
    /**
     * Guards startScanners in onCreate, and is cleared again once the scan result is shown.
     */
    private boolean scanStarted = false;

    /**
     * Group contents and sizes are written by the scanner callbacks, read by the adapter and by
     * the cleaning thread, and reset by checkCleanFinished.
     */
    private HashMap<Integer, JunkGroup> junkGroups = null;

    /**
     * Replaces the default action bar title with the layout's own title TextView, and makes the
     * navigation icon close the activity.
     */
    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.text_view_toolbar_title);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setBackgroundColor(Color.parseColor("#4a5fe4"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title.setText(getResources().getString(R.string.junk_file));
    }

    /**
     * Runs on a new thread because it kills processes and deletes files. Completion is reported
     * back through messageHandler rather than by return values.
     */
    private void startCleaning() {
        new Thread(new Runnable() {
            public void run() {
                // Processes are killed before any file work starts. The cache group is cleared
                // through CleanUtils.clearCache rather than by deleting its items.
                for (JunkItem item : junkGroups.get(GROUP_RUNNING_PROCESSES).children) {
                    // Processes are killed by package name, so an item without a package name is
                    // still passed here as-is.
                    CleanUtils.killProcess(item.packageName);
                }
                // Send clean process complete message
                messageHandler.obtainMessage(HANDLER_PROCESS_DELETED).sendToTarget();
                // Receives the Handler so it can report back itself. The cache group's items are
                // never passed to deleteFiles.
                CleanUtils.clearCache(messageHandler);

                // Clean all other files
                ArrayList<JunkItem> otherList = new ArrayList<JunkItem>();
                // APK, log and temp items are merged into one list so they can be deleted in a
                // single call.
                otherList.addAll(junkGroups.get(GROUP_APK_FILES).children);
                otherList.addAll(junkGroups.get(GROUP_LOG_FILES).children);
                otherList.addAll(junkGroups.get(GROUP_TMP_FILES).children);

                CleanUtils.deleteFiles(otherList, messageHandler);

            }
        }).start();
    }

    /**
     * Builds the five empty groups. Every group gets a non-null children list because the scanner
     * callbacks call addAll on it directly. apkScanDone and otherDeleted are not touched here.
     */
    private void initGroups() {
        scanStarted = false;
        cacheScanDone = false;
        filesDeleted = false;
        processDeleted = false;
        processScanDone = false;

        junkGroups = new HashMap<Integer, JunkGroup>();
        // Needs cleanButton to exist already, which is why onCreate looks it up before calling
        // this method.
        cleanButton.setEnabled(false);

        // Cache group
        JunkGroup cacheJunkGroup = new JunkGroup();
        cacheJunkGroup.name = getString(R.string.cache_clean);
        cacheJunkGroup.children = new ArrayList<JunkItem>();
        junkGroups.put(GROUP_CACHED_FILES, cacheJunkGroup);

        // Process group
        JunkGroup processJunkGroup = new JunkGroup();
        processJunkGroup.name = getString(R.string.process_clean);
        processJunkGroup.children = new ArrayList<JunkItem>();
        junkGroups.put(GROUP_RUNNING_PROCESSES,processJunkGroup);

        // APK group
        JunkGroup apkJunkGroup = new JunkGroup();
        apkJunkGroup.name = getString(R.string.apk_clean);
        apkJunkGroup.children = new ArrayList<JunkItem>();
        junkGroups.put(GROUP_APK_FILES, apkJunkGroup);

        // tmp group
        JunkGroup tmpJunkGroup = new JunkGroup();
        tmpJunkGroup.name = getString(R.string.tmp_clean);
        tmpJunkGroup.children = new ArrayList<JunkItem>();
        junkGroups.put(GROUP_TMP_FILES, tmpJunkGroup);

        // log group
        JunkGroup logJunkGroup = new JunkGroup();
        logJunkGroup.name = getString(R.string.log_clean);
        logJunkGroup.children = new ArrayList<JunkItem>();
        junkGroups.put(GROUP_LOG_FILES, logJunkGroup);
    }

    /**
     * Called after each finish message. The list is refreshed every time, but the totals are shown
     * only after the last of the three scans has finished.
     */
    private void showScanResult() {
        listAdapter.notifyDataSetChanged();

        // Once process, cache and file scans have all finished, show the scan result
        if (processScanDone && cacheScanDone && apkScanDone) {
            // Cleared so that a later check in onCreate could start the scanners again.
            scanStarted = false;

            // Flatten the cached files group so sub-items follow their parent
            JunkGroup cachedGroup = junkGroups.get(GROUP_CACHED_FILES);
            // Turns a two-level tree into one list where each item is followed by its sub-items.
            // For example, A with children a1 and a2, then B with none, becomes [A, a1, a2, B].
            // The child-click handler relies on this order to toggle sub-items.
            ArrayList<JunkItem> cacheResult = cachedGroup.children;
            cachedGroup.children = new ArrayList<JunkItem>();
            for (JunkItem ri : cacheResult) {
                cachedGroup.children.add(ri);
                if (ri.children != null) {
                    cachedGroup.children.addAll(ri.children);
                }
            }

            // The value and unit are formatted separately for the two header fields, and the
            // combined string is built for the status line.
            long totalJunk = totalJunkSize();
            String textTotalJunks = CleanUtils.formatSize(this, totalJunk);
            String sizeValue = CleanUtils.formatSizeValue(this, totalJunk);
            String sizeUnit = CleanUtils.formatSizeUnit(this, totalJunk);
            headerView.unitText.setText(sizeUnit);
            headerView.sizeText.setText(sizeValue);
            headerView.statusText.setText(getResources().getString(R.string.total_junk)+textTotalJunks);
            // Kept so saveJunkSize can store the text later.
            totalJunkText = textTotalJunks;
            headerView.statusText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            headerView.progressView.stopAnimation();
            cleanButton.setEnabled(true);
        }
    }

    /**
     * Completes only once the process, file and other deletion messages have all arrived, in any
     * order. It then zeroes the header and every group.
     */
    private void checkCleanFinished() {
        if (processDeleted && filesDeleted && otherDeleted) {
            headerView.statusText.setText(getResources().getString(R.string.finish_junk));
            headerView.progressView.stopAnimation();
            headerView.sizeText.setText(CleanUtils.formatSizeValue(this, 0L));
            headerView.unitText.setText(CleanUtils.formatSizeUnit(this, 0L));
            // Children are set to null rather than emptied, and getChildrenCount returns 0 for
            // null, so the adapter asks for no child rows.
            for (JunkGroup cjg : junkGroups.values()) {
                cjg.size = 0L;
                cjg.children = null;
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each task's callbacks turn events into Handler messages. The finish callbacks also write the
     * results into junkGroups before posting their message, so showScanResult sees the data.
     */
    private void startScanners() {
        // Scan running processes
        new ProcessScanTask(new ScanListener() {
            @Override
            public void onScanStart() {
                messageHandler.obtainMessage(HANDLER_PROCESS_SCAN_START).sendToTarget();
            }

            @Override
            public void onItemFound(JunkItem item) {
                Message msg = messageHandler.obtainMessage(HANDLER_PROCESS_SCANING);
                msg.obj = item;
                msg.sendToTarget();
            }

            @Override
            public void onScanFinished(ArrayList<JunkItem> result) {
                // Only the finish callback adds sizes, so the live total shown while scanning
                // covers only the scans that have already finished.
                JunkGroup processGroup = junkGroups.get(GROUP_RUNNING_PROCESSES);
                processGroup.children.addAll(result);
                for (JunkItem item : result)
                    processGroup.size += item.size;
                Log.e("abc", "11111");
                messageHandler.obtainMessage(HANDLER_PROCESS_SCAN_FINISH).sendToTarget();
            }
        }).execute();

        // Scan cache files
        new CacheScanTask(new ScanListener() {
            @Override
            public void onScanStart() {
                messageHandler.obtainMessage(HANDLER_CACHE_SCAN_START).sendToTarget();
            }

            @Override
            public void onItemFound(JunkItem item) {
                Message msg = messageHandler.obtainMessage(HANDLER_CACHE_SCANING);
                msg.obj = item;
                msg.sendToTarget();
            }

            @Override
            public void onScanFinished(ArrayList<JunkItem> result) {
                JunkGroup cacheGroup = junkGroups.get(GROUP_CACHED_FILES);
                cacheGroup.children.addAll(result);
                // The list is put in the JunkItem natural order and then reversed, so it ends up
                // in descending order by that comparison.
                Collections.sort(cacheGroup.children);
                Collections.reverse(cacheGroup.children);

                for (JunkItem item : result) {
                    cacheGroup.size += item.size;
                }
                messageHandler.obtainMessage(HANDLER_CACHE_SCAN_FINISH).sendToTarget();
            }

        }).execute();

        // Scan apk, log and temporary files
        new ApkScanTask(new ScanListener() {

            @Override
            public void onScanStart() {
                messageHandler.obtainMessage(HANDLER_APK_SCAN_START).sendToTarget();
            }

            @Override
            public void onItemFound(JunkItem item) {
                Message msg = messageHandler.obtainMessage(HANDLER_APK_SCANING);
                msg.obj = item;
                msg.sendToTarget();
            }

            @Override
            public void onScanFinished(ArrayList<JunkItem> result) {
                // Each root item is filed into a group based on the extension of its first child's
                // path. For example, x.apk goes to group 2, a.log to 4, b.temp to 3, and c.txt to
                // the cache group 0. The match is case-sensitive, so X.APK goes to the cache
                // group. A root item with no children would fail on get(0).
                for (JunkItem rootItem : result) {
                    String fileName = rootItem.children.get(0).path;
                    int groupIndex = GROUP_CACHED_FILES;
                    if (fileName.endsWith(".apk")) {
                        groupIndex = GROUP_APK_FILES;
                    } else if (fileName.endsWith(".log")) {
                        groupIndex = GROUP_LOG_FILES;
                    } else if (fileName.endsWith(".tmp") || fileName.endsWith(".temp")) {
                        groupIndex = GROUP_TMP_FILES;
                    }
                    JunkGroup apkGroup = junkGroups.get(groupIndex);
                    // The root's children are added but not the root item itself, while the size
                    // added is the root's size.
                    apkGroup.children.addAll(rootItem.children);
                    apkGroup.size += rootItem.size;
                }
                messageHandler.obtainMessage(HANDLER_APK_SCAN_FINISH).sendToTarget();
            }

        }).execute();
    }

    /**
     * Adds up the size of all five groups. After checkCleanFinished runs this returns 0.
     */
    private long totalJunkSize() {
        long junksSize = 0;
        for (JunkGroup jg : junkGroups.values()) {
            junksSize += jg.size;
        }
        return junksSize;
    }

    /**
     * Stores the formatted total under key Junk1 in the OPENING_APP_COUNT preferences. commit
     * writes synchronously before the activity moves on.
     */
    public void saveJunkSize(){
        SharedPreferences pref = getSharedPreferences("OPENING_APP_COUNT", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("Junk1", totalJunkText);
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.junkfile_activity);

        setupToolbar();

        // Sets up Crashlytics, then records a non-fatal exception each time this screen is
        // created.
        Fabric.with(this, new Crashlytics());
        Crashlytics.logException(new Exception("JunkFileActivity"));

        // Made on the main thread in onCreate, so handleMessage runs there and can touch views. It
        // must exist before startScanners and startCleaning post to it.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case HANDLER_FILE_DELETED:
                        // Each deleted message sets its own flag, then checks whether all three
                        // have arrived.
                        filesDeleted = true;
                        checkCleanFinished();

                        Bundle data = msg.getData();
                        if (data != null) {
                            boolean isHanged = data.getBoolean("hanged", false);
                            if (isHanged) {

                            }
                        }
                        break;

                    case HANDLER_PROCESS_DELETED:
                        processDeleted = true;
                        checkCleanFinished();
                        break;

                    case HANDLER_OTHER_DELETED:
                        otherDeleted = true;
                        checkCleanFinished();
                        break;

                    case HANDLER_PROCESS_SCAN_START:
                        break;

                    // The scanning messages show the current item's package name, or its path for
                    // the APK scan, together with the running total.
                    case HANDLER_PROCESS_SCANING:
                        headerView.statusText.setText(getResources().getString(R.string.dangquet) + ((JunkItem) msg.obj).packageName);
                        headerView.sizeText.setText(CleanUtils.formatSizeValue(JunkFileActivity.this, totalJunkSize()));
                        headerView.unitText.setText(CleanUtils.formatSizeUnit(JunkFileActivity.this, totalJunkSize()));
                        break;

                    case HANDLER_CACHE_SCAN_START:
                        break;
                    case HANDLER_CACHE_SCANING:
                        headerView.statusText.setText(getResources().getString(R.string.dangquet) + ((JunkItem) msg.obj).packageName);
                        headerView.sizeText.setText(CleanUtils.formatSizeValue(JunkFileActivity.this, totalJunkSize()));
                        headerView.unitText.setText(CleanUtils.formatSizeUnit(JunkFileActivity.this, totalJunkSize()));
                        break;

                    case HANDLER_APK_SCAN_START:
                        break;
                    case HANDLER_APK_SCANING:
                        headerView.statusText.setText(getResources().getString(R.string.dangquet)+((JunkItem) msg.obj).path);
                        headerView.sizeText.setText(CleanUtils.formatSizeValue(JunkFileActivity.this, totalJunkSize()));
                        headerView.unitText.setText(CleanUtils.formatSizeUnit(JunkFileActivity.this, totalJunkSize()));
                        break;
                    // Each finish message sets its flag and then calls showScanResult, which acts
                    // only once all three flags are true.
                    case HANDLER_PROCESS_SCAN_FINISH:
                        processScanDone = true;
                        showScanResult();

                        break;

                    case HANDLER_CACHE_SCAN_FINISH:
                        cacheScanDone = true;
                        showScanResult();
                        break;

                    case HANDLER_APK_SCAN_FINISH:
                        apkScanDone = true;
                        showScanResult();
                        break;
                }
            }
        };

        cleanButton = (Button) findViewById(R.id.do_junk_clean);
        cleanButton.setEnabled(false);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first so a second tap cannot start another cleaning thread before this
                // activity finishes.
                cleanButton.setEnabled(false);
                startCleaning();
                saveJunkSize();

                Intent newIntent = new Intent(JunkFileActivity.this, LoadingJunkActivity.class);
                startActivity(newIntent);
                finish();


            }
        });
        // Runs before the adapter and the scanners are set up, because both read junkGroups.
        initGroups();

        ExpandableListView listView = (ExpandableListView) findViewById(R.id.junk_list);

        // The header must exist before the scanners start, since their messages write to its text
        // fields.
        headerView = new JunkHeaderView(this, listView);
        headerView.statusText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        listView.addHeaderView(headerView);
        listView.setDividerHeight(0);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i2, long l) {
                // Tapping an APK entry or a sub-item only shows its path in a Toast. Tapping a
                // top-level item in another group shows or hides its sub-items.
                JunkItem info = (JunkItem) listAdapter.getChild(i, i2);
                // Sub-items and apk entries only show their path
                if (i == GROUP_APK_FILES || info.isChild ||
                        (i == 5 && info.isChild == false && info.path != null)) {
                    if (info.path != null)
                        Toast.makeText(JunkFileActivity.this, info.path, Toast.LENGTH_SHORT).show();
                    return false;
                }

                // Show or hide all sub-items
                int childCount = listAdapter.getChildrenCount(i);
                // Walks forward from the tapped item and flips the visibility of each following
                // sub-item, stopping at the next top-level item. For example, with [A, a1, a2, B],
                // tapping A toggles a1 and a2 and stops at B.
                for (int nextChild = i2 + 1; nextChild < childCount; nextChild++) {
                    JunkItem rChild = (JunkItem) listAdapter.getChild(i, nextChild);
                    if (rChild.isChild == false) break;
                    rChild.visible = !rChild.visible;
                }
                listAdapter.notifyDataSetChanged();
                return false;
            }
        });

        // Group positions are read straight from the map, and child positions index into that
        // group's flattened list.
        listAdapter = new BaseExpandableListAdapter() {
            @Override
            public Object getChild(int i, int i2) {
                return junkGroups.get(i).children.get(i2);
            }

            @Override
            public long getChildId(int i, int i2) {
                return 0;
            }

            @Override
            public View getChildView(int i, int i2, boolean b, View view, ViewGroup viewGroup) {
                // The recycled view is ignored, so every call inflates a new row. Hidden items get
                // the item_null layout, so the row stays in the list but is not shown.
                JunkItem item = junkGroups.get(i).children.get(i2);
                if (item.visible) {
                    if (item.isChild) {
                        view = LayoutInflater.from(JunkFileActivity.this).inflate(R.layout.level2_item_list, null);
                    } else {
                        view = LayoutInflater.from(JunkFileActivity.this).inflate(R.layout.level1_item_list, null);
                    }
                    ChildViewHolder cvh = new ChildViewHolder();
                    cvh.nameView = (TextView) view.findViewById(R.id.junk_type);
                    cvh.sizeView = (TextView) view.findViewById(R.id.junk_size);
                    cvh.iconView = (ImageView) view.findViewById(R.id.app_icon);
                    cvh.nameView.setText(item.name);
                    if (item.icon != null) {
                        cvh.iconView.setBackgroundDrawable(item.icon);
                    }
                    cvh.sizeView.setText(CleanUtils.formatSize(JunkFileActivity.this, item.size));

                } else {
                    view = LayoutInflater.from(JunkFileActivity.this).inflate(R.layout.item_null, null);

                }

                return view;
            }

            @Override
            public int getChildrenCount(int i) {
                // Returns 0 for null children, which is the state checkCleanFinished leaves
                // behind.
                return junkGroups.get(i).children != null ? junkGroups.get(i).children.size() : 0;
            }

            @Override
            public Object getGroup(int i) {
                return junkGroups.get(i);
            }

            @Override
            public int getGroupCount() {
                return junkGroups.size();
            }

            @Override
            public long getGroupId(int i) {
                return 0;
            }

            @Override
            public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
                GroupViewHolder cgvh;
                // Group rows reuse the recycled view through the holder stored in its tag.
                if(view==null){
                    view= LayoutInflater.from(JunkFileActivity.this)
                            .inflate(R.layout.group_list, null);
                    cgvh=new GroupViewHolder();
                    cgvh.nameView=(TextView)view.findViewById(R.id.package_name);
                    cgvh.sizeView=(TextView)view.findViewById(R.id.package_size);
                    view.setTag(cgvh);
                }else{
                    cgvh=(GroupViewHolder)view.getTag();
                }
                JunkGroup jg = junkGroups.get(i);
                cgvh.nameView.setText(jg.name);
                cgvh.sizeView.setText(CleanUtils.formatSize(JunkFileActivity.this, jg.size));
                return view;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public boolean isChildSelectable(int i, int i2) {
                return true;
            }

        };
        listView.setAdapter(listAdapter);

        // Runs after the adapter is attached, so the first finish message can refresh the list.
        if (!scanStarted) {
            scanStarted = true;
            startScanners();
        }
    }


    /**
     * Holds the row views while getChildView fills in one child row. A new holder is made for
     * every row.
     */
    public static class ChildViewHolder {
        public TextView nameView;
        public TextView sizeView;
        public ImageView iconView;
    }

    public static class GroupViewHolder{
        public TextView nameView;
        public TextView sizeView;
    }

    /**
     * Back closes the activity and consumes the key, as the toolbar navigation does. Other keys
     * get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
