/*
 * Fakes the phone's current Wi-Fi network and opens the input page through
 * ActivatorInputWifiManager from a host activity. The page is then driven by the intent that call
 * started for a result. The test types a password and presses confirm. It checks that the callback
 * got the network, password and click type once, and that the page is closing.
 */
package com.calverex.smart.activator.input.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.calverex.smart.activator.input.wifi.bean.InputWifiParams;
import com.calverex.smart.activator.ui.kit.widgets.ChooseAndInputWifiView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowWifiInfo;

/** The Wi-Fi input page a pairing flow opens through ActivatorInputWifiManager. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InputWifiActivityTest {

    /** The page fills in the network the phone is on; the password typed and Next reach the caller, and the page closes. */
    @Test
    public void enteredNetworkReachesTheCaller() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted because the platform only reveals the connected
        // network's SSID to apps holding them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The page reads the current network from this WifiManager, whose shadow now reports the
        // Home network.
        shadowOf(wifi).setConnectionInfo(home);

        Activity flow = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        ActivatorInputWifiManager.INSTANCE.launchInputWifi(flow, new InputWifiParams(),
                (ssid, password, clickType) -> heard.add(ssid + "/" + password + "/" + clickType));
        // The launch is captured as a started-for-result intent and not run, so the page is built
        // from it by hand.
        Intent opened = shadowOf(flow).getNextStartedActivityForResult().intent;
        InputWifiActivity page = Robolectric.buildActivity(InputWifiActivity.class, opened).setup().get();
        // Runs main-looper work due within one second, so delayed setup posted by the page runs
        // before the fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ChooseAndInputWifiView fields = page.findViewById(R.id.chooseAndInputWifiView);
        assertEquals("Home", fields.getSsid());
        fields.setPassword("secret123");
        page.findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A single entry shows the callback ran exactly once; each entry joins ssid, password and
        // click type with slashes.
        assertEquals(List.of("Home/secret123/CONFIRM"), heard);
        assertTrue(page.isFinishing());
    }
}
