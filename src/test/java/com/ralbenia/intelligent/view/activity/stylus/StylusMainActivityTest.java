/*
 * Tests the stylus's main screen: it opens the screen for a current device, shows that only the
 * connect button is offered until a connection-state broadcast arrives, then sends a device reply
 * and polls until the battery text appears.
 */
package com.ralbenia.intelligent.view.activity.stylus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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

/** The stylus's main screen, opened by its class. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StylusMainActivityTest {

    /**
     * Set on the current device and on every broadcast as device_sn.
     */
    private static final String SN = "ST:00:00:00:00:01";
    /**
     * Kept so close() can destroy the screen.
     */
    private ActivityController<StylusMainActivity> controller;

    /** Only "connect" is offered until the pen's link is up; then its key settings show, and its AA01 reply shows the battery level. */
    @Test
    public void linkShowsKeySettingsAndBattery() throws InterruptedException {
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("Stylus");
        device.setSn(SN);
        device.setName("Pen");
        DeviceInfoModule.getInstance().currentDevice = device;
        controller = Robolectric.buildActivity(StylusMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StylusMainActivity.class)).setup();
        StylusMainActivity screen = controller.get();
        // Runs work posted during setup before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_connect).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_key_func).getVisibility());

        // Marking the link up swaps the connect button for the key settings.
        broadcast(screen, new Intent("send_connect_state"));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_connect).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_key_func).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_double_key_func).getVisibility());

        // The AA01 reply carries the battery level; 55 in hex is 85, shown as 85%.
        broadcast(screen, new Intent("send_device_msg").putExtra("scent_data", "AA0155"));
        TextView power = screen.findViewById(R.id.tv_power);
        // the reply is parsed off the main thread and posted back
        for (int i = 0; i < 300 && !"85%".contentEquals(power.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Repeats the check after the loop so a timeout fails with the text actually shown.
        assertEquals("85%", power.getText().toString());
    }

    /**
     * Addresses the broadcast to this device and the app's package, then idles so the receiver has
     * run.
     */
    private static void broadcast(StylusMainActivity screen, Intent intent) {
        intent.putExtra("device_sn", SN).setPackage(screen.getPackageName());
        screen.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        // Destroys the screen and resets the shared device for later tests.
        if (controller != null) controller.pause().stop().destroy();
        DeviceInfoModule.getInstance().currentDevice = null;
    }
}
