/*
 * Builds and drives the on-screen host for a group of mini widget deploys: a FrameLayout that
 * stacks an optional content image, a transparent web view, and either a cached image or a colored
 * placeholder, plus an optional spinner. The constructor sizes the layout by packing each deploy's
 * style into four columns, builds the views, registers a theme listener and starts the widget
 * download. When the download reports back, the base widget page is loaded on the main thread.
 * Host lifecycle calls become lifecycle events sent into the web view, and activity and permission
 * results are forwarded to it. The destroyed flag, set by onDestroy after the web view is
 * released, gates most later calls.
 */
package com.zenlanex.smart.gzlminiapp.widget.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.sandbox.FileConstants;
import com.zenlanex.smart.gzlminiapp.core.theme.AppThemeUtil;
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.core.track.GZLWidgetTrackUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.DPUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.ListUtils;
import com.zenlanex.smart.gzlminiapp.gzllogmanager.GZLLogManager;
import com.zenlanex.smart.gzlminiapp.gzllogmanager.bean.GZLLogErrorCode;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnThemeChangeListener;
import com.zenlanex.smart.gzlminiapp.widget.api.IWidgetActivityEventLifeCycle;
import com.zenlanex.smart.gzlminiapp.widget.api.IWidgetLifecycle;
import com.zenlanex.smart.gzlminiapp.widget.cache.LoadCache;
import com.zenlanex.smart.gzlminiapp.widget.callback.IGodzillaMiniWidgetLifecycleCallback;
import com.zenlanex.smart.gzlminiapp.widget.event.EventDefineOfGZLInnerLifeEvent;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidget;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetDeploy;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetStyle;
import com.zenlanex.smart.gzlminiapp.widget.util.GZLMiniWidgetDownloader;
import com.calverex.android.eventbus.ThingLiveBus;

import java.util.Arrays;
import java.util.List;

public class MiniWidgetMainView implements IWidgetLifecycle, IWidgetActivityEventLifeCycle {

    private final String TAG = MiniWidgetMainView.class.getSimpleName();
    private final GodzillaMiniWidget miniWidget;
    /**
     * Holds the width and height in pixels computed by calculateViewSize; getViewSize returns this
     * same array, not a copy.
     */
    private final int[] viewSize = new int[2];
    /**
     * Becomes true once any deploy reports isScanQRCode and is never reset here; it makes
     * createMiniWidgetView give the layout a MATCH_PARENT height instead of the computed one.
     */
    private boolean isScanQRCode = false;
    /**
     * Set only at the end of onDestroy, after webView is nulled, so other methods check it before
     * touching the web view.
     */
    private boolean destroyed = false;
    private MiniWidgetWebView webView;
    private FrameLayout mainLayout;
    /**
     * Placeholder drawn over the web view until hidePlaceholderImage runs: either the cached
     * snapshot or a rounded rectangle in the placeholder color; null when neither applies.
     */
    @Nullable
    private ImageView imageView;
    /**
     * Rotating loading icon, added only when placeholder animation is enabled and no cached image
     * is used.
     */
    @Nullable
    private ImageView animationView;
    private MiniAppInfo debugInfo;
    @Px
    private int contentWidth;
    /**
     * Image placed under the web view for the first deploy with a non-zero content width; it is
     * hidden together with the placeholder.
     */
    private ImageView mContentIv;

    /**
     * Order matters: the view must exist before the theme listener can reach it and before the
     * download callback loads a URL into it. jssdkVersion stays empty when there is no framework
     * info.
     */
    public MiniWidgetMainView(final GodzillaMiniWidget miniWidget, @Nullable MiniAppInfo debugInfo) {
        this.debugInfo = debugInfo;
        this.miniWidget = miniWidget;
        String jssdkVersion = "";
        if (miniWidget.getFrameworkInfo() != null) {
            jssdkVersion = miniWidget.getFrameworkInfo().getJssdkVersion();
        }
        final String widgetId = GZLWidgetTrackUtils.getWidgetId(miniWidget.getWidgetAppIds());
        GZLWidgetTrackUtils.start(widgetId, jssdkVersion, miniWidget.getWidgetAppIds());
        createMiniWidgetView();
        addThemeChangeListener();
        loadWidgetView();
    }

    /**
     * Creates at most one content image: the loop builds it for the first deploy whose content
     * width is non-zero and returns as soon as a second such deploy is found. A content height of
     * 0 falls back to the height passed in, which may be MATCH_PARENT in scan mode. Nothing is
     * added when there are no deploys.
     */
    private void addContentView(ViewGroup parent,int width,int height){
        if (miniWidget == null || miniWidget.getAllWidgetDeploys() == null || miniWidget.getAllWidgetDeploys().size() == 0){
            return;
        }
        mContentIv = null;
        for (GodzillaMiniWidgetDeploy deploy: miniWidget.getAllWidgetDeploys()){
            if (deploy.getContentWidth() != 0){
                if (mContentIv != null){
                    return;
                }
                mContentIv = new ImageView(miniWidget.getContext());
                int contentHeight = deploy.getContentHeight() == 0 ? height : deploy.getContentHeight();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(deploy.getContentWidth(),contentHeight);
                layoutParams.gravity = Gravity.CENTER;
                parent.addView(mContentIv,layoutParams);
            }
        }
    }

    /**
     * The listener forwards every UI mode change as a widget.onThemeChange event; after destroy,
     * sendLifeCycleEvent drops it.
     */
    private void addThemeChangeListener() {
        GZLWrapper.INSTANCE.addOnThemeChangeListener(new OnThemeChangeListener() {
            @Override
            public void onUiModeChanged(boolean isDarkMode) {
                sendThemeChange(isDarkMode);
            }
        });
    }

    /**
     * Packs the deploys, in list order, into four columns whose widths are t, t/2, t/2 and t,
     * where t is a third of the usable width, and tracks each column's filled height. The tallest
     * column plus the margin gives the height, and the columns in use give the width. As a side
     * effect it may set isScanQRCode.
     */
    private int[] calculateViewSize() {
        int[] screenSize = GZLMiniAppUtil.getScreenWHPx(miniWidget.getContext());
        int s_width = screenSize[0];
        // A positive custom width replaces the screen width for the column maths; display modes 2
        // and 3 measure the screen width with different options.
        if (miniWidget.getCustomWidth() > 0) {
            s_width = miniWidget.getCustomWidth();
        } else {
            int widgetDisplayMode = miniWidget.getWidgetDisplayMode();
            switch (widgetDisplayMode) {
                case 2:
                    s_width = GZLMiniAppUtil.getScreenWHPx(miniWidget.getContext(), true)[0];
                    break;
                case 3:
                    s_width = GZLMiniAppUtil.getScreenWHPx(miniWidget.getContext(), false, true, null)[0];
                    break;
            }
        }

        List<GodzillaMiniWidgetDeploy> allWidgetDeploys = miniWidget.getAllWidgetDeploys();

        // A single deploy with padding disabled removes the margin for the whole widget.
        int margin = miniWidget.getContext().getResources().getDimensionPixelOffset(R.dimen.mini_widget_margin);
        for (GodzillaMiniWidgetDeploy deploy: allWidgetDeploys){
            if (deploy.isMiniDisablePadding()){
                margin = 0;
                break;
            }
        }

        int v_width = s_width;
        // Example: s_width 1080 and margin 30 give t_width 350 and s_width_t 525.
        int t_width = (s_width - margin) / 3;
        int s_width_t = (s_width - margin) / 2;

        // 纵向高度计算；
        int s_height = 0;
        // Filled heights of the four columns; 0 means the column is still unused.
        int[] column = new int[]{0, 0, 0, 0};

        for (GodzillaMiniWidgetDeploy deploy : allWidgetDeploys) {
            if (!isScanQRCode && deploy.isScanQRCode()) {
                isScanQRCode = true;
            }
            // 获取实际的展示规格
            int[] size = getWidgetSize(deploy.getRealStyle(), s_width, s_width_t, t_width, margin);
            int width = size[0];
            int height = size[1];
            // A tiny widget takes the first unused column. Index 1 spans columns 1 and 2 and index
            // 2 spans columns 2 and 3, so both columns of the pair get the same height.
            if (width == t_width) {
                int index = -1;
                for (int i = 0; i < 4; i++) {
                    if (column[i] == 0) {
                        index = i;
                        break;
                    }
                }
                // With all columns used, this picks the lowest landing spot among column 0, the
                // pair 1-2, the pair 2-3 and column 3. Example: columns {300,200,250,300} give
                // candidates 300, 250, 300 and 300, so index 1 wins.
                if (index < 0) {
                    int first = column[0];
                    int second = Math.max(column[1], column[2]);
                    int third = Math.max(column[2], column[3]);
                    int fourth = column[3];
                    // on ties the earlier column is kept
                    int min = first;
                    index = 0;
                    if (min != second) {
                        min = Math.min(second, min);
                        if (min == second) {
                            index = 1;
                        }
                    }
                    if (min != third) {
                        min = Math.min(third, min);
                        if (min == third) {
                            index = 2;
                        }
                    }
                    if (min != fourth && Math.min(fourth, min) == fourth) {
                        index = 3;
                    }
                    // Levels the chosen pair to its taller member so the widget sits flat across
                    // both columns.
                    if (index == 1) {
                        column[2] = second;
                        column[1] = second;
                    }
                    if (index == 2) {
                        column[3] = third;
                        column[2] = third;
                    }
                }
                // Paired indexes copy the new height into the next column so both stay equal.
                if (index == 1) {
                    column[index] += height;
                    column[index + 1] = column[index];
                } else if (index == 2) {
                    column[index] += height;
                    column[index + 1] = column[index];
                } else {
                    column[index] += height;
                }
            } else if (width == s_width_t) {
                int first = Math.max(column[0], column[1]);
                int second = Math.max(column[2], column[3]);
                if (first <= second) {
                    column[0] = column[1] = first + height;
                } else {
                    if (column[1] <= column[2]) {
                        column[1] = column[2] = column[3] = second + height;
                    } else {
                        column[2] = column[3] = second + height;
                    }
                }
            } else {
                // Full-width styles go below everything: all four columns are set to the tallest
                // plus the height. With a height of 0, such as a style name getWidgetSize does not
                // recognize, 1 is added instead, so the columns still count as used in the width
                // sum.
                if (height > 0) {
                    int max = getMax(column) + height;
                    column[3] = max;
                    column[2] = max;
                    column[1] = max;
                    column[0] = max;
                } else {
                    int max = getMax(column) + 1;
                    column[3] = max;
                    column[2] = max;
                    column[1] = max;
                    column[0] = max;
                }
            }
            GZLLog.e(TAG, "----column: " + Arrays.toString(column));
        }

        // 宽度计算

        int realWidth = 0;
        // Each used column adds its width: t for columns 0 and 3, t/2 for columns 1 and 2. With
        // the example numbers and all columns used, 350+175+175+350+30 = 1080, and the result is
        // then capped at the view width.
        for (int i = 0; i < 4; i++) {
            if (column[i] > 0) {
                if (i == 1 || i == 2) {
                    realWidth += t_width / 2;
                } else {
                    realWidth += t_width;
                }
            }
        }
        realWidth += margin;
        if (realWidth > v_width) {
            realWidth = v_width;
        }
        // 最大高度为按照列区管理的最高列；
        s_height = getMax(column) + margin;
        if (miniWidget.getCustomHeight() > 0) {
            s_height = miniWidget.getCustomHeight();
        }

        if (miniWidget.getCustomWidth() > 0) {
            realWidth = miniWidget.getCustomWidth();
        }

        viewSize[0] = realWidth;
        viewSize[1] = s_height;
        GZLLog.e(TAG, "----column WebView size: " + Arrays.toString(viewSize));
        return viewSize;
    }

    /**
     * Children are added in this order so that later ones draw on top in the FrameLayout: content
     * image, web view, placeholder image, spinner. The same params object (computed size) is
     * passed for the layout itself, the web view and the placeholder. Gravity is set on that
     * object after setLayoutParams, so every holder of the object sees it.
     */
    private void createMiniWidgetView() {
        int[] viewSize = calculateViewSize();

        int wrapWidth = viewSize[0];
        int wrapHeight = viewSize[1];

        if (isScanQRCode) {
            wrapHeight = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        webView = new MiniWidgetWebView(miniWidget.getContext(), miniWidget);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Alpha 0 on any existing background keeps the web view fully transparent, so the views
        // beneath show through.
        if (webView.getBackground() != null) {
            webView.getBackground().setAlpha(0);
        }
        FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(wrapWidth, wrapHeight);
        mainLayout = new FrameLayout(miniWidget.getContext());
        mainLayout.setLayoutParams(webViewParams);
        addContentView(mainLayout,wrapWidth,wrapHeight);
        webViewParams.gravity = Gravity.CENTER;
        mainLayout.addView(webView, webViewParams);

        Drawable cacheImg = LoadCache.getCacheImage(miniWidget);
        // The cached snapshot is used only when every deploy opts into auto cache. Otherwise a
        // colored placeholder appears when the configured color is non-zero.
        if (cacheImg != null && showAutoCache()) {
            imageView = new ImageView(miniWidget.getContext());
            imageView.setClickable(false);
            imageView.setImageDrawable(cacheImg);
            mainLayout.addView(imageView, webViewParams);
        }else{
            int placeholderColor = miniWidget.getWidgetConfig().getPlaceholderColor();
            if (placeholderColor != 0){
                imageView = new ImageView(miniWidget.getContext());
                imageView.setClickable(false);
                int placeholderMargin = miniWidget.getWidgetConfig().getPlaceholderMargin();
                // A negative placeholder margin means the default widget margin dimension is used;
                // 0 and above are used as given.
                placeholderMargin = placeholderMargin < 0 ?
                        miniWidget.getContext().getResources().getDimensionPixelOffset(R.dimen.mini_widget_margin) : placeholderMargin;
                imageView.setPadding(placeholderMargin,placeholderMargin,placeholderMargin,placeholderMargin);
                Drawable drawable = getGradientDrawable(placeholderColor);
                imageView.setImageDrawable(drawable);
                mainLayout.addView(imageView, webViewParams);
            }
            if (miniWidget.getWidgetConfig().isEnablePlaceholderAni()){
                animationView = new ImageView(miniWidget.getContext());
                animationView.setImageResource(R.drawable.miniapp_widget_loading_ic);
                animationView.setColorFilter(ContextCompat.getColor(miniWidget.getContext(), com.zenlanex.smart.gzlminiapp.smart_api.R.color.wrapper_theme_color_b4_n6));
                // This turns one full circle every 3 s and repeats until the animation is cleared.
                RotateAnimation rotateAnimation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF ,0.5f);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setDuration(3000);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                animationView.startAnimation(rotateAnimation);
                FrameLayout.LayoutParams animationParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                animationParams.gravity = Gravity.CENTER;
                mainLayout.addView(animationView, animationParams);
            }
        }
        // onCreate goes to each non-null deploy's callback only after all views exist.
        for (GodzillaMiniWidgetDeploy miniWidgetDeploy : miniWidget.getAllWidgetDeploys()) {
            if (miniWidgetDeploy == null) {
                continue;
            }
            IGodzillaMiniWidgetLifecycleCallback lifecycleCallback = miniWidgetDeploy.getLifecycleCallback();
            if (lifecycleCallback != null) {
                lifecycleCallback.onCreate();
            }
        }
    }

    /**
     * A negative configured corner radius falls back to the default widget margin dimension as the
     * radius.
     */
    private Drawable getGradientDrawable(@ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        int radius = miniWidget.getWidgetConfig().getPlaceholderCornerRadius();
        radius = radius < 0 ? miniWidget.getContext().getResources().getDimensionPixelOffset(R.dimen.mini_widget_margin) : radius;
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Tallest of the four column heights.
     */
    private int getMax(int[] column) {
        return Math.max(Math.max(column[0], column[1]), Math.max(column[2], column[3]));
    }

    /**
     * Maps a style to its width and height in pixels; heights derived from a ratio are truncated
     * by the int cast. Example: tiny with t_width 350 and ratio 1.0 gives 350x350, and middle with
     * s_width 1080 and margin 30 gives 1050x525. An unrecognized name gives 0x0.
     */
    private int[] getWidgetSize(GodzillaMiniWidgetStyle style, int s_width, int s_width_t, int t_width, int margin) {
        String styleName = style.getName();
        int width = 0;
        int height = 0;
        if (styleName.startsWith("tiny_")) {
            width = t_width;
            height = (int) (t_width * style.getRatio());
        } else if (styleName.startsWith("small_")) {
            width = s_width_t;
            height = (int) (s_width_t * style.getRatio());
        } else if (TextUtils.equals(styleName, "middle")) {
            width = s_width - margin;
            height = (int) (width * 0.5f);
        } else if (TextUtils.equals(styleName, "large")) {
            width = s_width - margin;
            height = width;
        } else if (TextUtils.equals(styleName, "custom")) {
            width = s_width - margin;
            height = (int) (width * style.getRatio());
        }
        return new int[]{width, height};
    }

    /**
     * Each deploy first logs its query start and gets onLoad. When the downloader calls back,
     * onRender, the render event and the page load run on the main thread whatever isSuccess is.
     */
    private void loadWidgetView() {
        GZLLog.i("launch step", "----start downloadWidgets----");
        for (GodzillaMiniWidgetDeploy deploy : miniWidget.getAllWidgetDeploys()) {
            GZLLogManager logManager = deploy.getLogManager();
            logManager.setMiniappId(deploy.getMiniAppId());
            logManager.log(GZLLogErrorCode.QUERYWIDGET_START, "query widget start", deploy.getMiniAppId());

            IGodzillaMiniWidgetLifecycleCallback lifecycleCallback = deploy.getLifecycleCallback();
            if (lifecycleCallback != null) {
                lifecycleCallback.onLoad();
            }
        }

        new GZLMiniWidgetDownloader(miniWidget,debugInfo).downloadWidgets(isSuccess -> {
            GZLLog.i("launch step", "----downloadWidgets callback: " + isSuccess);
            ThreadPoolManager.runOnMainThread(()->{
                GZLLog.i("launch step", "----start loadUrl----");
                for (GodzillaMiniWidgetDeploy deploy : miniWidget.getAllWidgetDeploys()) {
                    IGodzillaMiniWidgetLifecycleCallback lifecycleCallback = deploy.getLifecycleCallback();
                    if (lifecycleCallback != null) {
                        lifecycleCallback.onRender();
                    }
                    ThingLiveBus.of(EventDefineOfGZLInnerLifeEvent.class).render().postValue(deploy);
                }

                String widgetId = GZLWidgetTrackUtils.getWidgetId(miniWidget.getWidgetAppIds());
                GZLWidgetTrackUtils.widgetResourceAllReady(widgetId);
                String url = String.format("%s%s", FileConstants.MINI_APP_SCHEME_HOST, "/app/BaseWidgetPage.html");
                // The view may have been destroyed while the download ran, because onDestroy nulls
                // webView.
                if (webView != null) {
                    webView.loadUrl(url);
                }
            });
        });

    }

    /**
     * Events are dropped after onDestroy because webView is null by then.
     */
    private void sendLifeCycleEvent(String event, @Nullable JSONObject bridgeData) {
        if (!destroyed){
            webView.sendToWebView("lifecycle", event, bridgeData);
        }
    }

    private void sendThemeChange(boolean isDarkMode) {
        // The payload carries theme as dark or light plus the current theme CSS string.
        JSONObject data = new JSONObject();
        data.put("theme", isDarkMode ? "dark" : "light");
        data.put("themeData", AppThemeUtil.INSTANCE.getConfigCSSString());
        sendLifeCycleEvent("widget.onThemeChange", data);
    }

    /**
     * Returns false as soon as any deploy opts out; with no widget or no deploys it returns true.
     */
    private boolean showAutoCache() {
        if (this.miniWidget == null) {
            return true;
        }
        if (ListUtils.isEmpty(miniWidget.getAllWidgetDeploys())) {
            return true;
        }
        for (GodzillaMiniWidgetDeploy deploy : miniWidget.getAllWidgetDeploys()) {
            if (!deploy.miniAutoCache()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Posted to the main thread so it can be called from any thread; the spinner stops and is
     * removed from layout with GONE.
     */
    public void clearAnimation(){
        ThreadPoolManager.runOnMainThread(()->{
            if (animationView != null){
                animationView.clearAnimation();
                animationView.setVisibility(View.GONE);
            }
        });
    }

    public String getUserAgentString() {
        if (webView != null) {
            return webView.getUserAgentString();
        }
        return "";
    }

    /**
     * Returns the same array the layout was built from, so writes by callers change it.
     */
    public int[] getViewSize() {
        return viewSize;
    }

    /**
     * Falls back to the web view when there is no layout; after onDestroy both are null, so this
     * returns null.
     */
    public View getWidgetView() {
        return mainLayout != null ? mainLayout : webView;
    }

    /**
     * Hides the placeholder and the content image on the main thread after the configured timeout,
     * revealing the web view.
     */
    public void hidePlaceholderImage() {
        ThreadPoolManager.runOnMainThreadDelayed(()->{
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            if (mContentIv != null) {
                mContentIv.setVisibility(View.GONE);
            }
        },miniWidget.getWidgetConfig().getPlaceholderHideTimeOut());

    }

    /**
     * Forwarded only while the web view still exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (!destroyed){
            webView.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * The unload event is sent first, while the web view still exists and destroyed is still
     * false; only then is the view released and the flag set.
     */
    @Override
    public void onDestroy() {
        sendLifeCycleEvent("widget.onUnload", null);
        webView.destroy();
        webView = null;
        mainLayout = null;
        imageView = null;
        destroyed = true;
    }

    @Override
    public void onPause() {
        sendLifeCycleEvent("widget.onHide", null);
    }

    /**
     * Sends directly when already on the main thread, otherwise posts the same event there.
     */
    @Override
    public void onRefresh() {
        if (ThreadPoolManager.isMainThread()){
            sendLifeCycleEvent("widget.onRefresh", null);
        }else{
            ThreadPoolManager.runOnMainThread(()->sendLifeCycleEvent("widget.onRefresh", null));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (!destroyed){
            webView.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    /**
     * widget.onShow pairs with widget.onHide from onPause.
     */
    @Override
    public void onResume() {
        sendLifeCycleEvent("widget.onShow", null);
    }

    /**
     * Skipped when there is no web view, and when debug info marks an IDE remote session.
     */
    public void preloadDOMJS(){
        if (webView == null){
            return;
        }
        if (debugInfo != null && debugInfo.getMiniAppIDEInfoBean() != null && debugInfo.getMiniAppIDEInfoBean().isIDERemote()){
            return;
        }
        webView.preloadDOMJS();
    }

    /**
     * The height is in dp. It is converted to pixels for the web view and layout params, but
     * reloadConstant receives the raw dp value, paired with the width from the widget's own view
     * size. Does nothing after destroy.
     */
    @MainThread
    public void resizeHeight(int height) {
        if (destroyed){
            return;
        }
        View[] views = new View[]{webView, mainLayout};
        for (View v : views) {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = DPUtils.dip2px(miniWidget.getContext(), height);
                v.setLayoutParams(layoutParams);
            }
        }
        // The web view is told its new size only when a widget callback is set, after onResize has
        // run.
        if (miniWidget != null && miniWidget.getWidgetCallback() != null) {
            miniWidget.getWidgetCallback().onResize();
            int[] viewSize = new int[]{miniWidget.getViewSize()[0], height};
            webView.reloadConstant(viewSize);
        }
    }

}
