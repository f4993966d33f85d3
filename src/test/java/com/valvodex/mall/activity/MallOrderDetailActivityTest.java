/*
 * Opens one order's detail screen by route for a signed-in account with p_order_id 5, against a
 * canned reply describing that order as unpaid with orderState 1. The test waits until the first
 * button in ll_btn is visible, then checks that the first two buttons carry the cancel and pay
 * strings in that order. It then taps pay and checks that the payment screen's intent carries the
 * same order id 5. close shuts the server and clears the login data.
 */
package com.valvodex.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.mall.R;
import com.valvodex.model.LoginBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** One order's detail, as the order list opens it for a signed-in account. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MallOrderDetailActivityTest {

    private LocalServer server;

    /** An unpaid order offers, in its button row, to cancel it and to pay it; paying opens the payment of that order. */
    @Test
    public void unpaidOrderOffersCancelAndPay() throws Exception {
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-d");
        UserLoginData.saveLoginBean(login);
        server = new LocalServer();
        // The reply path ends in the same id 5 as the p_order_id extra, so the screen's request
        // must be built from that extra.
        server.ok("/api/wap/order/5", "{\"id\":5,\"orderSn\":\"S5\",\"orderState\":1,\"orderState1\":1,\"showState\":1,\"paymentDeadline\":600000,"
                + "\"realPayAmount\":89,\"totalAmount\":129,\"items\":[{\"skuId\":11,\"skuName\":\"Lamp\",\"skuPrice\":99,\"skuQuantity\":1}],"
                + "\"receiveAddress\":{\"name\":\"LiLei\",\"phone\":\"13812345678\",\"detailAddress\":\"GardenRoad8\"}}");
        Postcard card = ARouter.getInstance().build("/mall/activities/MallOrderDetailActivity");
        LogisticsCenter.completion(card);
        MallOrderDetailActivity screen = Robolectric.buildActivity(MallOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination()).putExtra("p_order_id", 5L)).setup().get();
        ViewGroup buttons = screen.findViewById(R.id.ll_btn);
        // The first button turning visible is the signal that the reply has been applied; polling
        // for it avoids a fixed wait.
        assertTrue("the order was not shown", LocalServer.idleUntil(() -> buttons.getChildAt(0).getVisibility() == View.VISIBLE));
        // Expected texts come from getString, so the checks follow whatever the resources supply;
        // position matters, with cancel at index 0 and pay at index 1.
        assertEquals(screen.getString(R.string.od_cancel_order), ((TextView) buttons.getChildAt(0)).getText().toString());
        assertEquals(screen.getString(R.string.od_pay_now), ((TextView) buttons.getChildAt(1)).getText().toString());

        buttons.getChildAt(1).performClick();
        Intent pay = LocalServer.nextStarted();
        assertEquals(MallPayActivity.class.getName(), pay.getComponent().getClassName());
        // The default of -1 means an absent extra fails as -1 rather than passing by accident.
        assertEquals(5L, pay.getLongExtra("p_orderId", -1));
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
        UserLoginData.clearLoginData();
    }
}
