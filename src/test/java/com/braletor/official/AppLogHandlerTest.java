/*
 * Checks two things: AppLogHandler.init with auto-start off leaves AppLog stopped, and calling
 * start twice starts it exactly once.
 */
package com.braletor.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.applog.AppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLogHandlerTest {
    @Test
    public void initWithoutAutoStartThenStartOnce() {
        AppLogHandler.init(RuntimeEnvironment.getApplication(), false);
        assertFalse(AppLog.hasStarted());
        // Counting from the current value keeps the check valid even if earlier tests already
        // started AppLog.
        int before = AppLog.getStartCount();

        AppLogHandler.start();
        AppLogHandler.start();

        assertTrue(AppLog.hasStarted());
        assertEquals(before + 1, AppLog.getStartCount());
    }
}
