package com.bralarix.aioclean.circleprogress;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Handler;

import com.bralarix.aioclean.App;
import com.bralarix.aioclean.model.JunkItem;

import java.io.File;
import java.util.List;

/**
 * Kills apps, deletes junk and formats sizes for the junk screen. The message codes are
 * JunkFileActivity's own.
 */
public class CleanUtils {
    private static final int HANDLER_FILE_DELETED = 4352;
    private static final int HANDLER_OTHER_DELETED = 4354;
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static void killProcess(String packageName) {
        ActivityManager am = (ActivityManager) App.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(packageName);
    }

    /**
     * Empties every installed app's cache folder, then sends HANDLER_FILE_DELETED.
     */
    public static void clearCache(Handler handler) {
        for (ApplicationInfo app : App.getContext().getPackageManager().getInstalledApplications(0)) {
            File[] files = cacheDir(app.packageName).listFiles();
            if (files == null) continue;
            for (File file : files) {
                delete(file);
            }
        }
        handler.obtainMessage(HANDLER_FILE_DELETED).sendToTarget();
    }

    /**
     * Deletes each item's file, then sends HANDLER_OTHER_DELETED.
     */
    public static void deleteFiles(List<JunkItem> items, Handler handler) {
        for (JunkItem item : items) {
            new File(item.path).delete();
        }
        handler.obtainMessage(HANDLER_OTHER_DELETED).sendToTarget();
    }

    /** The app's cache folder on the external storage. */
    public static File cacheDir(String packageName) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
    }

    /** The size of a file, or of all files under a folder. */
    public static long sizeOf(File file) {
        File[] files = file.listFiles();
        if (files == null) return file.length();
        long size = 0;
        for (File f : files) {
            size += sizeOf(f);
        }
        return size;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        file.delete();
    }

    /** For example "1.5 MB". */
    public static String formatSize(Context context, long size) {
        return formatSizeValue(context, size) + " " + formatSizeUnit(context, size);
    }

    /** For example "1.5" of 1.5 MB. */
    public static String formatSizeValue(Context context, long size) {
        int unit = unitOf(size);
        return String.format(unit == 0 ? "%.0f" : "%.1f", size / Math.pow(1024, unit));
    }

    /** For example "MB" of 1.5 MB. */
    public static String formatSizeUnit(Context context, long size) {
        return UNITS[unitOf(size)];
    }

    private static int unitOf(long size) {
        int unit = 0;
        while (unit < UNITS.length - 1 && size >= Math.pow(1024, unit + 1)) {
            unit++;
        }
        return unit;
    }
}
