package com.ralbenia.intelligent.view.activity.headphones.ai.tuning;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

    private ActivityController<AiTuningActivity> controller;

    @Test
    public void opensWithNoRecordApplied() {
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("Bowie MA10");
        device.setSn("AA:BB:CC:DD:EE:01");
        DeviceInfoModule.getInstance().currentDevice = device;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiTuningActivity.class)
                .putExtra("cur_eq_type", "AA3001")
                .putExtra("bassSwitchState", false)
                .putExtra("spatial_value", 0)
                .putExtra("define_eq_value", new float[0])
                .putExtra("eq_lable", "Default");
        controller = Robolectric.buildActivity(AiTuningActivity.class, intent).setup();
        assertFalse(controller.get().isFinishing());
        assertTrue(controller.get().getTuningDataList().isEmpty());
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        DeviceInfoModule.getInstance().currentDevice = null;
    }
}
