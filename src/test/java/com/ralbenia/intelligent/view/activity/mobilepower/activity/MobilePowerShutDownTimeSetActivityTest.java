/*
 * Tests the power bank's shutdown countdown screen without a real device: it opens the screen for
 * a current device, feeds it connection and device-message broadcasts through broadcast(), lays
 * out the preset list by hand, and checks that the confirm button is enabled only after a link and
 * a choice. The screen is expected to close only when the device's acknowledgement arrives, not
 * when confirm is tapped.
 */
package com.ralbenia.intelligent.view.activity.mobilepower.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.model.home.HomeAllBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The power bank's shutdown countdown screen, opened by its class. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MobilePowerShutDownTimeSetActivityTest {

    /**
     * Both the current device and every broadcast use this value as device_sn, so the messages are
     * addressed to the device the screen shows.
     */
    private static final String SN = "MP:00:00:00:00:01";

    /** Offline until the link is up; a chosen preset can then be confirmed, and the device's 001F ack closes the screen. */
    @Test
    public void chosenPresetIsConfirmedByTheDevicesAck() {
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("Valvodex-MP 65W");
        device.setSn(SN);
        DeviceInfoModule.getInstance().currentDevice = device;
        // action_type 1 selects the preset list checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobilePowerShutDownTimeSetActivity.class).putExtra("action_type", 1);
        MobilePowerShutDownTimeSetActivity screen =
                Robolectric.buildActivity(MobilePowerShutDownTimeSetActivity.class, intent).setup().get();
        // Lets work posted during setup run before the offline state is checked.
        shadowOf(Looper.getMainLooper()).idle();

        View sure = screen.findViewById(R.id.tv_sure);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_offline_tip).getVisibility());
        assertFalse(sure.isEnabled());

        // A bare connection-state broadcast for this device is enough to hide the offline tip.
        broadcast(screen, new Intent("send_connect_state"));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_offline_tip).getVisibility());
        assertFalse("nothing chosen yet", sure.isEnabled());

        // type 1 offers 30/60/90/120/180 minutes and a custom time
        RecyclerView list = screen.findViewById(R.id.rcv_time_choose);
        // Measured and laid out by hand because the test never attaches a window; 2000 pixels is
        // tall enough for all six rows, so getChildAt(5) exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        // Six rows: five presets plus the custom entry.
        assertEquals(6, list.getAdapter().getItemCount());
        TextView second = list.getChildAt(1).findViewById(R.id.tv_time);
        assertEquals("60" + screen.getString(R.string.str_minute_unit), second.getText().toString());
        TextView custom = list.getChildAt(5).findViewById(R.id.tv_time);
        assertEquals(screen.getString(R.string.str_custom_time), custom.getText().toString());

        // Row 1 is the 60-minute preset asserted above.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a preset while linked is what enables confirm.
        assertTrue(sure.isEnabled());
        assertTrue(list.getChildAt(1).findViewById(R.id.tv_time).isSelected());

        sure.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping confirm alone leaves the screen open; it waits for the device's answer.
        assertFalse(screen.isFinishing());
        // the device acknowledges the shutdown timer (001F, 0001 = done)
        broadcast(screen, new Intent("send_device_msg").putExtra("scent_data", "9AAA10001F00010000"));
        assertTrue(screen.isFinishing());
    }

    /**
     * Adds this device's serial and restricts the broadcast to the app's package, then idles the
     * looper so the receiver has run before the caller asserts.
     */
    private static void broadcast(MobilePowerShutDownTimeSetActivity screen, Intent intent) {
        intent.putExtra("device_sn", SN).setPackage(screen.getPackageName());
        screen.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        // Resets the shared current device for later tests.
        DeviceInfoModule.getInstance().currentDevice = null;
    }
}
