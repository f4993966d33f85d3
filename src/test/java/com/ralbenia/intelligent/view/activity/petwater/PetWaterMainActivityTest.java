/*
 * Tests the pet water fountain's main screen: it opens the screen from its resolved route for a
 * current device, marks the link up, then sends fountain replies through reply() and checks the
 * status line after each. reply() builds on broadcast(), which addresses each message to this
 * device's serial and runs the main looper.
 */
package com.ralbenia.intelligent.view.activity.petwater;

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

/** The pet water fountain's main screen, opened by its route in the device group, fed the fountain's BLE replies. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PetWaterMainActivityTest {

    /**
     * Used as the current device's serial and as device_sn on each broadcast.
     */
    private static final String SN = "PW:00:00:00:00:01";
    /**
     * Kept so close() can destroy the screen.
     */
    private ActivityController<PetWaterMainActivity> controller;

    /** The status line, once the fountain is linked: by priority, lack of water over a spent filter; with neither, the filter's remaining days. */
    @Test
    public void statusLineFollowsTheFountainsReplies() throws Exception {
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("BS-PW001");
        device.setSn(SN);
        device.setName("Fountain");
        DeviceInfoModule.getInstance().currentDevice = device;
        // The route is resolved to its class with completion() instead of navigating, so
        // Robolectric builds the activity.
        Postcard card = ARouter.getInstance().build("/control_center/activities/PetWaterMainActivity");
        LogisticsCenter.completion(card);
        controller = Robolectric.buildActivity(PetWaterMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup();
        PetWaterMainActivity screen = controller.get();
        // Runs work posted during setup before views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView tip = screen.findViewById(R.id.tv_error_tip);
        TextView filter = screen.findViewById(R.id.tv_remaining_filter_pet);

        // The replies that follow are sent only after the link is marked up.
        broadcast(screen, new Intent("send_connect_state"));
        reply(screen, "AA0B01");
        reply(screen, "AA0800");
        // With the replies before it in place, this one makes the tip show lack of water, which
        // outranks the spent filter.
        reply(screen, "AA0501");
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(screen.getString(R.string.str_water_lack), tip.getText().toString());
        // Once water is no longer lacking, the tip falls back to the filter warning.
        reply(screen, "AA0500");
        assertEquals(screen.getString(R.string.str_replace_filter), tip.getText().toString());
        // This reply clears the warning and the remaining filter days show; the assert below
        // expects 30, which is hex 1E.
        reply(screen, "AA081E");
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(View.VISIBLE, filter.getVisibility());
        assertEquals(String.format(screen.getString(R.string.str_filter_remainder_day), 30), filter.getText().toString());
    }

    /**
     * After the broadcast it idles the looper 20 times with 10 ms sleeps, giving work that is
     * posted to the main looper later up to about 200 ms to run.
     */
    private static void reply(PetWaterMainActivity screen, String data) throws InterruptedException {
        broadcast(screen, new Intent("send_device_msg").putExtra("scent_data", data));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Adds the serial, limits delivery to the app's package and idles so the receiver has run
     * before returning.
     */
    private static void broadcast(PetWaterMainActivity screen, Intent intent) {
        intent.putExtra("device_sn", SN).setPackage(screen.getPackageName());
        screen.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        // Destroys the screen so its receivers do not outlive the test.
        if (controller != null) controller.pause().stop().destroy();
        DeviceInfoModule.getInstance().currentDevice = null;
    }
}
