package com.ralbenia.intelligent.view.activity.headphones.ai.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The AI recorder, reached by its route in the device group (control_center). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AiRecordMainActivityTest {

    /** The route that the earphone screen and the service centre page take starts the recorder's screen. */
    @Test
    public void routeStartsTheRecorder() throws InterruptedException {
        ARouter.getInstance().build("/control_center/activities/airecord/AiRecordMainActivity").navigation();
        // ARouter runs its interceptors on its own thread, then posts the start to the main thread
        Intent opened = null;
        for (int i = 0; i < 300 && opened == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the route opened nothing", opened);
        assertEquals(AiRecordMainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
