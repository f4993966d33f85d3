/*
 * Walks the order screen from a cart preview to a placed order. It signs in an account through
 * UserLoginData, opens the screen by route with a PreAddBean built by Gson, confirms the
 * no-address prompt, and returns an address to the screen as an activity result. It then submits
 * the order and checks the payment screen's intent for the order id taken from the server reply.
 * Last, it checks that the order request the server received carries the address id and the cart
 * type and line from the preview. close shuts the server and clears the login data.
 */
package com.valvodex.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.google.gson.Gson;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.mall.R;
import com.valvodex.model.LoginBean;
import com.valvodex.model.mall.MallAddressBean;
import com.valvodex.model.mall.PreAddBean;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The order screen that the cart's settlement opens, for a signed-in account. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MallGeneratePOActivityTest {

    private LocalServer server;

    /** With no address yet it asks for one; the address added is the one the order of the cart's lines goes to, and payment opens for the new order. */
    @Test
    public void asksForAnAddressThenPlacesTheOrder() throws Exception {
        // Modes are registered first, then the common mode is chosen, then a bean with a non-empty
        // auth is saved, the same order every signed-in test here uses.
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-o");
        UserLoginData.saveLoginBean(login);
        server = new LocalServer();
        // The orderId 77 in this reply must reappear as p_orderId on the payment intent.
        server.ok("/api/wap/order/add", "{\"orderId\":77,\"orderState\":1}");
        Gson gson = new Gson();
        // The preview holds one cart line, sku 11 with quantity 2, and cartType 1; the submitted
        // request must repeat all three.
        PreAddBean preview = gson.fromJson("{\"price\":{\"totalPrice\":40,\"payPrice\":40,\"promotionPrice\":0},"
                + "\"cartItemDtos\":[{\"skuId\":11,\"num\":2,\"name\":\"Lamp\",\"price\":20}],\"cartType\":1}", PreAddBean.class);
        Postcard card = ARouter.getInstance().build("/mall/activities/MallGeneratePOActivity");
        LogisticsCenter.completion(card);
        MallGeneratePOActivity screen = Robolectric.buildActivity(MallGeneratePOActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination()).putExtra("p_pre_po_data", preview)).setup().get();

        // The no-address prompt is a dialog outside the activity's view tree, so its confirm
        // button is found through inWindows, and its id comes from the base module's resources.
        LocalServer.inWindows(com.base.valvodex.R.id.btn_2_sure).performClick();
        Intent asked = LocalServer.nextStarted();
        assertNotNull("no address form opened", asked);
        assertEquals(MallAddAddressActivity.class.getName(), asked.getComponent().getClassName());
        MallAddressBean added = gson.fromJson("{\"id\":31,\"name\":\"Li Lei\",\"phone\":\"13812345678\",\"province\":\"Guangdong\","
                + "\"city\":\"Shenzhen\",\"region\":\"Nanshan\",\"detailAddress\":\"8 Garden Road\"}", MallAddressBean.class);
        // receiveResult delivers the address as if the form had finished with result code 1; its
        // id 31 is what the order request must carry as addressId.
        shadowOf(screen).receiveResult(asked, 1, new Intent().putExtra("address_bean", added));
        assertEquals("Li Lei", ((TextView) screen.findViewById(R.id.tv_name_info)).getText().toString());

        // the button takes no tap within 0.8 s of the phone's start (its double-tap guard)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.tv_sure).performClick();
        Intent pay = LocalServer.nextStarted();
        assertNotNull("payment did not open", pay);
        assertEquals(MallPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(77L, pay.getLongExtra("p_orderId", -1));
        // The request is read only after the payment intent was seen, so by then the order has
        // been sent.
        JSONObject sent = new JSONObject(server.body("/api/wap/order/add"));
        assertEquals(31, sent.getLong("addressId"));
        assertEquals(1, sent.getInt("cartType"));
        assertEquals(11, sent.getJSONArray("datas").getJSONObject(0).getLong("skuId"));
        assertEquals(2, sent.getJSONArray("datas").getJSONObject(0).getInt("num"));
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
        UserLoginData.clearLoginData();
    }
}
