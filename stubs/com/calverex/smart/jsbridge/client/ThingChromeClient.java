// Stand-in for the device SDK's chrome client of its web container: the platform's own behaviour.
package com.calverex.smart.jsbridge.client;

import android.webkit.WebChromeClient;

import com.calverex.smart.jsbridge.runtime.HybridContext;

public class ThingChromeClient extends WebChromeClient {
    protected final HybridContext hybridContext;

    public ThingChromeClient(HybridContext context) {
        this.hybridContext = context;
    }
}
