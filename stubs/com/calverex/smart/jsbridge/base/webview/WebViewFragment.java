// Stand-in for the device SDK's web container fragment: a JS-bridge web view (the app's ThingWebview) that opens the "Uri" argument, with the page's
// clients, its native components (the URL and lifecycle status components, and the web view's own, which loads an
// address) and its JS components; the fragment's lifecycle is the page's.
package com.calverex.smart.jsbridge.base.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.calverex.smart.jsbridge.R;
import com.calverex.smart.jsbridge.base.component.INativeComponent;
import com.calverex.smart.jsbridge.base.component.JSComponent;
import com.calverex.smart.jsbridge.client.ThingChromeClient;
import com.calverex.smart.jsbridge.client.ThingWebViewClient;
import com.calverex.smart.jsbridge.core.LifecycleStatusComponent;
import com.calverex.smart.jsbridge.core.UrlComponent;
import com.calverex.smart.jsbridge.dsbridge.DWebView;
import com.calverex.smart.jsbridge.jscomponent.plugin.LifecycleJSComponent;
import com.calverex.smart.jsbridge.runtime.HybridContext;
import com.calverex.smart.jsbridge.view.ThingWebview;

public class WebViewFragment extends Fragment {
    private WebView webView;
    private HybridContext hybridContext;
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
        final DWebView page = new ThingWebview(inflater.getContext());
        webView = page;
        hybridContext = new HybridContext(requireActivity());
        hybridContext.getComponentManager().addComponent(new UrlComponent());
        hybridContext.getComponentManager().addComponent(new LifecycleStatusComponent());
        hybridContext.getComponentManager().addComponent(new INativeComponent() {
            @Override
            public Object doAction(HybridContext context, int actionId, Object data) {
                if (actionId == R.id.webview_load_url_action) page.loadUrl((String) data);
                return null;
            }

            @Override
            public int getId() {
                return R.id.webview_component;
            }
        });
        hybridContext.getJSComponentManager().addComponent(new LifecycleJSComponent(hybridContext));
        for (JSComponent component : hybridContext.getJSComponentManager().getAllComponent().values()) {
            page.addJavascriptObject(component, component.getName());
        }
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
    public void onResume() {
        super.onResume();
        if (hybridContext != null) hybridContext.onHostResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hybridContext != null) hybridContext.onHostPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (hybridContext != null) hybridContext.onHostStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hybridContext != null) hybridContext.onHostDestroy();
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
