package com.zenlanex.smart.gzlminiapp.webview.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.zenlanex.smart.gzlminiapp.smart.adapter.MiniAppHostConfig;
import com.zenlanex.smart.gzlminiapp.smart_api.MiniAppConfig;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowWebView;

/** The mini-app page's web view answering the host's language query. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GZLBaseWebViewTest {

    /** The host's config, as the host hands it to the runtime at its start; the device's web view package. */
    @Before
    public void hostSettings() {
        MiniAppConfig.Companion.init(MiniAppHostConfig.create(RuntimeEnvironment.getApplication()));
        PackageInfo webViewPackage = new PackageInfo();
        webViewPackage.versionName = "120.0";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
    }

    /** The host asks for the page's language codes after the page was closed: the query ends, with no codes. */
    @Test
    public void languageQueryEndsAfterPageIsClosed() throws Exception {
        GZLBaseWebView webView = new GZLBaseWebView(RuntimeEnvironment.getApplication());
        webView.destroy();
        FutureTask<List<String>> query = new FutureTask<>(webView::getText);
        Thread host = new Thread(query, "host-language-query");
        host.setDaemon(true);
        host.start();

        long deadline = System.currentTimeMillis() + 5000;
        while (!query.isDone() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(query.get(1, TimeUnit.SECONDS).isEmpty());
    }
}
