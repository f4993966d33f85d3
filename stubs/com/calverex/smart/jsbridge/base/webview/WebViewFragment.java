// Stand-in for the device SDK's web container fragment: a plain WebView that opens the "Uri" argument, with the page's clients.
package com.calverex.smart.jsbridge.base.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.calverex.smart.jsbridge.client.ThingChromeClient;
import com.calverex.smart.jsbridge.client.ThingWebViewClient;
import com.calverex.smart.jsbridge.runtime.HybridContext;

public class WebViewFragment extends Fragment {
    private WebView webView;
    private final String pageTag = String.valueOf(System.identityHashCode(this));

    protected ThingChromeClient createWebChromeClient(HybridContext context) {
        return new ThingChromeClient(context);
    }

    protected ThingWebViewClient createWebViewClient(HybridContext context) {
        return new ThingWebViewClient(context);
    }

    /** Whether the page is laid out for a tablet's wide window. */
    protected boolean shouldSupportPadMode() {
        return false;
    }

    public String getPageTag() {
        return pageTag;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        HybridContext hybridContext = new HybridContext(requireActivity());
        ThingWebViewClient client = createWebViewClient(hybridContext);
        if (client != null) webView.setWebViewClient(client);
        ThingChromeClient chrome = createWebChromeClient(hybridContext);
        if (chrome != null) webView.setWebChromeClient(chrome);
        root.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Bundle args = getArguments();
        String url = args == null ? null : args.getString("Uri");
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
        return root;
    }

    /** Goes back in the page's history; false when there is nothing to go back to. */
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
