/*
 * Web page screen registered with ARouter under the route path shown. It claims no URI itself and
 * fully takes apart its WebView when destroyed.
 */
package com.base.module_common.js;

import android.net.Uri;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(name = "H5页面", path = "/com/base/module_common/js/WebViewV2Activity")
public class WebViewV2Activity extends BaseWebViewWithJsV2Activity {
    @Override
    public boolean shouldOverrideUrl(Uri uri) {
        // Returns false for every URI, whatever it is.
        return false;
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    @Override
    public void onDestroy() {
        try {
            if (webView != null) {
                // A blank page is loaded and history cleared, then the view is detached before
                // destroy. Any failure, such as a null parent, is printed, and super.onDestroy
                // still runs.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
