/*
 * Two Robolectric tests of the add screen. The first runs the whole path: a simulated BLE earphone
 * and a LocalServer answering the category, hasBind, bind and home index requests; a saved token;
 * the SDKs; MainActivity by route; then the home add button, whose started intent builds the
 * search screen. It taps the found row, waits for the bind request, then changes the home table
 * and resumes the home page to read the reported battery. The second test builds the screen alone,
 * sets the model and serial, sends the state query and posts the device's answer by hand. close
 * takes down whatever was built, signs out, closes the server and releases Ble.
 */
package com.ralbenia.intelligent.view.activity;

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
import com.base.baseus.model.UserLoginData;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.HomeFragment;
import com.valvodex.ble.manager.Ble;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;
import com.valvodex.model.event.DistributionNetBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import devices.ble.BleEarphone;

/** The home tab's add entry searches nearby: an earphone of the catalogue is listed, and a tap links it and binds it to the signed-in account; back on the home list, its row shows the battery it reported. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchDevicesAddActivityTest {

    private LocalServer server;
    private ActivityController<SearchDevicesAddActivity> controller;
    private ActivityController<MainActivity> main;

    @Test
    public void foundEarphoneIsLinkedAndBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.NEARBY_WIFI_DEVICES);
        BleEarphone.start();
        server = new LocalServer();
        // The catalogue holds one product with the simulated earphone's model, so the scan can
        // list that earphone under its product name.
        server.ok("/app/category", "[{\"name\":\"Audio\",\"child\":[{\"name\":\"Earbuds\",\"products\":[{\"prodName\":\"Bowie E8\",\"model\":\"" + BleEarphone.MODEL + "\",\"type\":2,\"icon\":\"\"}]}]}]");
        server.ok("/app/devicebind/hasBind", "null");
        server.ok("/app/devicebind/bind", "null");
        // The home list starts empty and is replaced after the earphone is bound.
        server.ok("/app/homepage/index", "{\"devices\":[]}");
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-e8");
        UserLoginData.saveLoginBean(login);
        ((MyApplication) app).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        LogisticsCenter.completion(card);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, card.getDestination())).setup();
        HomeFragment home = (HomeFragment) ((NavigateTabBar) main.get().findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
        home.getView().findViewById(R.id.iv_home_add).performClick();
        Intent search = LocalServer.nextStarted();
        assertEquals(SearchDevicesAddActivity.class.getName(), search.getComponent().getClassName());
        // main is paused before the search screen is built, as a real launch would pause it.
        main.pause();
        controller = Robolectric.buildActivity(SearchDevicesAddActivity.class, search).setup();
        SearchDevicesAddActivity screen = controller.get();
        RecyclerView found = screen.findViewById(R.id.rv_devices);
        assertTrue("the earphone was not listed", LocalServer.idleUntil(() -> found.getAdapter().getItemCount() == 1));

        LocalServer.layOut(found);
        found.getChildAt(0).performClick();
        // the screen binds three seconds after the link
        boolean bound = false;
        // This allows up to three rounds of idleUntil, because a single wait may end before the
        // delayed bind request is sent.
        for (int i = 0; i < 3 && !bound; i++) bound = LocalServer.idleUntil(() -> server.body("/app/devicebind/bind") != null);
        assertTrue("the earphone was not bound", bound);
        assertTrue("the server was not asked first", server.requests.containsKey("/app/devicebind/hasBind"));
        assertTrue(screen.isFinishing());
        String bind = server.body("/app/devicebind/bind");
        // The bind body is form-encoded, so spaces appear as %20 and the colons in the address as
        // %3A before the match.
        assertTrue(bind, bind.contains("model=Valvodex%20BowieE8") && bind.contains("sn=" + BleEarphone.ADDRESS.replace(":", "%3A")) && bind.contains("name=Bowie%20E8"));

        // back on the home list, the bound earphone's row shows the battery of each bud that it reported
        server.ok("/app/homepage/index", "{\"devices\":[{\"name\":\"Bowie E8\",\"model\":\"" + BleEarphone.MODEL + "\",\"sn\":\"" + BleEarphone.ADDRESS + "\",\"deviceType\":2}]}");
        controller.pause().stop().destroy();
        // Set to null so that close does not destroy the same screen a second time.
        controller = null;
        // Resuming the home page is expected to fetch the index again, which now returns the bound
        // earphone.
        main.resume();
        RecyclerView rows = home.getView().findViewById(R.id.rv);
        assertTrue("the home row showed no battery", LocalServer.idleUntil(() -> {
            // Layout is repeated inside the poll, because the row only appears after the reload.
            // findViewById on the list returns the first match in any row.
            LocalServer.layOut(rows);
            TextView left = rows.findViewById(R.id.tv_battery_left);
            TextView right = rows.findViewById(R.id.tv_battery_right);
            return left != null && "85%".contentEquals(left.getText()) && "80%".contentEquals(right.getText());
        }));
    }

    /** A Wi-Fi device tells over its link that it is new: the screen asks the server whether it may be bound, then binds it. */
    @Test
    public void newWifiDeviceIsBoundByItsState() throws Exception {
        server = new LocalServer();
        server.ok("/app/devicebind/hasBind", "null");
        server.ok("/app/devicebind/bind", "null");
        LoginBean login = new LoginBean();
        login.setAuth("tok-x3");
        UserLoginData.saveLoginBean(login);
        controller = Robolectric.buildActivity(SearchDevicesAddActivity.class).setup();
        SearchDevicesAddActivity screen = controller.get();
        screen.setDeviceModel("Valvodex X3"); // as the tapped scan result sets them
        screen.setDeviceSn("C8:47:80:00:00:03");
        // The query goes to the device for its serial. The answer it would forward is posted below
        // by hand.
        screen.queryInitState(screen.getDeviceSn());
        DistributionNetBean state = new DistributionNetBean();
        // The lowercase serial still has to match the uppercase one set on the screen for the test
        // to pass.
        state.setSn("c8:47:80:00:00:03");
        state.setData("Init State");
        EventBus.getDefault().post(state); // the device's answer, as the link forwards it
        assertTrue("the device was not bound", LocalServer.idleUntil(() -> server.body("/app/devicebind/bind") != null));
        // requests maps a path to its recorded request. The hasBind request has to carry
        // relieveBind=1.
        assertEquals("1", server.requests.get("/app/devicebind/hasBind").url().queryParameter("relieveBind"));
        assertTrue(server.body("/app/devicebind/bind").contains("model=Valvodex%20X3"));
        // Finishing can come after the bind, so it is polled instead of checked once.
        assertTrue(LocalServer.idleUntil(screen::isFinishing));
    }

    @After
    public void close() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        if (main != null) main.stop().destroy();
        UserLoginData.clearLoginData();
        if (server != null) server.close();
        Ble.getInstance().release();
    }
}
