/*
 * Checks that the device-removal service, looked up in the service manager by its abstract type's
 * name, answers a remove request with a list dialog of two choices. The first choice is plain
 * unbind, the second is unbind that also clears data, in that order. The dialog is read as the
 * latest alert dialog through Robolectric's shadow, and its items are compared with the two string
 * resources.
 */
package com.calverex.smart.device.remove.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.device.device_remove.R;
import com.calverex.smart.device.remove.api.AbsDeviceRemoveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Removing a device the service manager finds by its API: the user is offered an unbind, or an unbind that also clears the device's data. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRemoveServiceTest {

    @Test
    public void removeDeviceOffersUnbindChoices() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AbsDeviceRemoveService service = MicroContext.getServiceManager()
                .findServiceByInterface(AbsDeviceRemoveService.class.getName());
        assertNotNull(service);

        // The third argument is passed as null and the status callback ignores its result, because
        // only the dialog that appears is checked.
        service.removeDevice(screen, "dev-1", null, status -> { });

        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{screen.getString(R.string.thing_remove_binding),
                        screen.getString(R.string.thing_remove_binding_and_clean_data)},
                shadowOf(choice).getItems());
    }
}
