/*
 * Checks that tapping a floor washer on the home page routes a signed-in user to
 * WashingMachineMainActivity, and that the screen opens on its home tab. The test saves a login,
 * builds a device row with type 4 and a model and serial, and hands it to HomeFragmentPresenter.
 * It then takes the started Intent from LocalServer and builds that activity itself. close resets
 * the login and both current-device singletons, because this state lives in static fields and
 * would otherwise reach the next test.
 */
package com.ralbenia.intelligent.view.activity.washingmachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.base.baseus.model.PublicDeviceInfoModule;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.fragment.washingmachine.WashingMachineHomeFragment;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.HomeFragmentPresenter;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.model.LoginBean;
import com.valvodex.model.home.HomeAllBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The floor washer tapped on the home page by a signed-in user opens its screen on the home tab. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WashingMachineMainActivityTest {

    /**
     * Holds the washer screen so close can destroy it; it stays null if the test fails before the
     * screen is built.
     */
    private ActivityController<WashingMachineMainActivity> controller;

    @Test
    public void homeTapOpensTheWasherOnItsHomeTab() throws Exception {
        UserLoginData.registerLoginModes(); // the washer's route asks for an account
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-w");
        UserLoginData.saveLoginBean(login);
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        // Device type 4 together with this model is the row the presenter is expected to route to
        // the washer's screen.
        device.setDeviceType(4);
        device.setModel("Valvodex X3");
        device.setSn("X3-9");
        // The presenter is made with no view and called with no first argument; only the started
        // Intent it leaves behind is checked.
        new HomeFragmentPresenter(null).disconnectBle(null, device);
        Intent opened = LocalServer.nextStarted();
        assertNotNull("the washer opened no screen", opened);
        assertEquals(WashingMachineMainActivity.class.getName(), opened.getComponent().getClassName());

        controller = Robolectric.buildActivity(WashingMachineMainActivity.class, opened).setup();
        // With the looper paused, idling runs the posted work that attaches the first tab's
        // fragment and its view.
        shadowOf(Looper.getMainLooper()).idle();
        NavigateTabBar tabs = controller.get().findViewById(R.id.washing_machine_navigate);
        Fragment shown = tabs.getCurrSelectFragment();
        assertTrue(shown instanceof WashingMachineHomeFragment);
        assertNotNull(shown.getView());
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        DeviceInfoModule.getInstance().currentDevice = null;
        PublicDeviceInfoModule.getInstance().currentDevice = null;
        UserLoginData.clearLoginData();
    }
}
