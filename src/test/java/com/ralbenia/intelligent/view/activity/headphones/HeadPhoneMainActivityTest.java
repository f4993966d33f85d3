/*
 * Drives the headphone screen under Robolectric with a paused main looper. A device of type 2 goes
 * through the home presenter's disconnect path, which must start HeadPhoneMainActivity. The test
 * builds that screen from the same intent and checks that its "other" section shows exactly two
 * rows, search and then settings. It then checks that clicking the settings row starts the
 * earphone settings screen. After each test, close() clears the current device in both device info
 * modules so no headset carries into later tests.
 */
package com.ralbenia.intelligent.view.activity.headphones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.baseus.model.PublicDeviceInfoModule;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headsetting.EarPhoneSettingActivity;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.view.presenter.HomeFragmentPresenter;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.model.home.HomeAllBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** A headset tapped on the home page opens the headphone screen: its other functions list search and settings, and settings opens while the headset is away. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HeadPhoneMainActivityTest {

    /**
     * Lets close() tear the screen down; it stays null if the test fails before the screen is
     * built.
     */
    private ActivityController<HeadPhoneMainActivity> controller;

    @Test
    public void homeTapOpensTheHeadphoneScreen() throws Exception {
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setDeviceType(2);
        device.setModel("Valvodex Bass BH1");
        device.setSn("BH:00:00:00:00:01");
        // Only the intent this call starts is checked here; the screen below is built from that
        // same intent, so any extras the home path puts on it reach the activity.
        new HomeFragmentPresenter(null).disconnectBle(null, device);
        Intent opened = LocalServer.nextStarted();
        assertNotNull("the headset opened no screen", opened);
        assertEquals(HeadPhoneMainActivity.class.getName(), opened.getComponent().getClassName());

        // setup() runs create, start and resume, so the views are inflated and bound before they
        // are read.
        controller = Robolectric.buildActivity(HeadPhoneMainActivity.class, opened).setup();
        HeadPhoneMainActivity screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_other).getVisibility());
        RecyclerView rows = screen.findViewById(R.id.rv_other);
        // Lays the list out so its rows exist as child views; until then getChildCount() has
        // nothing to count.
        LocalServer.layOut(rows);
        // Exactly two rows, in a fixed order: index 0 must be search and index 1 must be settings.
        assertEquals(2, rows.getChildCount());
        assertEquals(screen.getString(R.string.str_earphone_search), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        View settings = rows.getChildAt(1);
        assertEquals(screen.getString(R.string.my_setting), ((TextView) settings.findViewById(R.id.tv_title)).getText().toString());

        // The click goes to the row's root_view child, not to the row view returned by getChildAt.
        settings.findViewById(R.id.root_view).performClick();
        Intent next = LocalServer.nextStarted();
        assertNotNull("the settings row opened nothing", next);
        assertEquals(EarPhoneSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @After
    public void close() {
        // Skipped when the test failed before a controller was built; otherwise it runs pause,
        // stop and destroy in lifecycle order.
        if (controller != null) controller.pause().stop().destroy();
        // Both modules hold a current device that the home path may set; resetting both keeps this
        // headset out of later tests in the same process.
        DeviceInfoModule.getInstance().currentDevice = null;
        PublicDeviceInfoModule.getInstance().currentDevice = null;
    }
}
