// Stand-in for the Tencent TVS web SDK (not served by the registry): what a TMSWebView reports to its owner.
package com.tencent.ai.tvs.web.tms;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.json.JSONObject;

public interface ITMSWebViewListener {
    void onCloseWindow();

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedHttpError(WebView view, int errorCode);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    boolean onJsEvent(String url, JSONObject extraMsg);

    void onLoadResource(WebView view, String url);

    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

    WebResourceResponse shouldInterceptUrlRequest(WebView view, String url);

    boolean openFileChooser(ValueCallback<String> uploadFile, String acceptType);
}
