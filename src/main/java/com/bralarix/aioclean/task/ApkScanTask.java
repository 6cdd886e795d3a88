/*
 * Walks the external storage tree depth-first on the background thread and sorts files by suffix
 * into three roots made on first use: index 0 for apk, 1 for log and 2 for tmp or temp. Each
 * matching file is published at once as a child item. Roots that stayed null are dropped, and the
 * returned list keeps that kind order.
 */
package com.bralarix.aioclean.task;

import android.os.Environment;

import com.bralarix.aioclean.listener.ScanListener;
import com.bralarix.aioclean.model.JunkItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds the .apk, .log and .tmp/.temp files under the external storage: one root item per kind
 * that has files, whose children are those files and whose size is their total.
 */
public class ApkScanTask extends ScanTask {

    public ApkScanTask(ScanListener listener) {
        super(listener);
    }

    @Override
    protected ArrayList<JunkItem> doInBackground(Void... params) {
        JunkItem[] roots = new JunkItem[3];
        scan(Environment.getExternalStorageDirectory(), roots);
        ArrayList<JunkItem> result = new ArrayList<JunkItem>();
        for (JunkItem root : roots) {
            if (root != null) result.add(root);
        }
        return result;
    }

    private void scan(File dir, JunkItem[] roots) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder or a non-folder, so these are skipped.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, roots);
                continue;
            }
            String name = file.getName();
            // Suffixes are matched case-sensitively: "a.apk" gives 0, "x.temp" gives 2, and
            // "b.APK" gives -1 and is ignored.
            int kind = name.endsWith(".apk") ? 0 : name.endsWith(".log") ? 1
                    : name.endsWith(".tmp") || name.endsWith(".temp") ? 2 : -1;
            if (kind < 0) continue;
            if (roots[kind] == null) {
                roots[kind] = new JunkItem();
                roots[kind].children = new ArrayList<JunkItem>();
            }
            JunkItem item = new JunkItem();
            item.name = name;
            item.path = file.getPath();
            item.size = file.length();
            roots[kind].children.add(item);
            roots[kind].size += item.size;
            publishProgress(item);
        }
    }
}
