/*
 * Opens the lost-earbud page through its router route after making a device current in the shared
 * module. A local server answers the location request, and the test checks the shown address and
 * then the clipboard after the copy button is tapped. The server is a field so the teardown can
 * close it. The teardown also clears the current device, since the module is a singleton that
 * later tests would otherwise see.
 */
package com.ralbenia.intelligent.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.model.home.HomeAllBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The lost earbud's page: where the server last saw it, with a button that copies the address. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EarPublicRetrieveActivityTest {

    private LocalServer server;

    /** The address the server gives shows on the page, and the copy button puts it on the clipboard. */
    @Test
    public void copyButtonCopiesTheAddress() throws Exception {
        server = new LocalServer();
        // Only position is checked, and it must match both the shown text and the clipboard text,
        // so changing it here means changing the two expected strings below.
        server.ok("/getDeviceLocationBySn", "{\"position\":\"12 Harbour Road\",\"latitude\":\"22.54\",\"longitude\":\"114.05\",\"bindTime\":1700000000000}");
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("Valvodex BowieE8");
        device.setSn("E8-7");
        // Set before the activity is built, so the device is already in place when its setup runs.
        DeviceInfoModule.getInstance().currentDevice = device;
        Postcard card = ARouter.getInstance().build("/control_center/activities/EarPublicRetrieveActivity");
        // completion resolves the route to its destination class, and the launch intent then names
        // that class.
        LogisticsCenter.completion(card);
        EarPublicRetrieveActivity screen = Robolectric.buildActivity(EarPublicRetrieveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination())).setup().get();
        TextView address = screen.findViewById(R.id.disconnect_address);
        // With the looper paused, posted work runs only while the looper is idled, so the address
        // is awaited through idleUntil rather than read straight after setup.
        assertTrue("the address never showed", LocalServer.idleUntil(() -> "12 Harbour Road".contentEquals(address.getText())));

        screen.findViewById(R.id.copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12 Harbour Road", String.valueOf(clipboard.getText()));
    }

    @After
    public void close() throws Exception {
        DeviceInfoModule.getInstance().currentDevice = null;
        // server stays null if the test failed before creating it.
        if (server != null) server.close();
    }
}
