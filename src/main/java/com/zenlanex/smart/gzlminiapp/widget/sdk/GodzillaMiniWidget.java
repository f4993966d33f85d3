package com.zenlanex.smart.gzlminiapp.widget.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A mini widget: a view on a host page that shows one or more widget deploys (a mini app's widget
 * page each). The display mode picks the screen the widget measures itself against: 1 a normal
 * page, 2 a tab page, 3 a dialog.
 */
public class GodzillaMiniWidget extends FrameLayout {
    private final List<GodzillaMiniWidgetDeploy> deploys = new ArrayList<>();
    private int widgetDisplayMode = 1;

    public GodzillaMiniWidget(@NonNull Context context) {
        super(context);
    }

    public List<GodzillaMiniWidgetDeploy> getAllWidgetDeploys() {
        return deploys;
    }

    public void addWidgetDeploy(GodzillaMiniWidgetDeploy deploy) {
        if (deploy != null && !deploys.contains(deploy)) {
            deploys.add(deploy);
        }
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

    /** Builds a widget for a host page. */
    public static class Builder {
        private final Context context;
        private final List<GodzillaMiniWidgetDeploy> deploys = new ArrayList<>();
        private int widgetDisplayMode = 1;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder addWidgetDeploy(GodzillaMiniWidgetDeploy deploy) {
            deploys.add(deploy);
            return this;
        }

        public Builder setWidgetDisplayMode(int widgetDisplayMode) {
            this.widgetDisplayMode = widgetDisplayMode;
            return this;
        }

        public GodzillaMiniWidget build() {
            GodzillaMiniWidget widget = new GodzillaMiniWidget(context);
            widget.setWidgetDisplayMode(widgetDisplayMode);
            for (GodzillaMiniWidgetDeploy deploy : deploys) {
                widget.addWidgetDeploy(deploy);
            }
            return widget;
        }
    }
}
