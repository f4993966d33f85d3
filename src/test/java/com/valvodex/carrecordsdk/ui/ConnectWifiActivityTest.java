/*
 * Opens ConnectWifiActivity through its ARouter route with a model and an empty sn, and registers
 * a connect callback on SdkManager that records each result. The test then checks the screen in
 * two states. Off the hotspot, the status text is to_connect and a tap starts the Wi-Fi settings
 * action. After the shadow WifiManager reports an SSID starting with the model and the screen is
 * paused and resumed, the callback hears true once and the screen finishes.
 */
package com.valvodex.carrecordsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valvodex.carrecordsdk.R;
import com.valvodex.carrecordsdk.SdkManager;
import com.valvodex.intelligent.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowWifiInfo;

/** Joining a new car recorder's Wi-Fi, on the screen the add-device list opens by its route (model, no sn). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ConnectWifiActivityTest {

    /** Off the recorder's hotspot the screen offers "connect", which opens the phone's Wi-Fi settings; back on the hotspot, the add flow hears the recorder joined and the screen closes. */
    @Test
    public void recorderHotspotCompletesTheAdd() {
        Application app = RuntimeEnvironment.getApplication();
        ((MyApplication) app).initThirdPartySdks();
        List<Boolean> heard = new ArrayList<>();
        SdkManager.Companion.setCarConnectCallBack(heard::add);
        Postcard card = ARouter.getInstance().build("/sdk/carRecord/ConnectWifiActivity").withString("model", "BS-CM033").withString("sn", "");
        // completion resolves the route, filling in the destination class used to build the intent
        // below.
        LogisticsCenter.completion(card);
        // The intent carries the postcard's extras, as a routed launch would.
        ActivityController<ConnectWifiActivity> controller = Robolectric.buildActivity(ConnectWifiActivity.class,
                new Intent(app, card.getDestination()).putExtras(card.getExtras())).setup();
        ConnectWifiActivity screen = controller.get();
        TextView status = screen.findViewById(R.id.tv_wifi_jump);
        assertEquals(screen.getString(R.string.to_connect), status.getText().toString());
        status.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Opening settings alone must not report a connection.
        assertTrue(heard.isEmpty());

        WifiInfo hotspot = ShadowWifiInfo.newInstance();
        // The SSID starts with the model passed in the route.
        shadowOf(hotspot).setSSID("BS-CM033-1A2B");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(hotspot);
        // Pausing and resuming makes the screen check the Wi-Fi connection again.
        controller.pause().resume();
        // Exactly one report, and it is true.
        assertEquals(List.of(true), heard);
        assertTrue(screen.isFinishing());
    }

    @After
    public void forget() {
        // The callback is held by SdkManager.Companion, so it is cleared to keep later tests from
        // appending to this list.
        SdkManager.Companion.setCarConnectCallBack(null);
    }
}
