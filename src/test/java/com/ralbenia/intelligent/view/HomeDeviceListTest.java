/*
 * Signs in an account, has LocalServer answer the home page request with a chosen device array,
 * and starts MainActivity through its router path to reach the home tab's fragment. Each test
 * waits for the reply to reach that fragment. It then checks either the adapter's data and the
 * laid-out rows, or the empty view. The server, the activity controller and the stored login are
 * set up for each test and torn down after it.
 */
package com.ralbenia.intelligent.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.ralbenia.intelligent.R;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;
import com.valvodex.model.home.HomeAllBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The home tab's device list, as the server gives it to a signed-in account. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeDeviceListTest {

    /**
     * Created by signedInHome and closed after each test; it stays null if the helper was never
     * reached.
     */
    private LocalServer server;
    private ActivityController<MainActivity> controller;

    /** The devices of the home page reply are listed in order, each in a row under its name. */
    @Test
    public void homeListsTheAccountsDevices() throws Exception {
        HomeFragment home = signedInHome("[{\"name\":\"Desk scent\",\"model\":\"BS-CX007\",\"sn\":\"CX:00:00:00:00:07\",\"deviceType\":3},"
                + "{\"name\":\"Hall plug\",\"model\":\"BS-SK001\",\"sn\":\"SK0001\",\"deviceType\":2}]");
        // The reply holds two devices, so a list of size 2 means the whole array was taken in;
        // idleUntil reports whether that condition came true.
        assertTrue("the home page listed no devices", LocalServer.idleUntil(() -> home.getDevices().size() == 2));

        // The adapter's data keeps the reply's order, so the joined names must read the scent
        // device first and then the plug.
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) ((RecyclerView) home.getView().findViewById(R.id.rv)).getAdapter();
        StringBuilder names = new StringBuilder();
        for (Object device : list.getData()) names.append(((HomeAllBean.DevicesDTO) device).getName()).append('|');
        assertEquals("Desk scent|Hall plug|", names.toString());
        // Index 1 is the second entry, the plug, and its sn must come through unchanged.
        assertEquals("SK0001", ((HomeAllBean.DevicesDTO) home.getDevices().get(1)).getSn());

        // and each shows in a row of the list
        RecyclerView rows = home.getView().findViewById(R.id.rv);
        // Rows exist as child views only after a layout pass, so without it the loop below would
        // find no children.
        LocalServer.layOut(rows);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_device_name);
            // Children without a name view are skipped rather than breaking the join.
            if (name != null) shown.append(name.getText()).append('|');
        }
        assertEquals("Desk scent|Hall plug|", shown.toString());
    }

    /** An account with no device sees the list's empty view, with its add button and no visitor sign-in. */
    @Test
    public void emptyHomeShowsNoVisitorLogin() throws Exception {
        HomeFragment home = signedInHome("[]");
        RecyclerView rows = home.getView().findViewById(R.id.rv);
        // The empty view arrives with the reply, so each poll lays the list out again before it
        // looks for the add button.
        assertTrue("the empty view did not show", LocalServer.idleUntil(() -> {
            LocalServer.layOut(rows);
            return rows.findViewById(R.id.tv_main_add_device) != null;
        }));
        assertNull("the empty view held the visitor sign-in", rows.findViewById(R.id.rtv_visitor_login));
    }

    /**
     * Saves a common-mode login with an auth token and answers the home page index with the given
     * array wrapped as the devices field. It then starts MainActivity from the intent its route
     * resolves to and returns the fragment the tab bar has selected at start, cast to the home
     * fragment.
     */
    private HomeFragment signedInHome(String devices) throws Exception {
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-h");
        UserLoginData.saveLoginBean(login);
        server = new LocalServer();
        server.ok("/app/homepage/index", "{\"devices\":" + devices + "}");
        ((MyApplication) RuntimeEnvironment.getApplication()).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        // completion fills in the postcard's destination class from the route table, and
        // getDestination is read only after it.
        LogisticsCenter.completion(card);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup();
        return (HomeFragment) ((NavigateTabBar) controller.get().findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
    }

    @After
    public void close() throws Exception {
        // The activity goes first, then the server, then the stored login, so the next test starts
        // with nothing signed in.
        if (controller != null) controller.pause().stop().destroy();
        if (server != null) server.close();
        UserLoginData.clearLoginData();
    }
}
