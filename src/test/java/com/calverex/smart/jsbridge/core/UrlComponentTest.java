/*
 * Checks that the web screen's WebViewClient intercepts a link in the app's own URL scheme and
 * routes it. The result must be a new web screen opened on the page encoded in the link's Uri
 * query parameter. The screen is first started on one address, and the looper is drained so its
 * fragment and web view exist. The client's shouldOverrideUrlLoading is then called directly with
 * the link.
 */
package com.calverex.smart.jsbridge.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.jsbridge.base.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A link in the web screen's page to the app's own scheme is routed: the web route opens the linked page. */
@RunWith(RobolectricTestRunner.class)
public class UrlComponentTest {

    @Test
    public void anAppLinkInThePageOpensItsRoute() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("Uri", "https://example.com/page");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = screen.getWebViewFragment().getWebView();

        // The inner address is percent-encoded so its own :// and path stay inside the Uri
        // parameter. The routed intent must carry it decoded.
        String link = UrlRouter.getScheme() + "://thingweb?Uri=" + Uri.encode("https://example.com/next");
        // A true result from shouldOverrideUrlLoading means the client handled the URL, and the
        // WebView does not load it itself.
        assertTrue("the link was left to the page", shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the link opened nothing", opened);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.com/next", opened.getStringExtra("Uri"));
    }
}
