/*
 * Tests the earphone translation screens under Robolectric with the main looper paused. Each test
 * navigates an ARouter route, takes the Intent that LocalServer reports as started, and builds
 * that activity from it before checking its views. The record test also registers canned server
 * replies on a LocalServer instance and waits on them with LocalServer.idleUntil. State is shared
 * through the DeviceInfoModule singleton, which the @Before method fills and the @After method
 * resets, so tests do not leak a device into each other.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.simultaneous.AISimultaneousActivity;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.ralbenia.intelligent.widget.CustomRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.model.home.HomeAllBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The translation catalogue's two routes open their screens for the current earphone. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AiTranslationScreensTest {

    /**
     * Holds whichever activity a test built last, so that close() can pause, stop and destroy it;
     * a test that builds a second screen must tear down the first itself.
     */
    private ActivityController<?> controller;
    /**
     * Only the record test creates a server, so close() checks it for null before closing it.
     */
    private LocalServer server;

    /**
     * Runs before each test, so every screen opens with this earphone as the current device.
     */
    @Before
    public void earphone() {
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("Valvodex Bowie MC2");
        device.setSn("MC:00:00:00:00:02");
        // The singleton's fields are assigned directly, and close() must undo both assignments or
        // the next test class sees this earphone.
        DeviceInfoModule.getInstance().currentDevice = device;
        // The simultaneous test depends on this flag being true: its screen is expected to show
        // the Bluetooth-disconnected notice.
        DeviceInfoModule.getInstance().isEarpodDisconnect = true;
    }

    /** Face to face, in the scene the catalogue passes: the screen opens with its record list. */
    @Test
    public void faceToFaceRouteOpensTheTranslationScreen() throws Exception {
        // navigation() does not start the activity here; it only leaves an Intent for
        // LocalServer.nextStarted() to hand back, which is why the test builds the activity itself
        // next.
        ARouter.getInstance().build("/control_center/activities/headphones/AiTranslationActivity")
                .withInt("scene_key", 2).withInt("tran_type_key", 1).navigation();
        Intent opened = LocalServer.nextStarted();
        assertNotNull("the route opened nothing", opened);
        assertEquals(AiTranslationActivity.class.getName(), opened.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so views and adapters set up
        // in those steps exist before the asserts.
        controller = Robolectric.buildActivity(AiTranslationActivity.class, opened).setup();
        AiTranslationActivity screen = (AiTranslationActivity) controller.get();
        assertFalse(screen.isFinishing());
        // A null adapter would mean the record list was never wired up during setup.
        assertNotNull(((RecyclerView) screen.findViewById(R.id.rv_msg)).getAdapter());
    }

    /** The talking button, laid out without a label, draws. */
    @Test
    public void talkingButtonDraws() throws Exception {
        ARouter.getInstance().build("/control_center/activities/headphones/AiTranslationActivity")
                .withInt("scene_key", 2).withInt("tran_type_key", 1).navigation();
        // Same route and extras as the face-to-face test, so the talking button is drawn in the
        // state that scene leaves it.
        controller = Robolectric.buildActivity(AiTranslationActivity.class, LocalServer.nextStarted()).setup();
        // Drawing into a 100 by 100 bitmap passes when no exception is thrown; there is no assert.
        controller.get().findViewById(R.id.vpi_talking).draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }

    /** Simultaneous interpretation, with the earphone away: the screen opens and says Bluetooth is off. */
    @Test
    public void simultaneousRouteOpensItsScreen() throws Exception {
        // This route takes no extras, so the screen reads the earphone only from DeviceInfoModule.
        ARouter.getInstance().build("/control_center/activities/AISimultaneousActivity").navigation();
        Intent opened = LocalServer.nextStarted();
        assertNotNull("the route opened nothing", opened);
        assertEquals(AISimultaneousActivity.class.getName(), opened.getComponent().getClassName());
        controller = Robolectric.buildActivity(AISimultaneousActivity.class, opened).setup();
        AISimultaneousActivity screen = (AISimultaneousActivity) controller.get();
        TextView notice = screen.findViewById(R.id.tv_exception_notice);
        // VISIBLE follows from isEarpodDisconnect being true in the @Before method.
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(screen.getString(R.string.str_bluetooth_disconnected), notice.getText().toString());
    }

    /** The record list: a kept record is listed under its title, and tapped, opens showing its lines; a pull-down ends. */
    @Test
    public void recordListShowsAKeptRecord() throws Exception {
        // Created before navigation so that requests made while the activity sets up already get
        // the canned replies.
        server = new LocalServer();
        // One record on one page; its conversationId c1 is the value the tap must later pass on as
        // the p_id extra.
        server.ok("/app/agentTranslateRecord/pageRecord", "{\"content\":[{\"conversationId\":\"c1\",\"title\":\"Where is the station?\",\"createTimestamp\":0}],\"currPage\":1,\"totalPage\":1}");
        // The detail reply holds one line whose answer text is what the detail screen's text view
        // is later searched for.
        server.ok("/app/agentTranslateRecord/pageRecordDetail", "{\"content\":[{\"question\":\"Where is the station?\",\"answer\":\"Wo ist der Bahnhof?\",\"role\":1,\"scene\":2}],\"currPage\":1,\"totalPage\":1}");
        ARouter.getInstance().build("/control_center/activities/headphones/AiTranslationRecordActivity").navigation();
        controller = Robolectric.buildActivity(AiTranslationRecordActivity.class, LocalServer.nextStarted()).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv);
        // The list loads asynchronously, so the check is retried while the looper idles until the
        // title shows or idleUntil gives up and returns false.
        assertTrue("the record was not listed", LocalServer.idleUntil(() -> {
            // Laying out inside the predicate matters: without a layout pass the RecyclerView has
            // no child rows and findViewById finds no title.
            LocalServer.layOut(list);
            TextView title = list.findViewById(R.id.tv_title);
            return title != null && "Where is the station?".contentEquals(title.getText());
        }));
        // isShown() is false if the layout or any parent is not visible, so this holds however the
        // delete bar is hidden.
        assertFalse("delete showed outside selection mode", controller.get().findViewById(R.id.delete_layout).isShown());

        // a tapped record opens its conversation (a moment later: a row takes one tap in 500 ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Child 0 exists only because layOut ran in the earlier wait; it is the c1 row.
        list.getChildAt(0).performClick();
        Intent opened = LocalServer.nextStarted();
        assertNotNull("the tapped record opened nothing", opened);
        assertEquals(AiTranslationRecordDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Ties the tapped row to its record: c1 comes from the pageRecord reply above.
        assertEquals("c1", opened.getStringExtra("p_id"));
        // Torn down here because the controller field is about to be reused and close() would
        // otherwise never destroy the record list.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(AiTranslationRecordDetailActivity.class, opened).setup();
        TextView text = controller.get().findViewById(R.id.text);
        // Waits for the detail reply to be turned into text rather than asserting right after
        // setup.
        assertTrue("the record's lines did not show", LocalServer.idleUntil(() -> text.getText().toString().contains("Wo ist der Bahnhof?")));
        CustomRefreshLayout page = controller.get().findViewById(R.id.page);
        // The && means autoRefresh() is only called once the initial load has settled; it returns
        // true when a pull-down actually starts.
        assertTrue("the refresh did not end", LocalServer.idleUntil(() -> page.getState() == RefreshState.None) && page.autoRefresh());
        // A count of 2 means the first load plus the pull-down each asked pageRecordDetail, and
        // the state back at None means the second one finished.
        assertTrue("the pull-down did not end", LocalServer.idleUntil(() -> page.getState() == RefreshState.None
                && server.all.stream().filter(r -> r.url().encodedPath().endsWith("pageRecordDetail")).count() == 2));
    }

    /**
     * Runs after every test, including ones that fail part way.
     */
    @After
    public void close() throws Exception {
        // Closed before the activity is destroyed, in case destroying it triggers no further use
        // of the server.
        if (server != null) server.close();
        // Destroys the last screen built so its receivers and callbacks do not carry into later
        // tests.
        if (controller != null) controller.pause().stop().destroy();
        // Resets the singleton to the state the @Before method found it in.
        DeviceInfoModule.getInstance().currentDevice = null;
        DeviceInfoModule.getInstance().isEarpodDisconnect = false;
    }
}
