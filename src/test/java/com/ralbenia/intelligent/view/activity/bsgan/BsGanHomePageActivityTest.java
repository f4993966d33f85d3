/*
 * Robolectric test that builds the charger's home page by its class for a current device held in
 * DeviceInfoModule. It checks the offline banner, then posts a reply for the same serial on the
 * default EventBus and checks that the banner turns to the error text. Tapping the banner should
 * start WebViewActivity. The test polls for that intent and checks its title extra and its URL.
 * close takes the page down, clears sticky events from the shared bus and clears the current
 * device.
 */
package com.ralbenia.intelligent.view.activity.bsgan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.model.event.DistributionNetBean;
import com.valvodex.model.home.HomeAllBean;
import com.valvodex.my.view.activity.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The GaN charger's home page, opened by its class, reporting a fault the charger sends. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BsGanHomePageActivityTest {

    /**
     * The same serial goes on both the device and the reply, so the page treats the reply as its
     * own.
     */
    private static final String SN = "GA:N2:40:00:00:01";
    private ActivityController<BsGanHomePageActivity> controller;

    /** A fault word (000F = 0x0015, bits 0, 2 and 4) turns the banner to "device error", and tapping it opens the fault page for faults 0_2_4. */
    @Test
    public void faultReplyLeadsToItsErrorPage() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("BS-GaN240");
        device.setSn(SN);
        device.setName("GaN");
        DeviceInfoModule.getInstance().currentDevice = device;
        controller = Robolectric.buildActivity(BsGanHomePageActivity.class,
                new Intent(app, BsGanHomePageActivity.class)).setup();
        BsGanHomePageActivity screen = controller.get();
        // Runs whatever the page posted to the main thread during setup before the banner is read.
        shadowOf(Looper.getMainLooper()).idle();

        View banner = screen.findViewById(R.id.layout_status);
        TextView bannerText = screen.findViewById(R.id.tv_status);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // No reply has arrived yet, so the banner shows the offline text.
        assertEquals(screen.getString(R.string.nrg_offline), bannerText.getText().toString());

        DistributionNetBean reply = new DistributionNetBean();
        reply.setSn(SN);
        reply.setData("9AAA03000F00010015");
        EventBus.getDefault().post(reply);
        // Delivers the reply on the paused main looper before the banner text is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.device_error), bannerText.getText().toString());

        banner.performClick();
        // ARouter runs its interceptors on its own thread, then posts the start to the main thread
        Intent opened = null;
        // Polls up to 300 times at 10 ms, about three seconds, idling the looper on each pass and
        // stopping at the first started intent.
        for (int i = 0; i < 300 && opened == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the banner opened no page", opened);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(screen.getString(R.string.device_error), opened.getStringExtra("p_webview_tit"));
        String url = opened.getStringExtra("p_webview_url");
        // Only the path with the model query and the localError ending are checked, so the other
        // query parameters can vary.
        assertTrue(url, url.contains("/doc/unit_exception/device-error.html?model=BS-GaN240&"));
        assertTrue(url, url.endsWith("&localError=0_2_4"));
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        // Sticky events stay on the shared default bus between tests, and a later subscriber would
        // receive them as soon as it registers.
        EventBus.getDefault().removeAllStickyEvents();
        DeviceInfoModule.getInstance().currentDevice = null;
    }
}
