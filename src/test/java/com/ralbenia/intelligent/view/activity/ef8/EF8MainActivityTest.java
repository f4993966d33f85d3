/*
 * Tests the EF8 water gun's screen in two ways. The first builds EF8MainActivity straight from its
 * ARouter route for a hand-made device, then sends it package-scoped broadcasts, a connect state
 * and a battery frame, to check the offline tip and the battery percentage. The second links a
 * WaterGun BLE peer through the home page, opens the screen from the presenter's row tap, reads
 * the battery and gear the gun reports, taps high gear and checks the gun's own gear field, then
 * moves the gun out of range. close() resets the singletons both tests touch.
 */
package com.ralbenia.intelligent.view.activity.ef8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.HomeFragment;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.HomeFragmentPresenter;
import com.valvodex.ble.manager.Ble;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;
import com.valvodex.model.home.HomeAllBean;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import devices.ble.WaterGun;

/** The water gun's main screen, opened by the route the home list uses, showing what the gun reports over BLE. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EF8MainActivityTest {

    /**
     * The device's sn, which broadcast() also puts as device_sn on every intent the first test
     * sends.
     */
    private static final String SN = "EF:80:00:00:00:01";
    /**
     * Set only by the tests that build these, so close() checks each for null.
     */
    private ActivityController<EF8MainActivity> controller;
    private ActivityController<MainActivity> main;
    private LocalServer server;

    /** Once the gun is linked the offline tip goes, and its battery report (AA01, 0x32) reads 50% on the home tab. */
    @Test
    public void batteryReportShowsOnTheHomeTab() {
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("Valvodex EF8");
        device.setSn(SN);
        device.setName("Gun");
        // No gun is linked in this test, so the screen starts with the offline tip shown.
        DeviceInfoModule.getInstance().currentDevice = device;
        Postcard card = ARouter.getInstance().build("/control_center/activities/EF8MainActivity");
        LogisticsCenter.completion(card);
        controller = Robolectric.buildActivity(EF8MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup();
        EF8MainActivity screen = controller.get();
        // Idling runs any start-up work the screen posted before the tip is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView tip = screen.findViewById(R.id.tv_error_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());

        broadcast(screen, new Intent("send_connect_state"));
        // The connect-state broadcast hides the tip; the battery frame travels in scent_data, and
        // its last byte 0x32 is 50, shown as 50%.
        broadcast(screen, new Intent("send_device_msg").putExtra("scent_data", "AA0132"));
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals("50%", ((TextView) screen.findViewById(R.id.tv_power)).getText().toString());
    }

    /** The home page links the listed gun; its screen, opened from the home list, shows the battery and gear the gun reports, a tapped mode reaches the gun and shows back, and the screen shows the gun offline once it leaves the phone's range. */
    @Test
    public void linkedGunShowsItsStateAndTakesAMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        WaterGun gun = WaterGun.start();
        server = new LocalServer();
        server.ok("/app/homepage/index", "{\"devices\":[{\"name\":\"Gun\",\"model\":\"" + WaterGun.MODEL + "\",\"sn\":\"" + WaterGun.ADDRESS + "\",\"deviceType\":4}]}");
        // the GATT UUIDs of the gun, as the cloud's BLE config hands them down
        Ble.getInstance().setUuidMap(Map.of(WaterGun.MODEL, Map.of("service_uuid", "0000ae00-0000-1000-8000-00805f9b34fb",
                "write_characterristic_uuid", "0000ae01-0000-1000-8000-00805f9b34fb", "notify_characterristic_uuid", "0000ae02-0000-1000-8000-00805f9b34fb")));
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-ef8");
        login.setAccountInfo(new LoginBean.AccountInfoDTO());
        login.getAccountInfo().setAccount("gun@example.com");
        UserLoginData.saveLoginBean(login);
        MMKVUtils.putInt("ef8_instruction", 0); // its instructions were read before
        ((MyApplication) app).initThirdPartySdks();
        Postcard home = ARouter.getInstance().build("/app/activities/MainActivity");
        LogisticsCenter.completion(home);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, home.getDestination())).setup();
        HomeFragment list = (HomeFragment) ((NavigateTabBar) main.get().findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
        // The home page links the gun on its own, so the test waits for both the listed device and
        // the open BLE link before tapping the row.
        assertTrue("the home page did not link the gun", LocalServer.idleUntil(() -> list.getDevices().size() == 1 && Ble.getInstance().isConnected(WaterGun.ADDRESS)));

        while (LocalServer.nextStarted() != null) ; // what the home page opened meanwhile
        ((HomeFragmentPresenter) list.homePresenter).disconnectBle(null, (HomeAllBean.DevicesDTO) list.getDevices().get(0)); // the row's tap
        // Taken after the queue was drained and the row was tapped, so this is the Intent the tap
        // started for EF8MainActivity.
        Intent open = LocalServer.nextStarted();
        assertEquals(EF8MainActivity.class.getName(), open.getComponent().getClassName());
        main.pause();
        controller = Robolectric.buildActivity(EF8MainActivity.class, open).setup();
        EF8MainActivity screen = controller.get();
        TextView power = screen.findViewById(R.id.tv_power);
        // 70% is what the linked gun reports, unlike the 50% frame of the first test, which shows
        // the value comes from the gun.
        assertTrue("the gun's battery did not show", LocalServer.idleUntil(() -> "70%".contentEquals(power.getText())));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_error_tip).getVisibility());

        // The selected gear is shown by text colour, so c_111113 is compared with each gear
        // label's current colour.
        int selected = screen.getColor(R.color.c_111113);
        TextView normal = screen.findViewById(R.id.tv_normal_mode);
        // Normal is the gear the gun reports before any tap.
        assertTrue("the gun's gear did not show", LocalServer.idleUntil(() -> normal.getCurrentTextColor() == selected));

        // The tap sends the new gear to the gun, and the wait below covers its reply showing back
        // on the label.
        screen.findViewById(R.id.rll_high_mode).performClick();
        TextView high = screen.findViewById(R.id.tv_high_mode);
        assertTrue("the gun's new gear did not show", LocalServer.idleUntil(() -> high.getCurrentTextColor() == selected));
        // Read on the gun itself to show the tap reached it, not only the label.
        assertEquals(90, gun.gear);

        // Out of range the link drops, so the tip comes back and the battery view is hidden
        // instead of keeping its last 70%.
        gun.outOfRange();
        View tip = screen.findViewById(R.id.tv_error_tip);
        assertTrue("the screen did not show the gun offline", LocalServer.idleUntil(() -> tip.getVisibility() == View.VISIBLE));
        assertEquals("the battery of a gun offline still shows", View.GONE, power.getVisibility());
    }

    /**
     * Puts the shown device's sn and the app's package on the intent, so it reaches only this
     * app's receivers, then idles the main looper so the screen has handled it before the caller
     * asserts.
     */
    private static void broadcast(EF8MainActivity screen, Intent intent) {
        intent.putExtra("device_sn", SN).setPackage(screen.getPackageName());
        screen.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() throws Exception {
        // Each step is guarded because the first test sets neither main nor server, and a failed
        // test may leave others unset.
        if (controller != null) controller.pause().stop().destroy();
        if (main != null) main.stop().destroy();
        if (server != null) server.close();
        UserLoginData.clearLoginData();
        Ble.getInstance().release();
        DeviceInfoModule.getInstance().currentDevice = null;
    }
}
