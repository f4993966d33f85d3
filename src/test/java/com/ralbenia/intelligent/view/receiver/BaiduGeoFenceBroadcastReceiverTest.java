/*
 * Feeds simulated GPS fixes to the main screen and reads DeviceInfoModule.antiLostFenceMap, keyed
 * by the tag's sn, for the tag's quiet flag. Before the screen starts, the test signs in, serves a
 * home list with the one tag and saves a ticked 100 m no-disturb area for that sn. moveTo keeps
 * sending the same fix until the map holds the expected value or idleUntil gives up, and close
 * removes the stored area and clears the map.
 */
package com.ralbenia.intelligent.view.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.base.baseus.model.UserLoginData;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.base.valvodex.map.MapInitUtils;
import com.ralbenia.intelligent.utils.DoNoDisturbLogicUtils;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;
import com.valvodex.model.home.HomeAllBean;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The anti-lost tag's no-disturb area on the main screen, from the phone's location fixes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BaiduGeoFenceBroadcastReceiverTest {

    /**
     * The same sn is served in the home list, used to store the area and read as the map key, so
     * all three refer to one tag.
     */
    private static final String TAG_SN = "AL:00:00:00:00:01";
    private LocalServer server;

    /** With the tag's home area set, a fix inside it keeps the tag's alarm quiet, and a fix outside it turns the alarm on. */
    @Test
    public void fixOutsideTheAreaTurnsTheAlarmOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-g");
        UserLoginData.saveLoginBean(login);
        server = new LocalServer();
        server.ok("/app/homepage/index", "{\"devices\":[{\"name\":\"Keys\",\"model\":\"BS-T01\",\"sn\":\"" + TAG_SN + "\",\"deviceType\":1}]}");
        // the area as the tag's settings save it: home, 100 m round, all day
        HomeAllBean.ParamsDevice.NoDisturbDTO home = DoNoDisturbLogicUtils.buildNoDisturbDto(22.5400, 113.9500, 0);
        home.setRadius("100");
        home.setChecked("1");
        ArrayList<HomeAllBean.ParamsDevice.NoDisturbDTO> areas = new ArrayList<>();
        areas.add(home);
        DoNoDisturbLogicUtils.saveFenceList(TAG_SN, areas);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled so the simulated fixes are delivered to the app's location
        // listeners.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ((MyApplication) app).initThirdPartySdks();
        MapInitUtils.Companion.initMapProvider();
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();

        // 0.0001 degrees north and east is about 11 m and 10 m at this latitude, roughly 15 m from
        // the centre and well inside 100 m, so the flag must read true.
        assertTrue("no fix inside the area reached the tag", moveTo(location, 22.5401, 113.9501, true));
        // 0.02 degrees north of the centre is about 2.2 km away, far outside 100 m, so the flag
        // must read false.
        assertTrue("no fix outside the area reached the tag", moveTo(location, 22.5600, 113.9500, false));
    }

    private static boolean moveTo(LocationManager location, double latitude, double longitude, boolean quiet) throws InterruptedException {
        // the fences are set up once the home list has the tag; fixes keep coming while the phone is there
        return LocalServer.idleUntil(() -> {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            // Each repeat gets current wall-clock and elapsed-realtime stamps, so it is a newer
            // fix rather than a copy of the last one.
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(location).simulateLocation(fix);
            // Boolean.valueOf(quiet).equals(...) is false while the map has no entry for the sn,
            // so neither check can pass before the fences exist.
            return Boolean.valueOf(quiet).equals(DeviceInfoModule.getInstance().antiLostFenceMap.get(TAG_SN));
        });
    }

    @After
    public void close() throws Exception {
        // Also clears the stored area keys and the flag map so the next test starts with neither
        // this area nor its result.
        if (server != null) server.close();
        UserLoginData.clearLoginData();
        MMKVUtils.remove("disturb_fence_all_key");
        MMKVUtils.remove("devices_fench_data_map");
        DeviceInfoModule.getInstance().antiLostFenceMap.clear();
    }
}
