package com.ralbenia.intelligent.view.activity.ef8;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.model.home.HomeAllBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The water gun's main screen, opened by the route the home list uses, showing what the gun reports over BLE. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EF8MainActivityTest {

    private static final String SN = "EF:80:00:00:00:01";
    private ActivityController<EF8MainActivity> controller;

    /** Once the gun is linked the offline tip goes, and its battery report (AA01, 0x32) reads 50% on the home tab. */
    @Test
    public void batteryReportShowsOnTheHomeTab() {
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("Valvodex EF8");
        device.setSn(SN);
        device.setName("Gun");
        DeviceInfoModule.getInstance().currentDevice = device;
        Postcard card = ARouter.getInstance().build("/control_center/activities/EF8MainActivity");
        LogisticsCenter.completion(card);
        controller = Robolectric.buildActivity(EF8MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup();
        EF8MainActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView tip = screen.findViewById(R.id.tv_error_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());

        broadcast(screen, new Intent("send_connect_state"));
        broadcast(screen, new Intent("send_device_msg").putExtra("scent_data", "AA0132"));
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals("50%", ((TextView) screen.findViewById(R.id.tv_power)).getText().toString());
    }

    private static void broadcast(EF8MainActivity screen, Intent intent) {
        intent.putExtra("device_sn", SN).setPackage(screen.getPackageName());
        screen.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        DeviceInfoModule.getInstance().currentDevice = null;
    }
}
