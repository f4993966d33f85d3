/*
 * Tests renaming a home purifier across two screens: it signs a user in through UserLoginData,
 * stubs the rename request on LocalServer, opens the settings screen from its resolved route, and
 * drives the rename screen it starts. The rename screen's result is handed back to the settings
 * screen by hand, after which the new name must show on screen and in DeviceInfoModule. close()
 * destroys both screens and clears the login and device it set.
 */
package com.ralbenia.intelligent.view.activity.homepurifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.model.LoginBean;
import com.valvodex.model.home.HomeAllBean;
import com.valvodex.my.view.activity.ModifyNicknameActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

/** The home purifier's settings screen, opened by its route for the current device, with the server answered by a local interceptor. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomePurifierSettingActivityTest {

    /**
     * Answers the rename request; closed in close().
     */
    private LocalServer server;
    /**
     * The settings screen, kept so it can be paused while the rename screen is in front and
     * resumed after.
     */
    private ActivityController<HomePurifierSettingActivity> controller;
    /**
     * The rename screen, destroyed first in close() since it was started last.
     */
    private ActivityController<ModifyNicknameActivity> naming;

    /** A name saved on the rename screen is renamed on the server, then kept on the device and shown on the settings screen. */
    @Test
    public void renamedDeviceShowsItsNewName() throws Exception {
        // Login modes are registered before one is switched to and a login bean is saved.
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-p");
        LoginBean.AccountInfoDTO account = new LoginBean.AccountInfoDTO();
        account.setAccount("purifier-owner");
        login.setAccountInfo(account);
        // Saving an auth token and account gives the rename request a signed-in user; close()
        // clears it with clearLoginData().
        UserLoginData.saveLoginBean(login);
        server = new LocalServer();
        // The rename endpoint answers with a null body, so the test checks the effect of the
        // rename on the screens rather than returned data.
        server.ok("/app/devicebind/rename", "null");
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("Valvodex P1");
        device.setName("Hall");
        device.setSn("AA:BB:CC:00:11:44");
        DeviceInfoModule.getInstance().currentDevice = device;
        // The route is only built here, not navigated.
        Postcard card = ARouter.getInstance().build("/control_center/activities/HomePurifierSettingActivity");
        // completion() fills in the destination class for the route, which the Intent on the next
        // line needs.
        LogisticsCenter.completion(card);
        // Building from the resolved class keeps the route's registration under test while
        // Robolectric controls the activity's lifecycle.
        controller = Robolectric.buildActivity(HomePurifierSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup();
        HomePurifierSettingActivity screen = controller.get();
        TextView name = screen.findViewById(R.id.et_name_home_purifier);
        // The name field starts with the device's current name, Hall.
        assertEquals("Hall", name.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the row takes no tap in its first 800 ms
        screen.findViewById(R.id.rl_modify_name).performClick();
        // A one-element array so the lambda below can store the intent it finds.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The rename screen is started for a result, so the settings screen's shadow is polled for
        // it until it appears or the wait gives up.
        assertTrue("the rename screen did not open", LocalServer.idleUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null));
        // Pausing mirrors the settings screen going behind the rename screen.
        controller.pause();
        naming = Robolectric.buildActivity(ModifyNicknameActivity.class, started[0].intent).setup();
        ((EditText) naming.get().findViewById(R.id.et_niackname)).setText("Bedroom");
        ((ComToolBar) naming.get().findViewById(R.id.toolbar)).getRightIconIv().performClick();
        // The rename screen finishes only after it has handled the save tap, so the wait covers
        // the rename request.
        assertTrue("the rename screen stayed open", LocalServer.idleUntil(naming.get()::isFinishing));
        // Robolectric does not pass results between separately built activities, so the rename
        // screen's result intent is delivered to the settings screen here.
        shadowOf(screen).receiveResult(started[0].intent, Activity.RESULT_OK, shadowOf(naming.get()).getResultIntent());
        // Resuming after the result lets the settings screen refresh what it shows.
        controller.resume();

        assertEquals("Bedroom", name.getText().toString());
        // The rename is also expected to reach the shared current device, not only the text field.
        assertEquals("Bedroom", DeviceInfoModule.getInstance().currentDevice.getName());
    }

    @After
    public void close() throws Exception {
        // The rename screen is destroyed before the settings screen that started it.
        if (naming != null) naming.pause().stop().destroy();
        if (controller != null) controller.pause().stop().destroy();
        if (server != null) server.close();
        DeviceInfoModule.getInstance().currentDevice = null;
        // Removes the login saved at the start so later tests begin signed out.
        UserLoginData.clearLoginData();
    }
}
