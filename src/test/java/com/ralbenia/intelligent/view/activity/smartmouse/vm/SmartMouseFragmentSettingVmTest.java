/*
 * Tests the smart mouse settings view model's firmware check: a version reply is parsed into a
 * dotted version, the server's firmware info is set, and checkFirmwareUpdate() decides whether to
 * offer an update.
 */
package com.ralbenia.intelligent.view.activity.smartmouse.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.SavedStateHandle;

import com.valvodex.model.control.FirmwareInfoBean;
import com.valvodex.model.event.DistributionNetBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The smart mouse's settings: the version the mouse reports against the server's firmware. */
@RunWith(RobolectricTestRunner.class)
public class SmartMouseFragmentSettingVmTest {

    /** A mouse on 1.2.03 (it reports "1203") is offered the server's 1.3.0. */
    @Test
    public void newerServerFirmwareIsOffered() {
        // Built directly with an empty SavedStateHandle; no screen is involved.
        SmartMouseFragmentSettingVm vm = new SmartMouseFragmentSettingVm(new SavedStateHandle());
        DistributionNetBean reply = new DistributionNetBean();
        // After the AA01 prefix, 1203 is read as 1.2.03, as the next assert shows.
        reply.setData("AA011203");
        vm.parseVersionFromData(reply);
        assertEquals("1.2.03", vm.getDeviceVersionWrap().getValue());
        FirmwareInfoBean server = new FirmwareInfoBean();
        server.setVersionName("1.3.0");
        // The server's firmware info must be set before checkFirmwareUpdate() is called, since
        // that is what it compares against.
        vm.setFirmwareInfo(server);

        // 1.3.0 is newer than 1.2.03, so need-update is expected to be true.
        vm.checkFirmwareUpdate();
        assertTrue("newer firmware was not offered", vm.getNeedUpdateWrap().getValue());
    }
}
