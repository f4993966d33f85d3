/*
 * Checks that the IDE debug link, with no remote or LAN host set, fails once through its callback
 * and is not counted as a LAN link.
 */
package com.zenlanex.smart.gzlminiapp.ide.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The IDE debug link picks its channel from what the route configured. */
@RunWith(RobolectricTestRunner.class)
public class MqttClientServiceTest {

    @Test
    public void withoutAnyHostTheChannelIsReportedMissing() {
        // Both hosts are emptied before connecting, leaving no channel to pick.
        MqttClientService.Companion.setMqttHostUrl("");
        MqttClientService.Companion.setLanIdeHost("");
        // Records each callback, so a success or a repeated failure would also break the
        // exact-list check.
        List<String> fails = new ArrayList<>();

        MqttClientService.getInstance().connect("token", new ConnectCallBack() {
            @Override public void success() { fails.add("success"); }
            @Override public void fail(String msg) { fails.add(msg); }
        });

        assertFalse(MqttClientService.isLan());
        assertEquals(List.of("connect fail,channel is null"), fails);
    }
}
