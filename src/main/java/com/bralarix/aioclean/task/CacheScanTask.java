/*
 * For each installed app, lists the external cache folder from CleanUtils.cacheDir and skips it
 * when missing or empty. Each top entry becomes a hidden child sized by CleanUtils.sizeOf, so a
 * sub-folder counts with everything below it. The app item holds the total, is published as soon
 * as it is built, and is added to the returned list.
 */
package com.bralarix.aioclean.task;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bralarix.aioclean.App;
import com.bralarix.aioclean.circleprogress.CleanUtils;
import com.bralarix.aioclean.listener.ScanListener;
import com.bralarix.aioclean.model.JunkItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds each installed app's cache folder that holds files: one item per app whose size is the
 * folder's total, with the files as hidden sub-items.
 */
public class CacheScanTask extends ScanTask {

    public CacheScanTask(ScanListener listener) {
        super(listener);
    }

    @Override
    protected ArrayList<JunkItem> doInBackground(Void... params) {
        PackageManager pm = App.getContext().getPackageManager();
        ArrayList<JunkItem> result = new ArrayList<JunkItem>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            File[] files = CleanUtils.cacheDir(app.packageName).listFiles();
            // Null means the folder is missing or unreadable; without the length test an empty
            // folder would give an item of size 0.
            if (files == null || files.length == 0) continue;
            JunkItem item = new JunkItem();
            item.name = app.loadLabel(pm).toString();
            item.packageName = app.packageName;
            item.icon = app.loadIcon(pm);
            item.children = new ArrayList<JunkItem>();
            for (File file : files) {
                JunkItem child = new JunkItem();
                child.name = file.getName();
                child.path = file.getPath();
                child.size = CleanUtils.sizeOf(file);
                child.isChild = true;
                child.visible = false;
                item.children.add(child);
                // Files of 2048 and 1024 bytes, for example, give the app item a size of 3072.
                item.size += child.size;
            }
            publishProgress(item);
            result.add(item);
        }
        return result;
    }
}
