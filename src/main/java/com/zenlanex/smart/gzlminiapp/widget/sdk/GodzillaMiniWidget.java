package com.zenlanex.smart.gzlminiapp.widget.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.widget.api.IGZLMiniWidget;
import com.zenlanex.smart.gzlminiapp.widget.api.IGZLMiniWidgetCallback;
import com.zenlanex.smart.gzlminiapp.widget.api.IWidgetActivityEventLifeCycle;
import com.zenlanex.smart.gzlminiapp.widget.bean.MiniWidgetShowConfig;
import com.zenlanex.smart.gzlminiapp.widget.cache.LoadCache;
import com.zenlanex.smart.gzlminiapp.widget.callback.IGodzillaMiniWidgetErrorCallback;
import com.zenlanex.smart.gzlminiapp.widget.callback.IGodzillaMiniWidgetLifecycleCallback;
import com.zenlanex.smart.gzlminiapp.widget.config.MiniWidgetConfigManager;
import com.zenlanex.smart.gzlminiapp.widget.error.GodzillaMiniWidgetError;
import com.zenlanex.smart.gzlminiapp.widget.view.MiniWidgetMainView;

import java.util.ArrayList;
import java.util.List;

/**
 * A mini widget: a view on a host page that shows one or more widget deploys (a mini app's widget
 * page each). The display mode picks the screen the widget measures itself against: 1 a normal
 * page, 2 a tab page, 3 a dialog. Its view (the truth widget) is made on the first call of
 * getWidgetView, and hears the host page's lifecycle through this widget.
 */
public class GodzillaMiniWidget extends FrameLayout implements IGZLMiniWidget, IWidgetActivityEventLifeCycle {
    private final List<GodzillaMiniWidgetDeploy> deploys = new ArrayList<>();
    private final List<GodzillaMiniWidgetDeploy> downloadDeploys = new ArrayList<>();
    private int widgetDisplayMode = 1;
    private int customWidth;
    private int customHeight;
    @Nullable
    private IGZLMiniWidgetCallback widgetCallback;
    @Nullable
    private MiniAppFrameworkInfo frameworkInfo;
    @Nullable
    private MiniWidgetMainView truthWidget;
    @Nullable
    private MiniWidgetShowConfig widgetConfig;
    private volatile boolean oneLoad;
    private volatile boolean allReady;

    public GodzillaMiniWidget(@NonNull Context context) {
        super(context);
    }

    public List<GodzillaMiniWidgetDeploy> getAllWidgetDeploys() {
        return deploys;
    }

    /** Adds the deploy; it takes this widget's context, and a removal it asks for reaches the host. */
    public void addWidgetDeploy(GodzillaMiniWidgetDeploy deploy) {
        if (deploy != null && !deploys.contains(deploy)) {
            attachDeploy(deploy);
            deploys.add(deploy);
        }
    }

    /** Gives the deploy this widget's context and passes a removal it asks for to the host. */
    private void attachDeploy(GodzillaMiniWidgetDeploy deploy) {
        deploy.setContext(getContext());
        deploy.setInnerWidgetCallback(code -> {
            if (widgetCallback != null) {
                widgetCallback.onRemove(code);
            }
        });
    }

    /** Puts the checked deploy in place of the one of the same mini app and channel, or adds it. */
    public void putWidgetDeploy(GodzillaMiniWidgetDeploy deploy) {
        if (deploy == null) {
            return;
        }
        for (int i = 0; i < deploys.size(); i++) {
            GodzillaMiniWidgetDeploy old = deploys.get(i);
            if (old == deploy) {
                return;
            }
            if (TextUtils.equals(old.getMiniAppId(), deploy.getMiniAppId())
                    && TextUtils.equals(old.getChannelId(), deploy.getChannelId())) {
                attachDeploy(deploy);
                deploys.set(i, deploy);
                return;
            }
        }
        addWidgetDeploy(deploy);
    }

    /** Keeps the deploy whose package was downloaded. */
    public synchronized void addDownloadWidgetDeploy(GodzillaMiniWidgetDeploy deploy) {
        if (deploy != null && !downloadDeploys.contains(deploy)) {
            downloadDeploys.add(deploy);
        }
    }

    public synchronized List<GodzillaMiniWidgetDeploy> getDownloadWidgetDeploys() {
        return new ArrayList<>(downloadDeploys);
    }

    /** The deploy of the mini app (and channel, when one is given). */
    @Nullable
    public GodzillaMiniWidgetDeploy getWidgetDeploy(String miniAppId, @Nullable String channelId) {
        for (GodzillaMiniWidgetDeploy deploy : deploys) {
            if (TextUtils.equals(deploy.getMiniAppId(), miniAppId)
                    && (TextUtils.isEmpty(channelId) || TextUtils.equals(deploy.getChannelId(), channelId))) {
                return deploy;
            }
        }
        return null;
    }

    /** The mini app ids of the deploys, in order. */
    public List<String> getWidgetAppIds() {
        List<String> ids = new ArrayList<>();
        for (GodzillaMiniWidgetDeploy deploy : deploys) {
            ids.add(deploy.getMiniAppId());
        }
        return ids;
    }

    public int getWidgetDisplayMode() {
        return widgetDisplayMode;
    }

    public void setWidgetDisplayMode(int widgetDisplayMode) {
        this.widgetDisplayMode = widgetDisplayMode;
    }

    public int getCustomWidth() {
        return customWidth;
    }

    public int getCustomHeight() {
        return customHeight;
    }

    @Nullable
    public IGZLMiniWidgetCallback getWidgetCallback() {
        return widgetCallback;
    }

    @Nullable
    public MiniAppFrameworkInfo getFrameworkInfo() {
        return frameworkInfo;
    }

    public void setFrameworkInfo(@Nullable MiniAppFrameworkInfo frameworkInfo) {
        this.frameworkInfo = frameworkInfo;
    }

    /** How the widget view shows while it loads (read once from the config manager). */
    @NonNull
    public MiniWidgetShowConfig getWidgetConfig() {
        if (widgetConfig == null) {
            widgetConfig = MiniWidgetConfigManager.getShowConfig();
        }
        return widgetConfig;
    }

    @Nullable
    public MiniWidgetMainView getTruthWidget() {
        return truthWidget;
    }

    @Nullable
    @Override
    public View getWidgetView() {
        return getWidgetView(null);
    }

    /** The view of the widget, made on the first call (with the IDE's debug info when one is given). */
    @Nullable
    public View getWidgetView(@Nullable MiniAppInfo debugInfo) {
        if (truthWidget == null) {
            truthWidget = new MiniWidgetMainView(this, debugInfo);
        }
        return truthWidget.getWidgetView();
    }

    public int[] getViewSize() {
        return truthWidget != null ? truthWidget.getViewSize() : new int[2];
    }

    public String getUserAgentString() {
        return truthWidget != null ? truthWidget.getUserAgentString() : "";
    }

    public boolean isOneLoad() {
        return oneLoad;
    }

    /** One widget's page has loaded. */
    public void setOneLoad(boolean oneLoad) {
        this.oneLoad = oneLoad;
    }

    @Override
    public boolean isAllReady() {
        return allReady;
    }

    /** Every widget is ready: the loading placeholder goes. */
    public void setAllReady(boolean allReady) {
        this.allReady = allReady;
        if (allReady) {
            hidePlaceholder();
        }
    }

    /** Hides the loading placeholder and stops its animation. */
    public void hidePlaceholder() {
        if (truthWidget != null) {
            truthWidget.clearAnimation();
            truthWidget.hidePlaceholderImage();
        }
    }

    /** Keeps a screenshot of the widget view to show on the next open. */
    public void saveCacheImage() {
        if (truthWidget != null) {
            LoadCache.saveCacheImage(this, truthWidget.getWidgetView());
        }
    }

    /** Tells the deploy's error callback, if it has one. */
    public void callbackError(GodzillaMiniWidgetDeploy deploy, GodzillaMiniWidgetError.WidgetErrorType type,
                              String message, @Nullable Throwable cause) {
        IGodzillaMiniWidgetErrorCallback callback = deploy == null ? null : deploy.getErrorCallback();
        if (callback != null) {
            callback.onWidgetError(new GodzillaMiniWidgetError(deploy, type, message, cause));
        }
    }

    @Override
    public void onResume() {
        if (truthWidget != null) {
            truthWidget.onResume();
        }
    }

    @Override
    public void onPause() {
        if (truthWidget != null) {
            truthWidget.onPause();
        }
    }

    @Override
    public void onRefresh() {
        if (truthWidget != null) {
            truthWidget.onRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (truthWidget != null) {
            truthWidget.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (truthWidget != null) {
            truthWidget.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        if (truthWidget != null) {
            truthWidget.onDestroy();
            truthWidget = null;
        }
        for (GodzillaMiniWidgetDeploy deploy : deploys) {
            IGodzillaMiniWidgetLifecycleCallback callback = deploy == null ? null : deploy.getLifecycleCallback();
            if (callback != null) {
                callback.onDestroy();
            }
        }
    }

    /** Builds a widget for a host page. */
    public static class Builder {
        private final Context context;
        private final List<GodzillaMiniWidgetDeploy> deploys = new ArrayList<>();
        private int widgetDisplayMode = 1;
        private int customWidth;
        private int customHeight;
        @Nullable
        private IGZLMiniWidgetCallback widgetCallback;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder addWidgetDeploy(GodzillaMiniWidgetDeploy deploy) {
            deploys.add(deploy);
            return this;
        }

        public Builder addWidget(GodzillaMiniWidgetDeploy deploy) {
            return addWidgetDeploy(deploy);
        }

        public Builder addWidget(List<GodzillaMiniWidgetDeploy> deployList) {
            deploys.addAll(deployList);
            return this;
        }

        public Builder setWidgetDisplayMode(int widgetDisplayMode) {
            this.widgetDisplayMode = widgetDisplayMode;
            return this;
        }

        /** Width of the widget in px, in place of the screen width. */
        public Builder setCustomWidth(int customWidth) {
            this.customWidth = customWidth;
            return this;
        }

        /** Height of the widget in px, in place of the one the styles give. */
        public Builder setCustomHeight(int customHeight) {
            this.customHeight = customHeight;
            return this;
        }

        public Builder setWidgetCallback(@Nullable IGZLMiniWidgetCallback widgetCallback) {
            this.widgetCallback = widgetCallback;
            return this;
        }

        public GodzillaMiniWidget build() {
            GodzillaMiniWidget widget = new GodzillaMiniWidget(context);
            widget.setWidgetDisplayMode(widgetDisplayMode);
            widget.customWidth = customWidth;
            widget.customHeight = customHeight;
            widget.widgetCallback = widgetCallback;
            for (GodzillaMiniWidgetDeploy deploy : deploys) {
                widget.addWidgetDeploy(deploy);
            }
            return widget;
        }
    }
}
