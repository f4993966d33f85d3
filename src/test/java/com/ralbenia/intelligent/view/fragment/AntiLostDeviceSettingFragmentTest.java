/*
 * Robolectric tests that drive the main screen and the anti-lost tag's screen against a
 * LocalServer answering the app's HTTP paths and an AntiLostTag whose alarm and ringing flags the
 * tests watch. Each test grants permissions, signs in with a token, serves a home list holding one
 * tag, starts the main screen, taps the tag's row and builds the activity that tap requested. The
 * tests then check what reached the server (updateParam, unbind) or the tag's flags. With the main
 * looper paused, waits go through LocalServer.idleUntil, and close tears down screens, login data,
 * stored fence keys, the server and the Ble instance between tests.
 */
package com.ralbenia.intelligent.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.utils.DoubleClickUtils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.base.valvodex.map.MapInitUtils;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.HomeFragment;
import com.ralbenia.intelligent.view.activity.AntiLostDeviceActivity;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.ble.manager.Ble;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.StartProgram;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import devices.ble.AntiLostTag;

/** The tag's settings save its home area where the phone is; away from it the tag's alarm is armed, back inside it is quiet. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartProgram.PhoneGeocoder.class)
public class AntiLostDeviceSettingFragmentTest {

    /**
     * Kept in a field rather than a local so close can shut the server even when an assertion
     * fails part-way; each test makes a new one.
     */
    private LocalServer server;
    private ActivityController<MainActivity> main;
    /**
     * The first test destroys this screen itself and then sets the field to null, so close does
     * not destroy it a second time.
     */
    private ActivityController<AntiLostDeviceActivity> tagScreen;

    @Test
    public void homeAreaAtThePhoneQuietsTheTagInsideAndArmsItOutside() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        DeviceInfoModule.mCurrentLatLng = null; // no position left by an earlier test
        // The returned tag is kept so its alarm flag can be read once the phone moves.
        AntiLostTag tag = AntiLostTag.start();
        StartProgram.locatePhone();
        server = new LocalServer();
        // The one device's model and sn are the running tag's, so the row and the screen it opens
        // refer to that tag; params is an empty object here.
        server.ok("/app/homepage/index", "{\"devices\":[{\"name\":\"T1\",\"model\":\"" + AntiLostTag.MODEL + "\",\"sn\":\"" + AntiLostTag.ADDRESS
                + "\",\"deviceType\":1,\"started\":0,\"params\":{}}]}");
        // Answered with a null body so the save succeeds; the server records the request body,
        // which is read back below.
        server.ok("/app/devicebind/updateParam", "null");
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-t1");
        UserLoginData.saveLoginBean(login);
        MapInitUtils.Companion.initMapProvider(); // as the splash does
        ((MyApplication) app).initThirdPartySdks();
        // LogisticsCenter.completion resolves the route path to its destination class, and the
        // main screen is launched by that class.
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        LogisticsCenter.completion(card);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, card.getDestination())).setup();
        // DeviceInfoModule.mCurrentLatLng was reset to null above, so a non-null value proves a
        // position from this run arrived.
        assertTrue("the main screen took no position", LocalServer.idleUntil(() -> DeviceInfoModule.mCurrentLatLng != null));

        // the tag's row opens its screen; on its settings tab the home area is ticked and kept on leaving
        HomeFragment home = (HomeFragment) ((NavigateTabBar) main.get().findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
        // The tap below targets adapter position 1, so the wait requires more than one item in the
        // list.
        RecyclerView rows = home.getView().findViewById(R.id.rv);
        assertTrue(LocalServer.idleUntil(() -> rows.getAdapter().getItemCount() > 1));
        // Lays the list out so a view holder exists for position 1; an unlaid-out RecyclerView
        // returns null from findViewHolderForAdapterPosition.
        LocalServer.layOut(rows);
        DoubleClickUtils.lastShortClickTime = 0; // a click of an earlier test, on a clock that starts again with each test
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the row takes taps once it has shown a moment
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sdy_container).performClick();
        // Robolectric records the start the tap asked for instead of launching it, so the intent
        // is taken here and the activity built from it by hand.
        Intent opened = LocalServer.nextStarted();
        assertEquals(AntiLostDeviceActivity.class.getName(), opened.getComponent().getClassName());
        // Paused as it would be when another screen comes forward; it is resumed once the tag
        // screen is gone.
        main.pause();
        tagScreen = Robolectric.buildActivity(AntiLostDeviceActivity.class, opened).setup();
        // A shown call button together with a hidden disconnect title are what this test takes as
        // the screen having linked to the tag.
        assertTrue("the linked tag's screen showed no call button", LocalServer.idleUntil(() -> tagScreen.get().findViewById(R.id.iv_call_btn).isShown()));
        assertFalse("the linked tag's screen said it was disconnected", tagScreen.get().findViewById(R.id.tv_disconnect_tit).isShown());
        ((NavigateTabBar) tagScreen.get().findViewById(R.id.navigate_anti_lost)).getChildAt(2).performClick();
        // The settings tab's views appear only after the tab click, so the home item is waited for
        // before it is tapped.
        LocalServer.idleUntil(() -> tagScreen.get().findViewById(R.id.home) != null);
        tagScreen.get().findViewById(R.id.home).performClick();
        // Leaving the screen is what sends updateParam; the tap on the home item just before is
        // the change that gets saved.
        tagScreen.get().onBackPressed();
        assertTrue("the settings were not saved", LocalServer.idleUntil(() -> server.body("/app/devicebind/updateParam") != null));
        // The body arrives URL-encoded, so it is decoded before its JSON fragments are matched as
        // plain text.
        String saved = URLDecoder.decode(server.body("/app/devicebind/updateParam"), StandardCharsets.UTF_8.name());
        double latitude = StartProgram.homeLatitude(), longitude = StartProgram.homeLongitude();
        // The coordinates are matched through Java's double-to-string form, so the saved strings
        // must carry the same digits as homeLatitude and homeLongitude; checked "1" is the ticked
        // area.
        assertTrue(saved, saved.contains("\"latitude\":\"" + latitude + "\"") && saved.contains("\"longitude\":\"" + longitude + "\"") && saved.contains("\"checked\":\"1\""));

        // the phone's fixes: inside the area the tag is quiet, a kilometre away its alarm is armed, back home quiet again
        tagScreen.pause().stop().destroy();
        // Cleared so close does not tear the already destroyed screen down again.
        tagScreen = null;
        // The alarm checks below run with the main screen back in the foreground, as it would be
        // after the tag screen closes.
        main.resume();
        assertTrue("inside the home area the tag was not quieted", LocalServer.idleUntil(() -> !tag.alarm));
        // 0.009 degrees of latitude is about 0.009 × 111 km, roughly 1 km north of the saved
        // point, which the test expects to lie outside the area.
        StartProgram.movePhone(latitude + 0.009, longitude);
        assertTrue("outside the home area the tag's alarm was not armed", LocalServer.idleUntil(() -> tag.alarm));
        // Moving back should quiet the tag again, showing the flag follows each fix rather than
        // being set once.
        StartProgram.movePhone(latitude, longitude);
        assertTrue("back home the tag was not quieted", LocalServer.idleUntil(() -> !tag.alarm));
    }

    /** Tapped again, the call button stops the tag's ring, not only the phone's repeats of it. */
    @Test
    public void callButtonRingsTheTagAndTappedAgainStopsIt() throws Exception {
        // Opened with empty params; the returned tag exposes the ringing flag read below.
        AntiLostTag tag = openTagScreen("{}");
        View call = tagScreen.get().findViewById(R.id.iv_call_btn);
        call.performClick();
        assertTrue("the tag did not ring", LocalServer.idleUntil(() -> tag.ringing));
        call.performClick();
        assertTrue("the tag kept ringing", LocalServer.idleUntil(() -> !tag.ringing));
    }

    /** The phone alarm's ring the account holds is the one that the settings save back, not the phone's default ring. */
    @Test
    public void settingsSaveTheRingTheAccountHolds() throws Exception {
        MMKVUtils.remove("devices_ring_type"); // no ring kept on the phone for the tag
        // The account's params carry mobileAlarm 2 and one unticked Home area; with no ring stored
        // on the phone, a saved 2 shows the value came from these params.
        openTagScreen("{\"deviceAlarm\":\"1\",\"antiLostAlarm\":\"1\",\"mobileAlarm\":\"2\",\"noDisturb\":[{\"checked\":\"0\",\"name\":\"Home\",\"type\":0,"
                + "\"startTime\":\"00:00\",\"endTime\":\"23:59\",\"latitude\":\"22.5431\",\"longitude\":\"114.0579\",\"radius\":\"0\"}]}");
        ((NavigateTabBar) tagScreen.get().findViewById(R.id.navigate_anti_lost)).getChildAt(2).performClick();
        LocalServer.idleUntil(() -> tagScreen.get().findViewById(R.id.home) != null);
        tagScreen.get().findViewById(R.id.home).performClick(); // a change, so that leaving saves
        tagScreen.get().onBackPressed();
        assertTrue("the settings were not saved", LocalServer.idleUntil(() -> server.body("/app/devicebind/updateParam") != null));
        String saved = URLDecoder.decode(server.body("/app/devicebind/updateParam"), StandardCharsets.UTF_8.name());
        assertTrue(saved, saved.contains("\"mobileAlarm\":\"2\""));
    }

    /** Confirming the unbind in the tag's settings unbinds it on the server. */
    @Test
    public void confirmedUnbindUnbindsTheTagOnTheServer() throws Exception {
        openTagScreen("{}");
        // The unbind path is answered only in this test, after the screen is open.
        server.ok("/app/devicebind/unbind", "null");
        ((NavigateTabBar) tagScreen.get().findViewById(R.id.navigate_anti_lost)).getChildAt(2).performClick();
        LocalServer.idleUntil(() -> tagScreen.get().findViewById(R.id.unbind_device) != null);
        tagScreen.get().findViewById(R.id.unbind_device).performClick();
        // The confirm button belongs to a dialog in its own window, so it is looked up through
        // LocalServer.inWindows rather than in the activity.
        LocalServer.inWindows(com.base.valvodex.R.id.btn_2_sure).performClick();
        assertTrue("no unbind was sent", LocalServer.idleUntil(() -> server.body("/app/devicebind/unbind") != null));
        String sent = URLDecoder.decode(server.body("/app/devicebind/unbind"), StandardCharsets.UTF_8.name());
        // The sn is sent as a form field, so the decoded body holds sn= followed by the tag's
        // address.
        assertTrue(sent, sent.contains("sn=" + AntiLostTag.ADDRESS));
    }

    /** Signs in with the tag on the account (with these params) and opens the tag's screen from its home row. */
    private AntiLostTag openTagScreen(String params) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        DeviceInfoModule.mCurrentLatLng = null;
        AntiLostTag tag = AntiLostTag.start();
        StartProgram.locatePhone();
        server = new LocalServer();
        server.ok("/app/homepage/index", "{\"devices\":[{\"name\":\"T1\",\"model\":\"" + AntiLostTag.MODEL + "\",\"sn\":\"" + AntiLostTag.ADDRESS
                + "\",\"deviceType\":1,\"started\":0,\"params\":" + params + "}]}");
        server.ok("/app/devicebind/updateParam", "null");
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-t1");
        UserLoginData.saveLoginBean(login);
        MapInitUtils.Companion.initMapProvider();
        ((MyApplication) app).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        LogisticsCenter.completion(card);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, card.getDestination())).setup();
        assertTrue("the main screen took no position", LocalServer.idleUntil(() -> DeviceInfoModule.mCurrentLatLng != null));
        HomeFragment home = (HomeFragment) ((NavigateTabBar) main.get().findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
        RecyclerView rows = home.getView().findViewById(R.id.rv);
        assertTrue(LocalServer.idleUntil(() -> rows.getAdapter().getItemCount() > 1));
        LocalServer.layOut(rows);
        DoubleClickUtils.lastShortClickTime = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sdy_container).performClick();
        main.pause();
        tagScreen = Robolectric.buildActivity(AntiLostDeviceActivity.class, LocalServer.nextStarted()).setup();
        assertTrue("the linked tag's screen showed no call button", LocalServer.idleUntil(() -> tagScreen.get().findViewById(R.id.iv_call_btn).isShown()));
        return tag;
    }

    @After
    public void close() throws Exception {
        // Screens are destroyed before login data is cleared and the server closes, so work they
        // still run does not meet a closed server or a missing account.
        if (tagScreen != null) tagScreen.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
        UserLoginData.clearLoginData();
        // Removing these stored fence keys keeps an area saved in one test from being read by the
        // next.
        MMKVUtils.remove("disturb_fence_all_key");
        MMKVUtils.remove("devices_fench_data_map");
        if (server != null) server.close();
        Ble.getInstance().release();
    }
}
