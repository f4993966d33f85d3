/*
 * Opens a product page by route with p_sku_id "11" against a canned detail reply, and waits until
 * the product name shows. The tests then work its sheets: confirming the add-to-cart spec sheet
 * sends a cart request that is checked for sku, count and selected flag; the share sheet's first
 * price is checked; and the count field's plus button is pressed after the field is cleared. The
 * sheets live in their own windows, so their views are reached through inWindows. Only the
 * cart-sheet tests sign in, and close shuts the server and clears the login data.
 */
package com.valvodex.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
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

/** A product's page, as its route opens it for a signed-in account. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MallProductDetailsActivityTest {

    private LocalServer server;

    /** "Add to cart" opens the spec sheet on the shown kind; confirming puts one piece of it in the cart, chosen. */
    @Test
    public void addsOnePieceOfTheShownKind() throws Exception {
        signIn();
        // A single sku with a single Colour value leaves the spec sheet one choice, sku 11, and
        // the cart request must carry that sku.
        MallProductDetailsActivity screen = open("{\"id\":\"5\",\"name\":\"Lamp\",\"skuList\":[{\"id\":11,\"productId\":5,\"price\":20,\"stock\":4,\"favoriteState\":1,"
                + "\"skuAttrValues\":[{\"name\":\"Colour\",\"value\":\"Red\"}]}],\"attrSalesMap\":{\"Colour\":[\"Red\"]}}");
        // Registered after open and before the sheet's confirm is tapped, so the cart reply is in
        // place when the request goes out.
        server.ok("/api/wap/cart", "{\"shoppingCartNum\":1,\"currentSkuNum\":1}");

        screen.findViewById(R.id.tv_add_cart).performClick();
        LocalServer.inWindows(R.id.tv_sure_add).performClick();
        assertTrue("nothing went to the cart", LocalServer.idleUntil(() -> server.body("/api/wap/cart") != null));
        JSONObject sent = new JSONObject(server.body("/api/wap/cart"));
        assertEquals(11, sent.getLong("skuId"));
        assertEquals(1, sent.getInt("num"));
        assertEquals(0, sent.getInt("selected"));
    }

    /** A kind without a share price is shared at its own price, not at 0. */
    @Test
    public void sharesAKindWithoutSharePriceAtItsPrice() throws Exception {
        // The sku has no share price and no attributes, so the share sheet must fall back to its
        // price of 20, shown as "20" with no decimals.
        MallProductDetailsActivity screen = open("{\"id\":\"5\",\"name\":\"Lamp\",\"skuList\":[{\"id\":11,\"productId\":5,\"price\":20,\"stock\":4}]}");

        screen.findViewById(R.id.iv_share_goods).performClick();
        assertEquals("20", ((TextView) LocalServer.inWindows(R.id.tv_first_price)).getText().toString());
    }

    /** On the spec sheet, plus on a count the person has cleared starts it again at one. */
    @Test
    public void plusOnAClearedCountStartsAtOne() throws Exception {
        signIn();
        MallProductDetailsActivity screen = open("{\"id\":\"5\",\"name\":\"Lamp\",\"skuList\":[{\"id\":11,\"productId\":5,\"price\":20,\"stock\":4,"
                + "\"skuAttrValues\":[{\"name\":\"Colour\",\"value\":\"Red\"}]}],\"attrSalesMap\":{\"Colour\":[\"Red\"]}}");

        screen.findViewById(R.id.tv_add_cart).performClick();
        EditText count = (EditText) LocalServer.inWindows(R.id.tv_num);
        // Clearing the field leaves no number to add to, and plus must start again at 1 instead of
        // failing on the empty text.
        count.setText("");
        LocalServer.inWindows(R.id.v_add).performClick();
        assertEquals("1", count.getText().toString());
    }

    /** Opens product 11 by its route on the given product reply, once its name shows. */
    private MallProductDetailsActivity open(String detailReply) throws Exception {
        server = new LocalServer();
        // The path id 11 matches the p_sku_id extra, so the page requests its detail by that sku.
        server.ok("/api/wap/productDetail/11", detailReply);
        Postcard card = ARouter.getInstance().build("/mall/activities/MallProductDetailsActivity");
        LogisticsCenter.completion(card);
        MallProductDetailsActivity screen = Robolectric.buildActivity(MallProductDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination()).putExtra("p_sku_id", "11")).setup().get();
        TextView name = screen.findViewById(R.id.tv_p_name);
        // contentEquals compares the CharSequence as it stands, so styled text still matches the
        // plain name.
        assertTrue("the product was not shown", LocalServer.idleUntil(() -> "Lamp".contentEquals(name.getText())));
        return screen;
    }

    /**
     * Registers the modes, chooses the common mode and saves a bean with a non-empty auth, in that
     * order, as the other signed-in tests do.
     */
    private static void signIn() {
        UserLoginData.registerLoginModes();
        UserLoginData.switchLoginMode(UserLoginData.LoginMode.commonMode);
        LoginBean login = new LoginBean();
        login.setAuth("tok-p");
        UserLoginData.saveLoginBean(login);
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
        UserLoginData.clearLoginData();
    }
}
