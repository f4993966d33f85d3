/*
 * Robolectric tests that run each scent machine's screen end to end against simulated BLE machines
 * from Scent.start. openFromHomeRow does the shared setup: it signs in, links every machine except
 * the last directly, opens MainActivity by route, waits until the home fragment lists the last
 * machine as linked, taps its row and builds the screen from the intent that the tap started. Each
 * test then reads the status views, changes values on the slider or in a popup, and polls with
 * LocalServer.idleUntil until both the machine's fields and the screen's text show the change. The
 * fields server, main and screen are shared with close, which takes everything down and resets the
 * singletons and the click-throttle time.
 */
package com.ralbenia.intelligent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.PublicDeviceInfoModule;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.utils.DoubleClickUtils;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.base.baseus.widget.seekbar.RangeSeekBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.HomeFragment;
import com.ralbenia.intelligent.view.activity.cupscent.CupScentActivity;
import com.ralbenia.intelligent.view.activity.doublescent.DoubleScentShowActivity;
import com.ralbenia.intelligent.view.activity.scentmach.ScentMainActivity;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.ble.manager.Ble;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;
import com.valvodex.model.home.HomeAllBean;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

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
import devices.ble.Scent;

/** The scent machines from their home rows: each screen shows the status its machine reports, and a timing set on the screen reaches the machine and shows back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScentMachinesTest {

    /**
     * This is set only when a test signs in with no account. It stays null otherwise, which close
     * checks before closing it.
     */
    private LocalServer server;
    private ActivityController<MainActivity> main;
    /**
     * The machine screen that openFromHomeRow opened, of whichever class the test asked for.
     */
    private ActivityController<? extends Activity> screen;

    /** The app's domains point at the cloud from its start; the tests that sign in with no account answer from their own tables. */
    @BeforeClass
    public static void startTheCloud() throws Exception {
        // This runs once for the whole class. The mode test reads the cloud.url system property to
        // send its bind request.
        CloudServer.start();
    }

    @AfterClass
    public static void forgetTheCloud() {
        // Removes cloud.url so that later test classes in the same JVM do not resolve against this
        // class's cloud.
        System.clearProperty("cloud.url");
    }

    @Test
    public void scentShowsAndSetsItsTiming() throws Exception {
        Scent scent = Scent.start(Scent.SCENT, "1C:82:26:00:00:01");
        Activity page = openFromHomeRow(ScentMainActivity.class, null, scent);
        setTimingOnSlider(page, scent);
    }

    @Test
    public void doubleScentShowsAndSetsItsTiming() throws Exception {
        Scent scent = Scent.start(Scent.DOUBLE, "1C:82:26:00:00:02");
        Activity page = openFromHomeRow(DoubleScentShowActivity.class, null, scent);
        setTimingOnSlider(page, scent);
        // server.body returns null for a path that received no request, so this checks that no
        // unbind request was sent.
        assertNull("opening the screen unbound the machine", server.body("/app/devicebind/unbind"));
    }

    /** The first of the default modes that the cloud serves, picked on the slider, changed and confirmed, reaches the machine and shows back under its name. */
    @Test
    public void scentTakesAModeChangedOnTheSlider() throws Exception {
        Scent scent = Scent.start(Scent.SCENT, "1C:82:26:00:00:04");
        // This test uses a real account on the cloud instead of a LocalServer table, so
        // openFromHomeRow skips building its own table, and the modes come from the cloud.
        LoginBean account = LocalServer.signUp("scentmodes@example.com");
        // Binds the machine to the account over HTTP with the account's token in the auth header,
        // so the cloud's home page lists the machine. The response is not read.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(System.getProperty("cloud.url") + "/app/devicebind/bind?sn=" + scent.address + "&model=" + scent.model))
                .header("auth", account.getAuth()).POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
        Activity page = openFromHomeRow(ScentMainActivity.class, account, scent);
        page.findViewById(R.id.sl_select_mode).performClick();
        View slider = page.findViewById(R.id.sbl_select_mode);
        ArrayList<View> gentle = new ArrayList<>();
        // findViewsWithText appends matches to gentle on every poll. The list only has to become
        // non-empty, and only its first entry is used.
        assertTrue("the slider lists no modes", LocalServer.idleUntil(() -> {
            slider.findViewsWithText(gentle, "Gentle", View.FIND_VIEWS_WITH_TEXT);
            return !gentle.isEmpty();
        }));
        // The first view whose text matches "Gentle" is picked.
        gentle.get(0).performClick();
        ((RangeSeekBar) slider.findViewById(R.id.sb_density)).setProgress(5f);
        // Only the density was changed, so the spray of 6 and pause of 3000 asserted below are
        // what the picked mode carries to the machine, while the level becomes 5.
        slider.findViewById(R.id.tv_confirm).performClick();
        assertTrue("the changed mode did not reach the machine", LocalServer.idleUntil(() -> scent.level == 5));
        assertEquals(6, scent.spray);
        assertEquals(3000, scent.pause);
        TextView name = page.findViewById(R.id.tv_oil_status);
        // After confirming, the oil-status line shows the name of the picked mode.
        assertTrue("the confirmed mode did not show back", LocalServer.idleUntil(() -> "Gentle".contentEquals(name.getText())));
    }

    /** The cup scent links on the service of the scent linked before it (BletoothManager names none for its model). */
    @Test
    public void cupScentShowsAndSetsItsTiming() throws Exception {
        Scent scent = Scent.start(Scent.SCENT, "1C:82:26:00:00:01");
        Scent cup = Scent.start(Scent.CUP, "1C:C0:07:00:00:03");
        // openFromHomeRow links the plain scent itself, then lets the home page link the cup,
        // because the cup is the last machine passed in.
        Activity page = openFromHomeRow(CupScentActivity.class, null, scent, cup);
        TextView pause = page.findViewById(R.id.tv_param_value1);
        TextView spray = page.findViewById(R.id.tv_param_value2);
        // 10min and 1.8s are the timing the simulated cup reports before anything is changed.
        assertTrue("the screen did not show the machine's timing", LocalServer.idleUntil(() -> "10min".contentEquals(pause.getText())));
        assertEquals("1.8s", spray.getText().toString());

        page.findViewById(R.id.cl_param).performClick();
        ((RangeSeekBar) LocalServer.inWindows(R.id.rsb_interval)).setProgress(3f);
        ((RangeSeekBar) LocalServer.inWindows(R.id.rsb_time)).setProgress(2f);
        LocalServer.inWindows(R.id.sure_btn).performClick();
        // The screen's text and the cup's stored fields are checked separately: the screen shows
        // 15min and 10s, while the machine holds a pause of 9000 and a spray of 100.
        assertTrue("the set timing did not show back", LocalServer.idleUntil(() -> "15min".contentEquals(pause.getText())));
        assertEquals("10s", spray.getText().toString());
        assertEquals(9000, cup.pause);
        assertEquals(100, cup.spray);
    }

    /** The cup scent's outlet picked in its popup reaches the machine and shows back. */
    @Test
    public void cupScentChangesItsOutlet() throws Exception {
        Scent scent = Scent.start(Scent.SCENT, "1C:82:26:00:00:01");
        Scent cup = Scent.start(Scent.CUP, "1C:C0:07:00:00:03");
        Activity page = openFromHomeRow(CupScentActivity.class, null, scent, cup);
        TextView outlet = page.findViewById(R.id.tv_perfuming_mouth);
        assertTrue("the screen did not show the machine's outlet", LocalServer.idleUntil(() -> "L".contentEquals(outlet.getText())));

        page.findViewById(R.id.cl_perfuming_mouth).performClick();
        // Tapping the rl_r row picks the outlet that shows back as R and is stored on the machine
        // as mouth 2.
        LocalServer.inWindows(R.id.rl_r).performClick();
        LocalServer.inWindows(R.id.sure_btn).performClick();
        assertTrue("the picked outlet did not show back", LocalServer.idleUntil(() -> "R".contentEquals(outlet.getText())));
        assertEquals(2, cup.mouth);
    }

    /** An outlet ticked and unticked again in the popup is not sent on confirm. */
    @Test
    public void cupScentSendsNoUntickedOutlet() throws Exception {
        Scent scent = Scent.start(Scent.SCENT, "1C:82:26:00:00:01");
        Scent cup = Scent.start(Scent.CUP, "1C:C0:07:00:00:03");
        Activity page = openFromHomeRow(CupScentActivity.class, null, scent, cup);
        TextView outlet = page.findViewById(R.id.tv_perfuming_mouth);
        assertTrue("the screen did not show the machine's outlet", LocalServer.idleUntil(() -> "L".contentEquals(outlet.getText())));

        page.findViewById(R.id.cl_perfuming_mouth).performClick();
        // Two taps on the same checkbox leave it unticked, so confirming must not send mouth 2.
        LocalServer.inWindows(R.id.cb_r).performClick();
        LocalServer.inWindows(R.id.cb_r).performClick();
        LocalServer.inWindows(R.id.sure_btn).performClick();
        // This depends on idleUntil giving up and returning false. A true result would mean the
        // unticked outlet reached the machine.
        assertFalse("the unticked outlet reached the machine", LocalServer.idleUntil(() -> cup.mouth == 2));
        assertEquals("L", outlet.getText().toString());
    }

    /**
     * Signs in (with no account: against a table that lists the last machine on the home page), links the machines before
     * the last as the add screen does, lets the home page link the last and taps its row.
     */
    private Activity openFromHomeRow(Class<? extends Activity> type, LoginBean account, Scent... linked) throws Exception {
        // Only the last machine goes into the home table. The earlier machines are linked by the
        // Ble.connect loop below.
        Scent[] machines = {linked[linked.length - 1]};
        Application app = RuntimeEnvironment.getApplication();
        // Grants the location, Bluetooth and nearby Wi-Fi permissions, so that scanning and
        // connecting are not refused by Robolectric's permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.NEARBY_WIFI_DEVICES);
        if (account == null) {
            List<String> rows = new ArrayList<>();
            // Each row gives the model as both its name and its model. That is why the row is
            // later found by matching its name against the model.
            for (Scent machine : machines) rows.add("{\"name\":\"" + machine.model + "\",\"model\":\"" + machine.model + "\",\"sn\":\"" + machine.address + "\",\"deviceType\":3}");
            server = new LocalServer();
            // The home index answers with those rows, and updateParam answers "null" for any
            // parameter update the screen sends.
            server.ok("/app/homepage/index", "{\"devices\":[" + String.join(",", rows) + "]}");
            server.ok("/app/devicebind/updateParam", "null");
            account = new LoginBean();
            account.setAuth("tok-scent");
        }
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        // The login is saved before the SDKs start and before the home page is built, so both run
        // for this signed-in token.
        UserLoginData.saveLoginBean(account);
        ((MyApplication) app).initThirdPartySdks();
        for (int i = 0; i < linked.length - 1; i++) {
            String address = linked[i].address;
            // Each earlier machine is connected through the adapter's remote device for its
            // address, and the loop waits until it is connected before linking the next one.
            Ble.getInstance().connect(Ble.getInstance().getBluetoothAdapter().getRemoteDevice(address), linked[i].model);
            assertTrue(LocalServer.idleUntil(() -> Ble.getInstance().isConnected(address)));
        }
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        LogisticsCenter.completion(card);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, card.getDestination())).setup();
        HomeFragment home = (HomeFragment) ((NavigateTabBar) main.get().findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
        boolean listed = false;
        // This allows up to five rounds of idleUntil, because linking the last machine can outlast
        // a single wait. The home list has to match the machine count and show status 2 for every
        // device.
        for (int i = 0; i < 5 && !listed; i++) {
            listed = LocalServer.idleUntil(() -> home.getDevices().size() == machines.length
                    && home.getDevices().stream().allMatch(device -> ((HomeAllBean.DevicesDTO) device).getStatus() == 2));
        }
        assertTrue("the home page did not link the machine", listed);
        RecyclerView list = home.getView().findViewById(R.id.rv);
        LocalServer.layOut(list);
        String model = machines[machines.length - 1].model;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_device_name);
            // Only the row whose name equals the last machine's model is tapped, on its
            // sdy_container.
            if (name != null && model.contentEquals(name.getText())) list.getChildAt(i).findViewById(R.id.sdy_container).performClick();
        }
        // Robolectric records the started intent but does not launch it, so the screen is built
        // here from that intent after main is paused, as a real start would do.
        Intent open = LocalServer.nextStarted();
        assertEquals(type.getName(), open.getComponent().getClassName());
        main.pause();
        screen = Robolectric.buildActivity(type, open).setup();
        return screen.get();
    }

    /** The scent and the double scent: the status shows, and a timing confirmed on the mode slider shows back. */
    private static void setTimingOnSlider(Activity page, Scent scent) throws InterruptedException {
        TextView level = page.findViewById(R.id.tv_humidity);
        TextView spray = page.findViewById(R.id.fragrant_time);
        TextView pause = page.findViewById(R.id.tv_interval_time);
        // The level is polled because the machine's status arrives later. Spray and pause are read
        // once, after the level has shown.
        assertTrue("the screen did not show the machine's status", LocalServer.idleUntil(() -> "30%".contentEquals(level.getText())));
        assertEquals("1.8s", spray.getText().toString());
        assertEquals("10min", pause.getText().toString());
        assertFalse("the screen warned of oil the machine never reported", page.findViewById(R.id.tv_oil_not_enough).isShown());

        page.findViewById(R.id.sl_select_mode).performClick();
        View slider = page.findViewById(R.id.sbl_select_mode);
        ((RangeSeekBar) slider.findViewById(R.id.sb_density)).setProgress(9f);
        ((RangeSeekBar) slider.findViewById(R.id.sb_scent)).setProgress(3f);
        ((RangeSeekBar) slider.findViewById(R.id.sb_interval)).setProgress(2f);
        slider.findViewById(R.id.tv_confirm).performClick();
        assertTrue("the set timing did not show back", LocalServer.idleUntil(() -> "25%".contentEquals(level.getText())));
        assertEquals("0.9s", spray.getText().toString());
        assertEquals("2min", pause.getText().toString());
        assertEquals(5, scent.level);
        assertEquals(1200, scent.pause);
    }

    @After
    public void close() throws Exception {
        // The screen is built on top of main, so it goes first. main only needs stop and destroy,
        // because openFromHomeRow already paused it.
        if (screen != null) screen.pause().stop().destroy();
        if (main != null) main.stop().destroy();
        UserLoginData.clearLoginData();
        if (server != null) server.close();
        // Releases the Ble singleton's links so that the next test's machines connect from
        // scratch.
        Ble.getInstance().release();
        DeviceInfoModule.getInstance().currentDevice = null;
        PublicDeviceInfoModule.getInstance().currentDevice = null;
        // Resets the click throttle so that the next test's first tap is not ignored as a double
        // click.
        DoubleClickUtils.lastShortClickTime = 0L; // a new process has seen no click yet
    }
}
