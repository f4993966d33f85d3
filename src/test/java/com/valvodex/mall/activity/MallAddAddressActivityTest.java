/*
 * Opens the add-address screen through its ARouter route against a LocalServer that answers the
 * save request. The form is filled through the adapter's row items rather than by typing, and the
 * region screen's reply is fed straight into onActivityResult. Save is pressed twice: first with a
 * 128 number, which must send nothing, then with a 138 number. The request body and the result
 * handed back are checked after the second save.
 */
package com.valvodex.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.mall.adapter.MallFillAddressAdapter;
import com.valvodex.mall.R;
import com.valvodex.model.mall.MallAddressBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Adding a delivery address in the shop, on the screen its route opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MallAddAddressActivityTest {

    /**
     * The server is kept in a field so that close() can shut it after the test, even when an
     * assertion fails.
     */
    private LocalServer server;

    /** A phone that is no mainland mobile number is refused; otherwise the typed rows and the picked region ("province city region code") go as one address, and the saved address is handed back. */
    @Test
    public void addressIsBuiltFromTheFormAndHandedBack() throws Exception {
        server = new LocalServer();
        server.ok("/api/wap/receiveAddress", "{\"id\":31,\"memberId\":2,\"name\":\"Li Lei\",\"defaultStatus\":0}");
        Postcard card = ARouter.getInstance().build("/mall/activities/MallAddAddressActivity");
        LogisticsCenter.completion(card);
        MallAddAddressActivity screen = Robolectric.buildActivity(MallAddAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup().get();
        // what each row's text watcher and switch keep for the form
        MallFillAddressAdapter rows = (MallFillAddressAdapter) ((RecyclerView) screen.findViewById(R.id.rv_add_address)).getAdapter();
        // Rows are set by position; the asserts below read positions 0, 1 and 3 back as name,
        // phone and detailAddress.
        rows.getItem(0).setContent("LiLei");
        rows.getItem(1).setContent("12812345678");
        rows.getItem(3).setContent("GardenRoad8");
        rows.getItem(4).setCheck(true);
        // the region screen answers with result code 1
        screen.onActivityResult(1, 1, new Intent().putExtra("content", "Guangdong Shenzhen Nanshan 440305"));

        screen.findViewById(R.id.btn_save_address).performClick();
        // The condition never holds, so the returned flag is ignored. The call only gives the
        // refused save time to run on the main looper before the empty request list is checked.
        LocalServer.idleUntil(() -> false);
        assertTrue(server.requests.isEmpty());

        // Only the phone changes between the two saves, so the first refusal comes from the 128
        // number alone.
        rows.getItem(1).setContent("13812345678");
        screen.findViewById(R.id.btn_save_address).performClick();
        // The screen finishing marks the save round trip as done, so the body and the result are
        // read only after it.
        assertTrue("the address was not handed back", LocalServer.idleUntil(screen::isFinishing));
        JSONObject sent = new JSONObject(server.body("/api/wap/receiveAddress"));
        assertEquals("LiLei", sent.getString("name"));
        assertEquals("13812345678", sent.getString("phone"));
        assertEquals("Guangdong", sent.getString("province"));
        assertEquals("Shenzhen", sent.getString("city"));
        assertEquals("Nanshan", sent.getString("region"));
        assertEquals("440305", sent.getString("areaCode"));
        assertEquals("GardenRoad8", sent.getString("detailAddress"));
        assertEquals(0, sent.getInt("defaultStatus"));
        // Result code 1 and the bean's id 31, which comes only from the server's reply, show that
        // the address handed back is the saved one and not the form's.
        assertEquals(1, shadowOf(screen).getResultCode());
        MallAddressBean saved = (MallAddressBean) shadowOf(screen).getResultIntent().getSerializableExtra("address_bean");
        assertNotNull(saved);
        assertEquals(31L, saved.getId());
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
    }
}
