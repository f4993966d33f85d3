/*
 * Looks up the panel caller by interface name through the micro-service manager. It checks that
 * goPanel starts the panel activity for a device seeded into the device cache, but only when the
 * device's product carries UI info. Both tests build a plain FragmentActivity host and call
 * goPanel. They then advance the paused main looper before reading the started intent from the
 * host's shadow. The device helper fills private bean fields and the cache's private devices map
 * by reflection, so a lookup through the cache finds the same bean the test passes in.
 */
package com.calverex.smart.panelcaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.businessinject.BusinessInjectManager;
import com.calverex.smart.businessinject.DeviceCoreCache;
import com.calverex.smart.panel.base.activity.ThingRCTSmartPanelActivity;
import com.calverex.smart.panelcaller.api.AbsPanelCallerService;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.ProductBean;
import com.calverex.smart.sdk.bean.UiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The panel caller, found through the service table, runs its checks and opens a device's panel. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PanelCallerServiceImplTest {

    @Test
    public void anRnPanelOpensInThePanelScreen() throws Exception {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        caller().goPanel(host, device("dev1", true));
        // Under PAUSED looper mode, posted main-thread tasks run only when the looper is advanced,
        // and idleFor runs every task due within three seconds. Without it, a start posted to the
        // main thread would not yet be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull("the caller opened no panel", opened);
        assertEquals(ThingRCTSmartPanelActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aDeviceWithoutPanelInfoOpensNothing() throws Exception {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        caller().goPanel(host, device("dev2", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        // Null means no activity start was recorded at all, not merely a start of some other
        // screen.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private static AbsPanelCallerService caller() {
        return MicroServiceManager.getInstance().findServiceByInterface(AbsPanelCallerService.class.getName());
    }

    /** A device as the SDK's cloud load leaves it in the device cache. */
    @SuppressWarnings("unchecked")
    private static DeviceBean device(String devId, boolean withPanel) throws Exception {
        ProductBean product = new ProductBean();
        set(product, "id", "pid1");
        // Leaving uiInfo unset gives the product no panel type or UI id, which is the case the
        // second test depends on to open nothing.
        if (withPanel) {
            UiInfo info = new UiInfo();
            set(info, "type", "RN");
            set(info, "ui", "000001abcd_1.0");
            set(product, "uiInfo", info);
        }
        DeviceBean device = new DeviceBean();
        device.devId = devId;
        device.setProductBean(product);
        // The bean goes into the cache's private devices map under its devId, the same place the
        // doc comment says the SDK's cloud load leaves it.
        Field devices = DeviceCoreCache.class.getDeclaredField("devices");
        devices.setAccessible(true);
        ((Map<String, Object>) devices.get(BusinessInjectManager.getInstance().getDeviceCoreCache())).put(devId, device);
        return device;
    }

    /**
     * Writes a field declared on the target's exact class. getDeclaredField does not search
     * superclasses, so an inherited field would throw NoSuchFieldException.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
