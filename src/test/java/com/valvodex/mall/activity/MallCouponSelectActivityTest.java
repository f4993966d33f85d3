/*
 * Drives the coupon screen three ways under Robolectric with a paused main looper, each time
 * starting it through its ARouter route so the destination class comes from the router's table.
 * The first test passes a coupon list, the order amount and the order lines as extras, taps the
 * one coupon row, reads back the pricing request the local server received, and then checks the
 * result the screen hands back on confirm. The other two tests start it in claim mode, state 3,
 * against a canned coupon list. Each test creates its own LocalServer, and close shuts it after
 * the test.
 */
package com.valvodex.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.mall.R;
import com.valvodex.model.mall.PreAddBean;
import com.valvodex.model.mall.request.MallAddOrderReqBean;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The coupons of an order, as the order screen opens them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MallCouponSelectActivityTest {

    /**
     * Set inside each test rather than in a setup method, so close checks it for null; each test
     * registers only the replies for the paths it drives.
     */
    private LocalServer server;

    /** A coupon tapped is priced with the order's lines; confirming hands its deduction back to the order screen. */
    @Test
    public void chosenCouponIsPricedAndHandedBack() throws Exception {
        server = new LocalServer();
        // The couponDeductionPrice of 10 in this reply is the figure the test later expects on
        // screen, as a text ending in 10.00, and in the returned p_coupon_price extra.
        server.ok("/api/wap/order/calcPrize", "{\"couponDeductionPrice\":10,\"payPrice\":89,\"totalPrice\":129}");
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type, so Gson builds real ValvodexCouponDTO
        // objects for the extra rather than maps. useNum starts at 0 here, and after the tap the
        // priced request must carry 1.
        ArrayList<PreAddBean.ValvodexCouponDTO> coupons = gson.fromJson("[{\"couponId\":1,\"couponName\":\"10 off\",\"amount\":10,\"num\":2,"
                + "\"useNum\":0,\"useType\":9,\"deductionType\":1}]", new TypeToken<ArrayList<PreAddBean.ValvodexCouponDTO>>() { }.getType());
        // One order line, sku 31 with quantity 1; the same skuId must come back in the request's
        // datas array.
        ArrayList<MallAddOrderReqBean.DatasDTO> lines = gson.fromJson("[{\"num\":1,\"skuId\":31}]",
                new TypeToken<ArrayList<MallAddOrderReqBean.DatasDTO>>() { }.getType());
        Postcard card = ARouter.getInstance().build("/mall/activities/MallCouponSelectActivity");
        LogisticsCenter.completion(card);
        // setup() runs the activity through create, start and resume, so any work posted at start
        // is already queued before the first idle.
        MallCouponSelectActivity screen = Robolectric.buildActivity(MallCouponSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination()).putExtra("coupon_list", coupons).putExtra("mall_amount", 99.0)
                        .putExtra("p_limit_count", 1).putExtra("p_order_sku_list", lines).putExtra("p_cart_type", 1)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rc_list_select_coupon);
        // The layout is forced inside the poll because a RecyclerView creates child views only on
        // layout, so the adapter can hold the coupon before any row exists to click.
        assertTrue("no coupon was offered", LocalServer.idleUntil(() -> {
            LocalServer.layOut(rows);
            return rows.getChildCount() == 1;
        }));

        rows.getChildAt(0).performClick();
        // Pricing happens only after the main looper runs the click's work, so the request body is
        // polled for instead of read at once.
        assertTrue("the coupon was not priced", LocalServer.idleUntil(() -> server.body("/api/wap/order/calcPrize") != null));
        JSONObject sent = new JSONObject(server.body("/api/wap/order/calcPrize"));
        assertEquals(1, sent.getJSONArray("valvodexCoupons").getJSONObject(0).getLong("couponId"));
        assertEquals(1, sent.getJSONArray("valvodexCoupons").getJSONObject(0).getInt("useNum"));
        assertEquals(31, sent.getJSONArray("datas").getJSONObject(0).getLong("skuId"));
        // Only the end of the text is checked, so a currency sign or label in front of 10.00 does
        // not affect the assertion.
        TextView chosen = screen.findViewById(R.id.tv_discount_price);
        assertTrue("the deduction was not shown", LocalServer.idleUntil(() -> chosen.getText().toString().endsWith("10.00")));

        // the confirm button takes no tap within 0.8 s of the phone's start (its double-tap guard)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // tv_right is the confirm button. The result code 16 and the deduction 10.0 in
        // p_coupon_price fix what the starting screen receives, and the double is compared within
        // 0.001.
        screen.findViewById(R.id.tv_right).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(16, shadowOf(screen).getResultCode());
        assertEquals(10.0, shadowOf(screen).getResultIntent().getDoubleExtra("p_coupon_price", 0), 0.001);
    }

    /** In the claim list, claiming the first coupon leaves the next one under its own name. */
    @Test
    public void claimedCouponLeavesTheNextNamedRight() throws Exception {
        server = new LocalServer();
        // Two claimable coupons in reply order. Only the claim path for coupon 1 gets a reply,
        // which matches the tap on the first row.
        server.ok("/api/wap/valvodexCoupon", "[{\"id\":1,\"amount\":5,\"couponName\":\"5 off\",\"useType\":1,\"couponId\":1,\"deductionType\":0},"
                + "{\"id\":2,\"amount\":8,\"couponName\":\"8 off\",\"useType\":1,\"couponId\":2,\"deductionType\":0}]");
        server.ok("/api/wap/couponapply/1", "{}");
        Postcard card = ARouter.getInstance().build("/mall/activities/MallCouponSelectActivity");
        LogisticsCenter.completion(card);
        MallCouponSelectActivity screen = Robolectric.buildActivity(MallCouponSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination()).putExtra("p_select_coupon_state", 3)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_coupon_list);
        assertTrue("no coupon was listed", LocalServer.idleUntil(() -> {
            LocalServer.layOut(rows);
            return rows.getChildCount() == 2;
        }));

        // a row takes no tap within 0.8 s of the phone's start (its double-tap guard)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows.getChildAt(0).performClick();
        assertTrue("the claimed coupon stayed", LocalServer.idleUntil(() -> {
            LocalServer.layOut(rows);
            return rows.getChildCount() == 1;
        }));
        // After the claim the list must shrink to one row, and that row must show the second
        // coupon's name, so a reused row that still shows the first name fails here.
        assertEquals("8 off", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_listitem)).getText().toString());
    }

    /** Closing the claim list leaves the app's router up, so the next screen still opens by its route. */
    @Test
    public void closedClaimListLeavesTheRouterUp() throws Exception {
        server = new LocalServer();
        server.ok("/api/wap/valvodexCoupon", "[]");
        Postcard card = ARouter.getInstance().build("/mall/activities/MallCouponSelectActivity");
        LogisticsCenter.completion(card);
        // The activity is paused, stopped and destroyed with no idle in between, so its whole
        // teardown has run before the route is resolved a second time.
        Robolectric.buildActivity(MallCouponSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination()).putExtra("p_select_coupon_state", 3)).setup().pause().stop().destroy();

        // Resolving the same route after the destroy must still give the activity class; a null or
        // different destination would mean the router's table no longer answers.
        Postcard next = ARouter.getInstance().build("/mall/activities/MallCouponSelectActivity");
        LogisticsCenter.completion(next);
        assertEquals(MallCouponSelectActivity.class, next.getDestination());
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
    }
}
