/*
 * Checks that the help menu item's detail-page action starts the customer-service activity from
 * the calling activity. The started intent is read from the next start that Robolectric recorded
 * on that activity.
 */
package com.calverex.smart.homepage.menu.item;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calverex.smart.personal.customer.service.CustomerServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home menu's help item opens the customer-service screen through its "customerService" route. */
@RunWith(RobolectricTestRunner.class)
public class AiHelperMenuItemTest {

    @Test
    public void detailPageOpensCustomerService() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The host activity is passed in as the context, so the started intent is recorded on that
        // activity's shadow, not the application's.
        new AiHelperMenuItem().openDetailPage2(home);
        assertEquals(CustomerServiceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
