package com.valvodex.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.mall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The region picker of the address form, as its route opens it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MallSelectPcaActivityTest {

    /** A province, then one of its cities, then one of its areas: the region goes back as "province city area code". */
    @Test
    public void picksProvinceCityAndArea() throws Exception {
        Postcard card = ARouter.getInstance().build("/mall/activities/MallSelectPcaActivity");
        LogisticsCenter.completion(card);
        MallSelectPcaActivity screen = Robolectric.buildActivity(MallSelectPcaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup().get();
        // a row takes no tap within 0.8 s of the phone's start (the lists' double-tap guard)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(screen, R.id.rv_province_address, "Guangdong");
        tap(screen, R.id.rv_city_address, "Shenzhen");
        tap(screen, R.id.rv_area_address, "Nanshan");
        assertTrue("no region was handed back", LocalServer.idleUntil(screen::isFinishing));
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals("Guangdong Shenzhen Nanshan 440305", shadowOf(screen).getResultIntent().getStringExtra("content"));
    }

    /** Taps the row of the step's list that shows the name. */
    private static void tap(MallSelectPcaActivity screen, int list, String name) throws InterruptedException {
        View[] row = new View[1];
        assertTrue(name + " was not offered", LocalServer.idleUntil(() -> {
            RecyclerView rows = screen.findViewById(list);
            if (rows == null || rows.getAdapter() == null) return false;
            LocalServer.layOut(rows);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView title = rows.getChildAt(i).findViewById(R.id.tv_title_pca_address);
                if (name.contentEquals(title.getText())) row[0] = rows.getChildAt(i);
            }
            return row[0] != null;
        }));
        row[0].performClick();
    }
}
