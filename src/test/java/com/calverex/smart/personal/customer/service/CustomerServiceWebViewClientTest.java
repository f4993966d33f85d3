/*
 * Checks how the support screen's web view client handles the native open URL. A target on the
 * configured web domain starts WebViewActivity, and any other target starts an implicit
 * ACTION_VIEW intent carrying the decoded address. The test sets the domain before the activity is
 * built and finds the web view through the WebViewFragment among the screen's fragments. It then
 * calls shouldOverrideUrlLoading directly, with the target URI-encoded in the url parameter.
 */
package com.calverex.smart.personal.customer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.calverex.smart.jsbridge.base.webview.WebViewActivity;
import com.calverex.smart.jsbridge.base.webview.WebViewFragment;
import com.calverex.smart.personal.customer.service.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The support page's open address: the support site's own pages open in the app's web view, other sites in the browser. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceWebViewClientTest {

    @Test
    public void otherSitesOpenInTheBrowser() {
        // Set before building the screen, so the domain is already in place whenever the client
        // reads it.
        Constants.INSTANCE.setWebDomain("help.example.com");
        CustomerServiceActivity screen = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        WebView page = null;
        // If several WebViewFragments are present, the last one found is kept.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof WebViewFragment) page = ((WebViewFragment) f).getWebView();
        }
        String open = "https://help.example.com/__native_aihelp_open__?url=";

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, open + Uri.encode("https://help.example.com/faq"));
        assertEquals(WebViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, open + Uri.encode("https://other.example.org/page"));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // No component means an implicit intent, left to the system to resolve to a browser.
        assertNull(opened.getComponent());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://other.example.org/page", opened.getDataString());
    }
}
