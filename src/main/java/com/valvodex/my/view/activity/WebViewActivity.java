/*
 * Shows a web page whose address, title and display options arrive as intent extras, and loads it
 * in the WebView kept by the base activity. handleIntent fills the fields that initData later
 * reads, so it has to run first. Pages opened from a push start with an empty title and with
 * titleSyncDisabled set.
 */
package com.valvodex.my.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.api.NetWorkApi;
import com.base.valvodex.base.BaseWebViewActivity;
import com.orhanobut.logger.Logger;

@Route(path = "/my/activities/WebViewActivity",name = "H5页面")
public class WebViewActivity extends BaseWebViewActivity {
    /**
     * Compared with the p_webview_source extra; only this exact, case-sensitive value counts as a
     * push launch.
     */
    public String pushSource="jpush";
    public String title;
    public boolean supportGesture;
    @Override
    public void handleIntent(Intent intent) {
        title=intent.getStringExtra("p_webview_tit");
        rootUrl=intent.getStringExtra("p_webview_url");
        titleSyncDisabled=intent.getBooleanExtra("p_h5_fixed_tit",false);
        supportGesture=intent.getBooleanExtra("p_webview_support_gesture",false);
        secondIconEnabled=intent.getBooleanExtra("p_webview_show_left_second_icon",false);
        String source = intent.getStringExtra("p_webview_source");
        // A missing or empty source leaves the extras as read, while a push source overrides both
        // the title and titleSyncDisabled even when the caller passed a title.
        if (!TextUtils.isEmpty(source)){
            if (pushSource.equals(source)){
                //推送打开的页面不预设标题
                title="";
                titleSyncDisabled=true;
            }
        }
        Logger.d("【WebViewActivity url】"+"---"+rootUrl);
    }

    @Override
    public void setupWebView(WebView webView) {

    }

    @Override
    public void configureSettings(WebSettings s) {
    }

    @Override
    public boolean shouldOverrideUrl(Uri uri) {
        // Only https links to either auth host are diverted: they open through ACTION_VIEW outside
        // this page and this activity closes. Both paths return false.
        if ("https".equalsIgnoreCase(uri.getScheme())) {
            if(NetWorkApi.authHost.equalsIgnoreCase(uri.getHost())||NetWorkApi.authUsHost.equalsIgnoreCase(uri.getHost())){
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                finish();
                return false;
            }
        }
        return false;
    }

    @Override
    public void goBack() {
        super.goBack();
        // Restores the title from the intent after going back; for a push launch that title is the
        // empty string.
        setToolbarTitle(title);
    }

    @Override
    public void initData() {
        setToolbarTitle(title);
        loadUrl(rootUrl);
        // Zoom and its built-in controls are switched together, and both stay off unless
        // p_webview_support_gesture was true.
        if (supportGesture){
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
        }else {
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
        }

    }

}
