/*
 * Opens the page shown after an order changes state, by route, with status 5 and order id 4711,
 * while a subscriber on the default EventBus records every MallOrderListEvent posted. The test
 * checks the status text and that exactly one list-refresh event, for page 3, was posted. It then
 * taps detail and polls for the detail screen's start, since that start passes through ARouter's
 * login check on another thread. close unregisters the subscriber and clears the login data.
 */
package com.valvodex.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.valvodex.mall.R;
import com.valvodex.model.LoginBean;
import com.valvodex.model.event.MallOrderListEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The shop's page shown after an order changes state, as its route opens it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MallOrderTransitionsActivityTest {

    /**
     * EventBus finds subscriber methods by reflection and needs them public, so both the class and
     * onOrderList are public. The class only collects events in delivery order.
     */
    public static class OrderLists {
        final List<MallOrderListEvent> seen = new ArrayList<>();

        @Subscribe
        public void onOrderList(MallOrderListEvent event) {
            seen.add(event);
        }
    }

    /**
     * One instance per test object; it is registered during the test and unregistered in close, so
     * the default bus does not keep it after the test.
     */
    private final OrderLists lists = new OrderLists();

    /** A cancelled order (status 5) is shown as cancelled and refreshes the cancelled list; "detail" opens that order (for a signed-in account) and leaves this page. */
    @Test
    public void cancelledOrderRefreshesListAndOpensItsDetail() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-m");
        UserLoginData.saveLoginBean(login);
        EventBus.getDefault().register(lists);
        Postcard card = ARouter.getInstance().build("/mall/activities/MallOrderTransitionsActivity");
        LogisticsCenter.completion(card);
        Intent intent = new Intent(app, card.getDestination()).putExtra("p_order_status", 5).putExtra("p_order_id", 4711L);
        MallOrderTransitionsActivity screen = Robolectric.buildActivity(MallOrderTransitionsActivity.class, intent).setup().get();
        // One idle runs everything setup posted, including the event post, before the text and the
        // event count are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.order_status_cancel), ((TextView) screen.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(1, lists.seen.size());
        // Page 3 is the list page the test ties to a cancelled order with status 5.
        assertEquals(3, lists.seen.get(0).getPage());

        screen.findViewById(R.id.tv_detail).performClick();
        // the route's login check runs on ARouter's own thread, then the start is posted to the main thread
        Intent opened = null;
        // Up to 300 rounds of 10 ms, about 3 s in all. Each round sleeps to give the router's
        // thread time, idles the main looper to run the posted start, then asks the application
        // for it.
        for (int i = 0; i < 300 && opened == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("no order detail opened", opened);
        assertEquals(MallOrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(4711L, opened.getLongExtra("p_order_id", -1));
        // The page must close itself after handing off to the detail screen.
        assertTrue(screen.isFinishing());
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(lists);
        UserLoginData.clearLoginData();
    }
}
