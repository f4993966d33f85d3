/*
 * Tests adding a Wi-Fi power strip against a CloudServer and MqttBroker started once for the
 * class. The first test signs an account in and opens home the same way the washer tests do, sets
 * the strip's model directly, and then walks the scan, Wi-Fi sharing and connecting screens
 * through next. It then checks that home lists the strip with the serial and sn it reported. The
 * second test checks that the Wi-Fi check screen keeps Next enabled after a pause and restart.
 * next differs from the washer test's version: it copies the application's Wi-Fi connection into
 * the new activity's own WifiManager before starting it.
 */
package com.ralbenia.intelligent.view.activity.wifi.mqtt_equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.base.module_common.mqtt.base.MqttManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.HomeFragment;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.ble.manager.Ble;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;
import com.valvodex.model.home.HomeAllBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
import org.robolectric.shadows.ShadowWifiInfo;

import cloud.CloudServer;
import cloud.MqttBroker;
import devices.mqtt.PowerStrip;

/** Adding a Wi-Fi power strip: found over Bluetooth in its set-up mode, handed the phone's Wi-Fi and the cloud's address, it comes online on the broker and is bound to the account. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WifiMqttSetUpTest {

    /**
     * The home activity, kept paused while the set-up screens are in front and resumed on the way
     * back home.
     */
    private ActivityController<MainActivity> main;
    /**
     * The screen in front, replaced by next; null after next(null) or before any screen is built.
     */
    private ActivityController<?> screen;

    @BeforeClass
    public static void startStandIns() throws Exception {
        CloudServer.start();
        MqttBroker.start();
    }

    /** The tests after this one run against their own tables, not the cloud. */
    @AfterClass
    public static void forgetTheCloud() {
        // post reads this property, so once it is cleared nothing in the JVM still addresses the
        // cloud.
        System.clearProperty("cloud.url");
    }

    @Test
    public void stripIsFoundGivenTheWifiAndBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        shadowOf(home).setBSSID("02:00:00:00:00:10");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        // Started in set-up mode before the scan screen opens, so the scan can find it.
        PowerStrip strip = PowerStrip.startSetUp();
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        // Registers, logs in and saves the login, with the login modes set up first.
        UserLoginData.saveLoginBean(signUp("strip-setup@example.com"));
        ((MyApplication) app).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        LogisticsCenter.completion(card);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, card.getDestination())).setup();
        HomeFragment homePage = (HomeFragment) ((NavigateTabBar) main.get().findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
        main.pause();

        // as the add list's product sets them, then its next step opens the scan
        DeviceInfoModule.getInstance().deviceModel = PowerStrip.MODEL;
        DeviceInfoModule.getInstance().deviceName = "PS1 Pro";
        // Built with no Intent, so the scan screen takes its model and name only from
        // DeviceInfoModule.
        screen = Robolectric.buildActivity(WifiMqttDeviceScanActivity.class).setup();
        RecyclerView found = screen.get().findViewById(R.id.rv_device);
        assertTrue("the strip was not found", LocalServer.idleUntil(() -> found.getAdapter().getItemCount() == 1));
        // The list is laid out so that getChildAt(0) returns the found row to tap.
        LocalServer.layOut(found);
        found.getChildAt(0).performClick();
        // Tapping the row selects the strip, and the link button then starts the Wi-Fi sharing
        // screen.
        screen.get().findViewById(R.id.tv_link_device).performClick();
        Intent share = LocalServer.nextStarted();
        assertEquals(WifiMqttShareToDeviceActivity.class.getName(), share.getComponent().getClassName());

        next(share);
        ((EditText) screen.get().findViewById(R.id.input_password_et)).setText("homepass");
        screen.get().findViewById(R.id.share_wifi_next).performClick();
        next(LocalServer.nextStarted());
        View connecting = screen.get().findViewById(R.id.group_doing);
        View useNow = screen.get().findViewById(R.id.tv_use_now);
        // Checked at once, before any idling, while the connecting group is still showing.
        assertFalse("\"Use now\" shows while the strip is still connecting", useNow.isShown());
        boolean done = false;
        // Up to five rounds of idleUntil wait for the connecting group to go away.
        for (int i = 0; i < 5 && !done; i++) done = LocalServer.idleUntil(() -> connecting.getVisibility() == View.GONE);
        assertTrue("the strip never came online", done);
        // The connecting group going away does not by itself show how the set-up ended, so the
        // failure group must be hidden and Use now must show.
        assertEquals("the strip was not added", View.GONE, screen.get().findViewById(R.id.group_failure).getVisibility());
        assertTrue("\"Use now\" does not show once the strip is added", useNow.isShown());

        // the home list now holds the strip, bound with the serial it told over Bluetooth
        next(null);
        main.resume();
        assertTrue(LocalServer.idleUntil(() -> homePage.getDevices().size() == 1));
        HomeAllBean.DevicesDTO device = (HomeAllBean.DevicesDTO) homePage.getDevices().get(0);
        // The bound device must carry both the strip's sn and the serial it reported over
        // Bluetooth.
        assertEquals(strip.sn, device.getSn());
        assertEquals(strip.serial, device.getSerial());
    }

    /** In the Wi-Fi check, Next stays enabled with the reset box ticked when the person comes back from the phone's Wi-Fi settings. */
    @Test
    public void checkKeepsNextAfterWifiSettings() {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        shadowOf(home).setBSSID("02:00:00:00:00:10");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        // Only created here, so the activity's own WifiManager can be given the Home connection
        // before start and resume read it.
        screen = Robolectric.buildActivity(WifiMqttShareToDeviceActivity.class, new Intent(app, WifiMqttShareToDeviceActivity.class).putExtra("check_wifi", true)).create();
        shadowOf((WifiManager) screen.get().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        screen.start().postCreate(null).resume().visible();
        View nextButton = screen.get().findViewById(R.id.share_wifi_next);
        // Ticking the reset box is what enables Next in this check.
        screen.get().findViewById(R.id.cb_reset_wifi).performClick();
        assertTrue(nextButton.isEnabled());

        screen.get().findViewById(R.id.switch_wifi_iv).performClick();
        // This sequence reproduces leaving for the Wi-Fi settings and coming back, which runs the
        // screen's restart and resume again.
        screen.pause().stop().restart().resume();
        assertTrue("Next is disabled though the box is still ticked", nextButton.isEnabled());
    }

    /** Registers the account with the cloud and signs in, as the account screens do. */
    private static LoginBean signUp(String account) throws IOException {
        post("/app/account/register", "account=" + account);
        // The login form uses type 0 with a "-" password; the LoginBean is read from the reply's
        // "Data" field.
        JsonObject reply = JsonParser.parseString(post("/app/account/login", "account=" + account + "&type=0&password=-")).getAsJsonObject();
        return new Gson().fromJson(reply.get("Data"), LoginBean.class);
    }

    private static String post(String path, String form) throws IOException {
        // The address is the "cloud.url" property plus the path; there is no auth header, since
        // only register and login use this.
        HttpURLConnection call = (HttpURLConnection) new URL(System.getProperty("cloud.url") + path).openConnection();
        call.setDoOutput(true);
        call.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The form is written as given, as UTF-8 bytes, without any URL-encoding.
        call.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = call.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Closes the screen shown and opens the next one, as the app's route does. */
    private void next(Intent intent) {
        // Destroys the current screen first, so screen must be set whenever this is called.
        screen.pause().stop().destroy();
        if (intent == null) {
            screen = null;
            return;
        }
        // Only created, so the Wi-Fi connection can be copied in below before start runs.
        screen = Robolectric.buildActivity(activity(intent), intent).create();
        // the screens' context carries the app's language, and the host gives each context its own
        // WifiManager: the phone's Wi-Fi is the app's
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo phoneWifi = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        shadowOf((WifiManager) screen.get().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(phoneWifi);
        // Finishes the lifecycle that setup would run, now that the screen's WifiManager reports
        // the phone's network.
        screen.start().postCreate(null).resume().visible();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends android.app.Activity> activity(Intent intent) {
        try {
            return (Class<? extends android.app.Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception, so next and the test need not declare it, and an
            // unknown class fails the test.
            throw new AssertionError(e);
        }
    }

    @After
    public void close() {
        // Screens are destroyed before the login is cleared and the Bluetooth and MQTT singletons
        // are released.
        if (screen != null) screen.pause().stop().destroy();
        if (main != null) main.stop().destroy();
        UserLoginData.clearLoginData();
        Ble.getInstance().stopScan();
        Ble.getInstance().setScanFilterNames(null); // the scan page's filter, which a new process doesn't keep
        MqttManager.Companion.getInstance().release(true);
        Ble.getInstance().release();
    }
}
