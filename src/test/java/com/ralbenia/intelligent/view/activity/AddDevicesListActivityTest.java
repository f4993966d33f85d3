/*
 * Serves a two-level product catalogue from a local server, opens the add-device list through its
 * router route, and follows taps from the category list to a sub-category's products and on to the
 * connection screen the recorder starts. The route is resolved into a destination class, and that
 * class is what the Intent names. The looper runs paused, so each step that waits on the network
 * or on a page change runs it with idleUntil. The server lives in a field so that close() shuts it
 * even when an assertion fails.
 */
package com.ralbenia.intelligent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.valvodex.carrecordsdk.ui.ConnectWifiActivity;
import com.valvodex.intelligent.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Adding a device: the product catalogue, as the server gives it, on the screen its route opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddDevicesListActivityTest {

    /**
     * Created inside the test and closed in close(); it stays null if the test fails before
     * creating it.
     */
    private LocalServer server;

    /** Each category heads its sub-categories, with the "unsupported" row last; a sub-category opens its products under its name, and the car recorder among them starts the recorder's Wi-Fi connection for its model. */
    @Test
    public void catalogueLeadsToTheRecordersConnection() throws Exception {
        server = new LocalServer();
        // Chargers has an empty product list, yet it still takes a row. The recorder is the only
        // product with a type, and it is the one whose tap must start the Wi-Fi connection.
        server.ok("/app/category", "[{\"name\":\"Audio\",\"child\":[{\"name\":\"Earphones\",\"products\":[{\"prodName\":\"E9\",\"model\":\"Valvodex E9\"}]}]},"
                + "{\"name\":\"Car\",\"child\":[{\"name\":\"Chargers\",\"products\":[]},{\"name\":\"Recorders\",\"products\":"
                + "[{\"prodName\":\"Recorder\",\"model\":\"BS-CM033\",\"type\":5}]}]}]");
        Postcard card = ARouter.getInstance().build("/control_center/activities/AddDevicesListActivity");
        // completion looks the route up and fills in the postcard's destination class, which the
        // Intent below needs.
        LogisticsCenter.completion(card);
        AddDevicesListActivity screen = Robolectric.buildActivity(AddDevicesListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup().get();
        ViewPager pages = screen.findViewById(R.id.vp);
        RecyclerView categories = screen.findViewById(R.id.rv_add_device_list);
        // The catalogue arrives from the server after setup, so the looper is run until the
        // adapter has rows.
        LocalServer.idleUntil(() -> categories.getAdapter().getItemCount() > 0);
        // Audio, Earphones, Car, Chargers, Recorders, unsupported
        assertEquals(6, categories.getAdapter().getItemCount());

        // Rows exist as child views only after layout. Index 4 counts Audio 0, Earphones 1, Car 2,
        // Chargers 3, Recorders 4.
        LocalServer.layOut(categories);
        categories.getChildAt(4).performClick();
        LocalServer.idleUntil(() -> pages.getCurrentItem() == 1);
        assertEquals(1, pages.getCurrentItem());
        // The toolbar title switches to the tapped sub-category's name as the pager moves to page
        // 1.
        assertEquals("Recorders", ((ComToolBar) screen.findViewById(R.id.toolbar)).getTitTv().getText().toString());

        RecyclerView products = screen.findViewById(R.id.rv);
        LocalServer.layOut(products);
        // Only the Recorders list is shown, so there is one product.
        assertEquals(1, products.getAdapter().getItemCount());
        products.getChildAt(0).performClick();
        // Gives the next Intent the app started. The null check turns a missing start into a
        // readable failure.
        Intent opened = LocalServer.nextStarted();
        assertNotNull("the recorder opened nothing", opened);
        assertEquals(ConnectWifiActivity.class.getName(), opened.getComponent().getClassName());
        // The model extra carries the product's model from the catalogue JSON into the connection
        // screen.
        assertEquals("BS-CM033", opened.getStringExtra("model"));
    }

    @After
    public void close() throws Exception {
        if (server != null) server.close();
    }
}
