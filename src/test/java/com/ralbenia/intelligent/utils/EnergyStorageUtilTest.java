package com.ralbenia.intelligent.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralbenia.intelligent.view.activity.charging_nebula.utils.ChargingNebulaDataResolveManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The energy-storage protocol's CRC-16 (MODBUS: start 0xFFFF, reflected polynomial 0xA001), written high byte first. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EnergyStorageUtilTest {

    /** A query frame ends with its CRC ("123456789" gives 4B37); the firmware frames the app sends check out, and a changed CRC does not. */
    @Test
    public void queryFramesCarryTheirCrc() {
        assertEquals("3132333435363738394B37", EnergyStorageUtil.Companion.appendCrc("313233343536373839"));
        // the home list's power query, and a charging nebula query frame
        assertEquals("9AAA0300120001C61C", EnergyStorageUtil.Companion.appendCrc("9AAA0300120001"));
        assertEquals("55AA0801040A020001AD59",
                ChargingNebulaDataResolveManager.Companion.buildIntegralInstructions(Collections.singletonList("040A020001")));
        // the energy storage update's start frame, with its end flag
        assertTrue(EnergyStorageUtil.Companion.verifyCrc("19AA5553000000006E0320", true));
        assertFalse(EnergyStorageUtil.Companion.verifyCrc("19AA5553000000006E0420", true));
    }
}
