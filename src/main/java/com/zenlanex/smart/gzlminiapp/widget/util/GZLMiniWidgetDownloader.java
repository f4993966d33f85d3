/*
 * Downloads and checks the packages for every widget hosted by one GodzillaMiniWidget and reports
 * one combined result. downloadWidgets keeps only the first deploy for each mini app id.
 * downloadWidgetPackages then runs one MiniWidgetMainEntranceCheck per remaining deploy and counts
 * the asynchronous results. Each successful check hands its MiniAppInfo to setMiniAppInfo, which
 * copies it onto every deploy sharing that app id and caches the parsed widget config in
 * mapConfigs. When the last check reports, the callback gets true only if all checks succeeded,
 * the cache is cleared and, after any failure, the placeholder is hidden.
 */
package com.zenlanex.smart.gzlminiapp.widget.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniWidgetDelegate;
import com.zenlanex.smart.gzlminiapp.core.check.BaseEntranceCheck;
import com.zenlanex.smart.gzlminiapp.core.track.GZLWidgetTrackUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.gzllogmanager.GZLLogManager;
import com.zenlanex.smart.gzlminiapp.gzllogmanager.bean.GZLLogErrorCode;
import com.zenlanex.smart.gzlminiapp.widget.bean.MiniWidgetConfig;
import com.zenlanex.smart.gzlminiapp.widget.check.MiniWidgetMainEntranceCheck;
import com.zenlanex.smart.gzlminiapp.widget.config.MiniWidgetConfigManager;
import com.zenlanex.smart.gzlminiapp.widget.error.GodzillaMiniWidgetError;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidget;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetDeploy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 管理下载多个小部件
 */
public class GZLMiniWidgetDownloader {
    private final String TAG = GZLMiniWidgetDownloader.class.getSimpleName();
    private final GodzillaMiniWidget miniWidget;
    /**
     * Widget configs parsed during the current batch, keyed by mini app id; setMiniAppInfo fills
     * it and it is cleared once every check of the batch has reported.
     */
    private Map<String, MiniWidgetConfig> mapConfigs;
    /**
     * Handed to each MiniWidgetMainEntranceCheck; stays null when the single-argument constructor
     * is used.
     */
    private MiniAppInfo debugInfo;

    public GZLMiniWidgetDownloader(GodzillaMiniWidget widget) {
        this.miniWidget = widget;
        this.mapConfigs = new ConcurrentHashMap<>();
    }

    public GZLMiniWidgetDownloader(GodzillaMiniWidget widget, MiniAppInfo debugInfo) {
        this.miniWidget = widget;
        this.debugInfo = debugInfo;
        this.mapConfigs = new ConcurrentHashMap<>();
    }

    /**
     * 批量下载小部件，相同的 appId 只下载一次
     */
    public void downloadWidgets(IGZLResultCallback<Boolean> result) {
        downloadWidgets(false, result);
    }

    /**
     * Deduplicates with a linear scan of the kept list, so the first deploy for an app id wins and
     * null deploys are dropped. Example: deploys A, B, A give downDeploys A, B, so only two checks
     * run, while setMiniAppInfo later fills both A deploys.
     */
    public void downloadWidgets(boolean isPreLoad, IGZLResultCallback<Boolean> result) {
        List<GodzillaMiniWidgetDeploy> downDeploys = new ArrayList<>();
        for (GodzillaMiniWidgetDeploy deploy : miniWidget.getAllWidgetDeploys()) {
            if (deploy == null) {
                continue;
            }
            String appId = deploy.getMiniAppId();
            boolean exits = false;
            for (GodzillaMiniWidgetDeploy inDeploy : downDeploys) {
                if (inDeploy != null && TextUtils.equals(inDeploy.getMiniAppId(), appId)) {
                    exits = true;
                    break;
                }
            }
            if (!exits) {
                downDeploys.add(deploy);
            }
        }
        downloadWidgetPackages(downDeploys, isPreLoad, result);
    }

    private void downloadWidgetPackages(List<GodzillaMiniWidgetDeploy> downloadDeploys, boolean isPreLoad, IGZLResultCallback<Boolean> callBack) {
        // With nothing to download the method returns without ever invoking callBack.
        if (downloadDeploys == null || downloadDeploys.isEmpty()) {
            return;
        }
        // downSize is the number of results to wait for; the list built by downloadWidgets holds
        // no nulls, so every entry starts one check.
        int downSize = downloadDeploys.size();
        // 下载计数
        AtomicInteger counter = new AtomicInteger(0);
        // 下载成功计数
        AtomicInteger downCounter = new AtomicInteger(0);
        // Shared by the whole batch, so a failure from any check is seen by the finish block.
        AtomicBoolean hasError = new AtomicBoolean(false);
        for (GodzillaMiniWidgetDeploy deploy : downloadDeploys) {
            if (deploy == null) {
                continue;
            }
            //监听下载结果
            MiniWidgetDelegate delegate = new MiniWidgetDelegate(deploy.getMiniAppId(), deploy.getChannelId(), deploy.getGroupId(), deploy.getRealPagePath());
            delegate.setPreDownload(isPreLoad);
            // The widget id comes from the host widget's app ids, not from this deploy.
            String widgetId = GZLWidgetTrackUtils.getWidgetId(miniWidget.getWidgetAppIds());
            delegate.setWidgetId(widgetId);
            GZLLogManager logManager = deploy.getLogManager();
            delegate.setLogManager(logManager);
            BaseEntranceCheck.CheckBuilder builder = BaseEntranceCheck.CheckBuilder.newBuilder(delegate);
            builder.experienceCode = deploy.getExperienceCode();
            builder.setExtraId(deploy.getDeviceId());
            builder.specificMiniAppVersion = deploy.getMiniAppVersion();
            MiniWidgetMainEntranceCheck entranceCheck = new MiniWidgetMainEntranceCheck(this.debugInfo);
            logManager.log(GZLLogErrorCode.DOWNLOADWIDGET_START, "download widget start", null);
            logManager.log(GZLLogErrorCode.REQUESTWIDGET_START, "request widget start", null);
            // The check reports through this lambda; success and failure both reach the shared
            // counter below, so the batch finishes only once each check has reported.
            entranceCheck.onCheck(builder, result -> {
                if (result != null && result.isSuccess) {
                    GZLLog.i("launch step", "---- widget check success ----");
                    downCounter.incrementAndGet();
                    //更新 MiniAppInfo
                    setMiniAppInfo(delegate.getMiniAppInfo(), delegate.getLangData());
                    // The deploy is recorded as downloaded only after its MiniAppInfo has been
                    // copied onto the matching deploys.
                    miniWidget.addDownloadWidgetDeploy(deploy);
                    miniWidget.setFrameworkInfo(delegate.getFrameworkInfo());
                    logManager.log(GZLLogErrorCode.REQUESTWIDGET_SUCCESS, "request widget success", null);
                    logManager.log(GZLLogErrorCode.DOWNLOADWIDGET_SUCCESS, "download widget success", null);
                } else {
                    hasError.set(true);
                    // errorMsg stays null when the check returns no result, and that null is
                    // passed on to the log and to callbackError.
                    String errorMsg = result != null ? "ErrorCode: " + result.errorCode + ", ErrorMsg: " + result.errorMessage : null;
                    if (GZLMiniAppUtil.isAppDebug()) {
                        Toast.makeText(miniWidget.getContext(), "open widget fail: " + errorMsg, Toast.LENGTH_LONG).show();
                    }
                    GZLLog.e("launch step", "widget check fail: " + errorMsg);
                    logManager.log(GZLLogErrorCode.DOWNLOADWIDGET_FAIL, "download widget fail, miniappId: " + deploy.getMiniAppId(), errorMsg);
                    // Each failing deploy is reported to the host on its own with ERROR_TERMINATE,
                    // separately from the batch callback.
                    miniWidget.callbackError(deploy, GodzillaMiniWidgetError.WidgetErrorType.ERROR_TERMINATE, errorMsg, null);
                }
                // Completion is judged by the total count, not the success count, so the finish
                // block runs whatever the outcomes. Example: three checks where the second fails
                // give counts 1, 2, 3; at 3 the callback gets false because downCounter is 2.
                int count = counter.incrementAndGet();
                if (count == downSize) {
                    GZLLog.i("launch step", "---- widget check finish callback obj: " + callBack);
                    if (callBack != null) {
                        callBack.callback(downCounter.get() == downSize);
                    }
                    // After the batch finishes the counter is set to -1, so the index logged below
                    // reads -1 for the final result.
                    counter.set(-1);
                    mapConfigs.clear();
                    //有下载出错时，把占位图释放
                    if (hasError.get()) {
                        miniWidget.hidePlaceholder();
                    }
                }
                GZLLog.i("launch step", "---- widget check callback index: " + counter.get());
            });
        }
    }

    /**
     * A null appInfo is ignored. The config is parsed at most once per app id during a batch; a
     * null parse result is not cached and leaves widgetConfig null for the deploys below.
     */
    private void setMiniAppInfo(MiniAppInfo appInfo, JSONObject langData) {
        if (appInfo == null) {
            return;
        }
        String appId = appInfo.getMiniProgramId();
        MiniWidgetConfig widgetConfig = mapConfigs.get(appId);
        if (widgetConfig == null) {
            widgetConfig = MiniWidgetConfigManager.parseWidgetConfigJson(appInfo);
        }
        if (widgetConfig != null) {
            mapConfigs.put(appId, widgetConfig);
        }
        //给相同的appId，设置 MiniAppInfo
        for (GodzillaMiniWidgetDeploy deploy : miniWidget.getAllWidgetDeploys()) {
            if (deploy != null && TextUtils.equals(deploy.getMiniAppId(), appId)) {
                deploy.setMiniAppInfo(appInfo, widgetConfig);
                deploy.setLangData(langData);
                // Marking each matching deploy as checked and storing it back lets the duplicates
                // skipped in downloadWidgets share this one download.
                deploy.setCheckOk(true);
                miniWidget.putWidgetDeploy(deploy);
            }
        }
    }
}
