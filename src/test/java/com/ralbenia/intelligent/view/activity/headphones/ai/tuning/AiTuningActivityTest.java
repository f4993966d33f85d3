/*
 * Builds the AI tuning screen from an intent carrying the extras it reads, after a current device
 * is set in DeviceInfoModule. One test checks that the screen opens without finishing and with an
 * empty tuning list. Another checks that a completed tuning message whose content is an empty JSON
 * object sets the question state to 2. The last checks that the audio bar view draws onto a bitmap
 * after its bar count is raised. close() destroys the screen and clears the current device.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.base.module_common.ai.model.BsEventType;
import com.base.module_common.ai.model.ChatEventData;
import com.base.module_common.widget.AudioBarView;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm.AiTuningViewModel;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.model.home.HomeAllBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The AI tuning screen opens with the extras its guide passes, before any record is applied. */
@RunWith(RobolectricTestRunner.class)
public class AiTuningActivityTest {

    /**
     * Lets close() destroy whichever screen the test built.
     */
    private ActivityController<AiTuningActivity> controller;

    @Test
    public void opensWithNoRecordApplied() {
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("Bowie MA10");
        device.setSn("AA:BB:CC:DD:EE:01");
        // Set before the screen is built, so the screen starts with a current device in place.
        DeviceInfoModule.getInstance().currentDevice = device;
        // define_eq_value is an empty float array, meaning zero custom values, and spatial_value
        // is 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiTuningActivity.class)
                .putExtra("cur_eq_type", "AA3001")
                .putExtra("bassSwitchState", false)
                .putExtra("spatial_value", 0)
                .putExtra("define_eq_value", new float[0])
                .putExtra("eq_lable", "Default");
        controller = Robolectric.buildActivity(AiTuningActivity.class, intent).setup();
        assertFalse(controller.get().isFinishing());
        // With no record applied yet, the tuning list starts empty.
        assertTrue(controller.get().getTuningDataList().isEmpty());
    }

    /** A finished answer whose content names no follow-up labels still ends the question. */
    @Test
    public void answerWithoutLabelsEndsTheQuestion() {
        // An empty device is enough here; the screen only needs a non-null current device.
        DeviceInfoModule.getInstance().currentDevice = new HomeAllBean.DevicesDTO();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiTuningActivity.class)
                .putExtra("cur_eq_type", "AA3001")
                .putExtra("define_eq_value", new float[0]);
        controller = Robolectric.buildActivity(AiTuningActivity.class, intent).setup();
        // Using the activity as the owner returns the screen's own view model instance, not a new
        // one.
        AiTuningViewModel viewModel = new ViewModelProvider(controller.get()).get(AiTuningViewModel.class);
        ChatEventData done = new ChatEventData();
        done.setBsEventType(BsEventType.EVENT_TUNING_MESSAGE_COMPLETED);
        // The content is an empty JSON object, so it carries no label list.
        done.setContent("{}");
        viewModel.onDataReceived(done);
        // Drains the main looper so any value posted to the live data is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The completed event moves the question state to 2 even though no labels were given.
        assertEquals(2, (int) viewModel.getQuestionStateLiveData().getData());
    }

    /** The voice bars draw every bar after their count is raised on the built screen. */
    @Test
    public void audioBarsDrawAfterCountRaised() {
        DeviceInfoModule.getInstance().currentDevice = new HomeAllBean.DevicesDTO();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiTuningActivity.class)
                .putExtra("cur_eq_type", "AA3001")
                .putExtra("define_eq_value", new float[0]);
        controller = Robolectric.buildActivity(AiTuningActivity.class, intent).setup();
        AudioBarView bars = controller.get().findViewById(R.id.audio_view);
        // The test passes if drawing after the count change returns without throwing.
        bars.setBarCount(30);
        // A 400 by 200 ARGB_8888 bitmap gives the draw a real canvas of fixed size.
        bars.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        // Cleared so the device set by each test does not reach later tests in the same process.
        DeviceInfoModule.getInstance().currentDevice = null;
    }
}
