/*
 * Tests the smart mouse's main screen as key-function replies arrive: replies are posted on the
 * default EventBus as DistributionNetBean events carrying a serial and data, and the screen must
 * update only for the current device's serial.
 */
package com.ralbenia.intelligent.view.activity.smartmouse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.model.event.DistributionNetBean;
import com.valvodex.model.home.HomeAllBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The smart mouse's main screen, opened by its class, naming what each key does as the mouse reports it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SmartMouseMainNewActivityTest {

    /**
     * Kept so close() can destroy the screen and unregister what it set up.
     */
    private ActivityController<SmartMouseMainNewActivity> controller;

    /**
     * Posts the reply on the default EventBus and idles the main looper so subscribers delivered
     * there have run before the caller asserts.
     */
    private static void reply(String sn, String data) {
        DistributionNetBean bean = new DistributionNetBean();
        bean.setSn(sn);
        bean.setData(data);
        EventBus.getDefault().post(bean);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An AA10 reply for key 1 with function 05 names "select all" on that key; another mouse's reply changes nothing. */
    @Test
    public void keyReplyNamesTheKeysFunction() {
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("Valvodex F02 Pro");
        device.setSn("F0:02:00:00:00:01");
        device.setName("Mouse");
        // The model string decides which keys the screen shows; the third key is checked below.
        DeviceInfoModule.getInstance().currentDevice = device;
        controller = Robolectric.buildActivity(SmartMouseMainNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SmartMouseMainNewActivity.class)).setup();
        SmartMouseMainNewActivity screen = controller.get();
        // Runs work posted during setup before the key labels are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Each key row reuses one layout, so the label is found inside that row's own view.
        TextView keyOne = screen.findViewById(R.id.il_mouse_key_one).findViewById(R.id.tv_mouse_my_key);
        TextView keyThree = screen.findViewById(R.id.il_mouse_key_three).findViewById(R.id.tv_mouse_my_key);
        // the F02 Pro has the third (front) key
        assertEquals(View.VISIBLE, screen.findViewById(R.id.il_mouse_key_three).getVisibility());

        reply("F0:02:00:00:00:01", "AA100105");
        assertEquals(screen.getString(R.string.str_smartmouse_all_chose), keyOne.getText().toString());
        // A key reply alone switches the screen to its connected layout.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sv_connect).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_disconnect).getVisibility());

        // Key 3 with function 03 names mute on the third key.
        reply("F0:02:00:00:00:01", "AA100303");
        assertEquals(screen.getString(R.string.str_smartmouse_mute), keyThree.getText().toString());

        // Same key, a different function, but from a serial that is not the current device, so key
        // one must still read select all.
        reply("F0:02:00:00:00:09", "AA100106");
        assertEquals(screen.getString(R.string.str_smartmouse_all_chose), keyOne.getText().toString());
    }

    @After
    public void close() {
        // Destroys the screen and resets the shared device.
        if (controller != null) controller.pause().stop().destroy();
        DeviceInfoModule.getInstance().currentDevice = null;
    }
}
