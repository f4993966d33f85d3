package com.ralbenia.intelligent.view.activity.headphones.ai.base.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralbenia.intelligent.service.AiRecordForegroundService;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The recording that the AI record screens share, started through its foreground service as the recording screen starts it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AiRecordBaseVmSingleTest {

    private final AiRecordBaseVmSingle recording = AiRecordBaseVmSingle.Companion.getInstance();

    /** The elapsed time counts the seconds recorded and stands still while the recording is paused. */
    @Test
    public void pausedTimeIsNotCounted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AiRecordForegroundService.Companion.startService(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        Robolectric.buildService(AiRecordForegroundService.class, start).create().startCommand(0, 1);
        assertTrue(recording.getIsRecord());

        // the record row is written off the main thread before the clock starts
        for (int i = 0; i < 300 && recording.getElapsedSeconds() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(2, recording.getElapsedSeconds());

        recording.setPaused(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(recording.isPaused());
        assertEquals(2, recording.getElapsedSeconds());

        recording.resumeRecording();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(5, recording.getElapsedSeconds());
    }

    @After
    public void stop() {
        recording.stopRecording();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
