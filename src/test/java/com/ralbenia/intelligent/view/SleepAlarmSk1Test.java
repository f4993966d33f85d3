/*
 * Runs the app against simulated XP1 earphone and SK1 sleep alarm peripherals started by the
 * tests, with the ClassicPeripheral.OwnSockets shadow installed. The first test answers the app's
 * requests from a LocalServer; the others sign up a fresh account against the cloud server started
 * once for the class. The first test binds the SK1 from the home page's popup, then works its
 * alarm screen and editor and checks what the simulated SK1 stores. The other two tests add a
 * device by hand, through nearby search, the category and product lists, the guide and the scan
 * list. Screens opened by the helpers are stacked in screens and destroyed newest first, and after
 * each test both devices are unbound for the signed-up account and shared singletons are reset.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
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
import com.ralbenia.intelligent.view.activity.AddDeviceScanListActivity;
import com.ralbenia.intelligent.view.activity.AddDeviceSecondStepActivity;
import com.ralbenia.intelligent.view.activity.AddDevicesListActivity;
import com.ralbenia.intelligent.view.activity.SearchDevicesAddActivity;
import com.ralbenia.intelligent.view.activity.sleepalarm.SleepAlarmActivity;
import com.ralbenia.intelligent.view.activity.sleepalarm.SleepAlarmEditActivity;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.HomeFragmentPresenter;
import com.valvodex.ble.manager.Ble;
import com.valvodex.classicbluetoothsdk.bluetooth.manager.ClassicBluetoothManager;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;


import cloud.CloudServer;
import devices.classic.ClassicPeripheral;
import devices.classic.InspireXp1;
import devices.classic.SleepSk1;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The sleep alarm SK1, paired with the phone beside the bound classic earphone, each on its own link, or added by hand from the scan list. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = ClassicPeripheral.OwnSockets.class)
public class SleepAlarmSk1Test {

    /**
     * Only the first test creates a LocalServer; in the other tests it stays null.
     */
    private LocalServer server;
    private ActivityController<MainActivity> main;
    /**
     * Set only by the first test, which builds the alarm screen and its editor directly rather
     * than through open, so close tears them down on their own.
     */
    private ActivityController<SleepAlarmActivity> screen;
    private ActivityController<SleepAlarmEditActivity> edit;
    /**
     * Screens built by open, newest on top, so popping destroys them in reverse order of opening.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * The account from startSignedUp; close uses its auth to unbind both devices. It stays null in
     * the first test, which signs in with a fixed token instead.
     */
    private LoginBean signedIn;

    /** The home page binds the offered SK1 and shows its volume beside the earphone's battery; its screen lists its alarm, switching it off reaches the SK1 and shows it off, and adding one reaches the SK1. */
    @Test
    public void sleepAlarmIsBoundListsItsAlarmsAndTakesChanges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.NEARBY_WIFI_DEVICES);
        // Both peripherals start before the app, and the SK1 handle is kept so its stored alarms
        // can be read later.
        InspireXp1.start();
        SleepSk1 sk1 = SleepSk1.start();
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-sk1");
        UserLoginData.saveLoginBean(login);
        server = new LocalServer();
        String earphone = "{\"name\":\"Inspire XP1\",\"model\":\"" + InspireXp1.MODEL + "\",\"sn\":\"" + InspireXp1.ADDRESS + "\",\"deviceType\":2}";
        // The first home reply lists only the earphone, so the SK1 is the paired device not yet
        // bound; checkModelActive answers for the SK1's model and bind answers null.
        server.ok("/app/homepage/index", "{\"devices\":[" + earphone + "]}");
        server.ok("/app/category/checkModelActive", "{\"model\":\"" + SleepSk1.MODEL + "\",\"prodName\":\"Sleep SK1\",\"prodState\":1}");
        server.ok("/app/devicebind/bind", "null");
        ((MyApplication) app).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        LogisticsCenter.completion(card);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, card.getDestination())).setup();
        HomeFragment home = (HomeFragment) ((NavigateTabBar) main.get().findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
        HomeFragmentPresenter presenter = (HomeFragmentPresenter) home.homePresenter;
        assertTrue("the paired sleep alarm was not offered", LocalServer.idleUntil(() -> presenter.bindPopWindow != null && presenter.bindPopWindow.isShow()));
        // Idling past 800 ms lets the tap below be taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the popup's buttons take no tap in its first 800 ms
        // Swapped in before the tap, so that the home reload after binding lists the SK1 as a
        // second device.
        server.ok("/app/homepage/index", "{\"devices\":[" + earphone + ",{\"name\":\"Sleep SK1\",\"model\":\"" + SleepSk1.MODEL + "\",\"sn\":\"" + SleepSk1.ADDRESS + "\",\"deviceType\":2}]}");
        presenter.bindPopWindow.findViewById(R.id.tv_sure).performClick();
        // The bind request's body must carry the SK1's address as its URL-encoded sn.
        assertTrue("the sleep alarm was not bound", LocalServer.idleUntil(() -> String.valueOf(server.body("/app/devicebind/bind")).contains("sn=5C%3AC6%3AE9%3A10%3A20%3A41")));

        RecyclerView rows = home.getView().findViewById(R.id.rv);
        assertTrue("the rows did not show the earphone's battery and the sleep alarm's volume", LocalServer.idleUntil(() -> {
            LocalServer.layOut(rows);
            // Both rows use the same battery text view: the earphone's shows its battery and the
            // SK1's shows its volume.
            return "85%".equals(battery(rows, "Inspire XP1")) && "40%".equals(battery(rows, "Sleep SK1"));
        }));
        // The tap starts an activity, so the intent is taken from nextStarted and checked to
        // target SleepAlarmActivity before the screen is built from it.
        row(rows, "Sleep SK1").findViewById(R.id.sdy_container).performClick();
        Intent open = LocalServer.nextStarted();
        assertEquals(SleepAlarmActivity.class.getName(), open.getComponent().getClassName());
        // Home is paused by hand before the alarm screen is built, as if the new screen covered
        // it.
        main.pause();
        screen = Robolectric.buildActivity(SleepAlarmActivity.class, open).setup();
        screen.get().findViewById(R.id.layout_tab_alarm).performClick();
        RecyclerView alarms = screen.get().findViewById(R.id.rv_alarm);
        assertTrue("its alarm was not listed", LocalServer.idleUntil(() -> {
            LocalServer.layOut(alarms);
            // Two children are expected, row 0 a group header and row 1 the alarm, so the time is
            // read from child 1.
            return alarms.getChildCount() == 2 && "07:30".contentEquals(((TextView) alarms.getChildAt(1).findViewById(R.id.tv_time)).getText());
        }));
        assertTrue("a header row showed more than its title, or an alarm row a header", alarms.getChildAt(0) instanceof TextView && alarms.getChildAt(1).findViewById(R.id.tv_header) == null);

        alarms.getChildAt(1).findViewById(R.id.switch_enabled).performClick();
        // As the test reads it, byte 4 of the alarm the SK1 stores under id 1 is the on flag: 0
        // once the switch tap has gone through to the device.
        assertTrue("switching the alarm off did not reach the sleep alarm", LocalServer.idleUntil(() -> sk1.alarms.get(1L)[4] == 0));
        assertTrue("the switched-off alarm still showed on", LocalServer.idleUntil(() -> {
            LocalServer.layOut(alarms);
            // The row must show unchecked, and the header above it must read the disabled group's
            // title, so the alarm now sits under that group.
            return !((CompoundButton) alarms.getChildAt(1).findViewById(R.id.switch_enabled)).isChecked()
                    && app.getString(R.string.sleep_alarm_disabled_group).contentEquals(((TextView) alarms.getChildAt(0).findViewById(R.id.tv_header)).getText());
        }));

        // Resets the recorded click time so the add tap, which comes soon after the switch tap, is
        // not dropped as a repeated click.
        DoubleClickUtils.lastShortClickTime = 0L;
        screen.get().findViewById(R.id.iv_add).performClick();
        Intent add = LocalServer.nextStarted();
        // The intent's string is the failure message, so a failure shows what was started instead.
        assertEquals(String.valueOf(add), SleepAlarmEditActivity.class.getName(), add.getComponent().getClassName());
        edit = Robolectric.buildActivity(SleepAlarmEditActivity.class, add).setup();
        ((ViewGroup) edit.get().findViewById(R.id.layout_repeat_presets)).getChildAt(0).performClick(); // every day
        edit.get().findViewById(R.id.iv_confirm).performClick();
        // The SK1 held one alarm, so a size of 2 means the new one was written to it.
        assertTrue("the new alarm did not reach the sleep alarm", LocalServer.idleUntil(() -> sk1.alarms.size() == 2));
        // Takes the second value in the map's iteration order as the alarm just added.
        byte[] added = sk1.alarms.values().toArray(new byte[0][])[1];
        // 0x7F has its seven low bits set, one for each weekday, which matches the every-day
        // preset tapped above; byte 4 at 1 means the new alarm is on.
        assertEquals(0x7F, added[7]);
        assertEquals(1, added[4]);
        assertTrue("the editor did not close on the device's answer", LocalServer.idleUntil(() -> edit.get().isFinishing()));
    }

    /** Add manually, Earphones, the SK1: the scan list finds it by its LE advertisement, Add binds it, and its home row shows its volume. */
    @Test
    public void addedFromTheScanListShowsItsVolume() throws Exception {
        // Only the SK1 is started, so it is the one device the scan list can find for its model.
        SleepSk1.start();
        RecyclerView rows = addManually(startSignedUp("sk1add@example.com"), SleepSk1.MODEL);
        assertTrue("its home row did not show its volume", LocalServer.idleUntil(() -> {
            LocalServer.layOut(rows);
            return "40%".equals(battery(rows, SleepSk1.MODEL));
        }));
    }

    /** With both paired and the SK1 bound as the home page offers it, the XP1 is added by hand from the scan list, and its row shows its battery beside the SK1's volume. */
    @Test
    public void earphoneAddedFromTheScanListBesideTheSleepAlarm() throws Exception {
        InspireXp1.start();
        // Both peripherals are paired here; the SK1 is bound from the popup, and the XP1 through
        // the add flow.
        SleepSk1.start();
        HomeFragment home = startSignedUp("xp1add@example.com");
        HomeFragmentPresenter presenter = (HomeFragmentPresenter) home.homePresenter;
        assertTrue("the paired sleep alarm was not offered", LocalServer.idleUntil(() -> presenter.bindPopWindow != null && presenter.bindPopWindow.isShow()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the popup's buttons take no tap in its first 800 ms
        presenter.bindPopWindow.findViewById(R.id.tv_sure).performClick();
        // the popup covers the home page until the sleep alarm is bound
        assertTrue("the sleep alarm was not bound", LocalServer.idleUntil(() -> !presenter.bindPopWindow.isShow()));
        RecyclerView rows = addManually(home, InspireXp1.MODEL);
        assertTrue("the rows did not show the earphone's battery beside the sleep alarm's volume", LocalServer.idleUntil(() -> {
            LocalServer.layOut(rows);
            return "85%".equals(battery(rows, InspireXp1.MODEL)) && "40%".equals(battery(rows, SleepSk1.MODEL));
        }));
    }

    /** The program's start, signed in to a new cloud account: its home page. */
    private HomeFragment startSignedUp(String email) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.NEARBY_WIFI_DEVICES);
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        // The login from signUp is saved for the app and kept in signedIn for the unbind in close.
        UserLoginData.saveLoginBean(signedIn = LocalServer.signUp(email));
        ((MyApplication) app).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        LogisticsCenter.completion(card);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, card.getDestination())).setup();
        return (HomeFragment) ((NavigateTabBar) main.get().findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
    }

    /** Add manually, Earphones, the model: taps the one row the scan list finds and Add, agrees, and is back on the home page, whose rows it returns. */
    private RecyclerView addManually(HomeFragment home, String model) throws Exception {
        // Waits until the home page's BLE config has arrived before any tap is made.
        assertTrue("the home page's BLE config never came", LocalServer.homeBleConfigCame());
        home.getView().findViewById(R.id.iv_home_add).performClick();
        // Home is paused by hand, as the search screen is built in its place.
        main.pause();
        Activity search = open(SearchDevicesAddActivity.class);
        RecyclerView nearby = search.findViewById(R.id.rv_devices);
        // The condition must stay false through idleUntil's whole wait, because the nearby search
        // must list neither of the started devices.
        assertFalse("the nearby search offered a classic-Bluetooth device", LocalServer.idleUntil(() -> nearby.getAdapter().getItemCount() > 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // the search's scan has stopped, as it would have ended the scan list's
        search.findViewById(R.id.rtv_add_device).performClick();
        Activity list = open(AddDevicesListActivity.class);
        RecyclerView categories = list.findViewById(R.id.rv_add_device_list);
        // The two list waits are not asserted; tapLastWith then searches whatever rows are laid
        // out.
        LocalServer.idleUntil(() -> categories.getAdapter().getItemCount() > 0);
        // Taps the category row showing Earphones; if several rows show it, the last one is
        // tapped.
        tapLastWith(categories, "Earphones");
        RecyclerView products = list.findViewById(R.id.rv);
        LocalServer.idleUntil(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0);
        tapLastWith(products, model);
        Activity guide = open(AddDeviceSecondStepActivity.class);
        // On the guide both controls are tapped in order, completed first and then next, before
        // the scan list opens.
        guide.findViewById(R.id.completed).performClick();
        guide.findViewById(R.id.next).performClick();
        Activity scan = open(AddDeviceScanListActivity.class);
        RecyclerView found = scan.findViewById(R.id.rv_devices);
        // Exactly one row is expected, the device of the chosen model, and it is tapped before
        // Add.
        assertTrue("the scan list shows no row", LocalServer.idleUntil(() -> {
            LocalServer.layOut(found);
            return found.getChildCount() == 1;
        }));
        found.getChildAt(0).performClick();
        scan.findViewById(R.id.add).performClick();
        View sure = null;
        // Looks for the dialog's btn view in the open windows up to five times. idleUntil with a
        // condition that never holds just spends its whole wait between the looks.
        for (int i = 0; i < 5 && sure == null; i++) {
            LocalServer.idleUntil(() -> false);
            sure = LocalServer.inWindows(R.id.btn);
        }
        assertTrue("the device was not added", sure != null);
        sure.performClick();
        while (!screens.isEmpty()) screens.pop().pause().stop().destroy();
        main.resume();
        return home.getView().findViewById(R.id.rv);
    }

    /** The screen the app starts next, of the type expected, opened. */
    private <T extends Activity> T open(Class<T> type) throws Exception {
        Intent next = LocalServer.nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Each opened screen is pushed so that addManually or close destroys it later.
        ActivityController<T> opened = Robolectric.buildActivity(type, next).setup();
        screens.push(opened);
        return opened.get();
    }

    /**
     * Lays the list out, then taps the last child that holds a TextView whose text equals the
     * given text anywhere in its tree; later matches replace earlier ones.
     */
    private static void tapLastWith(RecyclerView list, String text) {
        LocalServer.layOut(list);
        View hit = null;
        for (int i = 0; i < list.getChildCount(); i++) if (withText(list.getChildAt(i), text)) hit = list.getChildAt(i);
        hit.performClick();
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals text.
     */
    private static boolean withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (withText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * POSTs an empty body to the cloud.url system property plus path, adds the auth header when
     * auth is given, and returns the reply body as a string.
     */
    private static String cloud(String path, String auth) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(System.getProperty("cloud.url") + path)).POST(HttpRequest.BodyPublishers.noBody());
        if (auth != null) request.header("auth", auth);
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * Returns the laid-out row whose device name view equals name, or null when no laid-out row
     * has it.
     */
    private static View row(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.tv_device_name);
            if (text != null && name.contentEquals(text.getText())) return rows.getChildAt(i);
        }
        return null;
    }

    /**
     * Text of that row's battery view, or null when no row has the name; for the SK1 this view
     * shows its volume.
     */
    private static String battery(RecyclerView rows, String name) {
        View row = row(rows, name);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_battery_left)).getText().toString();
    }

    @After
    public void close() throws Exception {
        if (signedIn != null) { // left unbound for the next account
            cloud("/app/devicebind/unbind?sn=" + SleepSk1.ADDRESS, signedIn.getAuth());
            cloud("/app/devicebind/unbind?sn=" + InspireXp1.ADDRESS, signedIn.getAuth());
        }
        while (!screens.isEmpty()) screens.pop().pause().stop().destroy();
        if (edit != null) edit.pause().stop().destroy();
        if (screen != null) screen.pause().stop().destroy();
        if (main != null) main.stop().destroy();
        if (server != null) server.close();
        UserLoginData.clearLoginData();
        ClassicBluetoothManager.instance = null; // a new process has no link open
        // Both current-device holders are singletons as well, and are cleared so the next test
        // starts with no device chosen.
        DeviceInfoModule.getInstance().currentDevice = null;
        PublicDeviceInfoModule.getInstance().currentDevice = null;
        DoubleClickUtils.lastShortClickTime = 0L; // a new process has seen no click yet
        // Releases the shared BLE instance so the next test gets it in a fresh state.
        Ble.getInstance().release();
    }

    @BeforeClass
    public static void startTheCloud() throws Exception {
        CloudServer.start(); // the app's domains point at it from its start
    }

    @AfterClass
    public static void forgetTheCloud() {
        // cloud() reads this property; clearing it after the class means later classes do not
        // reach this class's cloud address.
        System.clearProperty("cloud.url");
    }
}
