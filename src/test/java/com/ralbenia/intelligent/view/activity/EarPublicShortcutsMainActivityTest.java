/*
 * Drives the earbud shortcuts screen in two setups. The first opens it through its router route,
 * with an account, the default model and a Bluetooth adapter switched on. The second opens it by
 * class for a model that has no defaults. Both remove the saved shortcuts_json entry first, so the
 * list comes from the model alone. State lives in shared singletons (the device module, the login
 * data and MMKV storage), so the teardown resets each of them; the ear-connection flags in the
 * module decide whether a tap opens anything.
 */
package com.ralbenia.intelligent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.model.LoginBean;
import com.valvodex.model.home.HomeAllBean;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Earbud gestures: the shortcuts screen its route opens lists the model's gestures and opens the setting of the one tapped. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EarPublicShortcutsMainActivityTest {

    /** With nothing saved the four default gestures show; a tap with one ear connected opens nothing, with both it opens that gesture's setting. */
    @Test
    public void tappedGestureOpensItsSetting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Removing the saved list is what makes this the case with nothing saved, so the four rows
        // come from the model's defaults.
        MMKVUtils.remove("shortcuts_json");
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode); // the gesture setting's route asks for an account
        LoginBean login = new LoginBean();
        login.setAuth("tok-g");
        // The token's value is not checked anywhere in the test; only a saved login is needed.
        UserLoginData.saveLoginBean(login);
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("Valvodex BowieE8");
        device.setSn("E8-1");
        DeviceInfoModule module = DeviceInfoModule.getInstance();
        module.currentDevice = device;
        // isEarpodDisconnect true and isDoubleEarConnect false is the one-ear state the first tap
        // is made in; the second tap flips only isDoubleEarConnect.
        module.isEarpodDisconnect = true;
        module.isDoubleEarConnect = false;
        // Bluetooth is reported enabled through the Robolectric shadow of the system adapter,
        // before the screen is built.
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        Postcard card = ARouter.getInstance().build("/control_center/activities/EarPublicShortcutsMainActivity");
        LogisticsCenter.completion(card);
        EarPublicShortcutsMainActivity screen = Robolectric.buildActivity(EarPublicShortcutsMainActivity.class,
                new Intent(app, card.getDestination())).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_shortcuts_main);
        // The rows are awaited because the adapter may be attached only after setup, and the count
        // of four must match the gestures listed for the model.
        assertTrue(LocalServer.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4));
        // RecyclerView rows have no child views until laid out, so getChildAt would return null
        // without this.
        LocalServer.layOut(rows);
        TextView first = rows.getChildAt(0).findViewById(R.id.tv_right_shortcuts);
        // The first row's right-hand text names the first gesture's default function, play or
        // pause.
        assertEquals(screen.getString(R.string.str_play_or_pause), first.getText().toString());

        // With the looper paused, the clock moves only when idled, so one second is spent here
        // before the first tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the rows' tap guard
        rows.getChildAt(1).performClick();
        // The condition never holds, so this only lets queued work run for as long as idleUntil
        // waits; its result is ignored and the null check below is what counts.
        LocalServer.idleUntil(() -> false);
        assertNull("one ear connected, yet a setting opened", shadowOf(app).getNextStartedActivity());

        module.isDoubleEarConnect = true;
        // Row 3 is the fourth gesture, and the opened intent's index extra must equal that same
        // position.
        rows.getChildAt(3).performClick();
        Intent opened = LocalServer.nextStarted();
        assertNotNull("the tapped gesture opened nothing", opened);
        assertEquals(EarPublicShortcutsExecuterActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("index", -1));
    }

    /** A model with no default gestures, opened with nothing saved, still lists its four gestures, without a function named. */
    @Test
    public void modelWithoutDefaultsListsItsGestures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKVUtils.remove("shortcuts_json");
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("AirNora 3");
        device.setSn("AN-1");
        DeviceInfoModule.getInstance().currentDevice = device;
        EarPublicShortcutsMainActivity screen = Robolectric.buildActivity(EarPublicShortcutsMainActivity.class,
                new Intent(app, EarPublicShortcutsMainActivity.class)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_shortcuts_main);
        assertTrue("the gesture list never showed", LocalServer.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4));
        LocalServer.layOut(rows);
        // An empty right-hand text is how a gesture without a default function shows.
        assertEquals("", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_right_shortcuts)).getText().toString());
    }

    @After
    public void forget() {
        DeviceInfoModule module = DeviceInfoModule.getInstance();
        module.currentDevice = null;
        module.isEarpodDisconnect = false;
        module.isDoubleEarConnect = false;
        MMKVUtils.remove("shortcuts_json");
        // Clears the account saved by the first test, so the next test starts signed out.
        UserLoginData.clearLoginData();
    }
}
