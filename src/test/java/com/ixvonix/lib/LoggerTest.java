package com.ixvonix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @After
    public void tearDown() {
        Logger.setEnabled(false);
    }

    /** Off by default nothing is logged; enabled, every priority from verbose up passes. */
    @Test
    public void levelFilterFollowsEnabled() {
        ShadowLog.clear();
        assertFalse(Logger.isEnabled());
        Logger.logError("hidden");
        assertTrue(ShadowLog.getLogsForTag(Logger.TAG).isEmpty());
        assertFalse(Logger.isLevelEnabled(Log.ASSERT));

        Logger.setEnabled(true);
        assertTrue(Logger.isLevelEnabled(Log.VERBOSE));
        Logger.logDebug("shown");
        Logger.logError("error");
        assertEquals(2, ShadowLog.getLogsForTag(Logger.TAG).size());
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag(Logger.TAG).get(0).type);
        assertTrue(ShadowLog.getLogsForTag(Logger.TAG).get(0).msg.endsWith("shown"));

        Logger.setEnabled(false);
        Logger.logError("hidden again");
        assertEquals(2, ShadowLog.getLogsForTag(Logger.TAG).size());
    }
}
