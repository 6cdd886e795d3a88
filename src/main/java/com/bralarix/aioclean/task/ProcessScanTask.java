package com.bralarix.aioclean.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.bralarix.aioclean.App;
import com.bralarix.aioclean.listener.ScanListener;
import com.bralarix.aioclean.model.JunkItem;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Finds the running apps other than this one and the system's, one item each with the memory
 * its process uses as size.
 */
public class ProcessScanTask extends ScanTask {

    public ProcessScanTask(ScanListener listener) {
        super(listener);
    }

    @Override
    protected ArrayList<JunkItem> doInBackground(Void... params) {
        Context context = App.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        ArrayList<JunkItem> result = new ArrayList<JunkItem>();
        HashSet<String> seen = new HashSet<String>();
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            // A process name is the package, or the package and ":" and a suffix
            String packageName = process.processName.split(":")[0];
            if (packageName.equals(context.getPackageName()) || !seen.add(packageName)) continue;
            try {
                ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
                JunkItem item = new JunkItem();
                item.name = app.loadLabel(pm).toString();
                item.packageName = packageName;
                item.icon = app.loadIcon(pm);
                // No memory facts (null) leave the size at 0
                Debug.MemoryInfo[] memory = am.getProcessMemoryInfo(new int[]{process.pid});
                if (memory != null) item.size = memory[0].getTotalPss() * 1024L;
                publishProgress(item);
                result.add(item);
            } catch (PackageManager.NameNotFoundException e) {
                // not an installed app
            }
        }
        return result;
    }
}
