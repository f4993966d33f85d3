/*
 * Signs an account in, makes a tag the current device and opens the anti-lost tag's settings
 * screen through its route. Then two flows run: confirming unbind, and a firmware check that
 * follows an upgrade broadcast. open() creates the server, so each test stubs its path only after
 * calling it. The login data and the DeviceInfoModule singleton are set in open() and cleared in
 * close(), which keeps them from carrying into later tests.
 */
package com.ralbenia.intelligent.view.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.model.LoginBean;
import com.valvodex.model.home.HomeAllBean;

import java.net.URLDecoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The anti-lost tag's settings screen, opened by its route for the current device, with the server answered by a local interceptor. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BoplostSettingsActivityTest {

    /**
     * The tag's serial is set on the current device and checked again in the unbind request body.
     */
    private static final String SN = "AA:BB:CC:00:11:33";
    private LocalServer server;
    private ActivityController<BoplostSettingsActivity> controller;

    /** Confirming the unbind popup unbinds the device on the server, then the screen closes. */
    @Test
    public void confirmedUnbindUnbindsOnTheServer() throws Exception {
        BoplostSettingsActivity screen = open();
        // A JSON null body is enough of a reply for the unbind to count as done and the screen to
        // close.
        server.ok("/app/devicebind/unbind", "null");

        screen.findViewById(R.id.unbind_device).performClick();
        // The confirm button is in a popup window, not the activity's view tree, so it is found by
        // searching every window. Its id comes from the base module's R.
        LocalServer.inWindows(com.base.valvodex.R.id.btn_2_sure).performClick();

        assertTrue("the screen stayed open", LocalServer.idleUntil(screen::isFinishing));
        // Gives the recorded request body for the path, or null if nothing was sent there.
        String sent = server.body("/app/devicebind/unbind");
        assertNotNull("no unbind was sent", sent);
        // The body is form-encoded, so it is decoded before looking for the serial. The raw body
        // is the failure message.
        assertTrue(sent, URLDecoder.decode(sent, "UTF-8").contains("sn=" + SN));
    }

    /** After the tag's first upgrade broadcast gives its version, the version row offers the newer firmware the server has. */
    @Test
    public void versionRowOffersTheServersNewerFirmware() throws Exception {
        BoplostSettingsActivity screen = open();
        // The server answers with version 1.0.3 for the tag's model, which the screen must treat
        // as newer.
        server.ok("/app/devicebind/getFirmware", "{\"model\":\"Valvodex T1\",\"versionName\":\"1.0.3\"}");

        // The screen listens for this action and extra, and the firmware request follows from it.
        screen.sendBroadcast(new Intent("hard_upgrad_action").putExtra("hard_upgrad_data", "BA010102"));

        assertTrue("no firmware was asked for", LocalServer.idleUntil(() -> server.body("/app/devicebind/getFirmware") != null));
        Thread.sleep(1000); // the reply comes on an IO thread
        // The IO thread's reply posts work to the main looper, which only runs when idled here.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.version_rl).performClick();
        Intent opened = LocalServer.nextStarted();
        assertNotNull("the version row opened nothing", opened);
        // The default false makes a missing extra fail as surely as a false one.
        assertTrue("the new firmware was not offered", opened.getBooleanExtra("new_version_flag", false));
    }

    /**
     * Login modes are registered and switched before the login is saved. The device is set before
     * setup() so it is in place while the screen is created.
     */
    private BoplostSettingsActivity open() throws Exception {
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-s");
        LoginBean.AccountInfoDTO account = new LoginBean.AccountInfoDTO();
        account.setAccount("tag-owner");
        login.setAccountInfo(account);
        UserLoginData.saveLoginBean(login);
        server = new LocalServer();
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("Valvodex T1");
        device.setName("Keys");
        device.setSn(SN);
        device.setDeviceType(2);
        // A shared singleton, reset to null in close().
        DeviceInfoModule.getInstance().currentDevice = device;
        Postcard card = ARouter.getInstance().build("/control_center/activities/BoplostSettingsActivity");
        LogisticsCenter.completion(card);
        controller = Robolectric.buildActivity(BoplostSettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup();
        return controller.get();
    }

    @After
    public void close() throws Exception {
        // Takes the screen through its remaining lifecycle so its receivers and work stop before
        // the next test.
        if (controller != null) controller.pause().stop().destroy();
        if (server != null) server.close();
        DeviceInfoModule.getInstance().currentDevice = null;
        UserLoginData.clearLoginData();
    }
}
