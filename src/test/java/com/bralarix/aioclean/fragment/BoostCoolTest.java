/*
 * Runs Phone Boost and CPU Cooler from the home screen to their result screens while real
 * background threads do the work. awaitIntent alternates real sleeps with advancing the main
 * looper's clock until an activity start appears, and next builds whatever class that intent
 * names. install registers fake packages whose APK files have chosen lengths, so the sizes on
 * screen are predictable. Static state in ProcessUtils and LoadingActivity.processList outlives a
 * single activity, and tests reset the flags they depend on.
 */
package com.bralarix.aioclean.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bralarix.aioclean.MainActivity;
import com.bralarix.aioclean.R;
import com.bralarix.aioclean.util.ProcessInfo;
import com.bralarix.aioclean.util.ProcessUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Phone Boost and CPU Cooler, each run from the home screen to its result screen. */
@RunWith(RobolectricTestRunner.class)
public class BoostCoolTest {
    /**
     * Holds the fake APK files and deletes them after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens the tool behind a home entry. */
    private static Activity fromHome(int entry) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(entry).performClick();
        // next fails with an assertion, naming the home class, if the click started nothing.
        return next(home, shadowOf(home).getNextStartedActivity());
    }

    private static Activity next(Activity from, Intent intent) {
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        try {
            // The target class is resolved from the intent's component name, so whatever the tool
            // chose to start is what gets built.
            return Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be found makes the test fail instead of raising a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and real background work) until the activity starts another. */
    private static Activity awaitNext(Activity from) throws InterruptedException {
        return next(from, awaitIntent(from));
    }

    private static Intent awaitIntent(Activity from) throws InterruptedException {
        Intent intent = null;
        // Up to 300 rounds: each sleeps 100 ms so background threads progress, then advances the
        // looper 500 ms. That allows about 30 s of real time and 150 s of looper time, and gives
        // null if nothing starts.
        for (int i = 0; i < 300 && intent == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    private void install(String name, int bytes) throws Exception {
        File apk = folder.newFile(name + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // setLength gives the file its size without writing data; for example, 3 * 1024 * 1024
            // bytes later reads as 3 MB.
            file.setLength(bytes);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example." + name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.processName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = name;
        // The app's size is taken from this file, so the byte count passed to install decides what
        // the row shows.
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static View row(ListView list, String title) {
        // Only rows currently laid out as children are searched, so the wanted row must be on
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.app_title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void tap(ListView list, View row) {
        // Both events share one down time and hit x = 10 at the row's vertical middle; for
        // example, a row with top 0 and height 100 is tapped at y = 50.
        long now = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
        }
    }

    @Test
    public void phoneBoostFreesTheTickedApps() throws Exception {
        // Cleared so the boost runs again instead of being treated as already done.
        ProcessUtils.alreadyBoosted = false;
        install("Alpha", 3 * 1024 * 1024);
        install("Beta", 512 * 1024);
        // The home entry opens a loading screen, which starts BoostFragment once its scan ends;
        // awaitIntent waits for that start.
        ActivityController<BoostFragment> screen = Robolectric.buildActivity(BoostFragment.class,
                awaitIntent(fromHome(R.id.home_phone_boost))).setup();
        BoostFragment boost = screen.get();

        ListView list = boost.findViewById(R.id.runningList);
        Button button = boost.findViewById(R.id.btn_boost_now);
        View alpha = row(list, "Alpha");
        // 3 * 1024 * 1024 bytes shows as 3 MB and 512 * 1024 as 512 KB. With both apps ticked the
        // button reads Boost 3 MB, though the two sizes add up to 3.5 MB.
        assertEquals("3 MB", ((TextView) alpha.findViewById(R.id.app_size)).getText().toString());
        assertEquals("512 KB", ((TextView) row(list, "Beta").findViewById(R.id.app_size)).getText().toString());
        assertEquals("Boost 3 MB", button.getText().toString());

        // Untick every app but Beta: the total follows.
        tap(list, alpha);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, ((CheckBox) row(list, "Alpha").findViewById(R.id.check_box)).isChecked());
        assertEquals("Boost 512 KB", button.getText().toString());

        // After a rotation every row is ticked again, and one tap unticks Alpha once more
        boost = screen.recreate().get();
        // The recreated screen has new views, so the list and button are looked up again.
        list = boost.findViewById(R.id.runningList);
        button = boost.findViewById(R.id.btn_boost_now);
        assertEquals(true, ((CheckBox) row(list, "Alpha").findViewById(R.id.check_box)).isChecked());
        tap(list, row(list, "Alpha"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Boost 512 KB", button.getText().toString());
        // The counter shows only the number part of the ticked total.
        assertEquals("512 ", ((TextView) boost.findViewById(R.id.textCounter)).getText().toString());

        button.performClick();
        Intent intent = shadowOf(boost).getNextStartedActivity();
        // checkedContacts carries the ticked rows as indexes into the static
        // LoadingActivity.processList.
        List<Integer> ticked = intent.getIntegerArrayListExtra("checkedContacts");
        assertEquals(1, ticked.size());
        assertEquals("Beta", LoadingActivity.processList.get(ticked.get(0)).getAppName());

        // The boost intent is built into its activity, which in turn is awaited until it starts
        // the result screen.
        Activity result = awaitNext(next(boost, intent));
        assertTrue(result instanceof BoostResult);
        assertEquals("512 KB freed",
                ((TextView) result.findViewById(R.id.txtfix_1)).getText().toString());
    }

    @Test
    public void reopeningDuringAScanListsEachAppOnce() throws Exception {
        for (String name : new String[]{"A1", "A2", "A3", "A4", "A5", "A6"}) {
            install(name, 1024);
        }
        Activity first = fromHome(R.id.home_phone_boost);
        // The short wait lets the first scan start before back is pressed and the tool is
        // reopened.
        Thread.sleep(250);
        first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(awaitNext(fromHome(R.id.home_phone_boost)) instanceof BoostFragment);
        Set<String> names = new HashSet<>();
        for (ProcessInfo item : LoadingActivity.processList) {
            names.add(item.getAppName());
        }
        // Equal sizes mean no name appears twice in the shared list after the second scan.
        assertEquals(LoadingActivity.processList.size(), names.size());
        assertEquals(6, names.size());
    }

    @Test
    public void cpuCoolerRecreatedOpensItsResultOnce() {
        ActivityController<LoadCoolActivity> cooler = Robolectric.buildActivity(LoadCoolActivity.class).setup();
        // The first instance runs for 1 s of looper time, is recreated, and then both instances
        // get 5 s more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        cooler.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        int results = 0;
        // Drains every start recorded for the application, so starts from the first and the
        // recreated instance are all counted.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (CoolResult.class.getName().equals(i.getComponent().getClassName())) results++;
        }
        assertEquals(1, results);
    }

    @Test
    public void cpuCoolerEndsOnItsResult() throws Exception {
        // Cleared so the cooler runs instead of treating the CPU as already cooled.
        ProcessUtils.cpuCooled = false;
        Activity result = awaitNext(fromHome(R.id.home_cpu_cooler));
        assertTrue(result instanceof CoolResult);
        String text = ((TextView) result.findViewById(R.id.txtfix_1)).getText().toString();
        // The cooled amount must be a single digit from 2 to 5.
        assertTrue(text, text.matches("[2-5]°C cooled down"));
    }
}
