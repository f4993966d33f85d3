package com.ralbenia.intelligent.view.activity.scentmach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.PublicDeviceInfoModule;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.base.baseus.widget.seekbar.RangeSeekBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.HomeFragment;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.ble.manager.Ble;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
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

import devices.ble.Scent;

/** The scent machine from its home row: its screen shows the status the machine reports, and a timing set on the screen reaches the machine and shows back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScentMainActivityTest {

    private static final String ADDRESS = "1C:82:26:00:00:01";
    private LocalServer server;
    private ActivityController<MainActivity> main;
    private ActivityController<ScentMainActivity> screen;

    @Test
    public void screenShowsAndSetsTheMachinesTiming() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Scent scent = Scent.start(Scent.SCENT, ADDRESS);
        server = new LocalServer();
        server.ok("/app/homepage/index", "{\"devices\":[{\"name\":\"Scent\",\"model\":\"" + Scent.SCENT + "\",\"sn\":\"" + ADDRESS + "\",\"deviceType\":3}]}");
        server.ok("/app/devicebind/updateParam", "null");
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-scent");
        UserLoginData.saveLoginBean(login);
        ((MyApplication) app).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        LogisticsCenter.completion(card);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, card.getDestination())).setup();
        HomeFragment home = (HomeFragment) ((NavigateTabBar) main.get().findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
        RecyclerView rows = home.getView().findViewById(R.id.rv);
        boolean linked = false;
        for (int i = 0; i < 4 && !linked; i++) {
            linked = LocalServer.idleUntil(() -> !home.getDevices().isEmpty() && ((HomeAllBean.DevicesDTO) home.getDevices().get(0)).getStatus() == 2);
        }
        assertTrue("the home page did not link the machine", linked);
        LocalServer.layOut(rows);
        rows.getChildAt(1).findViewById(R.id.sdy_container).performClick(); // below the list's spacer
        Intent open = LocalServer.nextStarted();
        assertEquals(ScentMainActivity.class.getName(), open.getComponent().getClassName());
        main.pause();
        screen = Robolectric.buildActivity(ScentMainActivity.class, open).setup();
        TextView level = screen.get().findViewById(R.id.tv_humidity);
        TextView spray = screen.get().findViewById(R.id.fragrant_time);
        TextView pause = screen.get().findViewById(R.id.tv_interval_time);
        assertTrue("the screen did not show the machine's status", LocalServer.idleUntil(() -> "30%".contentEquals(level.getText())));
        assertEquals("1.8s", spray.getText().toString());
        assertEquals("10min", pause.getText().toString());

        screen.get().findViewById(R.id.sl_select_mode).performClick();
        ((RangeSeekBar) screen.get().findViewById(R.id.sb_density)).setProgress(9f);
        ((RangeSeekBar) screen.get().findViewById(R.id.sb_scent)).setProgress(3f);
        ((RangeSeekBar) screen.get().findViewById(R.id.sb_interval)).setProgress(2f);
        screen.get().findViewById(R.id.tv_confirm).performClick();
        assertTrue("the set timing did not show back", LocalServer.idleUntil(() -> "25%".contentEquals(level.getText())));
        assertEquals("0.9s", spray.getText().toString());
        assertEquals("2min", pause.getText().toString());
        assertEquals(5, scent.level);
        assertEquals(1200, scent.pause);
    }

    @After
    public void close() throws Exception {
        if (screen != null) screen.pause().stop().destroy();
        if (main != null) main.stop().destroy();
        UserLoginData.clearLoginData();
        if (server != null) server.close();
        Ble.getInstance().release();
        DeviceInfoModule.getInstance().currentDevice = null;
        PublicDeviceInfoModule.getInstance().currentDevice = null;
    }
}
