/*
 * Signs in with a token, lets a local server answer the user devices request with one category
 * holding one washing machine, opens the devices screen through its route and taps the device. The
 * list mixes category headers and device rows, so counts and positions include the headers. The
 * teardown closes the server and clears the current device and the login, all of which persist
 * across tests.
 */
package com.ralbenia.intelligent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.washingmachine.WashingMachineMainActivity;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.model.LoginBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The signed-in user's devices, grouped by category as the server gives them, on the screen its route opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyDevicesActivityTest {

    private LocalServer server;

    /** Each category heads its devices and the empty tip hides; tapping the washing machine makes it current and opens its screen. */
    @Test
    public void listedDeviceOpensItsScreen() throws Exception {
        // Login modes are registered before one is switched to and the login is saved.
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-d");
        UserLoginData.saveLoginBean(login);
        server = new LocalServer();
        // One category with one device gives two adapter items: a header and the device row.
        server.ok("/app/devicebind/userDevices", "[{\"categoryName\":\"Home\",\"devices\":[{\"name\":\"Washer\",\"model\":\"Valvodex X3\",\"sn\":\"X3-1\",\"started\":0}]}]");

        Postcard card = ARouter.getInstance().build("/control_center/activities/MyDevicesActivity");
        LogisticsCenter.completion(card);
        MyDevicesActivity screen = Robolectric.buildActivity(MyDevicesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_my_devices);
        // The wait's result is not asserted; the exact count check below catches a list that never
        // filled.
        LocalServer.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.no_device).getVisibility());

        LocalServer.layOut(list);
        // Child 0 is the Home header, so child 1 is the washing machine's row.
        list.getChildAt(1).performClick();
        Intent opened = LocalServer.nextStarted();
        assertNotNull("the device opened nothing", opened);
        assertEquals(WashingMachineMainActivity.class.getName(), opened.getComponent().getClassName());
        // The tap also sets the shared current device, which the teardown clears again.
        assertEquals("X3-1", DeviceInfoModule.getInstance().currentDevice.getSn());
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
        DeviceInfoModule.getInstance().currentDevice = null;
        UserLoginData.clearLoginData();
    }
}
