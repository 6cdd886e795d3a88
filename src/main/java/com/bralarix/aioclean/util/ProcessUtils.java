package com.bralarix.aioclean.util;

import java.util.List;

/**
 * Flags shared between screens, and the check that keeps one boost entry per process.
 */
public class ProcessUtils {
    public static boolean alreadyBoosted;
    public static boolean junkCleaned;
    public static boolean cpuCooled;
    public static boolean fastActivityVisible;

    /**
     * Gives 1 when no entry of the list has the process name, 0 when one has.
     */
    public static int isNewProcess(List<ProcessInfo> list, String processName) {
        for (ProcessInfo info : list) {
            if (processName.equals(info.getProcessName())) {
                return 0;
            }
        }
        return 1;
    }
}
