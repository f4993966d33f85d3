/*
 * Wraps a mini program page's web view in a vertical container for pad layouts, while pages of
 * type "half" are returned unwrapped. In CONTAINED large-screen mode, the web view width is
 * derived from the safe area size at a 9:16 ratio and centered at the top. In any other case it
 * fills the container width.
 */
package com.zenlanex.smart.gzlminiapp.core.pad;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.bean.LargeScreenDisplayMode;

/**
 * 小程序平板样式适配器
 **/
public class MiniAppPadStyleAdapter {

    private final String pageType;
    private final MiniApp miniApp;

    public MiniAppPadStyleAdapter(MiniApp miniApp, String pageType) {
        this.pageType = pageType;
        this.miniApp = miniApp;
    }

    /**
     * 根据屏宽高及当前app的配置进行样式变更
     * 如果是半屏页面不处理
     */
    public View modify(@NonNull Context context, @NonNull View webView) {
        // A null pageType does not equal "half", so such pages are wrapped.
        if (TextUtils.equals(this.pageType, "half")) {
            return webView;
        }

        // 根据比例适配平板样式
        PadStyleWrapperView wrapperView = new PadStyleWrapperView(context);
        wrapperView.setOrientation(LinearLayout.VERTICAL);
        int[] size = GZLPadUtil.getSafeAreaSize(context);

        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        if (miniApp != null && miniApp.getConfig() != null) {
            // Width comes from the second entry of the safe area size, using integer math: 1600 *
            // 9 / 16 = 900 px, and fractions are truncated. Height always stays MATCH_PARENT.
            if (miniApp.getConfig().getLargeScreenDisplayMode() == LargeScreenDisplayMode.CONTAINED) {
                // 按照宽高比 9:16 显示
                width = size[1] * 9 / 16;
            }
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        wrapperView.addView(webView, layoutParams);
        return wrapperView;
    }
}
