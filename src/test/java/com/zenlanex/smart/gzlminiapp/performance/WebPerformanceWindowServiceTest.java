/*
 * Starts the performance window service under Robolectric with the receiver export-flag check on,
 * then broadcasts performance data and checks that the service's companion holds it.
 */
package com.zenlanex.smart.gzlminiapp.performance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The performance window service starts on Android 14+ and keeps the data its app broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class WebPerformanceWindowServiceTest {

    /**
     * Kept in a field so tearDown can destroy the service even when the test fails.
     */
    private ServiceController<WebPerformanceWindowService> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        // Cleared after each test because system properties are JVM-wide, so the stricter receiver
        // check does not carry into other tests.
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    @Test
    public void startsAndKeepsTheBroadcastData() {
        // As on a device: a receiver of a custom action needs an export flag.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        controller = Robolectric.buildService(WebPerformanceWindowService.class).create();

        Intent update = new Intent("ACTION_UPDATE_PERFORMANCE_DATA");
        update.putExtra("PERFORMANCE_DATA", "fps=60");
        RuntimeEnvironment.getApplication().sendBroadcast(update);
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // companion is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fps=60", WebPerformanceWindowService.Companion.getPerformanceData());
    }
}
