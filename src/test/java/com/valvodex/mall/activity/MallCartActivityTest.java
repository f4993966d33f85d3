/*
 * Signs in on the China region, serves a three-line cart and a price calculation from LocalServer,
 * and opens the cart through its ARouter route. Once the struck-through price shows, it checks
 * that the calculation request carries only the live chosen line. It then checks the shown pay
 * price, list price, settlement count and listed rows. outsideRows finds price views outside the
 * RecyclerView, because row views reuse the same ids. close() clears the server, the stored region
 * key and the login so that later tests start signed out.
 */
package com.valvodex.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.base.baseus.utils.LanguageUtils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.mall.R;
import com.valvodex.model.LoginBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The shopping cart of a signed-in account on the China server, on the screen its route opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MallCartActivityTest {

    private LocalServer server;

    /** Only the live rows the server marks chosen (selected 0) are priced and the live rows listed; the pay price shows, a higher list price is struck through, and the button counts pieces, not rows. */
    @Test
    public void chosenRowsArePricedAndCounted() throws Exception {
        // These steps run before the activity is built so that the screen starts already signed in
        // on region 1; close() undoes them.
        LanguageUtils.setRegion(1);
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-c");
        UserLoginData.saveLoginBean(login);
        server = new LocalServer();
        server.ok("/api/wap/cart", "{\"content\":[{\"skuId\":11,\"num\":2,\"state\":0,\"selected\":0,\"name\":\"Cable\"},"
                + "{\"skuId\":12,\"num\":3,\"state\":0,\"selected\":1,\"name\":\"Lamp\"},{\"skuId\":13,\"num\":4,\"state\":1,\"selected\":0,\"name\":\"Old\"}]}");
        server.ok("/api/wap/cart/calc", "{\"payPrice\":90.5,\"totalPrice\":100,\"promotionPrice\":9.5}");
        Postcard card = ARouter.getInstance().build("/mall/activities/MallCartActivity");
        LogisticsCenter.completion(card);
        MallCartActivity screen = Robolectric.buildActivity(MallCartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup().get();
        // A plain findViewById could return a same-id view inside a cart line, so this search
        // skips the line list.
        TextView gray = (TextView) outsideRows(screen.getWindow().getDecorView(), R.id.tv_price_gray);
        assertTrue("the cart was not priced", LocalServer.idleUntil(() -> gray.getVisibility() == View.VISIBLE));

        JSONObject sent = new JSONObject(server.body("/api/wap/cart/calc"));
        assertEquals(1, sent.getInt("cartType"));
        assertEquals(1, sent.getJSONArray("datas").length());
        assertEquals(11, sent.getJSONArray("datas").getJSONObject(0).getLong("skuId"));
        assertEquals(2, sent.getJSONArray("datas").getJSONObject(0).getInt("num"));
        String unit = screen.getString(R.string.str_money_unit);
        // Prices show with two decimals after the currency unit: 90.5 becomes 90.50, and 100
        // becomes 100.00 on the struck-through view.
        assertEquals(unit + "90.50", ((TextView) screen.findViewById(R.id.tv_total_price)).getText().toString());
        assertEquals(unit + "100.00", gray.getText().toString());
        // The settlement text counts pieces: the one chosen line has num 2, so the expected format
        // argument is 2, not the single row.
        assertEquals(String.format(screen.getString(R.string.cart_settlement), 2), ((TextView) screen.findViewById(R.id.tv_settlement)).getText().toString());
        RecyclerView rows = screen.findViewById(R.id.rv_goods);
        LocalServer.layOut(rows);
        assertEquals(2, rows.getChildCount());
        assertEquals("Cable", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    /** The view with the id outside the cart's lines, which hold views of the same ids. */
    private static View outsideRows(View view, int id) {
        // Returning null at the line list stops the descent into any row, so only views outside it
        // can match.
        if (view.getId() == R.id.rv_goods) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = outsideRows(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
        // host_type is removed along with the login so that the region and sign-in set at the
        // start do not carry into other tests.
        MMKVUtils.remove("host_type");
        UserLoginData.clearLoginData();
    }
}
