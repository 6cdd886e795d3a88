package com.bralarix.aioclean.util;

import android.graphics.drawable.Drawable;

/**
 * One entry of the boost list: a process (named after its package) and its app.
 */
public class ProcessInfo {
    public int pid;
    public Drawable icon;
    private String processName;
    private String appName;
    private boolean checked;
    private float size;
    private int memory;

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * The process name, which is the package name of the app.
     */
    public String getPackageName() {
        return processName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public int getMemory() {
        return memory;
    }

    public void setMemory(int memory) {
        this.memory = memory;
    }
}
