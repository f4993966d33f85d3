package com.valvodex.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.mall.R;
import com.valvodex.mall.fragment.MallHomeFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The shop's front screen, as its route opens it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MallActivityTest {

    private LocalServer server;

    /** The shop opens on its home tab; once the home's floors arrive, the header above them turns see-through. */
    @Test
    public void opensOnItsHomeUnderAClearHeader() throws Exception {
        server = new LocalServer();
        server.ok("/api/wap/home", "{\"jsonData\":[]}");
        Postcard card = ARouter.getInstance().build("/mall/activities/MallActivity");
        LogisticsCenter.completion(card);
        MallActivity screen = Robolectric.buildActivity(MallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup().get();
        assertEquals(0, screen.mall_home_navigate.getCurrentSelectedTab());
        // the tab bar selects the home as it is added and the screen selects it again: one home, not a second empty one
        int homes = 0;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) if (page instanceof MallHomeFragment) homes++;
        assertEquals(1, homes);
        View header = screen.findViewById(R.id.fl_home_header);
        assertTrue("the home was not shown", LocalServer.idleUntil(() -> header.getBackground().getAlpha() == 0));
    }

    /** With no popular word in the box, the home's search opens the search screen with no word (which refuses to search nothing), not with the box's own text. */
    @Test
    public void emptySearchOpensWithNoWord() throws Exception {
        server = new LocalServer();
        server.ok("/api/wap/home", "{\"jsonData\":[]}");
        Postcard card = ARouter.getInstance().build("/mall/activities/MallActivity");
        LogisticsCenter.completion(card);
        MallActivity screen = Robolectric.buildActivity(MallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup().get();
        View header = screen.findViewById(R.id.fl_home_header);
        assertTrue("the home was not shown", LocalServer.idleUntil(() -> header.getBackground().getAlpha() == 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the box takes no tap sooner after it shows
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) if (page instanceof MallHomeFragment) page.getView().findViewById(R.id.tv_search).performClick();
        Intent search = LocalServer.nextStarted();
        assertEquals(MallGoodsSearchActivity.class.getName(), search.getComponent().getClassName());
        assertNull(search.getStringExtra("p_keyword_home"));
    }

    /** Floors of three, four and five pictures that hold a single entry each show it, leaving the other pictures empty. */
    @Test
    public void floorsWithFewerEntriesThanPicturesShow() throws Exception {
        server = new LocalServer();
        server.ok("/api/wap/home", "{\"jsonData\":[{\"layoutType\":3,\"data\":[{\"pic\":\"a\"}]},"
                + "{\"layoutType\":5,\"data\":[{\"pic\":\"b\"}]},{\"layoutType\":6,\"data\":[{\"pic\":\"c\"}]}]}");
        Postcard card = ARouter.getInstance().build("/mall/activities/MallActivity");
        LogisticsCenter.completion(card);
        MallActivity screen = Robolectric.buildActivity(MallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup().get();
        RecyclerView floors = screen.findViewById(R.id.rv_container);
        assertTrue("the home was not shown", LocalServer.idleUntil(() -> floors.getAdapter().getItemCount() == 3));
        LocalServer.layOut(floors);
        assertEquals(3, floors.getChildCount());
        for (int i = 0; i < 3; i++) assertNotNull(floors.getChildAt(i).findViewById(R.id.iv_find_1));
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
    }
}
