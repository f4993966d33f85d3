/*
 * Starts the cloud once for the class and a charging station per test, then adds the station from
 * the home tab's add entry in one of two ways. The first goes through Add manually's guide and
 * scan list. The second opens that guide, backs out and searches nearby again. Both end in
 * chargesFromItsRow, which opens the station from its home row and starts charging. Every screen
 * opened goes through open(), which pushes it on the screens stack. Home is paused while others
 * are on top and resumed on return. The signed-in login is kept so close() can unbind the station
 * for the next test.
 */
package com.ralbenia.intelligent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.utils.DoubleClickUtils;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.base.module_common.mqtt.base.MqttManager;
import com.base.module_common.widget.ContentWithUnitTextView;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.HomeFragment;
import com.ralbenia.intelligent.view.activity.charging_station.ChargingStationMainActivity;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.ble.manager.Ble;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;


import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import cloud.CloudServer;
import devices.ble.ChargingStation;

/** The charging station added from the home tab's add entry both ways, against the cloud: bound with its serial, its home row opens its screen, which shows the voltage it reports and starts charging. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChargingStationAddTest {

    /**
     * The home activity, paused whenever a screen is opened over it and resumed in
     * chargesFromItsRow.
     */
    private ActivityController<MainActivity> main;
    /**
     * Stack of the opened screens, pushed by open(). peek() gives the latest one, and they are
     * popped and destroyed newest first.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Set in openSearch; close() uses its auth to unbind the station.
     */
    private LoginBean login;

    @BeforeClass
    public static void startTheCloud() throws Exception {
        // Publishes the cloud's address as the cloud.url system property, which forgetTheCloud
        // clears.
        CloudServer.start();
    }

    /** Add manually, Charging stations, BS-AIAC71: the scan list shows the station it finds, and Add binds it. */
    @Test
    public void addedFromTheScanListCharges() throws Exception {
        ChargingStation station = ChargingStation.start();
        SearchDevicesAddActivity search = openSearch("scanlist@example.com");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // the search's scan has stopped, as it would have ended the scan list's
        openGuide(search);
        // openGuide's last open() pushed the guide, so it is on top.
        Activity guide = screens.peek().get();
        guide.findViewById(R.id.completed).performClick();
        guide.findViewById(R.id.next).performClick();
        Activity scan = open(AddDeviceScanListActivity.class);
        RecyclerView found = scan.findViewById(R.id.rv_devices);
        // Laid out inside the condition so that rows arriving between looper passes become child
        // views. Exactly one station must be found.
        assertTrue("the scan list shows no row", LocalServer.idleUntil(() -> {
            LocalServer.layOut(found);
            return found.getChildCount() == 1;
        }));
        found.getChildAt(0).performClick();
        scan.findViewById(R.id.add).performClick();
        View sure = null;
        for (int i = 0; i < 5 && sure == null; i++) {
            // The condition is never true, so each pass runs the looper until idleUntil gives up,
            // then checks the windows for the popup. There are up to five tries.
            LocalServer.idleUntil(() -> false);
            sure = LocalServer.inWindows(R.id.btn);
        }
        assertTrue("the station was not added", sure != null);
        sure.performClick();
        chargesFromItsRow(station);
    }

    /** Add manually opened and left (its guide switches the BLE layer's auto connect off): the nearby search, searched again, still finds the station, and binds it. */
    @Test
    public void addedNearbyAfterAddManuallyCharges() throws Exception {
        ChargingStation station = ChargingStation.start();
        SearchDevicesAddActivity search = openSearch("nearby@example.com");
        RecyclerView found = search.findViewById(R.id.rv_devices);
        // Exactly one row: the single station the test started.
        assertTrue("the search found nothing", LocalServer.idleUntil(() -> found.getAdapter().getItemCount() == 1));
        openGuide(search);
        while (screens.size() > 1) screens.pop().pause().stop().destroy(); // back, back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // the first search's scan has stopped
        // The search is run again after its first scan has stopped.
        search.findViewById(R.id.tv_research).performClick();
        assertTrue("the search again found nothing", LocalServer.idleUntil(() -> found.getAdapter().getItemCount() == 1));
        LocalServer.layOut(found);
        found.getChildAt(0).performClick();
        boolean added = false;
        // Adding goes through the cloud and can outlast one wait, so there are up to five waits
        // for the search to close.
        for (int i = 0; i < 5 && !added; i++) added = LocalServer.idleUntil(search::isFinishing);
        assertTrue("the station was not added", added);
        chargesFromItsRow(station);
    }

    /** Signs in, taps the home tab's add entry: the nearby search. */
    private SearchDevicesAddActivity openSearch(String account) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the location and Bluetooth permission checks pass without dialogs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.NEARBY_WIFI_DEVICES);
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        // Signs the account up on the cloud and keeps the login, both for the app and for close().
        UserLoginData.saveLoginBean(login = LocalServer.signUp(account));
        ((MyApplication) app).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        LogisticsCenter.completion(card);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, card.getDestination())).setup();
        // The home page must have its BLE config before the add entry is tapped.
        assertTrue("the home page's BLE config never came", LocalServer.homeBleConfigCame());
        home().getView().findViewById(R.id.iv_home_add).performClick();
        // Home is paused as the search opens over it, as the lifecycle would do.
        main.pause();
        return open(SearchDevicesAddActivity.class);
    }

    /** From the nearby search: Add manually, the Charging stations category, the station's model: its guide. */
    private void openGuide(SearchDevicesAddActivity search) throws Exception {
        search.findViewById(R.id.rtv_add_device).performClick();
        Activity list = open(AddDevicesListActivity.class);
        RecyclerView categories = list.findViewById(R.id.rv_add_device_list);
        LocalServer.idleUntil(() -> categories.getAdapter().getItemCount() > 0);
        // The last row with the text is tapped, so when a category and a sub-category share a
        // name, the sub-category below it wins.
        tapLastWith(categories, "Charging stations");
        RecyclerView products = list.findViewById(R.id.rv);
        // The product list may have no adapter until a sub-category is chosen, hence the null
        // check.
        LocalServer.idleUntil(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0);
        tapLastWith(products, ChargingStation.MODEL);
        // Asserts that the guide screen started and pushes it on the stack.
        open(AddDeviceSecondStepActivity.class);
    }

    /** Back home: the station's row opens its screen, which shows its voltage; a tapped start charges, and the current shows. */
    private void chargesFromItsRow(ChargingStation station) throws Exception {
        while (!screens.isEmpty()) screens.pop().pause().stop().destroy();
        while (LocalServer.nextStarted() != null) ; // the address page the add opens
        // Resumed only after every screen above it is destroyed, so home refreshes its device
        // list.
        main.resume();
        RecyclerView rows = home().getView().findViewById(R.id.rv);
        View[] row = new View[1];
        assertTrue("the home list has no row of it", LocalServer.idleUntil(() -> {
            LocalServer.layOut(rows);
            // withText returns the matching TextView, not the row, so the loop after this climbs
            // to the list's direct child.
            row[0] = withText(rows, ChargingStation.MODEL);
            return row[0] != null;
        }));
        while (row[0].getParent() != rows) row[0] = (View) row[0].getParent();
        // Now a direct child of the list, so the row's own container is found and tapped.
        row[0].findViewById(R.id.sdy_container).performClick();
        main.pause();
        Activity shown = open(ChargingStationMainActivity.class);
        ContentWithUnitTextView voltage = shown.findViewById(R.id.tv_voltage);
        // getTvContent compares the number without its unit, so the voltage must read exactly 220.
        assertTrue("the station's voltage did not show", LocalServer.idleUntil(() -> "220".equals(voltage.getTvContent())));
        shown.findViewById(R.id.ll_start_charging).performClick();
        ContentWithUnitTextView current = shown.findViewById(R.id.tv_current);
        assertTrue("the charging current did not show", LocalServer.idleUntil(() -> "32".equals(current.getTvContent())));
        // The station's own state is checked too, so the start reached the device and not only the
        // screen.
        assertEquals(3, station.workState);
    }

    /** The screen the app starts next, of the type expected, opened. */
    private <T extends Activity> T open(Class<T> type) throws Exception {
        // Takes the next started Intent and fails if it names a different class than the one
        // expected.
        Intent next = LocalServer.nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
        // Pushed so peek() returns it and the cleanup steps destroy it.
        screens.push(screen);
        return screen.get();
    }

    private static void tapLastWith(RecyclerView list, String text) {
        LocalServer.layOut(list);
        View hit = null;
        // Keeps overwriting hit, so the last match wins. If rows 2 and 3 both contain the text,
        // row 3 is tapped.
        for (int i = 0; i < list.getChildCount(); i++) if (withText(list.getChildAt(i), text) != null) hit = list.getChildAt(i);
        hit.performClick();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the string.
     * findViewsWithText, by contrast, also matches text that only contains it.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private HomeFragment home() {
        // The fragment of the tab currently selected, which is home after MainActivity's setup.
        return (HomeFragment) ((NavigateTabBar) main.get().findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
    }

    @After
    public void close() throws Exception {
        if (login != null) { // the station is left unbound for the next test's account
            // The station's address is its serial on the cloud, and the request carries the test
            // account's auth.
            HttpRequest unbind = HttpRequest.newBuilder(URI.create(System.getProperty("cloud.url") + "/app/devicebind/unbind?sn=" + ChargingStation.ADDRESS))
                    .header("auth", login.getAuth()).POST(HttpRequest.BodyPublishers.noBody()).build();
            HttpClient.newHttpClient().send(unbind, HttpResponse.BodyHandlers.ofString());
        }
        while (!screens.isEmpty()) screens.pop().pause().stop().destroy();
        // main is already paused, so stop and destroy finish its lifecycle.
        if (main != null) main.stop().destroy();
        UserLoginData.clearLoginData();
        DeviceInfoModule.getInstance().currentDevice = null;
        Ble.getInstance().release();
        MqttManager.Companion.getInstance().release(true);
        // Resets the double-click guard's last tap time, so the next test's first tap is not taken
        // as a repeat.
        DoubleClickUtils.lastShortClickTime = 0;
    }

    @AfterClass
    public static void forgetTheCloud() {
        // Cleared after the class, so later test classes do not run against this cloud.
        System.clearProperty("cloud.url");
    }
}
