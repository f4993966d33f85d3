/*
 * Dispatches the event and lifecycle messages that a running widget sends back to its host
 * GodzillaMiniWidget. The mini app id and channel id select the matching deploy, and events that
 * are not listed are ignored. A click goes to the deploy's event callback or, when none is set,
 * opens the full mini app through GZLWrapper routing. Lifecycle events update host state, notify
 * deploy callbacks, end tracking or resize the widget.
 */
package com.zenlanex.smart.gzlminiapp.widget.view;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.track.GZLWidgetTrackUtils;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;
import com.zenlanex.smart.gzlminiapp.widget.callback.IGodzillaMiniWidgetLifecycleCallback;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidget;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetDeploy;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetVersionType;

public class MiniWidgetInvokeDelegate {
    public final static String TAG = "MiniWidgetInvokeDelegate";
    private final GodzillaMiniWidget miniWidget;

    public MiniWidgetInvokeDelegate(GodzillaMiniWidget miniWidget) {
        this.miniWidget = miniWidget;
    }

    public void eventInvoke(@NonNull String miniAppId, String channelId, @NonNull String event, @Nullable String content) {
        switch (event) {
            // A filter data change only refreshes the host's cached image; content is not used.
            case "widget.onFilterDataChange":
                if (this.miniWidget != null) {
                    this.miniWidget.saveCacheImage();
                }
                break;
            case "widget.onClick":
                // A deploy-level event callback takes over the click entirely. openMiniApp runs
                // only when no callback is set or no deploy matches, and it returns at once if the
                // deploy is missing.
                GodzillaMiniWidgetDeploy deploy = miniWidget.getWidgetDeploy(miniAppId, channelId);
                if (deploy != null && deploy.getEventCallback() != null) {
                    deploy.getEventCallback().onWidgetClick(deploy, content);
                } else {
                    openMiniApp(miniAppId, channelId, content);
                }
                break;
        }
    }

    @MainThread
    public void lifeCycleInvoke(@NonNull String miniAppId, String channelId, @NonNull String event, @Nullable String data) {
        switch (event) {
            case "widget.onLoad":
                // The host flag is set before the deploy lookup, so it is set even when no deploy
                // matches.
                miniWidget.setOneLoad(true);
                setOnLoadStatus(miniAppId, channelId, data);
                break;
            case "widget.onUnsupport":
                notifyUnSupport();
                break;
            case "widget.onAllReady":
                miniWidget.setAllReady(true);
                notifyAllReady(miniAppId, channelId);
                // Tracking ends under the widget id derived from the host's app ids, the same
                // input GZLMiniWidgetDownloader uses for its delegates.
                GZLWidgetTrackUtils.end(GZLWidgetTrackUtils.getWidgetId(miniWidget.getWidgetAppIds()));
                break;
            case LIFE_CYCLE_ON_RESIZE:
                try {
                    // Expects data such as {"height":120}, which calls resizeHeight(120). A null
                    // parse result or a missing height leaves the size unchanged, and malformed
                    // JSON is only logged as a warning.
                    JSONObject json = JSON.parseObject(data);
                    Integer heightR = json == null ? null : json.getInteger("height");
                    if (heightR != null) {
                        this.miniWidget.getTruthWidget().resizeHeight(heightR);
                    }
                } catch (JSONException e) {
                    GZLLog.w(TAG, e.getMessage());
                }
                break;
        }
    }

    private void notifyAllReady(String miniAppId, String channelId) {
        GodzillaMiniWidgetDeploy deploy = miniWidget.getWidgetDeploy(miniAppId, channelId);
        if (deploy != null && deploy.getLifecycleCallback() != null) {
            deploy.getLifecycleCallback().onAllReady();
        }
    }

    /**
     * Unsupported is sent to every deploy that has a lifecycle callback, because the sender's ids
     * are not passed here.
     */
    private void notifyUnSupport() {
        if (this.miniWidget == null || this.miniWidget.getAllWidgetDeploys() == null || this.miniWidget.getAllWidgetDeploys().size() == 0) {
            return;
        }
        for (GodzillaMiniWidgetDeploy deploy : this.miniWidget.getAllWidgetDeploys()) {
            if (deploy != null && deploy.getLifecycleCallback() != null) {
                deploy.getLifecycleCallback().onUnSupport();
            }
        }
    }

    private void openMiniApp(String miniAppId, String channelId, String data) {
        GodzillaMiniWidgetDeploy deploy = miniWidget.getWidgetDeploy(miniAppId, channelId);
        if (deploy == null) {
            return;
        }
        String experienceCode = null;
        String scheme = "miniApp";
        GodzillaMiniWidgetVersionType type = deploy.getVersionType();
        // Develop and preview builds open through the addMiniApp scheme with their experience code
        // as miniapp_pre_token; other version types use miniApp without a token.
        if (type == GodzillaMiniWidgetVersionType.VERSION_DEVELOP || type == GodzillaMiniWidgetVersionType.VERSION_PREVIEW) {
            experienceCode = deploy.getExperienceCode();
            scheme = "addMiniApp";
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "godzilla://" + miniAppId);
        if (!TextUtils.isEmpty(experienceCode)) {
            bundle.putString("miniapp_pre_token", experienceCode);
        }
        // The device id and group id are added only when set: a non-empty string and a non-zero
        // id.
        if (!TextUtils.isEmpty(deploy.getDeviceId())) {
            bundle.putString("deviceId", deploy.getDeviceId());
        }
        if (deploy.getGroupId() != 0L) {
            bundle.putLong("groupId", deploy.getGroupId());
        }
        GZLWrapper.INSTANCE.route(miniWidget.getContext(), scheme, bundle);
    }

    private void setOnLoadStatus(String miniAppId, String channelId, String data) {
        GodzillaMiniWidgetDeploy deploy = miniWidget.getWidgetDeploy(miniAppId, channelId);
        if (deploy != null) {
            IGodzillaMiniWidgetLifecycleCallback callback = deploy.getLifecycleCallback();
            if (callback != null) {
                callback.onRunning();
            }
            // onRunning is called before the deploy is flagged as loaded.
            deploy.setOnLoad(true);
        }
    }

    private final static String LIFE_CYCLE_ON_RESIZE = "widget.onResize";
}
