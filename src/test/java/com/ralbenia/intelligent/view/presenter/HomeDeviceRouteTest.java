/*
 * Checks which screen HomeFragmentPresenter.disconnectBle asks to start for a device built in the
 * test from its type, model and sn. The cup scent test then builds the requested screen and taps
 * its second tab to check the toolbar title, while the earbuds test only checks the requested
 * class. close clears the login and both modules' current device so that state does not carry into
 * the next test.
 */
package com.ralbenia.intelligent.view.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.base.baseus.model.PublicDeviceInfoModule;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.EarPhoneActivity;
import com.ralbenia.intelligent.view.activity.cupscent.CupScentActivity;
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

/** A device tapped on the home page opens its screen by its route in the device group (control_center). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeDeviceRouteTest {

    /**
     * Only the cup scent test builds a screen; kept in a field so close destroys it even after a
     * failed assertion.
     */
    private ActivityController<CupScentActivity> controller;

    /** The cup scent diffuser opens its screen, whose settings tab titles the page "settings". */
    @Test
    public void cupScentOpensItsScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setDeviceType(3);
        device.setModel("BS-CX007");
        device.setSn("CX:00:00:00:00:07");
        // The presenter is built with null and called with null as its first argument, so the
        // device alone decides which screen is requested.
        new HomeFragmentPresenter(null).disconnectBle(null, device);
        // ARouter runs its interceptors on its own thread, then posts the start to the main thread
        Intent opened = null;
        // Polls up to 300 times with 10 ms sleeps, about 3 s in all: each sleep lets the router's
        // thread run, idling the main looper runs the posted start, and Robolectric then has it
        // recorded.
        for (int i = 0; i < 300 && opened == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the device opened no screen", opened);
        assertEquals(CupScentActivity.class.getName(), opened.getComponent().getClassName());

        controller = Robolectric.buildActivity(CupScentActivity.class, opened).setup();
        CupScentActivity screen = controller.get();
        // Idles once after setup so work posted while the screen started has run before the tabs
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        NavigateTabBar tabs = screen.findViewById(R.id.navigate_cup_scent);
        // Index 1 is the second tab; after the click the bar must report it selected and the
        // toolbar must show the my_setting string.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getCurrentSelectedTab());
        assertEquals(screen.getString(R.string.my_setting), screen.getToolbar().getTitTv().getText().toString());
    }

    /** True-wireless earbuds open the earphone screen; over-ear headsets keep the headphone screen. */
    @Test
    public void earbudsOpenTheEarphoneScreen() throws InterruptedException {
        // the earphone screen is for signed-in accounts
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-e8");
        UserLoginData.saveLoginBean(login);
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setDeviceType(2);
        device.setModel("Valvodex BowieE8");
        device.setSn("E8:00:00:00:00:08");
        new HomeFragmentPresenter(null).disconnectBle(null, device);
        // Here the start is read through LocalServer.nextStarted instead of the polling loop of
        // the test above.
        Intent opened = LocalServer.nextStarted();
        assertNotNull("the earbuds opened no screen", opened);
        assertEquals(EarPhoneActivity.class.getName(), opened.getComponent().getClassName());
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        // Both currentDevice fields sit on getInstance() objects, so without clearing them a
        // device would carry into the next test.
        DeviceInfoModule.getInstance().currentDevice = null;
        UserLoginData.clearLoginData();
        PublicDeviceInfoModule.getInstance().currentDevice = null;
    }
}
