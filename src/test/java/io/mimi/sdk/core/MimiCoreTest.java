package io.mimi.sdk.core;

import static org.junit.Assert.assertEquals;

import io.mimi.sdk.common.logging.MimiLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The hearing-test core's switches, as the app calls them on its facade. */
@RunWith(RobolectricTestRunner.class)
public class MimiCoreTest {

    @After
    public void debugOff() {
        MimiCore.Companion.getInstance().setDebugEnabled(false);
    }

    /** Turning debug on lets the core's log lines through, and turning it off silences them again. */
    @Test
    public void debugSwitchTurnsLoggingOnAndOff() {
        MimiLog log = new MimiLog("MimiCoreTest");
        MimiCore.Companion.getInstance().setDebugEnabled(true);
        log.info("on", null);
        assertEquals(1, ShadowLog.getLogsForTag("MimiCoreTest").size());

        MimiCore.Companion.getInstance().setDebugEnabled(false);
        log.info("off", null);
        assertEquals(1, ShadowLog.getLogsForTag("MimiCoreTest").size());
    }
}
