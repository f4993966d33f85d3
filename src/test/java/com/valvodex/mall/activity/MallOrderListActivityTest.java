package com.valvodex.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.mall.R;
import com.valvodex.mall.fragment.MallOrderListSubFragment;
import com.valvodex.model.event.MallOrderListEvent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The shop's order lists, one tab a status, on the screen its route opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MallOrderListActivityTest {

    private LocalServer server;

    /** The asked-for tab is shown; each tab asks for its own status (all without one); a refresh for pages 0 and 1 (mask 3) reloads only those two tabs. */
    @Test
    public void eachTabLoadsItsStatusAndRefreshesByMask() throws Exception {
        server = new LocalServer();
        server.ok("/api/wap/order", "{\"content\":[],\"currPage\":1,\"totalPage\":1}");
        Postcard card = ARouter.getInstance().build("/mall/activities/MallOrderListActivity");
        LogisticsCenter.completion(card);
        MallOrderListActivity screen = Robolectric.buildActivity(MallOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination()).putExtra("p_order_pos", 2)).setup().get();
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        LocalServer.idleUntil(() -> server.all.size() >= 5);
        assertEquals(List.of("-", "1", "2", "3", "4"), statuses());
        // a tab with no orders shows its empty view, not a second "Sort" and list of the page
        FrameLayout empty = ((BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter()).getEmptyLayout();
        LocalServer.idleUntil(() -> empty.findViewById(R.id.tv_no_data) != null);
        assertNull(empty.findViewById(R.id.tv_sort));
        assertNull(empty.findViewById(R.id.rv));

        server.all.clear();
        EventBus.getDefault().post(new MallOrderListEvent(0, 3));
        LocalServer.idleUntil(() -> server.all.size() >= 2);
        assertEquals(List.of("-", "1"), statuses());
    }

    /** A later page that comes back empty keeps the orders already listed. */
    @Test
    public void anEmptyLaterPageKeepsTheOrders() throws Exception {
        server = new LocalServer();
        server.ok("/api/wap/order", "{\"content\":[{\"id\":1}],\"currPage\":1,\"totalPage\":2}");
        Postcard card = ARouter.getInstance().build("/mall/activities/MallOrderListActivity");
        LogisticsCenter.completion(card);
        MallOrderListActivity screen = Robolectric.buildActivity(MallOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup().get();
        MallOrderListSubFragment tab = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) if (page instanceof MallOrderListSubFragment) tab = (MallOrderListSubFragment) page;
        BaseQuickAdapter<?, ?> orders = (BaseQuickAdapter<?, ?>) ((RecyclerView) tab.getView().findViewById(R.id.rv)).getAdapter();
        assertTrue("the orders were not shown", LocalServer.idleUntil(() -> orders.getData().size() == 1));
        server.ok("/api/wap/order", "{\"content\":[],\"currPage\":2,\"totalPage\":2}");
        tab.onLoadMore(tab.getView().findViewById(R.id.refresh));
        LocalServer.idleUntil(() -> orders.getData().isEmpty()); // gives the reply its time; the rows must not go
        assertEquals(1, orders.getData().size());
    }

    /** The status each order request asked for ("-" for none), sorted. */
    private List<String> statuses() {
        List<String> found = new ArrayList<>();
        for (Request request : server.all) {
            String status = request.url().queryParameter("status");
            found.add(status == null ? "-" : status);
            assertEquals("1", request.url().queryParameter("page"));
        }
        found.sort(null);
        return found;
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
    }
}
