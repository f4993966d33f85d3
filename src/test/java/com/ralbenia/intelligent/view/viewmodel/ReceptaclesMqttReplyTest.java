package com.ralbenia.intelligent.view.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.SavedStateHandle;

import com.base.module_common.mqtt.bean.MqttDeviceInfoDto;
import com.base.module_common.mqtt.bean.MqttPayloadDto;
import com.base.module_common.util.ByteUtils;
import com.valvodex.model.home.HomeAllBean;

import java.util.HashMap;

import mqtt.MqttConversionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** A power strip's MQTT report, as it arrives in bytes, turned into the plug screen's state. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReceptaclesMqttReplyTest {

    private static final String SENDER = "GID_valvodex_group@@@RC01";
    // BB55, length 0x23, two modules: power (09, vendor 01, state 01 = ok, value 01 = on) and the sender (FF + id);
    // the CRC-16/MODBUS of all before it last
    private static final String POWER_ON =
            "BB5500230204090101011AFF4749445F76616C766F6465785F67726F7570404040524330317DB3";
    // the same report (value 00 = off) from another strip, RC02
    private static final String OTHER_STRIP_OFF =
            "BB5500230204090101001AFF4749445F76616C766F6465785F67726F757040404052433032FCF0";

    @Test
    public void powerReportSwitchesOnlyItsOwnStrip() {
        ReceptaclesViewModel vm = new ReceptaclesViewModel(new SavedStateHandle());
        HomeAllBean.DevicesDTO device = new HomeAllBean.DevicesDTO();
        device.setModel("Valvodex-PS1 Pro");
        device.setSerial("RC01");
        vm.getDeviceDto().setData(device);
        HashMap<String, MqttDeviceInfoDto> known = new HashMap<>();
        known.put(SENDER, new MqttDeviceInfoDto(null, null, "Valvodex-PS1 Pro", 1, "RC01"));
        known.put("GID_valvodex_group@@@RC02", new MqttDeviceInfoDto(null, null, "Valvodex-PS1 Pro", 1, "RC02"));
        vm.setDeviceMap(known);
        assertFalse(vm.isPowerOn());

        MqttPayloadDto<Object> report = MqttConversionUtils.INSTANCE.parsePayload(ByteUtils.INSTANCE.hexToBytes(POWER_ON));
        assertEquals(SENDER, report.getMsgSender());
        vm.handleMqttPayload(report);
        assertTrue(vm.isPowerOn());
        assertEquals(Integer.valueOf(1), vm.getPowerIsOpen().getData());

        vm.handleMqttPayload(MqttConversionUtils.INSTANCE.parsePayload(ByteUtils.INSTANCE.hexToBytes(OTHER_STRIP_OFF)));
        assertTrue("another strip's report changed this one", vm.isPowerOn());

        // one bit changed in transit: the CRC no longer matches and the frame is dropped
        String corrupt = POWER_ON.substring(0, 18) + "00" + POWER_ON.substring(20);
        assertNull(MqttConversionUtils.INSTANCE.parsePayload(ByteUtils.INSTANCE.hexToBytes(corrupt)));
    }
}
