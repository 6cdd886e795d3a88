package com.bralarix.aioclean.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * One thing a scan finds: a running app, an app's cache folder or a file. A cache folder keeps
 * its files, and a file kind its files, in children. Items sort by size.
 */
public class JunkItem implements Comparable<JunkItem> {
    public String name;
    public String packageName;
    public String path;
    public long size;
    public Drawable icon;
    public boolean isChild;
    public boolean visible = true;
    public ArrayList<JunkItem> children;

    @Override
    public int compareTo(JunkItem other) {
        return Long.compare(size, other.size);
    }
}
