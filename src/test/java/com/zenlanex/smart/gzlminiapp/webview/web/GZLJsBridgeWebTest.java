/*
 * Installs a host config whose event-log adapter records JS error reports, builds a mini-app web
 * view, takes the JavaScript interface it registered as nativeJSBridge, and checks that an error
 * reported before any mini app is bound reaches the log once, with a null app id.
 */
package com.zenlanex.smart.gzlminiapp.webview.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.zenlanex.smart.gzlminiapp.smart.adapter.MiniAppHostConfig;
import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig;
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.IEventLogReportAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowWebView;

/** The bridge a mini-app page's scripts call, as the page's web view registers it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GZLJsBridgeWebTest {
    /**
     * Filled by the adapter's reportJSError; each entry is the app id, error type and message
     * joined by bars.
     */
    private final List<String> reported = new ArrayList<>();

    /** The host's config, with its event log kept here. */
    @Before
    public void hostConfig() {
        MiniAppConfig config = MiniAppHostConfig.create(RuntimeEnvironment.getApplication());
        // Only reportJSError records anything; the other event callbacks are empty, so tracing
        // calls cannot change the count.
        config.setEventLogReportAdapter(new IEventLogReportAdapter() {
            @Override public void event(String eventId, Map<String, ?> params) { }
            @Override public void beginEvent(String eventId, String traceId, Map<String, ?> params, Map<String, ?> extra) { }
            @Override public void traceEvent(String traceId, Map<String, ?> params, Map<String, ?> extra) { }
            @Override public void endEvent(String traceId, Map<String, ?> params, Map<String, ?> extra) { }
            @Override public void reportJSError(String miniAppId, String miniAppVersion, String jssdkVersion,
                                                String errorType, String message, String stack) {
                reported.add(miniAppId + "|" + errorType + "|" + message);
            }
        });
        // The adapter is set on the config before init hands the config to the runtime.
        MiniAppConfig.Companion.init(config);
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.versionName = "120.0";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
    }

    /** A script error raised before the page is bound to its mini app still reaches the host's log. */
    @Test
    public void scriptErrorBeforeMiniAppIsReported() {
        GZLWebView webView = new GZLWebView(RuntimeEnvironment.getApplication(), false, "1");
        // Robolectric's shadow keeps the interfaces the view added, so the bridge is reached by
        // the name it was registered under.
        GZLJsBridgeWeb bridge = (GZLJsBridgeWeb) shadowOf(webView).getJavascriptInterface("nativeJSBridge");

        bridge.reportError("TypeError", "a is undefined", "at page.js:1");

        assertEquals(1, reported.size());
        // String concatenation turns the null app id into the text null, which is how the unbound
        // page shows up here.
        assertEquals("null|TypeError|a is undefined", reported.get(0));
    }
}
