// Stand-in for the device SDK's web view client of its web container: a link the page follows and the
// page it starts go to the page's URL component; the rest is the platform's own behaviour.
package com.calverex.smart.jsbridge.client;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calverex.smart.jsbridge.R;
import com.calverex.smart.jsbridge.runtime.HybridContext;

public class ThingWebViewClient extends WebViewClient {
    protected final HybridContext hybridContext;

    public ThingWebViewClient(HybridContext context) {
        this.hybridContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (hybridContext == null || url == null) {
            return false;
        }
        return Boolean.TRUE.equals(hybridContext.getComponentManager()
                .doAction(R.id.url_component, R.id.url_is_override_url_action, url));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (hybridContext != null && url != null) {
            hybridContext.getComponentManager().doAction(R.id.url_component, R.id.url_update_old_url_action, url);
        }
    }
}
