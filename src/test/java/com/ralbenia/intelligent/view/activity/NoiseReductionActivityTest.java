/*
 * Robolectric test of the noise page. It puts a linked earphone into the shared DeviceInfoModule
 * singleton, gets the page's class from its ARouter route and builds the page. It then posts a
 * device reply on the default EventBus and idles the paused main looper, so the page handles the
 * reply before the list is read. The reduction row is found by its title text, and its tick mark
 * must be visible. After the test, close takes the page down and clears both singleton fields,
 * because the singleton outlives a single test in the same process.
 */
package com.ralbenia.intelligent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.model.event.DistributionNetBean;
import com.valvodex.model.home.HomeAllBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The earphone's noise page, opened by its route for the current earphone. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NoiseReductionActivityTest {

    /**
     * This is a field so that close can take the page down even when an assertion fails partway
     * through.
     */
    private ActivityController<NoiseReductionActivity> controller;

    /** An earphone whose list depends on its firmware reports the reduction mode (1): the page ticks the reduction row. */
    @Test
    public void reportedReductionModeTicksItsRow() {
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("Bowie H1 Pro");
        device.setSn("E1:00:00:00:00:01");
        device.setSoftVersion("3.1.0");
        // The scent tests wait for this same status, 2, before they treat a home row as linked.
        device.setStatus(2);
        // This is set before the page is built, because the page opens for whichever earphone is
        // current at that moment.
        DeviceInfoModule.getInstance().currentDevice = device;
        Postcard card = ARouter.getInstance().build("/control_center/activities/NoiseReductionActivity");
        // completion fills in the postcard's destination class from the route table, so
        // getDestination gives the page's class for the intent.
        LogisticsCenter.completion(card);
        controller = Robolectric.buildActivity(NoiseReductionActivity.class, new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup();
        NoiseReductionActivity screen = controller.get();

        DistributionNetBean reply = new DistributionNetBean();
        reply.setSn("E1:00:00:00:00:01");
        reply.setData("AA33010002");
        // With the looper paused, any work the post hands to the main thread waits until the idle
        // on the next line runs it.
        EventBus.getDefault().post(reply);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = screen.findViewById(R.id.rv_noise);
        // A RecyclerView has no child views until it has been measured and laid out, so without
        // this call the loop below would find no rows.
        LocalServer.layOut(rows);
        View reduction = null;
        // Rows are matched by title rather than by position, so the check holds whatever order the
        // list uses. If more than one row matches, the last match wins.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.tv_tit);
            if (screen.getString(R.string.noise_reduction_mode).contentEquals(title.getText())) reduction = rows.getChildAt(i);
        }
        assertNotNull("the page has no reduction row", reduction);
        assertEquals("the reported reduction mode did not tick its row", View.VISIBLE, reduction.findViewById(R.id.iv_check_box).getVisibility());
    }

    @After
    public void close() {
        // The page is taken through pause, stop and destroy so that it does not stay resumed while
        // the next test runs.
        if (controller != null) controller.pause().stop().destroy();
        DeviceInfoModule.getInstance().currentDevice = null;
        // This is reset along with currentDevice so that no later test starts with a value left
        // over from this page.
        DeviceInfoModule.getInstance().noiseReduceDto = null;
    }
}
