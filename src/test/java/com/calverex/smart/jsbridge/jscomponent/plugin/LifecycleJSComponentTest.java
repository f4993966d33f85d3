/*
 * Checks the bridge's lifecycle plugin from the page's side. A call to plugin.lifecycle.onShow is
 * answered through the named JavaScript callback with initial set to true. After the screen goes
 * to the background and returns, the same callback runs again with initial set to false. The
 * bridge object registered under _dsbridge is called by reflection, as the page's script would
 * call it, and the check reads the last JavaScript the web view evaluated.
 */
package com.calverex.smart.jsbridge.jscomponent.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.calverex.smart.jsbridge.base.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A page of the web screen asks the bridge's lifecycle plugin when it shows: first as the initial show, then on each return. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleJSComponentTest {

    @Test
    public void thePageHearsItsFirstShowThenEachReturn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("Uri", "https://example.com/page");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = controller.get().getWebViewFragment().getWebView();

        // what the page's script runs: _dsbridge.call("plugin.lifecycle.onShow", args)
        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        // The second argument is JSON whose _dscbstub field names the callback, and the answer is
        // expected as a call to that name.
        bridge.getClass().getMethod("call", String.class, String.class)
                .invoke(bridge, "plugin.lifecycle.onShow", "{\"data\":{},\"_dscbstub\":\"onShowCb\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("onShowCb(") && answer.contains("\"initial\":true"));

        // A full pause, stop, restart, start and resume cycle brings the screen back. The second
        // answer arrives without any new call from the page, so the plugin reuses the callback it
        // stored.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("onShowCb(") && answer.contains("\"initial\":false"));
    }
}
