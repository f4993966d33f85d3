package com.ralbenia.intelligent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.utils.DoubleClickUtils;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.HomeFragment;
import com.ralbenia.intelligent.view.activity.charging_gun.ChargingGunMainActivity;
import com.ralbenia.intelligent.view.activity.charging_gun.ChargingGunOrderTaskActivity;
import com.ralbenia.intelligent.view.activity.fridge.FridgeMainActivity;
import com.ralbenia.intelligent.view.activity.headphones.EarPodNewActivity;
import com.ralbenia.intelligent.view.activity.headsetting.EarPhoneSettingV2Activity;
import com.ralbenia.intelligent.view.activity.mobilepower.activity.MobilePowerMainActivity;
import com.valvodex.ble.manager.Ble;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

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
import devices.ble.BleEarphone;
import devices.ble.ChargingGun;
import devices.ble.Fridge;
import devices.ble.MobilePower;

/**
 * Bluetooth LE appliances from the home tab, against the cloud and the devices' stand-ins: the nearby
 * search adds the device to the signed-in account, its home row opens its screen over the link the
 * home keeps, the screen shows what the device reports, and a setting made there reaches the device.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BleApplianceFromHomeTest {

    private ActivityController<MainActivity> main;
    private ActivityController<? extends Activity> screen;

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudServer.start();
    }

    /** The tests after these run against their own tables, not the cloud. */
    @AfterClass
    public static void forgetTheCloud() {
        System.clearProperty("cloud.url");
    }

    /** The fridge's screen shows the temperature it reports and the one it is set to; a tap on plus sets it half a degree warmer. */
    @Test
    public void fridgeShowsItsTemperatureAndTakesANewOne() throws Exception {
        Fridge fridge = Fridge.start();
        Activity shown = addAndOpen("fridge@example.com", Fridge.MODEL, FridgeMainActivity.class);
        TextView now = shown.findViewById(R.id.tv_cur_temp);
        TextView set = shown.findViewById(R.id.tv_fu_20_set_temp);
        assertTrue("the fridge's temperature never showed", LocalServer.idleUntil(() -> "-17.5".contentEquals(now.getText()) && "-18°".contentEquals(set.getText())));

        shown.findViewById(R.id.iv_plus).performClick();
        assertTrue("the fridge did not take the new temperature", LocalServer.idleUntil(() -> fridge.setTemperature == -175));
        assertTrue(LocalServer.idleUntil(() -> "-17.5°".contentEquals(set.getText())));
    }

    /** The gun's screen shows its readings and the appointment it keeps; the appointment cancelled from its task screen is gone from the gun and the screen. */
    @Test
    public void chargingGunShowsItsReadingsAndDropsTheAppointment() throws Exception {
        ChargingGun gun = ChargingGun.start();
        Activity shown = addAndOpen("gun@example.com", ChargingGun.MODEL, ChargingGunMainActivity.class);
        View appointment = shown.findViewById(R.id.ll_make_appointment_start);
        assertTrue("the gun's readings never showed", LocalServer.idleUntil(() -> shows(shown, "220.5") && shows(shown, "12.34") && appointment.isShown()));
        assertFalse("the gun reports no fault, yet its notice showed", shown.findViewById(R.id.tv_notice).isShown());

        appointment.performClick();
        ActivityController<ChargingGunOrderTaskActivity> task = Robolectric.buildActivity(ChargingGunOrderTaskActivity.class, LocalServer.nextStarted()).setup();
        task.get().findViewById(R.id.rtv_cancel_order).performClick();
        assertTrue("the gun did not cancel", LocalServer.idleUntil(task.get()::isFinishing));
        assertEquals(0L, (long) gun.fields.get("13"));
        task.pause().stop().destroy();
        assertTrue(LocalServer.idleUntil(() -> !appointment.isShown() && shown.findViewById(R.id.tv_make_appointment).isShown()));
    }

    /** The power bank's screen shows its charge and temperature; the low-current switch tapped there is set on the power bank and turns on as it reports so. */
    @Test
    public void powerBankShowsItsChargeAndTakesLowCurrentMode() throws Exception {
        MobilePower power = MobilePower.start();
        Activity shown = addAndOpen("power@example.com", MobilePower.MODEL, MobilePowerMainActivity.class);
        assertTrue("the power bank's charge never showed", LocalServer.idleUntil(() -> shows(shown, "76") && shows(shown, "25")));
        assertFalse("the power bank reports no fault, yet its notice showed", shown.findViewById(R.id.tv_notice_text).isShown());

        View lowCurrent = shown.findViewById(R.id.sb_anti_wind_noise);
        assertFalse(lowCurrent.isSelected());
        lowCurrent.performClick();
        assertTrue("the power bank did not take the mode", LocalServer.idleUntil(() -> "0001".equals(power.status.get("0022"))));
        assertTrue(LocalServer.idleUntil(lowCurrent::isSelected));
    }

    /** New ear-pods open the new ear-pod screen, which shows their name and the battery they report; in-ear detection switched on from its settings page reaches them and shows. */
    @Test
    public void newEarPodsShowTheirBatteryAndTakeASetting() throws Exception {
        BleEarphone pods = BleEarphone.start("Valvodex Bowie M4s", "4D:40:4D:00:00:01");
        pods.left = 71;
        Activity shown = addAndOpen("pods@example.com", "Valvodex Bowie M4s", EarPodNewActivity.class);
        assertTrue("their name or battery never showed", LocalServer.idleUntil(() -> shows(shown, "Valvodex Bowie M4s") && shows(shown, "71%")));
        assertTrue("the battery shows only after a scroll", withinWindow(shown.findViewById(R.id.tv_battery_left)));

        shown.findViewById(R.id.iv_ear_setting).performClick();
        ActivityController<EarPhoneSettingV2Activity> settings = Robolectric.buildActivity(EarPhoneSettingV2Activity.class, LocalServer.nextStarted()).setup();
        View detection = settings.get().findViewById(R.id.sb_ear_check_title);
        assertTrue("in-ear detection was not offered", LocalServer.idleUntil(detection::isShown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a person's tap comes a moment later
        detection.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue("the ear-pods did not take the setting", LocalServer.idleUntil(() -> pods.inEar == 1));
        assertTrue(LocalServer.idleUntil(((Checkable) detection)::isChecked));
        settings.pause().stop().destroy();
    }

    /** AirNora 3 earphones: their screen shows the sleep-helper row, which opens the sleep helper. */
    @Test
    public void airNoraSleepHelperRowOpensItsScreen() throws Exception {
        BleEarphone.start("AirNora 3", "A3:00:A3:00:00:01");
        Activity shown = addAndOpen("nora@example.com", "AirNora 3", EarPhoneActivity.class);
        View row = shown.findViewById(R.id.sleep_helper);
        TextView title = row.findViewById(R.id.main_title);
        assertTrue("the sleep helper was not offered", LocalServer.idleUntil(() -> row.isShown() && title.getCurrentTextColor() == 0xFF333333)); // in its enabled colour
        assertTrue("the sleep helper shows only after a scroll", withinWindow(row));
        TextView connect = shown.findViewById(R.id.tv_connect);
        assertFalse("linked earphones showed a connect prompt", connect.isShown() && connect.length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.performClick();
        assertEquals(SleepHelperActivity.class.getName(), LocalServer.nextStarted().getComponent().getClassName());
    }

    /** Whether the view, as laid out, lies within its window, so that a person sees it without scrolling. */
    private static boolean withinWindow(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight() <= view.getRootView().getHeight();
    }

    private static boolean shows(Activity screen, String text) {
        java.util.ArrayList<View> views = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }

    /** Signs up and in on the cloud, adds the device of that model from the home tab's nearby search and taps its home row. */
    private Activity addAndOpen(String account, String model, Class<? extends Activity> expected) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.NEARBY_WIFI_DEVICES);
        HttpClient http = HttpClient.newHttpClient();
        String body = null;
        for (String path : new String[]{"/app/account/register?account=" + account, "/app/account/login?type=2&password=x&account=" + account}) {
            body = http.send(HttpRequest.newBuilder(URI.create(System.getProperty("cloud.url") + path)).POST(HttpRequest.BodyPublishers.noBody()).build(),
                    HttpResponse.BodyHandlers.ofString()).body();
        }
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        UserLoginData.saveLoginBean(new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject().get("Data"), LoginBean.class));
        ((MyApplication) app).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        LogisticsCenter.completion(card);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, card.getDestination())).setup();
        HomeFragment home = (HomeFragment) ((NavigateTabBar) main.get().findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
        assertTrue("the home page's BLE config never came", LocalServer.homeBleConfigCame());
        home.getView().findViewById(R.id.iv_home_add).performClick();
        main.pause();
        ActivityController<SearchDevicesAddActivity> search = Robolectric.buildActivity(SearchDevicesAddActivity.class, LocalServer.nextStarted()).setup();
        RecyclerView found = search.get().findViewById(R.id.rv_devices);
        View item = null;
        for (int i = 0; i < 5 && item == null; i++) {
            LocalServer.idleUntil(() -> found.getAdapter().getItemCount() > 0);
            LocalServer.layOut(found);
            item = viewNamed(found, model);
        }
        item.performClick();
        for (int i = 0; i < 4 && !search.get().isFinishing(); i++) LocalServer.idleUntil(search.get()::isFinishing);
        assertTrue("the device was not added", search.get().isFinishing());
        search.pause().stop().destroy();

        main.resume();
        RecyclerView rows = home.getView().findViewById(R.id.rv);
        View[] row = new View[1];
        assertTrue("the home listed no " + model, LocalServer.idleUntil(() -> {
            LocalServer.layOut(rows);
            return (row[0] = viewNamed(rows, model)) != null;
        }));
        LocalServer.idleUntil(() -> false); // the home links the device again
        row[0].findViewById(R.id.sdy_container).performClick();
        Intent open = LocalServer.nextStarted();
        assertEquals(expected.getName(), open.getComponent().getClassName());
        main.pause();
        screen = Robolectric.buildActivity(expected, open).setup();
        return screen.get();
    }

    /** The child of the list that shows the text, or null. */
    private static View viewNamed(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            java.util.ArrayList<View> views = new java.util.ArrayList<>();
            list.getChildAt(i).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
            if (!views.isEmpty()) return list.getChildAt(i);
        }
        return null;
    }

    @After
    public void close() {
        if (screen != null) screen.pause().stop().destroy();
        if (main != null) main.stop().destroy();
        UserLoginData.clearLoginData();
        Ble.getInstance().release();
        DoubleClickUtils.lastShortClickTime = 0; // the next test's clock starts again
    }
}
