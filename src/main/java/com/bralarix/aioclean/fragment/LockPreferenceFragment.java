package com.bralarix.aioclean.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.bralarix.aioclean.R;

/**
 * The lock settings. Its nested "lock_apps" screen, opened as its own fragment, holds a tick box
 * per installed app (save this one and the system apps), stored under the package name where
 * AppLockService reads it.
 */
public class LockPreferenceFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.lock_preferences, rootKey);
        if (!"lock_apps".equals(rootKey)) {
            return;
        }
        PackageManager pm = getActivity().getPackageManager();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (app.packageName.equals(getActivity().getPackageName()) || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            CheckBoxPreference box = new CheckBoxPreference(getActivity());
            box.setKey(app.packageName);
            box.setTitle(app.loadLabel(pm));
            getPreferenceScreen().addPreference(box);
        }
    }
}
