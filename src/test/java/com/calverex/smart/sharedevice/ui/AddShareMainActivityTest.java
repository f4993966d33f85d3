/*
 * Opens the device share screen for a device placed in the device core cache. It checks that
 * clicking the share manager row starts ShareDeviceManagerActivity with the same device id. The
 * test starts the app's third-party SDKs and puts a bare DeviceBean into the cache's private
 * devices map by reflection. It then builds the screen from an intent carrying the device id and a
 * share count of 5.
 */
package com.calverex.smart.sharedevice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calverex.smart.businessinject.BusinessInjectManager;
import com.calverex.smart.businessinject.DeviceCoreCache;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sharedevice.R;
import com.valvodex.intelligent.app.MyApplication;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The device share screen, opened for a device, opens the list of the people it is shared with. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddShareMainActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void shareCountRowOpensTheShareManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((MyApplication) app).initThirdPartySdks();
        DeviceBean device = new DeviceBean();
        device.devId = "dev1";
        // The map key is the devId, which matches the id sent in the intent so the screen's lookup
        // finds this bean.
        Field devices = DeviceCoreCache.class.getDeclaredField("devices");
        devices.setAccessible(true);
        ((Map<String, Object>) devices.get(BusinessInjectManager.getInstance().getDeviceCoreCache())).put("dev1", device);

        Intent intent = new Intent(app, AddShareMainActivity.class).putExtra("SHARE_DEVICE_ID", "dev1").putExtra("SHARE_DEVICE_NUM", 5L);
        AddShareMainActivity screen = Robolectric.buildActivity(AddShareMainActivity.class, intent).setup().get();
        screen.findViewById(R.id.layout_share_manager).performClick();
        // Runs tasks the click posted to the paused main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the share count row opened nothing", opened);
        assertEquals(ShareDeviceManagerActivity.class.getName(), opened.getComponent().getClassName());
        // The device id must be passed on under the same SHARE_DEVICE_ID key the screen was opened
        // with.
        assertEquals("dev1", opened.getStringExtra("SHARE_DEVICE_ID"));
    }
}
