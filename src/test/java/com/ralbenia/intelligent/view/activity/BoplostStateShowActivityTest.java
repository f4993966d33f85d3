/*
 * Signs an account in, makes a tag the current device and opens the tag's state screen through its
 * route. It then taps the toolbar's right icon and checks that the next started activity is the
 * settings screen. Only the Intent is checked; the settings screen itself is never built.
 */
package com.ralbenia.intelligent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.model.LoginBean;
import com.valvodex.model.home.HomeAllBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The anti-lost tag's state screen, opened by its route for the current device, opens the tag's settings. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BoplostStateShowActivityTest {

    private ActivityController<BoplostStateShowActivity> controller;

    @Test
    public void settingsIconOpensTheTagSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode); // the settings route asks for an account
        LoginBean login = new LoginBean();
        // The token only needs to be present, so that a login exists for the settings route.
        login.setAuth("tok-b");
        UserLoginData.saveLoginBean(login);
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("Boplost");
        device.setSn("BP-1");
        // Set before setup() so the screen finds a device while it is created. close() resets it.
        DeviceInfoModule.getInstance().currentDevice = device;
        Postcard card = ARouter.getInstance().build("/control_center/activities/BoplostStateShowActivity");
        // Fills in the postcard's destination from the route table, so the Intent below can name
        // the screen's class.
        LogisticsCenter.completion(card);
        controller = Robolectric.buildActivity(BoplostStateShowActivity.class, new Intent(app, card.getDestination())).setup();

        controller.get().findViewById(R.id.iv_right_icon).performClick();
        // The next Intent the app started. The null check names the failure if the tap started
        // nothing.
        Intent opened = LocalServer.nextStarted();
        assertNotNull("the settings icon opened nothing", opened);
        assertEquals(BoplostSettingsActivity.class.getName(), opened.getComponent().getClassName());
    }

    @After
    public void close() {
        // Only runs if setup() got as far as giving a controller.
        if (controller != null) controller.pause().stop().destroy();
        DeviceInfoModule.getInstance().currentDevice = null;
    }
}
