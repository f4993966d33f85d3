// Stand-in for the web container's JS-bridge web view: a plain WebView with JavaScript on, whose
// pages may reach the bridge only where the white-list check allows them.
package com.calverex.smart.jsbridge.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.calverex.smart.webcontainer_api.JsBridgeWhitelistChecker;

public class DWebView extends WebView {
    private JsBridgeWhitelistChecker whitelistChecker;

    @SuppressLint("SetJavaScriptEnabled")
    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setJsBridgeWhitelistChecker(JsBridgeWhitelistChecker checker) {
        this.whitelistChecker = checker;
    }
}
