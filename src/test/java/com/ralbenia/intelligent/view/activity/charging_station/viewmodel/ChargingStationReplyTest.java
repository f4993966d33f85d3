package com.ralbenia.intelligent.view.activity.charging_station.viewmodel;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.SavedStateHandle;

import com.ralbenia.intelligent.view.activity.charging_station.constant.ChargingStationStatus;
import com.ralbenia.intelligent.view.module.DeviceInfoModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The charging station's query reply (55AA1005), split into its 5-byte readings. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChargingStationReplyTest {

    /** Each reading lands scaled where the main screen reads it; a frame whose length field disagrees is dropped whole. */
    @Test
    public void queryReplyBecomesReadings() {
        ChargingStationMainFragmentViewModel vm = new ChargingStationMainFragmentViewModel(new SavedStateHandle());
        vm.onBleDataReceived("55AA1005001E"
                + "0100000003"   // work state 3: charging
                + "0700000898"   // 2200 tenths of a volt
                + "0800000140"   // 320 tenths of an amp
                + "0900001CB6"   // 7350 W
                + "05010000FB"   // station temperature, sign mark 01, 251 tenths
                + "1A0000A455"); // PIN 42069, six digits
        assertEquals(ChargingStationStatus.CHARGING, vm.getStationStatus().getData());
        assertEquals(220f, vm.getVoltage().getData(), 0f);
        assertEquals(32f, vm.getCurrent().getData(), 0f);
        assertEquals(7.35f, vm.getPower().getData(), 0f);
        assertEquals(-25.1f, vm.getStationTemperature().getData(), 0f);
        assertEquals("042069", vm.getPinCode().getData());

        vm.onBleDataReceived("55AA1005001F" + "0700000000" + "0100000004");
        assertEquals(220f, vm.getVoltage().getData(), 0f);
        assertEquals(ChargingStationStatus.CHARGING, vm.getStationStatus().getData());
    }

    /** A station temperature below zero is kept with its sign for the wave chart. */
    @Test
    public void belowZeroStationTemperatureKeepsItsSign() {
        new ChargingStationMainFragmentViewModel(new SavedStateHandle()).onBleDataReceived("55AA10050005" + "05010000FB");
        assertEquals(-25.1f, DeviceInfoModule.getInstance().chargingStationCurrentTempValue, 0f);
        DeviceInfoModule.getInstance().chargingStationCurrentTempValue = -1;
    }
}
