/*
 * Runs the whole manual add flow for a guided earphone. It uses a cloud server started for the
 * class and a simulated BLE earphone in pairing mode. The test registers and logs in an account
 * over HTTP and builds the main screen. It then walks one screen at a time through next(): the
 * category list, the product list, the pairing guide and the scan list. Each tap first waits a
 * simulated second, because the app's buttons take no tap in their first 800 ms. The test ends by
 * checking that the earphone is bonded, that the confirm pop-up closes the scan screen, and that
 * the home list holds one device whose serial is the earphone's address.
 */
package com.ralbenia.intelligent.view.activity.headphones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.utils.DoubleClickUtils;
import com.base.baseus.widget.navigationbar.NavigateTabBar;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.HomeFragment;
import com.ralbenia.intelligent.view.activity.AddDeviceScanListActivity;
import com.valvodex.ble.manager.Ble;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.intelligent.app.MyApplication;
import com.valvodex.intelligent.view.home.MainActivity;
import com.valvodex.model.LoginBean;
import com.valvodex.model.home.HomeAllBean;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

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
import devices.ble.BleEarphone;

/** A guided earphone picked in "Add manually" shows its pairing guide with its tip; paired as the guide says, it is found, bonded, bound and listed on the home page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PairingGuideTest {
    /**
     * MODEL must match the product row's text, and ADDRESS must come back as the listed device's
     * serial in the last assertion.
     */
    private static final String MODEL = "Valvodex Bass BF1 Lite", ADDRESS = "BF:11:BF:00:00:01";

    /**
     * The main screen stays alive, paused, under the flow so its home fragment can be checked
     * after it resumes.
     */
    private ActivityController<MainActivity> main;
    /**
     * Holds only one flow screen at a time; next() destroys it before building the next one.
     */
    private ActivityController<? extends Activity> screen;

    @BeforeClass
    public static void startTheCloud() throws Exception {
        // Started once for the class; post() reads the server's base address from the cloud.url
        // system property.
        CloudServer.start();
    }

    /** The tests after this one run against their own tables, not the cloud. */
    @AfterClass
    public static void forgetTheCloud() {
        System.clearProperty("cloud.url");
    }

    @Test
    public void guidedEarphoneIsPairedBoundAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants location and both Bluetooth runtime permissions, so scanning and connecting do
        // not stop at a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // The earphone is put in pairing mode before any scan starts, as the guide tells the
        // person to do.
        BleEarphone.start(MODEL, ADDRESS).pairingMode();
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        // Registers and then logs in; the Data object of the login answer is parsed into the
        // LoginBean that the app saves, so later app calls carry that session.
        post("/app/account/register", "account=pairing-guide@example.com");
        String login = post("/app/account/login", "account=pairing-guide@example.com&type=0&password=-");
        UserLoginData.saveLoginBean(new Gson().fromJson(JsonParser.parseString(login).getAsJsonObject().get("Data"), LoginBean.class));
        ((MyApplication) app).initThirdPartySdks();
        Postcard card = ARouter.getInstance().build("/app/activities/MainActivity");
        // completion resolves the route to its activity class, so the screen is built directly
        // from that class instead of through navigation().
        LogisticsCenter.completion(card);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, card.getDestination())).setup();
        // Kept so its device list can be read at the end; the same fragment instance is checked
        // after main resumes.
        HomeFragment home = (HomeFragment) ((NavigateTabBar) main.get().findViewById(com.valvodex.intelligent.R.id.home_navigate)).getCurrSelectFragment();
        // Paused, as it would be while another screen is open over it.
        main.pause();

        // "Add manually": the earphones' category, then the model
        card = ARouter.getInstance().build("/control_center/activities/AddDevicesListActivity");
        LogisticsCenter.completion(card);
        next(new Intent(app, card.getDestination()));
        RecyclerView categories = screen.get().findViewById(R.id.rv_add_device_list);
        // The category list fills asynchronously from the cloud, so the test waits for at least
        // one item before laying the list out.
        assertTrue(LocalServer.idleUntil(() -> categories.getAdapter().getItemCount() > 0));
        LocalServer.layOut(categories);
        tap(lastRowWith(categories, "Earphones"));
        RecyclerView products = screen.get().findViewById(R.id.rv);
        LocalServer.layOut(products);
        // Each lastRowWith searches only the rows that layOut just created.
        tap(lastRowWith(products, MODEL));

        // its pairing guide, with its tip; Next once the person has done as it says
        next(LocalServer.nextStarted());
        assertTrue(screen.get() instanceof EarErrorGuideV2Activity);
        assertEquals(app.getString(R.string.str_pairing_prepare_tips_02), ((TextView) screen.get().findViewById(R.id.tv_page_content)).getText().toString());
        View next = screen.get().findViewById(R.id.tv_next);
        // Next is disabled until the completed box is ticked, which is why the next two taps come
        // in this order.
        assertFalse(next.isEnabled());
        tap(screen.get().findViewById(R.id.cb_completed));
        tap(next);

        // the search finds it; added, it is linked, bonded and bound
        next(LocalServer.nextStarted());
        assertTrue(screen.get() instanceof AddDeviceScanListActivity);
        RecyclerView found = screen.get().findViewById(R.id.rv_devices);
        // Each poll repeats the layout because scan results arrive over time; exactly one row
        // means only this earphone was found.
        assertTrue("the earphone was not found", LocalServer.idleUntil(() -> {
            LocalServer.layOut(found);
            return found.getChildCount() == 1;
        }));
        tap(found.getChildAt(0));
        // The first tap selects the found row; this tap on add starts linking and bonding.
        tap(screen.get().findViewById(R.id.add));
        BluetoothDevice earphone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        boolean added = false;
        // Tries idleUntil up to five times; the sure button appears in a pop-up window once the
        // earphone is added, so lastWith searches every window for it.
        for (int i = 0; i < 5 && !added; i++) added = LocalServer.idleUntil(() -> lastWith(app.getString(R.string.str_sure)) != null);
        assertTrue("the earphone was not added", added);
        // Bonding must already be finished by the time the confirm pop-up shows.
        assertEquals(BluetoothDevice.BOND_BONDED, earphone.getBondState());
        tap(lastWith(app.getString(R.string.str_sure)));
        // Confirming the pop-up finishes the scan screen.
        assertTrue(screen.get().isFinishing());

        // back home, the list holds it
        next(null);
        main.resume();
        // Resuming main lets the home page reload its list; the wait ends once it holds one
        // device.
        assertTrue("the home page does not list it", LocalServer.idleUntil(() -> home.getDevices().size() == 1));
        assertEquals(ADDRESS, ((HomeAllBean.DevicesDTO) home.getDevices().get(0)).getSn());
    }

    /**
     * Returns the last child of the laid-out list whose subtree shows the text, and fails the test
     * if no child does.
     */
    private static View lastRowWith(RecyclerView list, String text) {
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) row = list.getChildAt(i);
        assertTrue("no row shows " + text, row != null);
        return row;
    }

    /** The newest window's view that shows the text (a popup shows in a window of its own), or null. */
    @SuppressWarnings("unchecked")
    private static View lastWith(String text) {
        try {
            // Reads the list of root views that WindowManagerGlobal keeps, by reflection, because
            // a pop-up's window is not under any activity's decor view.
            Class<?> type = Class.forName("android.view.WindowManagerGlobal");
            java.lang.reflect.Field views = type.getDeclaredField("mViews");
            views.setAccessible(true);
            java.util.List<View> roots = (java.util.List<View>) views.get(type.getMethod("getInstance").invoke(null));
            // Walks from the newest root backwards, so a view in the top pop-up is found before
            // one in the screens below it.
            for (int i = roots.size() - 1; i >= 0; i--) {
                View found = find(roots.get(i), text);
                if (found != null) return found;
            }
            return null;
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes a test failure instead of a null result.
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search for a shown TextView whose text equals the given text; contentEquals also
     * compares text that is not a plain String, such as styled text.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** A person's tap, a moment after the last: the app's buttons take no tap in their first 800 ms. */
    private static void tap(View view) {
        // With the paused looper the clock moves only here, so a full second always clears the 800
        // ms guard; pending main-thread work also runs before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * Sends the form as a url-encoded POST and returns the body; getInputStream throws on an error
     * status, which fails the test.
     */
    private static String post(String path, String form) throws Exception {
        HttpURLConnection call = (HttpURLConnection) new URL(System.getProperty("cloud.url") + path).openConnection();
        call.setDoOutput(true);
        call.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        call.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = call.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Closes the screen shown and opens the next one, as the app's route does. */
    private void next(Intent intent) throws ClassNotFoundException {
        // The intent's class name picks the activity, so any screen the app routes to can be built
        // from the intent it started.
        if (screen != null) screen.pause().stop().destroy();
        screen = intent == null ? null : Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    @After
    public void close() {
        // The flow screen goes first; main was left paused or resumed, so it needs only stop and
        // destroy.
        if (screen != null) screen.pause().stop().destroy();
        if (main != null) main.stop().destroy();
        UserLoginData.clearLoginData();
        // Stops scanning and releases the Ble singleton, so this earphone's scan and link do not
        // carry into other tests.
        Ble.getInstance().stopScan();
        Ble.getInstance().setAutoConnect(true); // the guide turned it off; a new process has it on
        Ble.getInstance().release();
        DoubleClickUtils.lastShortClickTime = 0L; // a new process has seen no click yet
    }
}
