/*
 * Follows the location settings flow from start to finish. Executing the location_access_settings
 * route with a device id starts the settings activity. Clicking the first row of its list then
 * records that device's location status as "true" in the location service, and the screen sets
 * RESULT_OK and finishes. The settings activity is built from the exact intent the route produced,
 * so it receives the same dev_id extra.
 */
package com.calverex.smart.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.location.api.IPluginLocationManagerService;
import com.calverex.smart.location.ui.LocationAccessSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The location route opens a device's location settings, and a choice there is kept by the location service. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocationAppTest {

    @Test
    public void allowingTheLocationIsKeptForTheDevice() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("dev_id", "dev1");
        UrlRouter.execute(UrlRouter.makeBuilder(host, "location_access_settings", extras, 7));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertNotNull("the route opened nothing", opened);
        assertEquals(LocationAccessSettingsActivity.class.getName(), opened.getComponent().getClassName());

        Activity settings = Robolectric.buildActivity(LocationAccessSettingsActivity.class, opened).setup().get();
        RecyclerView list = settings.findViewById(com.calverex.smart.location.ui.R.id.recycler_location_access_settings);
        // A RecyclerView creates no child rows until it is measured and laid out. Measure specs of
        // 0 are unspecified, the layout gives it a full-screen size, and the idle runs any adapter
        // work that was posted.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        // The first row acts as the allow choice here, and its click alone both stores the status
        // and closes the screen.
        list.getChildAt(0).performClick();

        IPluginLocationManagerService service = MicroServiceManager.getInstance()
                .findServiceByInterface(IPluginLocationManagerService.class.getName());
        // The status is kept and returned as the string "true", not as a boolean.
        assertEquals("true", service.getDeviceLocationStatus("dev1"));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }
}
