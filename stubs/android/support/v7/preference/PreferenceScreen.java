// Stand-in for the support library's PreferenceScreen, as handed to
// OnPreferenceStartScreenCallback: wraps an android.preference.PreferenceScreen. C() is its key.
package android.support.v7.preference;

public class PreferenceScreen {
    private final android.preference.PreferenceScreen screen;

    PreferenceScreen(android.preference.PreferenceScreen screen) {
        this.screen = screen;
    }

    public String C() {
        return screen.getKey();
    }
}
