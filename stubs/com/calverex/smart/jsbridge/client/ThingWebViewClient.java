// Stand-in for the device SDK's web view client of its web container: the platform's own behaviour.
package com.calverex.smart.jsbridge.client;

import android.webkit.WebViewClient;

import com.calverex.smart.jsbridge.runtime.HybridContext;

public class ThingWebViewClient extends WebViewClient {
    protected final HybridContext hybridContext;

    public ThingWebViewClient(HybridContext context) {
        this.hybridContext = context;
    }
}
