/*
 * Checks the LDAC settings screen against replies posted on EventBus as DistributionNetBean
 * events. The switch follows replies whose serial matches the current device's serial regardless
 * of letter case, and it ignores replies with other serials. A second test leaves the screen right
 * after sending a command. It then advances the clock eleven seconds to show that no toast appears
 * once the screen is gone. Each test sets DeviceInfoModule's current device before building the
 * screen, and close() clears it.
 */
package com.ralbenia.intelligent.view.activity.headphones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The LDAC screen shows the state the current earphone reports (AA74), and ignores other devices' replies. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LdacSettingActivityTest {

    /**
     * Lets close() destroy the screen; the second test nulls it after destroying the screen
     * itself.
     */
    private ActivityController<LdacSettingActivity> controller;

    /**
     * Posts a reply as the earphone would, then drains the paused main looper so the subscriber's
     * work runs before the caller asserts.
     */
    private static void reply(String sn, String data) {
        DistributionNetBean bean = new DistributionNetBean();
        bean.setSn(sn);
        bean.setData(data);
        EventBus.getDefault().post(bean);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchFollowsTheEarphonesReply() {
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("Bowie MA10");
        device.setSn("AA:BB:CC:DD:EE:01");
        DeviceInfoModule.getInstance().currentDevice = device;
        controller = Robolectric.buildActivity(LdacSettingActivity.class).setup();
        CompoundButton ldacSwitch = controller.get().findViewById(R.id.sb_right);
        // The switch starts off before any reply arrives.
        assertFalse(ldacSwitch.isChecked());

        // The serial is in lower case, yet the switch still turns on, so the match against the
        // upper-case device serial ignores case.
        reply("aa:bb:cc:dd:ee:01", "AA7401");
        assertTrue(ldacSwitch.isChecked());

        // Another earphone's reply leaves the switch as it is.
        reply("AA:BB:CC:DD:EE:02", "AA7400");
        assertTrue(ldacSwitch.isChecked());

        // The matching serial with data AA7400 turns the switch back off.
        reply("AA:BB:CC:DD:EE:01", "AA7400");
        assertFalse(ldacSwitch.isChecked());
    }

    @Test
    public void leavingDuringASwitchChangeShowsNoLateTimeout() {
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("Bowie MA10");
        device.setSn("AA:BB:CC:DD:EE:01");
        DeviceInfoModule.getInstance().currentDevice = device;
        controller = Robolectric.buildActivity(LdacSettingActivity.class).setup();
        // Sends a change as a tap on the switch would; this starts the wait for the earphone's
        // reply.
        controller.get().sendLdacCommand("BA75", "01");
        // The baseline is taken after the send, so only toasts shown later are compared.
        int toasts = ShadowToast.shownToastCount();
        controller.pause().stop().destroy();
        // Nulled so close() does not destroy the same screen a second time.
        controller = null;

        // Moves the paused clock eleven seconds past the destroy; any timeout toast that was still
        // pending would raise the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        DeviceInfoModule.getInstance().currentDevice = null;
    }
}
