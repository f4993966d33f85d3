/*
 * Supplies the React Native host, launch options and root view color for a panel screen. The host
 * comes from the loader manager registered for the panel request id stored in the extras bundle.
 * Before the base class starts the JS app, fonts are initialized and right-to-left layout is
 * turned off.
 */
package com.calverex.smart.panel.react_native.delegate;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.modules.i18nmanager.I18nUtil;
import com.calverex.smart.panel.react_native.R;
import com.calverex.smart.panel.react_native.utils.FontManager;
import com.calverex.smart.reactnative.delegate.BaseThingReactDelegate;
import com.calverex.smart.reactnative.preload.JsLoaderManager;
import com.calverex.smart.reactnative.preload.MultiJsLoaderManager;
import com.calverex.smart.reactnative.util.IThingReactNativeReport;
import com.calverex.smart.reactnative.view.ThingReactRootView;

import javax.annotation.Nullable;

public class ThingReactNativeDelegate extends BaseThingReactDelegate {

    private final Bundle mLaunchOptions;
    private final Bundle mExtra;

    public ThingReactNativeDelegate(Activity activity, ThingReactRootView mReactRootView, Bundle launchOptions, Bundle extra, IThingReactNativeReport mReactReport) {
        super(activity, mReactRootView, extra, mReactReport);
        this.mLaunchOptions = launchOptions;
        this.mExtra = extra;
    }

    @Nullable
    @Override
    public Bundle getLaunchOptions() {
        return this.mLaunchOptions;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // The extras must carry "panel_required_id". When no loader manager is registered for that
        // id, null is returned instead of a host.
        JsLoaderManager jsLoaderManager = MultiJsLoaderManager.getInstance().getJsLoaderManager(this.mExtra.getString("panel_required_id"));// 根据PanelReqID获取JsLoaderManager
        return jsLoaderManager != null ? jsLoaderManager.getReactNativeHost(mActivity.getApplication()) : null;
    }

    @Override
    public int getReactRootViewColor() {
        // Uses the "react_view_color" int from the extras if present, otherwise the theme color
        // resolved against this activity.
        return this.mExtra.getInt("react_view_color", ContextCompat.getColor(this.mActivity, R.color.thing_panel_theme_color_b1));
    }

    @Override
    public void loadApp(String mMiniAppKey) {
        // Both calls run before super.loadApp, so fonts and the fixed left-to-right direction are
        // in place before the JS bundle starts rendering.
        FontManager.getInstance().initFonts();
        // 加载前设置RN的布局方向
        I18nUtil.getInstance().allowRTL(this.mActivity, false);
        super.loadApp(mMiniAppKey);
    }
}
