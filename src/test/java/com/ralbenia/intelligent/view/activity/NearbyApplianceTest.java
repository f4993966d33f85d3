/*
 * Runs five tests, each against one GattPeripheral appliance, with a cloud server started once for
 * the whole class. Every test goes through add: it signs in with an account made for the
 * appliance, opens the main screen by route, starts the nearby search from the home tab, taps the
 * single result and waits for the appliance's row on the home list. addAndOpen then taps that row
 * and builds the screen it started. The main, screen and home fields carry the controllers and the
 * fragment between the helpers, the tests and the teardown. The teardown stops them and releases
 * the shared Bluetooth, broker and login state.
 */
package com.ralbenia.intelligent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.utils.DoubleClickUtils;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.base.module_common.mqtt.base.MqttManager;
import com.base.module_common.widget.ContentWithUnitTextView;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.HomeFragment;
import com.ralbenia.intelligent.view.activity.bsgan.BsGanHomePageActivity;
import com.ralbenia.intelligent.view.activity.bsgan.BsGanOperationFragment;
import com.ralbenia.intelligent.view.activity.energeek.EnerGeekMainActivity;
import com.ralbenia.intelligent.view.activity.homepurifier.HomePurifierConsumeFragment;
import com.ralbenia.intelligent.view.activity.homepurifier.HomePurifierMainActivity;
import com.ralbenia.intelligent.view.activity.homepurifier.HomePurifierSettingFragment;
import com.ralbenia.intelligent.view.activity.petwater.PetWaterConsumeFragment;
import com.ralbenia.intelligent.view.activity.petwater.PetWaterMainActivity;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.ble.manager.Ble;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;



import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import cloud.CloudServer;
import devices.ble.ByteFrameAppliance;
import devices.ble.EnerGeekCharger;
import devices.ble.GanCharger;
import devices.ble.GattPeripheral;

/** Bluetooth LE appliances added by the nearby search against the cloud: the home row opens the model's screen, which shows what the appliance reports and sends it a setting. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NearbyApplianceTest {

    /**
     * Set and paused or resumed in add; the teardown stops and destroys it.
     */
    private ActivityController<MainActivity> main;
    /**
     * JUnit makes a new instance for each test, so this is null unless addAndOpen ran in that
     * test, and the teardown then skips it.
     */
    private ActivityController<? extends Activity> screen;
    /**
     * Taken from the main screen's tab bar in add; the reset test reads its device list directly.
     */
    private HomeFragment home;

    /** The app's domains point at the cloud when the application starts. */
    @BeforeClass
    public static void startTheCloud() throws Exception {
        // Runs once before any test, so every test in the class shares the one cloud.
        CloudServer.start();
    }

    /** The purifier's screen shows its battery; a tapped mode reaches it and is shown selected once it confirms; its filter tab shows no disconnected text and its settings tab no offline tip while it is linked. */
    @Test
    public void purifierShowsItsBatteryAndTakesAMode() throws Exception {
        ByteFrameAppliance purifier = ByteFrameAppliance.purifier();
        Activity shown = addAndOpen(purifier, HomePurifierMainActivity.class);
        TextView battery = shown.findViewById(R.id.tv_power);
        assertTrue("the battery it reported did not show", LocalServer.idleUntil(() -> "85%".contentEquals(battery.getText())));
        View bathroom = shown.findViewById(R.id.rll_mode_two);
        bathroom.performClick();
        // The appliance keeps what it was sent in values, so this check reads the purifier's side
        // rather than the screen.
        assertTrue("the mode did not reach the purifier", LocalServer.idleUntil(() -> purifier.values.get(0x06) == 2));
        TextView label = shown.findViewById(R.id.tv_bathroom_mode);
        // Selection shows as the label taking the c_111113 colour, and it is awaited because it
        // follows the purifier's confirmation.
        assertTrue("the confirmed mode was not shown selected", LocalServer.idleUntil(() -> label.getCurrentTextColor() == shown.getColor(R.color.c_111113)));
        NavigateTabBar tabs = shown.findViewById(R.id.navigate_purifier);
        // Tab index 1 is the filter tab, and the wait also covers the fragment being created and
        // given a view before its two texts are checked.
        tabs.getChildAt(1).performClick();
        assertTrue("the filter tab showed its disconnected text while the purifier is linked", LocalServer.idleUntil(() -> tabs.getCurrSelectFragment() instanceof HomePurifierConsumeFragment
                && tabs.getCurrSelectFragment().getView() != null && tabs.getCurrSelectFragment().getView().findViewById(R.id.tv_consume_day).isShown()
                && !tabs.getCurrSelectFragment().getView().findViewById(R.id.tv_consume_disconnect).isShown()));
        tabs.getChildAt(2).performClick();
        // Tab index 2 is settings, whose whole fragment view must be shown with the offline tip
        // hidden.
        assertTrue("the settings tab showed the offline tip while the purifier is linked", LocalServer.idleUntil(() -> tabs.getCurrSelectFragment() instanceof HomePurifierSettingFragment
                && tabs.getCurrSelectFragment().getView() != null && tabs.getCurrSelectFragment().getView().isShown()
                && !tabs.getCurrSelectFragment().getView().findViewById(R.id.tv_offline_tip).isShown()));
    }

    /** The fountain's screen shows its filter's days; the tapped pause mode reaches it and shows back; its filter tab shows no disconnected text while it is linked. */
    @Test
    public void fountainShowsItsFilterAndTakesAMode() throws Exception {
        ByteFrameAppliance fountain = ByteFrameAppliance.petWater();
        Activity shown = addAndOpen(fountain, PetWaterMainActivity.class);
        TextView filter = shown.findViewById(R.id.tv_remaining_filter_pet);
        // Only the number 25 is required somewhere in the text, not the whole string.
        assertTrue("the filter days it reported did not show", LocalServer.idleUntil(() -> filter.getText().toString().contains("25")));
        shown.findViewById(R.id.rll_intermittence_mode).performClick();
        // As with the purifier, the fountain's recorded value is read, so this proves the mode
        // arrived rather than only being shown.
        assertTrue("the mode did not reach the fountain", LocalServer.idleUntil(() -> fountain.values.get(0x01) == 2));
        TextView label = shown.findViewById(R.id.tv_intermittence_mode);
        assertTrue("the mode it took was not shown selected", LocalServer.idleUntil(() -> label.getCurrentTextColor() == shown.getColor(R.color.c_111113)));
        NavigateTabBar tabs = shown.findViewById(R.id.navigate_pet);
        tabs.getChildAt(1).performClick();
        assertTrue("the filter tab showed its disconnected text while the fountain is linked", LocalServer.idleUntil(() -> tabs.getCurrSelectFragment() instanceof PetWaterConsumeFragment
                && tabs.getCurrSelectFragment().getView() != null && tabs.getCurrSelectFragment().getView().findViewById(R.id.tv_consume_day).isShown()
                && !tabs.getCurrSelectFragment().getView().findViewById(R.id.tv_consume_disconnect).isShown()));
    }

    /** The GaN charger's screen shows the output it reports and no offline text while it is online; the screen switch turns its screen off and the main switch, once confirmed, the charger, which the screen shows back; its port tab lists its ports, each folded row without its option buttons. */
    @Test
    public void ganChargerShowsItsOutputAndTurnsItsScreenOff() throws Exception {
        GanCharger charger = GanCharger.start();
        Activity shown = addAndOpen(charger, BsGanHomePageActivity.class);
        ContentWithUnitTextView power = shown.findViewById(R.id.tv_power);
        View screenSwitch = shown.findViewById(R.id.sb_screen);
        // The reported output and the screen switch starting selected are awaited together, so the
        // switch action below starts from on.
        assertTrue("the output it reported did not show", LocalServer.idleUntil(() -> "65.0".equals(power.getTvContent()) && screenSwitch.isSelected()));
        assertFalse("the offline text showed while it is online", shown.findViewById(R.id.tv_status).isShown());
        // A bare touch-down at (0,0), with both times 0 and no meta state, is what toggles the
        // switch; no click is sent.
        screenSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // words holds what the charger was written, keyed by string, so this reads the charger's
        // record under 0024 rather than the screen.
        assertTrue("the screen setting did not reach the charger", LocalServer.idleUntil(() -> charger.words.get("0024") == 1));
        assertTrue("the screen switch did not show off", LocalServer.idleUntil(() -> !screenSwitch.isSelected()));

        View mainSwitch = shown.findViewById(R.id.sb_switch);
        assertTrue(mainSwitch.isSelected());
        mainSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The main switch waits for the sure button, which is looked up across the open windows
        // rather than in the activity.
        LocalServer.inWindows(R.id.tv_sure).performClick();
        assertTrue("the switch-off did not reach the charger", LocalServer.idleUntil(() -> charger.words.get("0012") == 63));
        // The switch shows off only after the charger's change, so it is awaited after the write.
        assertTrue("the main switch did not show off", LocalServer.idleUntil(() -> !mainSwitch.isSelected()));

        NavigateTabBar tabs = shown.findViewById(R.id.navigation_tabbar);
        tabs.getChildAt(1).performClick();
        assertTrue("the port tab did not open", LocalServer.idleUntil(() -> tabs.getCurrSelectFragment() instanceof BsGanOperationFragment
                && tabs.getCurrSelectFragment().getView() != null));
        // The port list is read from the fragment's own view once the wait above has seen that
        // view non-null.
        RecyclerView ports = tabs.getCurrSelectFragment().getView().findViewById(R.id.rv_list);
        LocalServer.layOut(ports);
        // Five children after layout, the first titled Type-C1.
        assertEquals("the port tab lists no ports", 5, ports.getChildCount());
        assertEquals("Type-C1", ((TextView) ports.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertFalse("a folded port row showed its option buttons", ports.getChildAt(0).findViewById(R.id.iv_switch).isShown());
    }

    /** The desktop charger's screen shows the charging level and, on its port pages, what its ports deliver; the smart switch-off turned off reaches it and shows back, and the port pages follow. */
    @Test
    public void desktopChargerShowsItsLevelAndPortsAndSwitchesItsPortsOff() throws Exception {
        EnerGeekCharger charger = EnerGeekCharger.start();
        Activity shown = addAndOpen(charger, EnerGeekMainActivity.class);
        TextView level = shown.findViewById(R.id.tv_charging_level);
        CompoundButton smartOff = shown.findViewById(R.id.sb_smart_off);
        // The expert level string and the switch starting checked are awaited together, so the tap
        // below turns it off.
        assertTrue("the level it reported did not show", LocalServer.idleUntil(() -> shown.getString(R.string.str_level_expert).contentEquals(level.getText()) && smartOff.isChecked()));
        TextView total = shown.findViewById(R.id.tv_power), c1 = shown.findViewById(R.id.tv_c1_des);
        // The expected texts are formatted from the same resource strings the screen uses, so a
        // change in their wording does not break the check.
        assertTrue("the ports it reported did not show", LocalServer.idleUntil(() -> shown.getString(R.string.str_total_output, "85.0").contentEquals(total.getText())
                && shown.getString(R.string.str_port_info, "20.0", "3.3").contentEquals(c1.getText())));
        smartOff.performClick();
        // portsOn is the charger's own state, so this proves the command arrived.
        assertTrue("the switch did not reach the charger", LocalServer.idleUntil(() -> !charger.portsOn));
        assertTrue("the switch did not show off", LocalServer.idleUntil(() -> !smartOff.isChecked()));
        // After the switch-off both the total and the first port's line drop to 0.0 values.
        assertTrue("the port pages kept what the ports delivered", LocalServer.idleUntil(() -> shown.getString(R.string.str_total_output, "0.0").contentEquals(total.getText())
                && shown.getString(R.string.str_port_info, "0.0", "0.0").contentEquals(c1.getText())));
    }

    /** The GaN charger reset on the device reports its restore, and the home page unbinds it: the reloaded home list no longer holds it. */
    @Test
    public void ganChargerResetOnTheDeviceLeavesTheAccount() throws Exception {
        GanCharger charger = GanCharger.start();
        // The charger is only added, not opened, so home stays the main screen's fragment for the
        // check below.
        add(charger);
        // reset acts from the appliance's side, as on the device, and the app must notice it
        // without any tap.
        charger.reset();
        // The list read straight from the fragment must empty once the home page has unbound the
        // charger.
        assertTrue("the reset charger stayed on the home list", LocalServer.idleUntil(() -> home.getDevices().isEmpty()));
    }

    /** Signs in, adds the appliance from the home tab's nearby search, and taps its home row: the screen that opens. */
    private Activity addAndOpen(GattPeripheral appliance, Class<? extends Activity> expected) throws Exception {
        // The tap goes to sdy_container inside the row, not to the row view itself.
        add(appliance).findViewById(R.id.sdy_container).performClick();
        Intent opened = LocalServer.nextStarted();
        // The row must lead to the model's screen, or the test stops here before building
        // anything.
        assertEquals(expected.getName(), opened.getComponent().getClassName());
        // The main screen is paused as the new one comes to the front.
        main.pause();
        // The screen is built from the very intent the row started, so its extras reach it.
        screen = Robolectric.buildActivity(expected, opened).setup();
        return screen.get();
    }

    /** Signs in and adds the appliance from the home tab's nearby search: its home row. */
    private View add(GattPeripheral appliance) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The location, scan, connect and nearby Wi-Fi permissions are granted on the shadow
        // application before the search screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.NEARBY_WIFI_DEVICES);
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        UserLoginData.saveLoginBean(LocalServer.signUp(appliance.address.replace(":", "") + "@example.com"));
        ((MyApplication) app).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        LogisticsCenter.completion(card);
        // The built main screen has the home tab selected, which the next line relies on when it
        // casts the current fragment.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, card.getDestination())).setup();
        home = (HomeFragment) ((NavigateTabBar) main.get().findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
        // The home tab's add button is tapped only after its BLE configuration has arrived.
        assertTrue("the home page's BLE config never came", LocalServer.homeBleConfigCame());
        home.getView().findViewById(R.id.iv_home_add).performClick();
        Intent search = LocalServer.nextStarted();
        // Paused, as before, while the search screen takes the front.
        main.pause();
        ActivityController<SearchDevicesAddActivity> adding = Robolectric.buildActivity(SearchDevicesAddActivity.class, search).setup();
        RecyclerView found = adding.get().findViewById(R.id.rv_devices);
        // Exactly one found appliance is expected, so the first child after layout is that
        // appliance.
        assertTrue("the appliance was not found", LocalServer.idleUntil(() -> found.getAdapter().getItemCount() == 1));
        LocalServer.layOut(found);
        found.getChildAt(0).performClick();
        boolean added = false;
        // Up to three waits for the search screen to finish, stopping at the first that sees it
        // finishing; three failed waits fail the assertion below.
        for (int i = 0; i < 3 && !added; i++) added = LocalServer.idleUntil(adding.get()::isFinishing);
        assertTrue("the appliance was not added", added);
        // The search screen is torn down in order and the main screen resumed, bringing the home
        // tab back to the front.
        adding.pause().stop().destroy();
        main.resume();

        RecyclerView rows = home.getView().findViewById(R.id.rv);
        // A one-element array lets the lambda store the row, since locals used inside a lambda
        // must be effectively final.
        View[] row = new View[1];
        assertTrue("the home list has no row of it", LocalServer.idleUntil(() -> {
            // Laid out again on each round, as the list can change between polls.
            LocalServer.layOut(rows);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView name = rows.getChildAt(i).findViewById(R.id.tv_device_name);
                // Rows without the name view are skipped, and if several rows match the model, the
                // last one wins.
                if (name != null && appliance.model.contentEquals(name.getText())) row[0] = rows.getChildAt(i);
            }
            return row[0] != null;
        }));
        return row[0];
    }

    @After
    public void close() throws Exception {
        // The model's screen is still resumed, so it is paused and stopped before being destroyed.
        if (screen != null) screen.pause().stop().destroy();
        // main is null if add never ran in this test.
        if (main != null) main.stop().destroy();
        UserLoginData.clearLoginData();
        DeviceInfoModule.getInstance().currentDevice = null;
        // The Bluetooth singleton outlives the test, so it is released here.
        Ble.getInstance().release();
        MqttManager.Companion.getInstance().release(true); // the home page's link to the cloud's broker
        DoubleClickUtils.lastShortClickTime = 0; // a new process has seen no tap
    }

    /** The tests after these run against their own tables, not the cloud. */
    @AfterClass
    public static void forgetTheCloud() {
        System.clearProperty("cloud.url");
    }
}
