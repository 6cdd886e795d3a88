// Stand-in for the support library's PreferenceScreen, as handed to
// OnPreferenceStartScreenCallback: wraps an android.preference.PreferenceScreen.
package android.support.v7.preference;

public class PreferenceScreen {
    private final android.preference.PreferenceScreen screen;

    PreferenceScreen(android.preference.PreferenceScreen screen) {
        this.screen = screen;
    }

    public String getKey() {
        return screen.getKey();
    }
}
