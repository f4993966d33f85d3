/*
 * Drives the app under Robolectric against a LocalServer serving the cloud's routes and against
 * device objects started in the test, whose fields set what each device reports and record what
 * the app writes to it. Each test starts its device, then calls openFromHome, which signs in,
 * lists that one device on the home page, builds MainActivity, waits until Ble reports the address
 * connected, taps the device's row and builds the screen the row started. Tests then read views
 * and press them through tap, which first advances the main looper. openFromHome fills the server,
 * main and home fields, and close clears them and the shared singletons after every test.
 */
package com.ralbenia.intelligent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.PublicDeviceInfoModule;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.utils.DoubleClickUtils;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headphones.HeadPhoneMainActivity;
import com.ralbenia.intelligent.view.activity.smartmouse.SmartMouseMainActivity;
import com.ralbenia.intelligent.view.activity.smartmouse.SmartMouseMainNewActivity;
import com.ralbenia.intelligent.view.activity.smartmouse.SmartMouseMiddleKeyFuncActivity;
import com.ralbenia.intelligent.view.activity.stylus.StylusKeyFunctionSettingActivity;
import com.ralbenia.intelligent.view.activity.stylus.StylusMainActivity;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.ble.manager.Ble;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;

import devices.ble.BleEarphone;
import devices.ble.SmartMouse;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import devices.ble.Stylus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

/** Bluetooth LE accessories bound to the account: the home page links the one it lists, its row opens the model's screen, which shows what the device reports, and a setting made there reaches the device. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BleAccessoryScreensTest {

    /**
     * Set by openFromHome and released in close; tests read home's list to check the device's own
     * row.
     */
    private LocalServer server;
    private ActivityController<MainActivity> main;
    private HomeFragment home;

    /** The F02 Pro's screen shows each key's function as the mouse reports it; a function picked for key one is set on the mouse and shown. */
    @Test
    public void f02ProKeysAreShownAndSet() throws Exception {
        // Started before openFromHome, which fails unless Ble reports this address connected.
        SmartMouse mouse = SmartMouse.start(SmartMouse.PRO);
        mouse.keys[0] = "0A"; // copy
        // The 6 goes out as the listed device's deviceType in the home list's JSON.
        SmartMouseMainNewActivity screen = (SmartMouseMainNewActivity) openFromHome(SmartMouse.PRO, SmartMouse.PRO_ADDRESS, 6).get();
        TextView keyOne = screen.findViewById(R.id.il_mouse_key_one).findViewById(R.id.tv_mouse_my_key);
        // idleUntil's result is asserted so that a wait that ends without the condition fails with
        // this message.
        assertTrue("the mouse's key function was not shown", LocalServer.idleUntil(() -> text(R.string.str_ipad_Copy).contentEquals(keyOne.getText())));

        tap(screen.findViewById(R.id.il_mouse_key_one));
        // A condition that never holds keeps the looper running for idleUntil's whole wait, so the
        // function window is up before it is searched for.
        LocalServer.idleUntil(() -> false);
        // The list sits in a separate window, so it is found among the open windows rather than
        // under the screen.
        RecyclerView functions = (RecyclerView) LocalServer.inWindows(R.id.rv_function);
        // Laid out so its rows exist as children, the only place rowWith looks.
        LocalServer.layOut(functions);
        tap(rowWith(functions, text(R.string.str_smartmouse_mute)));
        assertTrue("the set function was not shown", LocalServer.idleUntil(() -> text(R.string.str_smartmouse_mute).contentEquals(keyOne.getText())));
        // The mouse keeps the code the app wrote to it for key one.
        assertEquals("03", mouse.keys[0]);
    }

    /** The F02 Mouse's screen shows its middle key's function; picked on the key screen, the new one is set on the mouse and shown back. */
    @Test
    public void f02MouseMiddleKeyIsShownAndSet() throws Exception {
        SmartMouse mouse = SmartMouse.start(SmartMouse.MOUSE);
        mouse.middleKey = "02"; // lock screen
        ActivityController<? extends Activity> opened = openFromHome(SmartMouse.MOUSE, SmartMouse.MOUSE_ADDRESS, 6);
        SmartMouseMainActivity screen = (SmartMouseMainActivity) opened.get();
        TextView middle = screen.findViewById(R.id.tv_smartmouse_home_keyfunc);
        assertTrue("the middle key's function was not shown", LocalServer.idleUntil(() -> text(R.string.str_smartmouse_lock_screen).contentEquals(middle.getText())));
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the word, ignoring case; such
        // labels may exist but hidden, so each is checked with isShown rather than for absence.
        java.util.ArrayList<View> offline = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(offline, "Offline", View.FIND_VIEWS_WITH_TEXT);
        for (View label : offline) assertFalse("the linked mouse's screen says it is offline", label.isShown());

        tap(screen.findViewById(R.id.ll_smart_mouse_middle_key_func));
        // A one-element array lets the lambda store the intent it pulls, since a lambda can assign
        // no local.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue(LocalServer.idleUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null));
        Intent pick = started[0].intent;
        // The mouse screen is paused while the picker is in front and resumed only after
        // receiveResult, the order the platform keeps.
        opened.pause();
        // Built on its own from the captured intent, so its result is handed back by hand below.
        ActivityController<SmartMouseMiddleKeyFuncActivity> picker = Robolectric.buildActivity(SmartMouseMiddleKeyFuncActivity.class, pick).setup();
        RecyclerView keys = picker.get().findViewById(R.id.smart_mouse_middle_key_func_recycleview);
        LocalServer.layOut(keys);
        tap(rowWith(keys, text(R.string.str_smartmouse_mute)).findViewById(R.id.item_constrainL_smartmouse_keyfunc));
        // Each pass lays the list out again, since the tick appears only after the rows are bound
        // anew.
        assertTrue("the mouse's acceptance was not ticked", LocalServer.idleUntil(() -> {
            LocalServer.layOut(keys);
            return rowWith(keys, text(R.string.str_smartmouse_mute)).findViewById(R.id.imagev_item_icon_smartmouse_keyfunc_tick).getVisibility() == View.VISIBLE;
        }));
        assertEquals("03", mouse.middleKey);
        // Back makes the picker set its result, which receiveResult then delivers to the mouse
        // screen.
        picker.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        opened.resume();
        assertTrue("the set function was not shown", LocalServer.idleUntil(() -> text(R.string.str_smartmouse_mute).contentEquals(middle.getText())));
    }

    /** The stylus screen shows the battery the stylus reports; a single-press function picked on its key screen is set on the stylus. */
    @Test
    public void stylusBatteryIsShownAndKeySet() throws Exception {
        Stylus stylus = Stylus.start();
        stylus.battery = 64;
        StylusMainActivity screen = (StylusMainActivity) openFromHome(Stylus.MODEL, Stylus.ADDRESS, 6).get();
        TextView power = screen.findViewById(R.id.tv_power);
        assertTrue("the stylus battery was not shown", LocalServer.idleUntil(() -> "64%".contentEquals(power.getText())));
        // The stylus's row on the home list must not show the single battery view.
        RecyclerView rows = home.getView().findViewById(R.id.rv);
        assertFalse("the stylus's home row showed an earphone's battery", rowWith(rows, Stylus.MODEL).findViewById(R.id.tv_battery_single).isShown());

        tap(screen.findViewById(R.id.btn_key_func));
        Intent open = LocalServer.nextStarted();
        StylusKeyFunctionSettingActivity keys = Robolectric.buildActivity(StylusKeyFunctionSettingActivity.class, open).setup().get();
        RecyclerView list = keys.findViewById(R.id.rv_setting);
        // More than one row is needed, since the second row is tapped next.
        assertTrue("the key functions were not listed", LocalServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1));
        LocalServer.layOut(list);
        tap(list.getChildAt(1).findViewById(R.id.root_view));
        // The stylus takes the function once its entry at index 1 is no longer 1.
        assertTrue("the stylus did not take the function", LocalServer.idleUntil(() -> stylus.keys.get(1) != 1));
        assertTrue("the set function is not ticked", LocalServer.idleUntil(() -> {
            LocalServer.layOut(list);
            return list.getChildAt(1).findViewById(R.id.checkbox).getVisibility() == View.VISIBLE;
        }));
    }

    /** Over-ear headphones: their row shows the battery they report and opens the headphone screen, its rows usable while they are linked. */
    @Test
    public void headphonesRowShowsBatteryAndOpensTheirScreen() throws Exception {
        BleEarphone headphones = BleEarphone.start("Valvodex Bass BH1", "B4:10:B4:00:00:01");
        headphones.left = headphones.right = 64; // one battery
        // Listed with deviceType 2, so the row opens the headphone screen.
        Activity screen = openFromHome("Valvodex Bass BH1", "B4:10:B4:00:00:01", 2).get();
        assertTrue(screen instanceof HeadPhoneMainActivity);
        RecyclerView rows = home.getView().findViewById(R.id.rv);
        assertTrue("the battery they reported was not shown on their row", LocalServer.idleUntil(() -> {
            LocalServer.layOut(rows);
            return shows(rows, "64%");
        }));
        // At least two function rows make up the usable screen.
        assertTrue(((HeadPhoneMainActivity) screen).getFunctionListExtra().size() >= 2);
    }

    /** Signs in with the device bound, opens the home page, which links it, and taps its row: the screen its route opens. */
    private ActivityController<? extends Activity> openFromHome(String model, String address, int type) throws Exception {
        DoubleClickUtils.lastShortClickTime = 0; // a click of an earlier test class, on a clock that starts again with each test
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the location, scan and connect permission checks pass without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.NEARBY_WIFI_DEVICES);
        // Saving a login bean with a token in the common mode makes the app start signed in.
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-ble");
        UserLoginData.saveLoginBean(login);
        server = new LocalServer();
        // The device's sn is its address, so the home page links it by that address; name and
        // model both carry the model string.
        server.ok("/app/homepage/index", "{\"devices\":[{\"name\":\"" + model + "\",\"model\":\"" + model + "\",\"sn\":\"" + address + "\",\"deviceType\":" + type + "}]}");
        // the cloud's BLE config: the model's GATT service, write and notify UUIDs (the earphones')
        Map<String, Object> config = Map.of("deviceArr", List.of(model), "deviceUuid", Map.of("serviceUuid", "EDFEC62E-9910-0BAC-5241-D8BDA6932A2F",
                "writeUuid", "2D86686A-53DC-25B3-0C4A-F0E10C8AEC21", "notifyUuid", "15005991-B131-3396-014C-664C9867B917"));
        // The config map is serialised to JSON and then placed as a string value, so the route
        // returns JSON holding escaped JSON under eq_sound_mode.
        server.ok("/app/homepage/dictByName", new Gson().toJson(Map.of("eq_sound_mode", List.of(Map.of("label", model, "value", new Gson().toJson(config))))));
        ((MyApplication) app).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        // completion resolves the route to its activity class, which the intent below needs.
        LogisticsCenter.completion(card);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, card.getDestination())).setup();
        // The home page is the fragment the tab bar has selected when MainActivity is up.
        home = (HomeFragment) ((NavigateTabBar) main.get().findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
        // At most three waits, stopping as soon as the address is connected.
        for (int i = 0; i < 3 && !Ble.getInstance().isConnected(address); i++) LocalServer.idleUntil(() -> Ble.getInstance().isConnected(address));
        assertTrue("the home page did not link the device", Ble.getInstance().isConnected(address));
        RecyclerView rows = home.getView().findViewById(R.id.rv);
        LocalServer.layOut(rows);
        tap(rowWith(rows, model).findViewById(R.id.sdy_container));
        Intent open = LocalServer.nextStarted();
        // The screen's class is read from the started intent, so one helper serves every model's
        // route.
        return Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup();
    }

    /** A person's tap, a moment after the last: the app's buttons take no tap in their first 800 ms. */
    private static void tap(View view) {
        // One second passes the 800 ms in which the app's buttons ignore taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * Strings come from resources, so the checks hold for whatever text the app shows.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The row of a list that shows the text. */
    private static View rowWith(RecyclerView list, String text) {
        // Only children already laid out are searched, so callers lay the list out first.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Searches the view tree depth first for a TextView whose whole text equals the given text;
     * contentEquals compares it as a CharSequence, styled or not.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (!(view instanceof android.view.ViewGroup)) return false;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        return false;
    }

    @After
    public void close() throws Exception {
        // Each test builds its own activity and server, so all are torn down here.
        if (main != null) main.pause().stop().destroy();
        if (server != null) server.close();
        UserLoginData.clearLoginData();
        // The Ble instance and both current-device singletons outlive the test, so they are
        // released here and the next test starts with no device linked or current.
        Ble.getInstance().release();
        DeviceInfoModule.getInstance().currentDevice = null;
        PublicDeviceInfoModule.getInstance().currentDevice = null;
    }
}
