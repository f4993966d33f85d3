/*
 * Snapshots the screen density and font scale of a configuration next to an optional GZLWebView.
 * isConfigStale then reports whether a later configuration differs in either value; for example,
 * 440 dpi at scale 1.0 compared with scale 1.15 is stale.
 */
package com.zenlanex.smart.gzlminiapp.webview.web;

import android.content.res.Configuration;

import androidx.annotation.Nullable;

public class GZLConfigWebview {
    @Nullable
    private final GZLWebView webView;
    private final int        densityDpi;
    private final float      fontScale;



    public GZLConfigWebview(@Nullable GZLWebView webView, Configuration resources) {
        this.webView = webView;
        this.fontScale = resources.fontScale;
        this.densityDpi = resources.densityDpi;


    }

    @Nullable
    public GZLWebView getWebView() {
        return webView;
    }


    public boolean isConfigStale(Configuration configuration) {
        return configuration.densityDpi != densityDpi
                || configuration.fontScale != fontScale;
    }
}
