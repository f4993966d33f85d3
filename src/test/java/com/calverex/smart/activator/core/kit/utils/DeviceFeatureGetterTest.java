/*
 * Records a discovery id to uuid pair in the shared Matter discovery map and gives a paired
 * DeviceBean that uuid by reflection. It then checks that the match holds only for the recorded
 * id.
 */
package com.calverex.smart.activator.core.kit.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calverex.smart.sdk.bean.DeviceBean;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search list matches a paired Matter device to the found entry whose uuid the Matter discovery recorded. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFeatureGetterTest {

    @Test
    public void aPairedMatterDeviceMatchesOnlyTheEntryFoundUnderItsUuid() throws Exception {
        // The map is shared state, so this entry stays for any later test in the same process.
        DeviceFeatureGetterKt.getMatterDiscoverUniqueIdMap().put("found-1", "uuid-1");
        DeviceBean paired = new DeviceBean();
        Field uuid = DeviceBean.class.getDeclaredField("uuid");
        uuid.setAccessible(true);
        uuid.set(paired, "uuid-1");

        assertTrue(DeviceFeatureGetterKt.isSameMatterDiscoverDevice(paired, "found-1"));
        // found-2 has no entry in the map, so nothing links it to uuid-1.
        assertFalse(DeviceFeatureGetterKt.isSameMatterDiscoverDevice(paired, "found-2"));
    }
}
