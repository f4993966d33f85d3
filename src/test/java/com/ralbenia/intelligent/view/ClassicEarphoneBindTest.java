package com.ralbenia.intelligent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.PublicDeviceInfoModule;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.EarPhoneActivity;
import com.ralbenia.intelligent.view.activity.eq.EarEqDefaultRegulationActivityNewUi;
import com.ralbenia.intelligent.view.fragment.EarphoneSettingFragment;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.HomeFragmentPresenter;
import com.valvodex.classicbluetoothsdk.bluetooth.manager.ClassicBluetoothManager;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;
import com.valvodex.model.home.HomeAllBean;

import devices.classic.InspireXp1;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** A classic-Bluetooth earphone that the phone has paired and connected, as the home page binds it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ClassicEarphoneBindTest {

    private LocalServer server;
    private ActivityController<MainActivity> controller;
    private HomeFragment home;
    private HomeFragmentPresenter presenter;

    /** The home page offers the paired earphone; agreeing opens its RFCOMM link, asks its battery over it and binds it to the account, and its row shows each bud's battery. */
    @Test
    public void pairedEarphoneIsBoundOverItsLink() throws Exception {
        InspireXp1 earphone = bindOnHomePage();
        assertTrue(server.body("/app/devicebind/bind").contains("sn=5C%3AC6%3AE9%3A10%3A20%3A31"));
        RecyclerView rows = home.getView().findViewById(R.id.rv);
        assertTrue("the battery it reported did not show on its row", LocalServer.idleUntil(() -> {
            LocalServer.layOut(rows);
            View row = rows.getChildAt(1); // below the list's spacer
            return row != null && "85%".equals(((TextView) row.findViewById(R.id.tv_battery_left)).getText().toString())
                    && "80%".equals(((TextView) row.findViewById(R.id.tv_battery_right)).getText().toString());
        }));
        assertEquals("BA02", earphone.heard.get(0));
    }

    /** On the bound earphone's EQ page, which tells of no disconnect, a tapped preset goes over the classic link, and the earphone's acceptance selects it. */
    @Test
    public void eqPresetIsSentOverTheClassicLink() throws Exception {
        InspireXp1 earphone = bindOnHomePage();
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setDeviceType(2);
        device.setModel(InspireXp1.MODEL);
        device.setSn(InspireXp1.ADDRESS);
        presenter.disconnectBle(null, device); // the home list's tap, which makes it the current device
        EarEqDefaultRegulationActivityNewUi eq = Robolectric.buildActivity(EarEqDefaultRegulationActivityNewUi.class).setup().get();
        assertTrue("the earphone's EQ was not read", LocalServer.idleUntil(() -> eq.currentPosition >= 0));
        assertFalse("the EQ page told of a disconnect while linked", eq.findViewById(R.id.ear_disconnect_ll).isShown());
        int preset = eq.currentPosition == 2 ? 3 : 2;
        RecyclerView grid = eq.findViewById(R.id.grid_view_eq);
        LocalServer.layOut(grid);
        grid.findViewHolderForAdapterPosition(preset).itemView.performClick();
        assertTrue("the preset was not accepted", LocalServer.idleUntil(() -> eq.currentPosition == preset && eq.eqList.get(preset).isSelected()));
        assertTrue(earphone.heard.stream().anyMatch(frame -> frame.startsWith("BA31")));
    }

    /** Opened while no device is current, the EQ page stays open instead of querying a device it has not got. */
    @Test
    public void eqPageOpensWithoutACurrentDevice() {
        EarEqDefaultRegulationActivityNewUi eq = Robolectric.buildActivity(EarEqDefaultRegulationActivityNewUi.class).setup().get();
        assertFalse(eq.isFinishing());
    }

    /** On the earphone's settings tab, Unbind device and Sure unbind it from the account by the serial it was bound with, and the screen closes. */
    @Test
    public void earphoneIsUnboundFromItsSettings() throws Exception {
        bindOnHomePage();
        server.ok("/app/devicebind/unbind", "null");
        RecyclerView rows = home.getView().findViewById(R.id.rv);
        assertTrue("the earphone has no row", LocalServer.idleUntil(() -> {
            LocalServer.layOut(rows);
            return rows.getChildAt(1) != null; // below the list's spacer
        }));
        rows.getChildAt(1).findViewById(R.id.sdy_container).performClick();
        ActivityController<EarPhoneActivity> ear = Robolectric.buildActivity(EarPhoneActivity.class, LocalServer.nextStarted()).setup();
        NavigateTabBar tabs = ear.get().navigateTabBar;
        tabs.getChildAt(2).performClick();
        assertTrue("the settings tab did not show the earphone", LocalServer.idleUntil(() -> tabs.getCurrSelectFragment() instanceof EarphoneSettingFragment
                && tabs.getCurrSelectFragment().getView() != null
                && InspireXp1.MODEL.equals(((TextView) tabs.getCurrSelectFragment().getView().findViewById(R.id.model)).getText().toString())));
        tabs.getCurrSelectFragment().getView().findViewById(R.id.rl_unbind).performClick();
        LocalServer.inWindows(R.id.confirm_button).performClick();
        assertTrue("the settings did not close", LocalServer.idleUntil(ear.get()::isFinishing));
        ear.pause().stop().destroy();
        assertTrue(server.body("/app/devicebind/unbind").contains("sn=5C%3AC6%3AE9%3A10%3A20%3A31"));
        assertTrue("the home list kept the earphone", home.getDevices().isEmpty());
    }

    /** Signs in, opens the home page, which offers the paired earphone, and agrees to bind it. */
    private InspireXp1 bindOnHomePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        InspireXp1 earphone = InspireXp1.start();
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-c");
        login.setAccountInfo(new LoginBean.AccountInfoDTO()); // a signed-in session holds its account
        login.getAccountInfo().setAccount("c@example.com");
        UserLoginData.saveLoginBean(login);
        server = new LocalServer();
        server.ok("/app/homepage/index", "{\"devices\":[]}");
        server.ok("/app/category/checkModelActive", "{\"model\":\"" + InspireXp1.MODEL + "\",\"prodName\":\"Inspire XP1\",\"prodState\":1}");
        server.ok("/app/devicebind/bind", "null");
        ((MyApplication) app).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        LogisticsCenter.completion(card);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, card.getDestination())).setup();
        home = (HomeFragment) ((NavigateTabBar) controller.get().findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
        presenter = (HomeFragmentPresenter) home.homePresenter;
        assertTrue("the paired earphone was not offered", LocalServer.idleUntil(() -> presenter.bindPopWindow != null && presenter.bindPopWindow.isShow()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the popup's buttons take no tap in its first 800 ms
        // once bound, the home page lists it
        server.ok("/app/homepage/index", "{\"devices\":[{\"name\":\"Inspire XP1\",\"model\":\"" + InspireXp1.MODEL + "\",\"sn\":\"" + InspireXp1.ADDRESS + "\",\"deviceType\":2}]}");
        presenter.bindPopWindow.findViewById(R.id.tv_sure).performClick();
        assertTrue("the earphone was not bound", LocalServer.idleUntil(() -> server.body("/app/devicebind/bind") != null));
        return earphone;
    }

    @After
    public void close() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        if (server != null) server.close();
        UserLoginData.clearLoginData();
        ClassicBluetoothManager.instance = null; // a new process has no link open
        DeviceInfoModule.getInstance().currentDevice = null;
        PublicDeviceInfoModule.getInstance().currentDevice = null;
    }
}
