/*
 * Walks the app lock feature end to end: the first-run intro and passcode setup, unlocking, the
 * lock settings screens, and AppLockService reacting to accessibility events. Tests share state
 * through AppSettings, the default shared preferences and the static AppLockService.allowed. The
 * start helper checks which activity was launched and builds it from the recorded intent. The type
 * helper fills a field and presses R.id.lock_ok.
 */
package com.bralarix.aioclean.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralarix.aioclean.MainActivity;
import com.bralarix.aioclean.R;
import com.bralarix.aioclean.services.AppLockService;
import com.bralarix.aioclean.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    /**
     * Fake package name that one test installs and others tick in the default preferences, using
     * the package name as the key.
     */
    private static final String NOTES = "com.example.notes";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunShowsTheIntroThenSetsThePasscode() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_app_lock).performClick();
        LockActivity lock = Robolectric.buildActivity(LockActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // On a fresh run the intro is not completed, so LockActivity opens AppIntroActivity before
        // anything else.
        Activity intro = start(lock, AppIntroActivity.class);
        // The child at index 1 of the intro's layout root is what the loop below clicks to move
        // through the slides.
        ViewGroup root = (ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("App Lock", ((TextView) intro.findViewById(R.id.slide_title)).getText().toString());
        // Clicks at most four times, idling the main looper after each so posted work runs, and
        // stops early once the intro finishes.
        for (int i = 0; i < 4 && !intro.isFinishing(); i++) {
            root.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(AppSettings.isIntroCompleted(context));
        Activity set = start(intro, SetPasscodeActivity.class);
        type(set, R.id.lock_passcode, "1234");
        // The repeat field differs from the 1234 typed just before, so a toast appears and nothing
        // is stored.
        type(set, R.id.lock_repeat, "4321");
        assertEquals("Enter the same passcode twice", ShadowToast.getTextOfLatestToast());
        assertNull(AppSettings.getPasscode(context));
        // The passcode field still holds 1234, because type changes only the field it is given, so
        // both fields now match.
        type(set, R.id.lock_repeat, "1234");
        assertEquals("1234", AppSettings.getPasscode(context));
        assertTrue(set.isFinishing());
    }

    @Test
    public void unlockRefusesAWrongPasscodeAndOpensSettingsOnTheRightOne() {
        setPasscode();
        // The intro is already marked done and a passcode exists, so LockActivity asks for the
        // code at once and starts nothing.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        assertNull(shadowOf(lock).getNextStartedActivity());
        type(lock, R.id.lock_passcode, "9999");
        assertEquals("Wrong passcode", ShadowToast.getTextOfLatestToast());
        // A wrong code empties the field and keeps the screen open for another try.
        assertEquals("", ((EditText) lock.findViewById(R.id.lock_passcode)).getText().toString());
        assertFalse(lock.isFinishing());
        type(lock, R.id.lock_passcode, "1234");
        // Started with no EXTRA_PACKAGE, a correct code leads to the lock settings and closes the
        // lock screen.
        start(lock, SettingLockActivity.class);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void lockSettingsOpenTheAppsScreenAndStoreATick() {
        PackageInfo info = new PackageInfo();
        info.packageName = NOTES;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = NOTES;
        // Installing the package puts it into the list of apps the settings can lock.
        shadowOf(context.getPackageManager()).installPackage(info);
        SettingLockActivity settings = Robolectric.buildActivity(SettingLockActivity.class).setup().get();
        ListView root = (ListView) settings.getFragmentManager()
                .findFragmentByTag("my_lockscreen_preference_fragment").getView();
        // Row position 1 of the main preference list opens passcode setup.
        root.performItemClick(null, 1, 1);
        assertEquals(SetPasscodeActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(root, "lock_apps");
        LockPreferenceFragment apps = (LockPreferenceFragment) settings.getFragmentManager()
                .findFragmentByTag("lock_apps");
        // The app's own package is not offered for locking.
        assertNull(apps.getPreferenceScreen().findPreference(context.getPackageName()));
        click((ListView) apps.getView(), NOTES);
        // Ticking an app stores true under its package name in the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(NOTES, false));
    }

    @Test
    public void serviceLocksOnlyTickedApps() {
        AppLockService service = tickedService();
        service.onAccessibilityEvent(event("com.example.other"));
        assertNull(shadowOf(service).getNextStartedActivity());
        service.onAccessibilityEvent(event(NOTES));
        Intent intent = shadowOf(service).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(NOTES, intent.getStringExtra(LockActivity.EXTRA_PACKAGE));
        // The service starts the lock screen from a non-activity context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void unlockedAppPassesUntilAnotherAppComesUp() {
        setPasscode();
        AppLockService service = tickedService();
        service.onAccessibilityEvent(event(NOTES));
        LockActivity lock = Robolectric.buildActivity(LockActivity.class,
                shadowOf(service).getNextStartedActivity()).setup().get();
        type(lock, R.id.lock_passcode, "1234");
        assertTrue(lock.isFinishing());
        // Opened for a package, a correct code only closes the lock screen and opens no settings.
        assertNull(shadowOf(lock).getNextStartedActivity());
        // Until a different package comes to the front, the unlocked app passes without a new lock
        // screen.
        service.onAccessibilityEvent(event(NOTES));
        assertNull(shadowOf(service).getNextStartedActivity());
        service.onAccessibilityEvent(event("com.example.other"));
        service.onAccessibilityEvent(event(NOTES));
        assertEquals(NOTES, shadowOf(service).getNextStartedActivity().getStringExtra(LockActivity.EXTRA_PACKAGE));
    }

    /**
     * Marks the intro done as well, so LockActivity skips straight to passcode entry.
     */
    private void setPasscode() {
        AppSettings.setIntroCompleted(context, true);
        AppSettings.setPasscode(context, "1234");
    }

    private AppLockService tickedService() {
        // The field is static, so a value left by an earlier test is cleared first; otherwise
        // NOTES could pass unlocked.
        AppLockService.allowed = null;
        // commit writes synchronously, so the tick is in place before the service is created.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(NOTES, true).commit();
        return Robolectric.buildService(AppLockService.class).create().get();
    }

    private static AccessibilityEvent event(String pkg) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        return event;
    }

    /** Checks that from opened the given activity next and starts it. */
    private static Activity start(Activity from, Class<? extends Activity> next) {
        // Pops the next started intent, failing if it targets another class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** Types text into a field and presses OK. */
    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(R.id.lock_ok).performClick();
    }

    /** Clicks the preference row with the given key. */
    private static void click(ListView list, String key) {
        for (int i = 0; i < list.getCount(); i++) {
            // Rows of a preference ListView are Preference objects, so their keys identify them.
            if (key.equals(((android.preference.Preference) list.getItemAtPosition(i)).getKey())) {
                // There is no break, so every row with a matching key is clicked.
                list.performItemClick(null, i, i);
            }
        }
        // Idling runs the posted fragment transactions and activity starts that the click queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
