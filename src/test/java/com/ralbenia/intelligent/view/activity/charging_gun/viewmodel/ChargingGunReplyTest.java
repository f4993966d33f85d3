package com.ralbenia.intelligent.view.activity.charging_gun.viewmodel;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.SavedStateHandle;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The charging gun's BLE status frame turned into the main screen's readings. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChargingGunReplyTest {

    /**
     * One 55AA1005 frame with three entries: voltage in tenths, the fault bits and a plug
     * temperature whose first byte marks it negative. A frame whose length field does not match
     * is dropped.
     */
    @Test
    public void statusFrameBecomesReadings() {
        ChargingGunMainFragmentViewModel vm = new ChargingGunMainFragmentViewModel(new SavedStateHandle());
        vm.onBleDataReceived("55AA1005000F" + "0700000898" + "0200000005" + "0401000064");

        assertEquals(220.0f, vm.getVoltageWrap().get(), 1e-6f);
        assertEquals(Arrays.asList(0, 2), vm.getWarningListWrap().get());
        assertEquals("0_2", vm.getWarningText());
        assertEquals(-10.0f, vm.getPlugTemperatureWrap().get(), 1e-6f);

        vm.onBleDataReceived("55AA1005000A" + "0700000064");
        assertEquals(220.0f, vm.getVoltageWrap().get(), 1e-6f);
    }
}
