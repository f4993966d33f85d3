package com.calverex.smart.bleota.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calverex.smart.ota.ui.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Bluetooth device's firmware screen, opened with the device's id as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class BLEOTAActivityTest {

    /** With no device OTA to reach, the check shows why and offers to retry; a retry with Bluetooth off asks to turn it on. */
    @Test
    public void unavailableCheckOffersRetryBehindBluetooth() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BLEOTAActivity.class).putExtra("devId", "ble-dev-1");
        BLEOTAActivity screen = Robolectric.buildActivity(BLEOTAActivity.class, intent).setup().get();

        assertEquals("device OTA is not available", ((TextView) screen.findViewById(R.id.ota_update_status)).getText().toString());
        View operation = screen.findViewById(R.id.ota_update_operation);
        assertEquals(View.VISIBLE, operation.getVisibility());

        operation.performClick();
        assertEquals(screen.getString(com.calverex.smart.bleota.R.string.bluemesh_please_open_bluetooth), ShadowToast.getTextOfLatestToast());
    }
}
