// Stand-in for the Tencent TVS web SDK (not served by the registry): a WebView that hands its page events to one listener.
package com.tencent.ai.tvs.web.tms;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TMSWebView extends WebView {
    private ITMSWebViewListener listener;

    public TMSWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) listener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) listener.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (listener != null) listener.onReceivedSslError(view, handler, error);
                else handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return listener != null && listener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                if (listener != null) listener.onLoadResource(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return listener == null ? null : listener.shouldInterceptRequest(view, request);
            }
        });
    }

    public void setListener(ITMSWebViewListener listener) {
        this.listener = listener;
    }

    public void loadWebUrl(String url) {
        loadUrl(url);
    }
}
