/*
 * Checks the junk cleaner against real files made in Robolectric's external storage, sized with
 * RandomAccessFile. scan builds JunkFileActivity and waits until its clean button is enabled,
 * which marks the end of the scan. Results are read from the expandable list's adapter by group
 * index and from the header view at position 0. waitFor polls real time while idling the looper,
 * so background deletes and posted UI updates can finish.
 */
package com.bralarix.aioclean.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bralarix.aioclean.MainActivity;
import com.bralarix.aioclean.R;
import com.bralarix.aioclean.model.JunkGroup;
import com.bralarix.aioclean.model.JunkItem;
import com.bralarix.aioclean.util.ProcessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class JunkFileActivityTest {
    /**
     * Group indexes in the order the adapter is expected to hold them.
     */
    private static final int CACHE = 0, PROCESS = 1, APK = 2, TMP = 3, LOG = 4;

    @Test
    public void junkJobFindsCleansAndShowsTheTotal() throws Exception {
        // Cleared so the junk is scanned and cleaned instead of being treated as already cleaned.
        ProcessUtils.junkCleaned = false;
        File root = Environment.getExternalStorageDirectory();
        File apk = makeFile(new File(root, "Download/old.apk"), 1024 * 1024);
        File log = makeFile(new File(root, "logs/app.log"), 256 * 1024);
        File tmp = makeFile(new File(root, "x.tmp"), 768 * 1024);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_junk_files).performClick();
        JunkFileActivity junk = scan(shadowOf(home).getNextStartedActivity());
        ExpandableListAdapter adapter = list(junk).getExpandableListAdapter();
        assertEquals(apk.getPath(), child(adapter, APK, 0).path);
        assertEquals(log.getPath(), child(adapter, LOG, 0).path);
        assertEquals(tmp.getPath(), child(adapter, TMP, 0).path);
        // The group size is the sum in bytes of its files, here the one 768 KB tmp file.
        assertEquals(768 * 1024, ((JunkGroup) adapter.getGroup(TMP)).size);
        View header = list(junk).getAdapter().getView(0, null, list(junk));
        // 1024 + 256 + 768 KB = 2048 KB, shown as 2.0 with the unit MB.
        assertEquals("2.0", text(header, R.id.junk_header_size));
        assertEquals("MB", text(header, R.id.junk_header_unit));

        junk.findViewById(R.id.do_junk_clean).performClick();
        Intent loading = shadowOf(junk).getNextStartedActivity();
        assertEquals(LoadingJunkActivity.class.getName(), loading.getComponent().getClassName());
        // Cleaning deletes the files in the background, so the test polls until all three are
        // gone.
        waitFor(() -> !apk.exists() && !log.exists() && !tmp.exists());
        // The cleaned total is stored as text under Junk1 in the OPENING_APP_COUNT preferences.
        assertEquals("2.0 MB", junk.getSharedPreferences("OPENING_APP_COUNT", 0).getString("Junk1", null));

        // The circle takes about 12.6 s of real time, then the result follows 2.7 s later
        LoadingJunkActivity wait = Robolectric.buildActivity(LoadingJunkActivity.class, loading).setup().get();
        // waitFor's 30 s limit covers the circle's real running time.
        String optimized = wait.getString(R.string.optimizing1);
        waitFor(() -> text(wait.getWindow().getDecorView(), R.id.txtcheck).endsWith(optimized));
        // Advances the looper 2.7 s so the loading screen starts the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2700));
        Intent result = shadowOf(wait).getNextStartedActivity();
        assertEquals(JunkResult.class.getName(), result.getComponent().getClassName());
        JunkResult done = Robolectric.buildActivity(JunkResult.class, result).setup().get();
        assertEquals("2.0 MB " + done.getString(R.string.completejunk),
                text(done.getWindow().getDecorView(), R.id.txtfix_1));
    }

    @Test
    public void fileGoesToTheGroupOfItsEndingOnly() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Only the .temp file counts: c.APK is upper case and d.log.txt ends in .txt, so neither
        // matches an ending.
        File temp = makeFile(new File(root, "a/b.temp"), 3000);
        makeFile(new File(root, "c.APK"), 5000);
        makeFile(new File(root, "d.log.txt"), 7000);

        JunkFileActivity junk = scan(new Intent(RuntimeEnvironment.getApplication(), JunkFileActivity.class));
        ExpandableListAdapter adapter = list(junk).getExpandableListAdapter();
        assertEquals(temp.getPath(), child(adapter, TMP, 0).path);
        assertEquals(1, adapter.getChildrenCount(TMP));
        assertEquals(0, adapter.getChildrenCount(APK) + adapter.getChildrenCount(LOG)
                + adapter.getChildrenCount(CACHE));
        View header = list(junk).getAdapter().getView(0, null, list(junk));
        // 3000 bytes / 1024 = 2.93, shown as 2.9 KB after the total_junk text.
        assertEquals(junk.getString(R.string.total_junk) + "2.9 KB", text(header, R.id.junk_header_status));
    }

    @Test
    public void appCacheAndRunningAppAreListedThenCleaned() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(context.getPackageManager()).installPackage(game);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The process name carries a :remote suffix, yet it is still listed under the installed
        // package com.example.game.
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.game:remote", 42, null)));
        // Per-app cache under Android/data, with one file in a nested folder and one at the top.
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.game/cache");
        makeFile(new File(cache, "img/a.bin"), 2048);
        makeFile(new File(cache, "b.bin"), 1024);

        JunkFileActivity junk = scan(new Intent(context, JunkFileActivity.class));
        ExpandableListAdapter adapter = list(junk).getExpandableListAdapter();
        assertEquals("com.example.game", child(adapter, PROCESS, 0).packageName);
        JunkItem app = child(adapter, CACHE, 0);
        assertEquals("com.example.game", app.packageName);
        // 2048 + 1024 bytes, summed across the nested folder.
        assertEquals(3072, app.size);
        // The app row is followed by two more entries: entry 1 is marked isChild and entry 2 is
        // not visible.
        assertEquals(3, adapter.getChildrenCount(CACHE));
        assertTrue(child(adapter, CACHE, 1).isChild);
        assertFalse(child(adapter, CACHE, 2).visible);

        junk.findViewById(R.id.do_junk_clean).performClick();
        // Cleaning must empty the cache folder and kill the game's background processes, which the
        // shadow records as its background package.
        waitFor(() -> cache.list().length == 0 && "com.example.game".equals(shadowOf(am).getBackgroundPackage()));
    }

    @Test
    public void junkWaitWithScanningOffCanBeLeft() {
        // With check_fix false, the back key is allowed to close the wait screen.
        RuntimeEnvironment.getApplication().getSharedPreferences(LoadingJunkActivity.prefName, 0)
                .edit().putBoolean("check_fix", false).commit();
        LoadingJunkActivity wait = Robolectric.buildActivity(LoadingJunkActivity.class).setup().get();
        wait.onBackPressed();
        assertTrue(wait.isFinishing());
    }

    private static JunkFileActivity scan(Intent intent) throws InterruptedException {
        assertEquals(JunkFileActivity.class.getName(), intent.getComponent().getClassName());
        JunkFileActivity junk = Robolectric.buildActivity(JunkFileActivity.class, intent).setup().get();
        // The clean button turns enabled once the scan is done.
        waitFor(() -> junk.findViewById(R.id.do_junk_clean).isEnabled());
        return junk;
    }

    private static ExpandableListView list(JunkFileActivity junk) {
        return (ExpandableListView) junk.findViewById(R.id.junk_list);
    }

    private static JunkItem child(ExpandableListAdapter adapter, int group, int position) {
        return (JunkItem) adapter.getChild(group, position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static File makeFile(File file, int size) throws Exception {
        // Parent folders are made first, so nested paths like logs/app.log can be created.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 30 s deadline; each round sleeps 20 ms and then idles the looper, and the test fails
        // with "timed out" once the deadline passes.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
