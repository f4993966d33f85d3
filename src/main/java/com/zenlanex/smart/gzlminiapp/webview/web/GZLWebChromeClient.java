package com.zenlanex.smart.gzlminiapp.webview.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;

import com.calverex.android.eventbus.ThingLiveBus;

/**
 * The chrome client of a mini app page: a video that asks for full screen is handed to
 * GZLVideoPlayActivity through videoView, and closes it again when the page leaves full screen.
 */
public class GZLWebChromeClient extends WebChromeClient {

    /** Closing signal for the full-screen video page. */
    public interface GZLVideoCloseEvent {
        ThingLiveBus.Channel<Object> onVideoClose();
    }

    /** The video view the page made full screen; null when none is shown. */
    @SuppressLint("StaticFieldLeak")
    public static View videoView;

    private final GZLWebView webView;
    private CustomViewCallback customViewCallback;

    public GZLWebChromeClient(GZLWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        customViewCallback = callback;
        Context context = webView.getActivity() != null ? webView.getActivity() : webView.getContext();
        Intent intent = new Intent(context, GZLVideoPlayActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onHideCustomView() {
        ThingLiveBus.of(GZLVideoCloseEvent.class).onVideoClose().send(new Object());
        videoView = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }
}
