package com.valvodex.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.mall.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The products of one sub-category, as a tap on it in the category tab opens them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MallCategoryFilterActivityTest {

    private LocalServer server;

    /** The sub-category's products are searched and listed, one row each; a row opens its product on its first kind. */
    @Test
    public void listsTheSubCategoryAndOpensAProduct() throws Exception {
        RecyclerView list = listed("{\"content\":[{\"id\":5,\"name\":\"Lamp\",\"price\":20,\"discountPrice\":20,\"skus\":[{\"id\":11},{\"id\":13}]},"
                + "{\"id\":6,\"name\":\"Cable\",\"price\":9,\"discountPrice\":9,\"skus\":[{\"id\":12}]}],\"currPage\":1,\"totalPage\":1,\"totalElements\":2}", 2);
        assertEquals(31, new JSONObject(server.body("/api/search")).getJSONArray("c3").getLong(0));

        LocalServer.layOut(list);
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).performClick();
        Intent opened = LocalServer.nextStarted();
        assertEquals(MallProductDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("11", opened.getStringExtra("p_sku_id"));
    }

    /** A product's labels show on its row: a named one as a tag in its colours, one with an icon as a picture. */
    @Test
    public void aProductShowsItsLabels() throws Exception {
        RecyclerView list = listed("{\"content\":[{\"id\":8,\"name\":\"Fan\",\"price\":30,\"discountPrice\":30,\"skus\":[{\"id\":14,\"labels\":["
                + "{\"name\":\"New\",\"config\":\"{\\\"bgColor\\\":\\\"#FF0000\\\",\\\"fontColor\\\":\\\"#FFFFFF\\\"}\"},{\"name\":\"Hot\",\"icon\":\"hot.png\"}]}]}],"
                + "\"currPage\":1,\"totalPage\":1,\"totalElements\":1}", 1);

        LocalServer.layOut(list);
        ViewGroup tags = list.getChildAt(0).findViewById(R.id.ll_tag);
        TextView tag = (TextView) tags.getChildAt(0);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals("New", tag.getText().toString());
        assertEquals(Color.WHITE, tag.getCurrentTextColor());
        assertEquals(View.GONE, tags.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ll_iv_tag).getVisibility());
    }

    /** A product listed with no kinds stays where it is when tapped. */
    @Test
    public void aProductWithoutKindsOpensNothing() throws Exception {
        RecyclerView list = listed("{\"content\":[{\"id\":7,\"name\":\"Bulb\",\"price\":5,\"discountPrice\":5,\"skus\":[]}],\"currPage\":1,\"totalPage\":1,\"totalElements\":1}", 1);

        LocalServer.layOut(list);
        list.getChildAt(0).performClick();
        assertNull(LocalServer.nextStarted());
    }

    /** Opens sub-category 31, "Lamps", by its route on the given search reply, once it lists that many rows. */
    private RecyclerView listed(String searchReply, int rows) throws Exception {
        server = new LocalServer();
        server.ok("/api/search", searchReply);
        Postcard card = ARouter.getInstance().build("/mall/activities/MallCategoryFilterActivity");
        LogisticsCenter.completion(card);
        MallCategoryFilterActivity screen = Robolectric.buildActivity(MallCategoryFilterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination()).putExtra("category_2_filter_id", 31L)
                        .putExtra("category_2_filter_name", "Lamps")).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        assertTrue("nothing was listed", LocalServer.idleUntil(() -> list.getAdapter().getItemCount() == rows));
        return list;
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
    }
}
