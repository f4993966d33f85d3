/*
 * Checks the earphone's enhanced-battery switch on the sound settings screen over its classic
 * link. openWithEnhancedBatteryOn starts an InspireXp1 peer, opens the classic link, selects the
 * earphone as the current device, builds the screen and reports the row as on. report posts a
 * frame on EventBus as if the earphone had sent it, and tapEnhancedBattery clicks the switch of
 * the first row. Assertions read earphone.heard, the frames that reached the earphone. close()
 * clears the classic manager's static instance and the current device.
 */
package com.ralbenia.intelligent.view.activity.headphones;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.classicbluetoothsdk.bluetooth.manager.ClassBt;
import com.valvodex.classicbluetoothsdk.bluetooth.manager.ClassicBluetoothManager;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.model.event.DistributionNetBean;
import com.valvodex.model.home.HomeAllBean;

import devices.classic.InspireXp1;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The earphone's sound settings, over its classic link. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EarSoundSettingsActivityTest {

    /**
     * Set by openWithEnhancedBatteryOn, so tapEnhancedBattery and close() can reach the screen.
     */
    private ActivityController<EarSoundSettingsActivity> controller;

    /** Switching enhanced battery off sends the earphone its battery-enhance command (BA6D), not the low-delay one. */
    @Test
    public void enhancedBatterySwitchSendsItsOwnCommand() throws Exception {
        InspireXp1 earphone = openWithEnhancedBatteryOn();
        tapEnhancedBattery();
        assertTrue("the switch sent no battery-enhance command",
                LocalServer.idleUntil(() -> earphone.heard.contains("BA6D00")));
        // No frame may start with BA24, the low-delay command, so the switch is not mapped to that
        // row's command.
        assertTrue(earphone.heard.stream().noneMatch(frame -> frame.startsWith("BA24")));
    }

    /** Once the earphone accepts switching enhanced battery off, the next tap switches it back on. */
    @Test
    public void acceptedSwitchOffIsFollowedBySwitchOn() throws Exception {
        InspireXp1 earphone = openWithEnhancedBatteryOn();
        tapEnhancedBattery();
        // Waits for the switch-off command to reach the earphone before the earphone's acceptance
        // is reported.
        assertTrue(LocalServer.idleUntil(() -> earphone.heard.contains("BA6D00")));
        report("AA6D01"); // the earphone's acceptance
        tapEnhancedBattery();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)); // the popup takes no tap at first
        // The confirm button sits in a popup window, not among the activity's views, so it is
        // searched for across windows.
        View confirm = LocalServer.inWindows(R.id.confirm_button);
        assertNotNull("the second tap did not ask to switch enhanced battery on", confirm);
        confirm.performClick();
        assertTrue("switching back on sent no battery-enhance on",
                LocalServer.idleUntil(() -> earphone.heard.contains("BA6D01")));
    }

    /** Opens the sound settings of an Inspire XP1 linked over classic Bluetooth, which reports enhanced battery on. */
    private InspireXp1 openWithEnhancedBatteryOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        InspireXp1 earphone = InspireXp1.start();
        ((MyApplication) app).initThirdPartySdks();
        // The link is opened before the screen is built, and the test waits until rwManagers holds
        // an entry under the earphone's address.
        ClassBt.getInstance().connect(earphone.device);
        assertTrue("the earphone's link did not open",
                LocalServer.idleUntil(() -> ClassicBluetoothManager.getInstance().rwManagers.containsKey(InspireXp1.ADDRESS)));
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel(InspireXp1.MODEL);
        device.setSn(InspireXp1.ADDRESS);
        DeviceInfoModule.getInstance().currentDevice = device;
        // Built without an Intent; the earphone is selected through currentDevice, set just above.
        controller = Robolectric.buildActivity(EarSoundSettingsActivity.class).setup();
        report("AA6C01"); // lists the enhanced-battery row, switched on
        return earphone;
    }

    /** Hands the screen a frame the earphone sent. */
    private static void report(String data) {
        DistributionNetBean bean = new DistributionNetBean();
        bean.setSn(InspireXp1.ADDRESS);
        bean.setData(data);
        EventBus.getDefault().post(bean);
        // Idling the main looper runs whatever the screen posts in answer to the frame before the
        // caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapEnhancedBattery() {
        RecyclerView list = controller.get().findViewById(R.id.rv_function);
        // The list is laid out first so its rows exist as children; row 0 is the enhanced-battery
        // row that the AA6C01 report added.
        LocalServer.layOut(list);
        list.getChildAt(0).findViewById(R.id.sw_check).performClick();
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        ClassicBluetoothManager.instance = null; // a new process has no link open
        // Cleared so the next test does not start with this earphone selected.
        DeviceInfoModule.getInstance().currentDevice = null;
    }
}
