/*
 * Drives the floor washer through the app's own screens under Robolectric, against a CloudServer
 * and DeviceCloud that are started once for the class, with a WashingMachine device object that
 * each test starts, feeds washing to or stops. Each test first signs a fresh account in with plain
 * HTTP posts and opens MainActivity through its ARouter route (openHome). It then walks from
 * screen to screen by taking each started Intent from LocalServer.nextStarted and building that
 * activity with next, because Robolectric records started activities without launching them. With
 * the looper paused, posted work runs only while the test idles it, which is why most UI checks
 * wait inside LocalServer.idleUntil.
 */
package com.ralbenia.intelligent.view.activity.washingmachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.utils.DoubleClickUtils;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.base.module_common.mqtt.base.MqttManager;
import com.base.valvodex.manager.SocketManager;
import com.base.valvodex.map.MapInitUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.HomeFragment;
import com.ralbenia.intelligent.view.activity.SearchDevicesAddActivity;
import com.ralbenia.intelligent.view.activity.wifi.WifiAddSuccessActivity;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.ble.manager.Ble;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.StartProgram;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;
import com.valvodex.model.home.HomeAllBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;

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
import org.robolectric.shadows.ShadowWifiInfo;

import cloud.CloudServer;
import cloud.DeviceCloud;
import cloud.ShadowCommandFactory;
import devices.ble.WashingMachine;

/** The X3 floor washer on the device cloud: added through its set-up screens, and shown, changed and seen to go offline on its screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {ShadowCommandFactory.class, StartProgram.PhoneGeocoder.class})
public class WashingMachineCloudTest {

    // The home activity built by openHome; helpers pause it while another screen is in front and
    // resume it on returning home, and close stops and destroys it.
    private ActivityController<MainActivity> main;
    // The single screen in front of home, replaced by next and set to null by next(null); close
    // destroys whatever is still held here.
    private ActivityController<?> screen;

    // Runs once before every test in the class, so all three tests share the same cloud and device
    // cloud processes.
    @BeforeClass
    public static void startStandIns() throws Exception {
        CloudServer.start();
        DeviceCloud.start();
    }

    /** The tests after this one run against their own tables, not the cloud. */
    @AfterClass
    public static void forgetTheCloud() throws IOException {
        // post builds every request address from this property, so after this nothing in the JVM
        // still points at the cloud.
        System.clearProperty("cloud.url");
        DeviceCloud.stop();
    }

    /** Found over Bluetooth, handed the Wi-Fi and the cloud's address, it comes online on the device cloud and is bound; the home list shows it online. */
    @Test
    public void washerIsSetUpBoundAndShownOnline() throws Exception {
        // The washer is started in its set-up mode so the Bluetooth scan on the set-up screens can
        // find it.
        WashingMachine washer = WashingMachine.startSetUp();
        HomeFragment homePage = openHome("x3-setup@example.com");
        StartProgram.locatePhone();
        // the home page's add button, "Add manually", the floor washers and the X3, then its set-up screens
        main.resume();
        homePage.getView().findViewById(R.id.iv_home_add).performClick();
        main.pause();
        // The add button's Intent is captured rather than launched, and the search screen is built
        // and set up from it by hand.
        Intent search = LocalServer.nextStarted();
        screen = Robolectric.buildActivity(SearchDevicesAddActivity.class, search).setup();
        screen.get().findViewById(R.id.layout_add_device).performClick();
        next(LocalServer.nextStarted());
        RecyclerView categories = screen.get().findViewById(R.id.rv_add_device_list);
        LocalServer.idleUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0); // the cloud's catalogue comes
        // Children exist only after the list is laid out, and rowShowing reads the list's child
        // views.
        LocalServer.layOut(categories);
        rowShowing(categories, "Floor washers").performClick();
        // The condition never holds, so this call only lets queued work, here the product list's
        // load, run for idleUntil's full span.
        LocalServer.idleUntil(() -> false);
        RecyclerView products = screen.get().findViewById(R.id.rv);
        LocalServer.layOut(products);
        rowShowing(products, "Valvodex X3").performClick();
        Intent prepare = LocalServer.nextStarted();
        // The ternary keeps a missing Intent from throwing, so the assertion reports null instead
        // of the expected class name.
        assertEquals(WashingMachinePrepare1Activity.class.getName(), prepare == null ? null : prepare.getComponent().getClassName());
        next(prepare);
        // Two agreement screens follow the first prepare screen, and on each one Next must start
        // disabled and become enabled only after sure_ll is ticked.
        for (int step = 0; step < 2; step++) {
            View nextStep = screen.get().findViewById(R.id.operate_next);
            assertFalse("Next is usable before the agreement is ticked", nextStep.isEnabled());
            screen.get().findViewById(R.id.sure_ll).performClick();
            assertTrue("Next is not usable once the agreement is ticked", nextStep.isEnabled());
            nextStep.performClick();
            next(LocalServer.nextStarted());
        }
        // The third step has no agreement to tick, so Next is pressed straight away.
        screen.get().findViewById(R.id.operate_next).performClick();
        next(LocalServer.nextStarted());
        RecyclerView found = screen.get().findViewById(R.id.device_recycle_view);
        boolean seen = false;
        // Up to four rounds of idleUntil are tried, since the scan may need longer than one round
        // to list exactly one washer.
        for (int i = 0; i < 4 && !seen; i++) seen = LocalServer.idleUntil(() -> found.getAdapter().getItemCount() == 1);
        assertTrue("the washer was not found", seen);
        screen.get().findViewById(R.id.connect_washing_machine).performClick();
        // awaitNext retries nextStarted, because connecting to the washer can take longer than a
        // single wait.
        next(awaitNext());
        ((EditText) screen.get().findViewById(R.id.input_password_et)).setText("homepass");
        screen.get().findViewById(R.id.share_wifi_next).performClick();
        next(LocalServer.nextStarted());
        // The success screen's Intent is only checked and never built, so screen still holds the
        // Wi-Fi sharing screen until next(null) below closes it.
        Intent added = awaitNext();
        assertEquals("the washer was not added", WifiAddSuccessActivity.class.getName(), added == null ? null : added.getComponent().getClassName());
        assertTrue("the washer is not online on the device cloud", washer.online());

        // the home list now holds the washer, online
        next(null);
        main.resume();
        // Home reloads its device list once it is resumed; exactly one device is expected for this
        // fresh account.
        assertTrue(LocalServer.idleUntil(() -> homePage.getDevices().size() == 1));
        HomeAllBean.DevicesDTO device = (HomeAllBean.DevicesDTO) homePage.getDevices().get(0);
        assertEquals(WashingMachine.SN, device.getSn());
        // The test treats status 2 as online, and waits for it because the online state may arrive
        // after the list itself.
        assertTrue("the washer does not show online", LocalServer.idleUntil(() -> device.getStatus() == 2));
    }

    /** Its screen shows the washer's battery, mode, spray, week and voice, sets its mode and spray, and shows it offline, its voice hidden, once it is powered off. */
    @Test
    public void screenShowsTheWashersStateChangesItsModeAndSeesItGoOffline() throws Exception {
        WashingMachine washer = WashingMachine.start("58:D3:00:00:00:04");
        // Binds the washer to the account before sign-in, using its Bluetooth address as the
        // serial, so the home list holds it from the first load.
        HomeFragment homePage = openHome("x3-home@example.com", "sn=" + washer.address + "&model=Valvodex X3");
        StartProgram.locatePhone();
        assertTrue("the phone's city never came", LocalServer.idleUntil(() -> UserLoginData.getUserId() != null));
        main.resume(); // back on the home page, which links its Wi-Fi devices now that the phone's city is known
        assertTrue("the washer does not show online", LocalServer.idleUntil(() -> homePage.getDevices().size() == 1
                && ((HomeAllBean.DevicesDTO) homePage.getDevices().get(0)).getStatus() == 2));
        // Clears the time of the last short click kept in a static field of DoubleClickUtils, so
        // the tap below is not dropped because of an earlier test's tap.
        DoubleClickUtils.lastShortClickTime = 0L;
        // Taps the first home row directly, with no adapter or view passed in; the washer is the
        // only row.
        homePage.onDeviceItemClick(null, null, 0);
        Intent open = LocalServer.nextStarted();
        main.pause();
        // Builds the washer's screen from the captured Intent while home stays paused behind it.
        screen = Robolectric.buildActivity(WashingMachineMainActivity.class, open).setup();
        View shown = screen.get().getWindow().getDecorView();
        TextView battery = shown.findViewById(R.id.tv_battery);
        assertTrue("the washer's battery never showed", LocalServer.idleUntil(() -> "80%".contentEquals(battery.getText())));
        TextView standard = shown.findViewById(R.id.tv_washing_quick_mode);
        TextView strong = shown.findViewById(R.id.tv_washing_strong_mode);
        // The white text colour is what the test reads as the picked option's colour, for both the
        // mode and the spray pairs.
        int picked = app().getColor(R.color.c_ffffff);
        assertTrue("the washer's standard mode never showed", LocalServer.idleUntil(() -> standard.getCurrentTextColor() == picked));

        DoubleClickUtils.lastLongClickTime = 0L;
        shown.findViewById(R.id.rll_strong_washing).performClick();
        assertTrue("the strong mode never came back", LocalServer.idleUntil(() -> strong.getCurrentTextColor() == picked && standard.getCurrentTextColor() != picked));
        // The test reads the washer's stored value for key 1 and expects 3 after strong mode is
        // picked.
        assertEquals("the washer was not set to strong", 3, washer.state.get(1)[0]);
        TextView sprayOff = shown.findViewById(R.id.water_absorption_off);
        TextView sprayOn = shown.findViewById(R.id.water_absorption_on);
        assertTrue("the washer's spray (off) never showed", LocalServer.idleUntil(() -> sprayOff.getCurrentTextColor() == picked));
        DoubleClickUtils.lastLongClickTime = 0L;
        sprayOn.performClick();
        assertTrue("the spray on never came back", LocalServer.idleUntil(() -> sprayOn.getCurrentTextColor() == picked && sprayOff.getCurrentTextColor() != picked));
        // Key 11 of the washer's state holds the spray setting; 1 is expected once spray is
        // switched on.
        assertEquals("the washer's spray was not switched on", 1, washer.state.get(11)[0]);

        NavigateTabBar tabs = screen.get().findViewById(R.id.washing_machine_navigate);
        tabs.getChildAt(1).performClick();
        // Monday of the current ISO week, which runs Monday to Sunday; on a Sunday this still goes
        // back six days, never forward.
        String monday = LocalDate.now().with(DayOfWeek.MONDAY).toString();
        assertTrue("the washer's week never showed", LocalServer.idleUntil(() -> {
            TextView from = shown.findViewById(R.id.tv_left_date);
            return from != null && from.isShown() && monday.contentEquals(from.getText());
        }));
        BarChart week = shown.findViewById(R.id.chart_washing);
        // Index 6 of the chart's x axis is formatted as Sun, so index 0 is Monday, matching the
        // week starting on Monday above.
        assertEquals("the week's chart does not name its days", "Sun", week.getXAxis().getValueFormatter().getFormattedValue(6f));
        tabs.getChildAt(2).performClick();
        assertTrue("the washer's voice never showed", LocalServer.idleUntil(() -> {
            TextView voice = shown.findViewById(R.id.tv_volume_washing);
            return voice != null && voice.isShown() && "60%".contentEquals(voice.getText());
        }));
        tabs.getChildAt(0).performClick();
        // Back on the first tab, it waits for the mode row to show before the washer is stopped;
        // this wait's result is not asserted.
        LocalServer.idleUntil(() -> shown.findViewById(R.id.rll_strong_washing).isShown());
        washer.stop();
        assertTrue("the washer never showed offline", LocalServer.idleUntil(() -> {
            View offline = shown.findViewById(R.id.rll_offline);
            return offline != null && offline.getVisibility() == View.VISIBLE;
        }));
        tabs.getChildAt(2).performClick();
        // After the washer has gone offline, the voice tab must no longer show its volume text.
        assertTrue("the offline washer's voice still shows", LocalServer.idleUntil(() -> !shown.findViewById(R.id.tv_volume_washing).isShown()));
    }

    /** The washer's week counts the washing it was given, once, however often the home page reads its use. */
    @Test
    public void weekCountsOnlyTheWashingGiven() throws Exception {
        WashingMachine washer = WashingMachine.start("58:D3:00:00:00:05");
        HomeFragment homePage = openHome("x3-week@example.com", "sn=" + washer.address + "&model=Valvodex X3");
        StartProgram.locatePhone();
        assertTrue("the phone's city never came", LocalServer.idleUntil(() -> UserLoginData.getUserId() != null));
        main.resume();
        assertTrue("the washer does not show online", LocalServer.idleUntil(() -> homePage.getDevices().size() == 1
                && ((HomeAllBean.DevicesDTO) homePage.getDevices().get(0)).getStatus() == 2));
        washer.wash(25);
        // The first visit shows 0 even though 25 was washed, because the use is read only when the
        // helper goes back home after reading.
        assertEquals("the week shows washing before any was read", "0", weekShown(homePage)); // back home, the washer's use is read
        assertEquals("the week does not count the washing given", "25", weekShown(homePage));
        // A third visit still shows 25 and not 50, so reading the use twice does not count the
        // same washing twice.
        assertEquals("the week counts the washing again", "25", weekShown(homePage));
    }

    /** Opens the washer's screen from the home page, reads its week's minutes, and goes back home, which reads the washer's use. */
    private String weekShown(HomeFragment homePage) throws Exception {
        // Clears the short-click guard so that each repeated call of this helper can tap the row
        // again.
        DoubleClickUtils.lastShortClickTime = 0L;
        homePage.onDeviceItemClick(null, null, 0);
        Intent open = LocalServer.nextStarted();
        main.pause();
        screen = Robolectric.buildActivity(WashingMachineMainActivity.class, open).setup();
        ((NavigateTabBar) screen.get().findViewById(R.id.washing_machine_navigate)).getChildAt(1).performClick();
        View shown = screen.get().getWindow().getDecorView();
        assertTrue("the washer's week never showed", LocalServer.idleUntil(() -> {
            TextView minutes = shown.findViewById(R.id.tv_time_value_weekly);
            return minutes != null && minutes.isShown() && minutes.getText().length() > 0;
        }));
        String minutes = ((TextView) shown.findViewById(R.id.tv_time_value_weekly)).getText().toString();
        // Closes the screen here and clears the field, so close does not try to destroy it a
        // second time.
        screen.pause().stop().destroy();
        screen = null;
        main.resume();
        // The condition never holds, so home simply idles for the whole span while it reads and
        // reports the washer's use.
        LocalServer.idleUntil(() -> false); // the home page reads the washer's use and reports it
        return minutes;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs a new account in (with the devices bound to it first), as the account screens do, and opens the home page. */
    private HomeFragment openHome(String account, String... bound) throws Exception {
        Application app = app();
        // Grants location and Bluetooth scan and connect permissions and enables the adapter, so
        // the set-up screens can scan without prompting.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Gives the phone a connected Wi-Fi named Home, which the Wi-Fi sharing screens read as
        // the phone's network.
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        shadowOf(home).setBSSID("02:00:00:00:00:10");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        post("/app/account/register", "account=" + account, null);
        // Each test uses a new account, so register never meets an existing one; login's JSON
        // reply carries the LoginBean under "Data", with type 0 and a "-" password.
        JsonObject reply = JsonParser.parseString(post("/app/account/login", "account=" + account + "&type=0&password=-", null)).getAsJsonObject();
        LoginBean login = new Gson().fromJson(reply.get("Data"), LoginBean.class);
        // Each bound string is a form body posted with the new login's auth header; with none
        // given the account has no devices.
        for (String device : bound) post("/app/devicebind/bind", device, login.getAuth());
        // Sets up the login modes and picks the common one before the login is saved, as the test
        // for the washer's screen also does.
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        UserLoginData.saveLoginBean(login);
        ((MyApplication) app).initThirdPartySdks();
        MapInitUtils.Companion.initMapProvider(); // as the splash does
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        // completion fills the Postcard's destination from the ARouter route table, giving the
        // MainActivity class to build.
        LogisticsCenter.completion(card);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, card.getDestination())).setup();
        // The home tab bar's selected fragment at start is taken as the HomeFragment; main is then
        // paused so the test resumes it when it needs home.
        HomeFragment homePage = (HomeFragment) ((NavigateTabBar) main.get().findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
        main.pause();
        return homePage;
    }

    private static String post(String path, String form, String auth) throws IOException {
        // The address is the "cloud.url" property plus the path, so the property must be set
        // before any post.
        HttpURLConnection call = (HttpURLConnection) new URL(System.getProperty("cloud.url") + path).openConnection();
        call.setDoOutput(true);
        // The auth header is sent only when a token is given; registering and logging in pass
        // null.
        if (auth != null) call.setRequestProperty("auth", auth);
        call.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The form is written as given, as UTF-8 bytes; nothing here URL-encodes it.
        call.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws IOException on an error status, so a refused call fails the test
        // instead of returning a body.
        try (InputStream in = call.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The last row of the list that shows the text (a category's cell follows its title). */
    private static View rowShowing(RecyclerView list, String text) {
        View row = null;
        // Every matching child overwrites row, so the last match wins; for a category this is the
        // cell, which comes after its title.
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) row = list.getChildAt(i);
        assertTrue("no row shows " + text, row != null);
        return row;
    }

    private static boolean shows(View view, String text) {
        // A TextView matches only when its whole text equals the wanted text; a partial match does
        // not count.
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof android.view.ViewGroup) {
            // Searches depth first through every child, stopping at the first match.
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The next screen that the app opens, within about half a minute. */
    private static Intent awaitNext() throws InterruptedException {
        Intent next = null;
        // Tries nextStarted at most five times and returns null if no screen was started by then.
        for (int i = 0; i < 5 && next == null; i++) next = LocalServer.nextStarted();
        return next;
    }

    /** Closes the screen shown and opens the next one, as the app's route does. */
    @SuppressWarnings("unchecked")
    private void next(Intent intent) throws ClassNotFoundException {
        // Destroys the current screen first, so screen must not be null when this is called.
        screen.pause().stop().destroy();
        // A null Intent leaves no screen; otherwise the activity class is loaded by the Intent's
        // class name and fully set up.
        screen = intent == null ? null : Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    @After
    public void close() {
        // Screens are destroyed before the washer and sockets are stopped.
        if (screen != null) screen.pause().stop().destroy();
        if (main != null) main.stop().destroy();
        // Stops every running washer so that none carries over into the next test.
        WashingMachine.stopRunning();
        SocketManager.getInstance().shutdownAll();
        DeviceInfoModule.getInstance().isInitTcpClient = true; // a new process opens its link again
        UserLoginData.clearLoginData();
        Ble.getInstance().stopScan();
        Ble.getInstance().setScanFilterNames(null);
        // Releases the MQTT manager and the Bluetooth singleton, which would otherwise carry this
        // test's connections into the next one.
        MqttManager.Companion.getInstance().release(true);
        Ble.getInstance().release();
    }
}
