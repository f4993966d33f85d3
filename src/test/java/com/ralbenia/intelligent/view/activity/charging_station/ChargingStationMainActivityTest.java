/*
 * Covers three charging-station paths: the home list opening the main screen, which links the
 * station and starts a charge; a PIN the cloud fails to store; and the order screen when the cloud
 * reports the station offline while Bluetooth still links it. The first test seeds BLE UUIDs, a
 * home list reply and a login, opens MainActivity by its route, replays the row tap through the
 * presenter and builds the station screen from the Intent it started. The other two skip the home
 * page and set DeviceInfoModule.currentDevice directly before building their screens. close()
 * resets the shared singletons after each test.
 */
package com.ralbenia.intelligent.view.activity.charging_station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.module_common.widget.ContentWithUnitTextView;
import com.ralbenia.intelligent.R;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.ralbenia.intelligent.view.HomeFragment;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.HomeFragmentPresenter;
import com.valvodex.ble.manager.Ble;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;
import com.valvodex.model.control.MqttDeviceStatusBean;
import com.valvodex.model.control.OrderChargingStationData;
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

import devices.ble.ChargingStation;

/** The charging station's main screen, opened by the route the home list uses on a bound station. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChargingStationMainActivityTest {

    private LocalServer server;
    /**
     * controller and main are set only by the first test, and server only by the first two;
     * close() skips whichever stayed null.
     */
    private ActivityController<ChargingStationMainActivity> controller;
    private ActivityController<MainActivity> main;

    /** Opened from the home list, the screen links the station, shows the voltage it reports, and a tapped start reaches the station, whose charging current and button show back. */
    @Test
    public void screenLinksTheStationAndStartsCharging() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Kept so the end of the test can read workState on the station itself.
        ChargingStation station = ChargingStation.start();
        server = new LocalServer();
        // the GATT UUIDs of the station, as the cloud's BLE config hands them down
        Ble.getInstance().setUuidMap(Map.of(ChargingStation.MODEL, Map.of("service_uuid", "0000ae10-0000-1000-8000-00805f9b34fb",
                "write_characterristic_uuid", "0000ae11-0000-1000-8000-00805f9b34fb", "notify_characterristic_uuid", "0000ae12-0000-1000-8000-00805f9b34fb")));
        // the home list holds the station as the add screen bound it, with its serial
        server.ok("/app/homepage/index", "{\"devices\":[{\"name\":\"Garage\",\"model\":\"" + ChargingStation.MODEL + "\",\"sn\":\""
                + ChargingStation.ADDRESS + "\",\"serial\":\"" + ChargingStation.SERIAL + "\",\"deviceType\":5}]}");
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-cs");
        UserLoginData.saveLoginBean(login);
        ((MyApplication) app).initThirdPartySdks();
        Postcard home = ARouter.getInstance().build("/app/activities/MainActivity");
        // Resolving the route fills in its destination class, so Robolectric can build
        // MainActivity from an explicit Intent.
        LogisticsCenter.completion(home);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, home.getDestination())).setup();
        HomeFragment list = (HomeFragment) ((NavigateTabBar) main.get().findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
        // The home list is filled only after the HTTP reply is handled on a later looper turn, so
        // the test polls until one device is listed.
        assertTrue("the home page did not list the station", LocalServer.idleUntil(() -> list.getDevices().size() == 1));
        while (LocalServer.nextStarted() != null) ; // what the home page opened meanwhile
        ((HomeFragmentPresenter) list.homePresenter).disconnectBle(null, (HomeAllBean.DevicesDTO) list.getDevices().get(0)); // the row's tap
        // With the queue drained just before the tap, this is the Intent the tap started, and its
        // class shows the home route sends this model to ChargingStationMainActivity.
        Intent open = LocalServer.nextStarted();
        assertEquals(ChargingStationMainActivity.class.getName(), open.getComponent().getClassName());
        // The home activity is paused before the station screen is built, so only one screen is
        // resumed at a time.
        main.pause();
        controller = Robolectric.buildActivity(ChargingStationMainActivity.class, open).setup();
        ChargingStationMainActivity screen = controller.get();
        ContentWithUnitTextView voltage = screen.findViewById(R.id.tv_voltage);
        // The voltage appears only after the screen has linked the station and its status reply
        // has been parsed.
        assertTrue("the station's voltage did not show", LocalServer.idleUntil(() -> "220".equals(voltage.getTvContent())));

        // The tap goes to the ll_start_charging container, while the label checked afterwards is
        // tv_start_charging.
        screen.findViewById(R.id.ll_start_charging).performClick();
        TextView button = screen.findViewById(R.id.tv_start_charging);
        // The label changing to the stop_charging string marks the station's answer; contentEquals
        // compares it with the CharSequence from getText.
        assertTrue("the station did not start charging", LocalServer.idleUntil(() -> screen.getString(R.string.stop_charging).contentEquals(button.getText())));
        // Read after the label switched, so the current is already in; this screen shows it
        // without decimals, as 32.
        assertEquals("32", ((ContentWithUnitTextView) screen.findViewById(R.id.tv_current)).getTvContent());
        // Work state 3 is the value the reply parser maps to CHARGING, read here on the station
        // itself.
        assertEquals(3, station.workState);
    }

    /** A PIN the station took but the cloud failed to store leaves the PIN screen open instead of closing as if saved. */
    @Test
    public void pinTheCloudFailsToStoreKeepsTheScreenOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LocalServer(); // no reply for updateParam: the cloud answers 404
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-cs");
        UserLoginData.saveLoginBean(login);
        ((MyApplication) app).initThirdPartySdks();
        // No Intent is given to the PIN screen, so the device is set on DeviceInfoModule before
        // the activity is built.
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setSn(ChargingStation.ADDRESS);
        device.setModel(ChargingStation.MODEL);
        device.setSerial(ChargingStation.SERIAL);
        DeviceInfoModule.getInstance().currentDevice = device;
        ActivityController<ChargingStationModifyPinCodeActivity> pin = Robolectric.buildActivity(ChargingStationModifyPinCodeActivity.class).setup();
        pin.get().updateDevicePin("123456"); // the station's reply that it took the new PIN
        // Waits only for the body posted to /updateParam, showing the PIN was sent even though the
        // server answers 404.
        assertTrue("the PIN did not reach the cloud", LocalServer.idleUntil(() -> server.body("/updateParam") != null));
        // The result of this wait is ignored: it gives the screen every chance to finish, so the
        // assertion below fails if a failed save still closes it.
        LocalServer.idleUntil(() -> pin.get().isFinishing());
        assertFalse("the screen closed though the cloud did not store the PIN", pin.get().isFinishing());
        // This controller is local to the test, so it is torn down here rather than by close().
        pin.pause().stop().destroy();
    }

    /** On the order screen of a station linked over Bluetooth, the cloud reporting it offline leaves the order rows usable. */
    @Test
    public void cloudOfflineKeepsTheBluetoothLinkedOrderScreenUsable() throws Exception {
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setSn(ChargingStation.ADDRESS);
        device.setModel(ChargingStation.MODEL);
        device.setSerial(ChargingStation.SERIAL);
        // The status is set before the order screen is built, so the screen reads it when it
        // starts.
        device.setStatus(2);
        DeviceInfoModule.getInstance().currentDevice = device;
        // An empty OrderChargingStationData under order_charging_data is enough for the screen to
        // open; only the enabled state of its rows is checked.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChargingStationOrderActivity.class)
                .putExtra("order_charging_data", new OrderChargingStationData());
        ActivityController<ChargingStationOrderActivity> order = Robolectric.buildActivity(ChargingStationOrderActivity.class, open).setup();
        // The MQTT listener is called directly with status 0, the cloud's offline report, then the
        // looper is idled so any view change it posts has run.
        order.get().mqttStatusListener(new MqttDeviceStatusBean(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the order rows were locked though Bluetooth still reaches the station", order.get().findViewById(R.id.order_start).isEnabled());
        // Like the PIN test's screen, this local controller is not known to close(), so it is torn
        // down here.
        order.pause().stop().destroy();
    }

    @After
    public void close() throws Exception {
        // Each step is guarded because a test may fail, or not use a resource, before it is set;
        // main was paused in the first test, so it only needs stop and destroy.
        if (controller != null) controller.pause().stop().destroy();
        if (main != null) main.stop().destroy();
        if (server != null) server.close();
        UserLoginData.clearLoginData();
        Ble.getInstance().release();
        DeviceInfoModule.getInstance().currentDevice = null;
    }
}
