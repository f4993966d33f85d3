/*
 * Walks a bound charging nebula from the home list to its main screen, then through a slide to
 * start. The test registers the nebula's GATT UUIDs with Ble, has LocalServer answer the home list
 * request, saves a login and starts the app's SDKs before opening MainActivity through its ARouter
 * route. It replays the row tap through the home presenter and builds the nebula screen from the
 * Intent that tap started. Readings are polled with LocalServer.idleUntil, because the BLE
 * exchange lands over later looper turns. The @After method resets login data, the Ble manager and
 * DeviceInfoModule's current device, all reached through static or getInstance access that other
 * tests also use.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;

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

import devices.ble.ChargingNebula;

/** The charging nebula's main screen, opened by the route the home list uses on a bound nebula. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChargingNebulaMainActivityTest {

    private LocalServer server;
    /**
     * Both controllers live in fields so close() can tear down whatever the test got to build,
     * even when an assertion fails part way.
     */
    private ActivityController<ChargingNebulaMainActivity> controller;
    private ActivityController<MainActivity> main;

    /** Opened from the home list on the linked nebula, the screen shows the voltage it reports, and a slide to start reaches the nebula, whose charging current shows back. */
    @Test
    public void slideStartsCharging() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Kept so the last assertion can read workState on the nebula itself.
        ChargingNebula nebula = ChargingNebula.start();
        server = new LocalServer();
        // the GATT UUIDs of the nebula, as the cloud's BLE config hands them down
        Ble.getInstance().setUuidMap(Map.of(ChargingNebula.MODEL, Map.of("service_uuid", "0000ae20-0000-1000-8000-00805f9b34fb",
                "write_characterristic_uuid", "0000ae21-0000-1000-8000-00805f9b34fb", "notify_characterristic_uuid", "0000ae22-0000-1000-8000-00805f9b34fb")));
        // the home list holds the nebula as the add screen bound it, with its serial
        server.ok("/app/homepage/index", "{\"devices\":[{\"name\":\"Garage\",\"model\":\"" + ChargingNebula.MODEL + "\",\"sn\":\""
                + ChargingNebula.ADDRESS + "\",\"serial\":\"" + ChargingNebula.SERIAL + "\",\"deviceType\":5}]}");
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-xm");
        UserLoginData.saveLoginBean(login);
        ((MyApplication) app).initThirdPartySdks();
        Postcard home = ARouter.getInstance().build("/app/activities/MainActivity");
        // completion resolves the route to its activity class, so getDestination can feed an
        // explicit Intent to Robolectric instead of letting ARouter start the activity.
        LogisticsCenter.completion(home);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, home.getDestination())).setup();
        HomeFragment list = (HomeFragment) ((NavigateTabBar) main.get().findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
        // The list fills only once the HTTP reply has been handled on a later looper turn, so the
        // test polls until exactly one device is listed.
        assertTrue("the home page did not list the nebula", LocalServer.idleUntil(() -> list.getDevices().size() == 1));
        while (LocalServer.nextStarted() != null) ; // what the home page opened meanwhile
        ((HomeFragmentPresenter) list.homePresenter).disconnectBle(null, (HomeAllBean.DevicesDTO) list.getDevices().get(0)); // the row's tap
        // The queue was drained just before the tap, so this is the Intent the tap started, and
        // its class name shows which screen the home route picks for this model.
        Intent open = LocalServer.nextStarted();
        assertEquals(ChargingNebulaMainActivity.class.getName(), open.getComponent().getClassName());
        // The home activity is paused before the nebula screen comes up, so only one screen is
        // resumed at a time.
        main.pause();
        controller = Robolectric.buildActivity(ChargingNebulaMainActivity.class, open).setup();
        ChargingNebulaMainActivity screen = controller.get();
        ContentWithUnitTextView voltage = screen.findViewById(R.id.tv_voltage);
        // The voltage shows only after the screen has linked the nebula and its status has
        // arrived, hence the wait.
        assertTrue("the nebula's voltage did not show", LocalServer.idleUntil(() -> "220".equals(voltage.getTvContent())));

        // the slider is dragged to its far end: start charging
        android.view.View slider = screen.findViewById(R.id.layout_control).findViewById(R.id.layout_content);
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at x 0, then move and up at x 5000, all with one time stamp, drag the slider
            // from its start to its far end in a single gesture.
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t, action, action == MotionEvent.ACTION_DOWN ? 0 : 5000, 10, 0));
        }
        ContentWithUnitTextView current = screen.findViewById(R.id.tv_current);
        // The current reaches this view only after the nebula has answered the start; it is
        // formatted with one decimal as 32.0.
        assertTrue("the nebula's charging current did not show", LocalServer.idleUntil(() -> "32.0".equals(current.getTvContent())));
        // Reading the nebula's own state shows that the start command reached it, not just that
        // the screen changed.
        assertEquals(3, nebula.workState);
    }

    @After
    public void close() throws Exception {
        // Each step is guarded against null because a failed test may not have built it; main was
        // paused in the test, so it goes straight to stop and destroy.
        if (controller != null) controller.pause().stop().destroy();
        if (main != null) main.stop().destroy();
        if (server != null) server.close();
        UserLoginData.clearLoginData();
        // Releasing Ble and clearing currentDevice keep this test's link and selected device out
        // of the next test in the same process.
        Ble.getInstance().release();
        DeviceInfoModule.getInstance().currentDevice = null;
    }
}
