/*
 * Checks that executing the "thingweb" route with a "Uri" extra starts the web view activity, and
 * that the address reaches it under the same extra key. The route is built on the application
 * context, so the started intent is read from the application's shadow.
 */
package com.calverex.smart.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.jsbridge.base.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web route, as the H5 panel check and the mini-app send it, opens the web screen on the page's address. */
@RunWith(RobolectricTestRunner.class)
public class HyBridBrowserAppTest {

    @Test
    public void theWebRouteOpensTheWebScreenOnThePage() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("Uri", "https://example.com/page");
        // The route name alone picks the screen, and the extras bundle is expected to reach the
        // started intent unchanged.
        UrlRouter.execute(UrlRouter.makeBuilder(app, "thingweb", extras));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the route opened nothing", opened);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com/page", opened.getStringExtra("Uri"));
    }
}
