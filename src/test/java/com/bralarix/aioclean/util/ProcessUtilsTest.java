/*
 * Checks that ProcessUtils.isNewProcess returns 0 for a name already held by a ProcessInfo in the
 * list and 1 for a name that is not.
 */
package com.bralarix.aioclean.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class ProcessUtilsTest {

    @Test
    public void isNewProcessOnlyForUnlistedNames() {
        ProcessInfo listed = new ProcessInfo();
        listed.setProcessName("com.example.mail");
        List<ProcessInfo> list = Collections.singletonList(listed);
        assertEquals(0, ProcessUtils.isNewProcess(list, "com.example.mail"));
        assertEquals(1, ProcessUtils.isNewProcess(list, "com.example.maps"));
    }
}
