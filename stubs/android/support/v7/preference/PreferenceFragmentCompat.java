// Stand-in for the support library's PreferenceFragmentCompat: inflates a preference XML through
// the framework's android.preference.PreferenceManager and shows it in a ListView. A tap on a
// nested screen goes to the activity's onPreferenceStartScreen when it implements the callback.
package android.support.v7.preference;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

public abstract class PreferenceFragmentCompat extends Fragment {
    private static final String ARG_PREFERENCE_ROOT =
            "android.support.v7.preference.PreferenceFragmentCompat.PREFERENCE_ROOT";

    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;

    public interface OnPreferenceStartScreenCallback {
        boolean onPreferenceStartScreen(PreferenceFragmentCompat caller,
                android.support.v7.preference.PreferenceScreen pref);
    }

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferenceManager(getActivity(), 100);
        Bundle args = getArguments();
        onCreatePreferences(savedInstanceState, args == null ? null : args.getString(ARG_PREFERENCE_ROOT));
    }

    /** A non-null rootKey keeps only the nested screen with that key. */
    public void setPreferencesFromResource(int xmlRes, String rootKey) {
        preferenceScreen = preferenceManager.inflateFromResource(getActivity(), xmlRes, null);
        if (rootKey != null) {
            // A key that names no nested screen leaves the screen null here, while the support
            // class throws IllegalArgumentException.
            preferenceScreen = (PreferenceScreen) preferenceScreen.findPreference(rootKey);
        }
    }

    public PreferenceScreen getPreferenceScreen() {
        return preferenceScreen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        preferenceScreen.bind(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // Nested screens go only to the activity's callback and its return value is
                // ignored. Without the callback the framework screen takes the tap and can open
                // its own dialog, which the support class does not do.
                if (item instanceof PreferenceScreen && getActivity() instanceof OnPreferenceStartScreenCallback) {
                    ((OnPreferenceStartScreenCallback) getActivity()).onPreferenceStartScreen(
                            PreferenceFragmentCompat.this,
                            new android.support.v7.preference.PreferenceScreen((PreferenceScreen) item));
                } else {
                    preferenceScreen.onItemClick(parent, view, position, id);
                }
            }
        });
        return list;
    }
}
