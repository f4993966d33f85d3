package com.ralbenia.intelligent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.HomeFragmentPresenter;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;

import devices.classic.InspireXp1;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** A classic-Bluetooth earphone that the phone has paired and connected, as the home page binds it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ClassicEarphoneBindTest {

    private LocalServer server;

    /** The home page offers the paired earphone; agreeing opens its RFCOMM link, asks its battery over it and binds it to the account. */
    @Test
    public void pairedEarphoneIsBoundOverItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        InspireXp1 earphone = InspireXp1.start();
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-c");
        UserLoginData.saveLoginBean(login);
        server = new LocalServer();
        server.ok("/app/homepage/index", "{\"devices\":[]}");
        server.ok("/app/category/checkModelActive", "{\"model\":\"" + InspireXp1.MODEL + "\",\"prodName\":\"Inspire XP1\",\"prodState\":1}");
        server.ok("/app/devicebind/bind", "null");
        ((MyApplication) app).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        LogisticsCenter.completion(card);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, card.getDestination())).setup().get();
        HomeFragment home = (HomeFragment) ((NavigateTabBar) main.findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
        HomeFragmentPresenter presenter = (HomeFragmentPresenter) home.homePresenter;
        assertTrue("the paired earphone was not offered", LocalServer.idleUntil(() -> presenter.bindPopWindow != null && presenter.bindPopWindow.isShow()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the popup's buttons take no tap in its first 800 ms
        presenter.bindPopWindow.findViewById(R.id.tv_sure).performClick();
        assertTrue("the earphone was not bound", LocalServer.idleUntil(() -> server.body("/app/devicebind/bind") != null));
        assertTrue(server.body("/app/devicebind/bind").contains("sn=5C%3AC6%3AE9%3A10%3A20%3A31"));
        assertEquals("BA02", earphone.heard.get(0));
        assertTrue("the battery it reported was not read", LocalServer.idleUntil(() -> String.valueOf(DeviceInfoModule.getInstance().headsetBatteryMap.get(InspireXp1.ADDRESS)).startsWith("85")));
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
        UserLoginData.clearLoginData();
    }
}
