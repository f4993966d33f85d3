/*
 * Runs two readiness checks side by side before a mini app or widget launches: language (i18n)
 * resources and the app or widget package. A counter that starts at 2 tracks the outstanding
 * checks. Each check that is already satisfied, or finishes successfully, decrements it, and
 * whichever step brings it to 0 calls runMiniAppOrWidget, so the launch happens once. The first
 * failure seen while the counter is still positive goes to the caller and sets the counter to -1,
 * so later results neither launch nor report again. onCheck returns WAITING while either check is
 * still running asynchronously, and SUCCESS otherwise.
 */
package com.zenlanex.smart.gzlminiapp.core.check;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppPackage;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniWidgetDelegate;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniWidgetInfo;
import com.zenlanex.smart.gzlminiapp.core.config.GZLMiniAppConfigManager;
import com.zenlanex.smart.gzlminiapp.core.download.GZLAtopRequest;
import com.zenlanex.smart.gzlminiapp.core.i18n.GZLMiniAppI18n;
import com.zenlanex.smart.gzlminiapp.core.i18n.GZLPanelI18n;
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils;
import com.zenlanex.smart.gzlminiapp.core.track.GZLWidgetTrackUtils;
import com.zenlanex.smart.gzlminiapp.core.track.StartStepTrack;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLPanelUtils;
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppPreviewUtil;
import com.zenlanex.smart.gzlminiapp.gzllogmanager.bean.GZLLogErrorCode;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.BusinessResponseWrapper;
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.OnResponseListener;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 并行检查国际化和小程序的版本
 */
public class ParallelI18nAndPackageCheck extends BaseEntranceCheck {

    /**
     * Counter of outstanding checks: 2 at construction, one per parallel check. 0 means both
     * succeeded and -1 marks an already reported failure. No code in this class sets it back to 2,
     * so each instance covers one launch.
     */
    private final AtomicInteger atomicInteger;
    /**
     * Holds the panel language payload from the last response that was successful and non-empty.
     * It keeps its previous value, initially null, otherwise, and is passed as is to saveLangFile.
     */
    private String panelLangData = null;
    /**
     * Created in onCheck only for non-widget launches, which is why release() checks for null.
     */
    @Nullable
    private GZLExperienceCheck mGZLExperienceCheck;
    /**
     * Does the local package status lookups and the package downloads, and makes the final
     * runMiniApp call.
     */
    private final GZLMiniAppPackage gzlMiniAppPackage;
    /**
     * Passed to widget package downloads in the release branch of checkMiniWidgetPackages; it
     * stays null when the no-argument constructor is used.
     */
    private MiniAppInfo debugInfo;

    public ParallelI18nAndPackageCheck() {
        atomicInteger = new AtomicInteger(2);
        gzlMiniAppPackage = new GZLMiniAppPackage();
    }

    public ParallelI18nAndPackageCheck(MiniAppInfo debugInfo) {
        this.debugInfo = debugInfo;
        atomicInteger = new AtomicInteger(2);
        gzlMiniAppPackage = new GZLMiniAppPackage();
    }

    /**
     * Starts both checks and returns at once. Example: i18n status 0 and no package download takes
     * the counter 2→1→0 synchronously, launches inside this call and returns SUCCESS. If i18n must
     * download, the counter stops at 1 and the i18n callback later takes it to 0.
     */
    @Override
    public CheckAction onCheck(@NonNull CheckBuilder builder, @Nullable final IGZLResultCallback<GZLCheckResult> callback) {
        //使用原子类，防止并发，防止多次执行runMiniAppOrWidget，2个检查都成功之后再启动小程序
        IGZLResultCallback<GZLCheckResult> resultCallback = new IGZLResultCallback<GZLCheckResult>() {
            @Override
            public void callback(@Nullable GZLCheckResult result) {
                // Only a non-null successful result counts. decrementAndGet lets exactly one
                // caller see the 0 transition, even when both callbacks arrive on different
                // threads.
                if (result != null && result.isSuccess) {
                    int currentVal = atomicInteger.decrementAndGet();
                    if (currentVal == 0) {
                        runMiniAppOrWidget(builder, callback);
                    }
                } else {
                    GZLLog.e("launch step", "----atomicInteger in error val: " + atomicInteger.get());
                    // A counter of 0 means the launch has already begun, and -1 means a failure
                    // was already sent; in both cases this result is dropped.
                    if (atomicInteger.get() > 0) {
                        if (callback != null) {
                            callback.callback(result);
                        }
                        // Setting -1 also neutralises the other pending check: its later decrement
                        // gives -2, never 0, so no launch follows a reported failure.
                        atomicInteger.set(-1);
                    }
                }
            }
        };
        // Widget mode is chosen by whether the builder carries a widget.
        final boolean isWidgetDebug = builder.miniWidget != null;
        CheckAction i18nAction = CheckAction.SUCCESS;
        int status = getI18nUpdateStatus(builder);
        // An app that ignores the channel cache and has a channel id is forced to status 2, the
        // non-panel download path, whatever the cached check returned.
        if (builder.miniApp != null && builder.miniApp.isIgnoreAiPtChannelCache() && !TextUtils.isEmpty(builder.miniApp.getChannelId())) {
            status = 2;
        }
        // Status 0 means the local language data is current, so the i18n slot is consumed right
        // away with no callback involved.
        if (status == 0) {
            atomicInteger.decrementAndGet();
            if (builder.miniApp != null && !builder.miniApp.isPreDownload()) {
                StartStepTrack.INSTANCE.miniAppI18NReady(builder.miniApp);
            }
        } else {
            i18nAction = CheckAction.WAITING;
            // Failures are tracked here and then forwarded, so the counter logic in resultCallback
            // still decides whether the failure reaches the caller.
            updateI18n(status, builder, result -> {
                if (result == null || !result.isSuccess) {
                    String errorDesc = result == null ? "updateI18n.callback result == null" : (result.errorMessage + "(" + result.errorCode + ")");
                    // A temporary MiniAppInfo carries only the widget's mini app id, for the
                    // widget failure track.
                    if (isWidgetDebug) {
                        MiniAppInfo info = new MiniAppInfo();
                        info.setMiniProgramId(builder.miniWidget.getMiniAppId());
                        GZLWidgetTrackUtils.gainWidgetI18nFail(builder.miniWidget.getWidgetId(), info, errorDesc);
                        builder.miniWidget.getLogManager().log(GZLLogErrorCode.REQUESTWIDGET_FAIL, "download widget fail miniappId: " + info.getMiniProgramId(), errorDesc);
                    } else {
                        GZLMiniAppTrackUtils.gainMiniAppI18nFail(builder.miniApp.getMiniAppId(), errorDesc);
                    }
                }
                resultCallback.callback(result);
            });
        }
        CheckAction packageAction;
        if (!isWidgetDebug) {
            // true means a download was started, and its result will arrive through
            // resultCallback.
            if (checkMiniAppPackages(builder, resultCallback::callback)) {
                packageAction = CheckAction.WAITING;
            } else {
                // No download is needed, so the package slot is consumed here. Launch is done here
                // only when this brings the count to 0, because otherwise resultCallback owns the
                // launch.
                int remaining = atomicInteger.decrementAndGet();
                packageAction = CheckAction.SUCCESS;
                if (remaining == 0) {
                    runMiniAppOrWidget(builder, callback);
                }
            }
            // The experience check runs for every non-widget launch, whatever the package result,
            // and is released in release().
            mGZLExperienceCheck = GZLExperienceCheck.newInstance();
            mGZLExperienceCheck.checkExperience(builder.miniApp);
        } else {
            // Mirrors the app path: a started download reports through resultCallback; otherwise
            // the package slot is consumed here.
            if (checkMiniWidgetPackages(builder, resultCallback::callback)) {
                packageAction = CheckAction.WAITING;
            } else {
                int remaining = atomicInteger.decrementAndGet();
                packageAction = CheckAction.SUCCESS;
                if (remaining == 0) {
                    runMiniAppOrWidget(builder, callback);
                }
            }
        }
        // If either check is still asynchronous, the launch or the failure later reaches the
        // caller through callback.
        if (i18nAction == CheckAction.WAITING || packageAction == CheckAction.WAITING) {
            return CheckAction.WAITING;
        }
        return CheckAction.SUCCESS;
    }

    /**
     * Releases the base check, and also the experience check when onCheck created one.
     */
    @Override
    public void release() {
        super.release();
        if (mGZLExperienceCheck != null) {
            mGZLExperienceCheck.release();
        }
    }

    /**
     * 执行打开
     *
     * @param builder
     */
    private void runMiniAppOrWidget(@NonNull CheckBuilder builder, @Nullable final IGZLResultCallback<GZLCheckResult> callback) {
        // For an app started from cache, plugin constants are injected into its JS environment
        // before anything else.
        if (builder.miniApp != null) {
            if (builder.miniApp.isStartedByCache()) {
                if (builder.miniApp.getJsEnv() != null) {
                    builder.miniApp.getJsEnv().injectPluginConstant(null);
                }
            }
            // A pre-download only needs the resources on disk, so success is reported without
            // starting the app or tracking the launch step.
            if (builder.miniApp.isPreDownload()) {
                if (callback != null) {
                    callback.callback(new GZLCheckResult<>(true));
                }
                return;
            }
            StartStepTrack.INSTANCE.miniAppPackageReady(builder.miniApp);
            gzlMiniAppPackage.runMiniApp(builder.miniApp, callback);
            // langFilePath was stored in the extra bundle by getI18nUpdateStatus. An empty path or
            // a missing file is tracked as an i18n failure, but the launch started above goes on.
            String langFilePath = builder.miniApp.getExtraBundle().getString("langFilePath");
            if (TextUtils.isEmpty(langFilePath) || !(new File(langFilePath).exists())) {
                GZLMiniAppTrackUtils.gainMiniAppI18nFail(builder.miniApp.getMiniAppId(), "langFilePath is null or file not exist");
            }
        } else {
            // No app on the builder: the caller simply receives success.
            if (callback != null) {
                callback.callback(new GZLCheckResult<>(true));
            }
        }
    }

    /**
     * 检验小程序包更新情况
     *
     * @param builder
     * @param callback
     * @return true:要更新的话就进行了下载包的操作；false：不需要更新
     */
    private boolean checkMiniAppPackages(@NonNull CheckBuilder builder, @Nullable final IGZLResultCallback<GZLCheckResult> callback) {
        // Preview or develop build: a download happens only when the util reports the local copy
        // outdated for this channel, cache flag and path. Otherwise the preview info is attached
        // to the app.
        if (builder.previewMiniAppInfo != null) {//预览版  开发版
            if (builder.miniApp != null) {
                if (GZLMiniAppUtil.isNeedUpdateMiniAppPreviewOrDevelop(builder.previewMiniAppInfo,
                        builder.getChannelId(), builder.miniApp.isIgnoreAiPtChannelCache(), builder.miniApp.getPath())) {
                    gzlMiniAppPackage.downloadMiniAppPackage(builder, builder.previewMiniAppInfo, builder.specificMiniAppVersion, false, callback);
                    return true;
                } else {
                    builder.miniApp.setMiniAppInfo(builder.previewMiniAppInfo);
                }
            }
        } else {//正式版
            if (builder.miniApp != null) {
                // Release build: any local status other than 2 triggers a download. Example:
                // status 2 with a channel id and the ignore-cache flag set still downloads.
                int status = gzlMiniAppPackage.getLocalMiniAppStatus(builder);
                //本地包状态不为2或需忽略渠道缓存时下载包
                //其他直接进入小程序
                if (status != 2 || ((!TextUtils.isEmpty(builder.miniApp.getChannelId()) && builder.miniApp.isIgnoreAiPtChannelCache()))) {
                    GZLLog.i("launch step", "downloadMiniAppPackage: status=" + status + ", channelId=" + builder.miniApp.getChannelId()
                            + ", isIgnoreAiPtChannelCache=" + builder.miniApp.isIgnoreAiPtChannelCache());
                    // The fourth argument is true only when the local status was 1.
                    gzlMiniAppPackage.downloadMiniAppPackage(builder, null, builder.specificMiniAppVersion, status == 1, callback);
                    return true;
                }
            }
        }
        // false covers both "already up to date" and "no miniApp"; the caller then consumes the
        // package slot itself.
        return false;
    }

    /**
     * 检测小组件包更新情况
     *
     * @return
     */
    private boolean checkMiniWidgetPackages(@NonNull CheckBuilder builder, @Nullable final IGZLResultCallback<GZLCheckResult> callback) {
        // Preview build: download when isNeedUpdateMiniWidgetPreviewOrDevelop reports a change or
        // a missing config; otherwise attach the preview info to the widget.
        if (builder.previewMiniAppInfo != null) {//预览和开发版
            if (isNeedUpdateMiniWidgetPreviewOrDevelop(builder.previewMiniAppInfo)) {
                gzlMiniAppPackage.asyncDownloadMiniWidgetPackage(builder.miniWidget, builder.previewMiniAppInfo, builder.specificMiniAppVersion, callback);
                return true;
            } else {
                if (builder.miniWidget != null) {
                    builder.miniWidget.setMiniAppInfo(builder.previewMiniAppInfo);
                }
            }
        } else {//正式版
            if (builder.miniWidget != null) {
                //本地包状态不为2则下载包
                //其他直接进入小程序
                if (gzlMiniAppPackage.getLocalMiniWidgetStatus(builder.miniWidget, builder.specificMiniAppVersion) != 2) {
                    // Release widget downloads pass debugInfo from the constructor, not info from
                    // the builder.
                    gzlMiniAppPackage.asyncDownloadMiniWidgetPackage(builder.miniWidget, debugInfo, builder.specificMiniAppVersion, callback);
                    return true;
                }
            } else {
                if (callback != null) {
                    callback.callback(new GZLCheckResult<>(false));
                }
            }
        }
        return false;
    }


    /**
     * @param status   1、3:面板国际化；其他:非面板国际化
     * @param builder
     * @param callback
     */
    private void updateI18n(int status, @NonNull CheckBuilder builder, @Nullable final IGZLResultCallback<GZLCheckResult> callback) {
        // Statuses 1 and 3 use the panel request. Every other value goes to the non-panel update,
        // which also receives status to decide whether to read the stored version.
        if (status == 1 || status == 3) {
            updateI18nPanel(builder, callback);
        } else {
            updateGZLNotPanelI18n(builder, status, callback);
        }
    }

    /**
     * 获取国际化更新模式
     *
     * @return 1:面板开发者国际化; 2:GZL开发者国际化; 0不需要更新; 4:本地预览版
     */
    private int getI18nUpdateStatus(@NonNull CheckBuilder builder) {
        // With debug on, returns 1 (panel) or 2 (non-panel) before any file path is recorded.
        // Otherwise it stores the expected language file path as langFilePath for
        // runMiniAppOrWidget. It then returns 1 or 4 for previews, and 0 or the update mode from
        // the cached version check for the rest.
        GZLWrapper wrapper = GZLWrapper.INSTANCE;
        boolean isDebug = wrapper.isDebugOpen();
        // A build counts as preview when the util says so or its version type is 1.
        boolean isPreview = builder.previewMiniAppInfo != null &&
                (GZLMiniAppUtil.isPreview(builder.previewMiniAppInfo) || builder.previewMiniAppInfo.getVersionType() == 1);
        String miniAppId = builder.getMiniAppId();
        String bizId = builder.getChannelId();
        String userId = builder.getExtraId();
        long groupId = builder.getGroupId();
        if (builder.miniApp != null && GZLPanelUtils.isPanel(userId, groupId, builder.miniApp.getMiniAppType())) {
            if (isDebug) {
                return 1;
            }
            // productId and timestamp are kept on the builder because updateI18nPanel later uses
            // them for the request and for the saved file.
            builder.productId = wrapper.getPanelProductId(userId, groupId);
            builder.timestamp = wrapper.getPanelI18nTime(userId, groupId);
            String filePath = GZLPanelI18n.getI18nFile(miniAppId, builder.productId, builder.timestamp);
            if (builder.miniApp != null) {
                builder.miniApp.getExtraBundle().putString("langFilePath", filePath);
            }
            if (isPreview) {
                return 1;
            }
            // When no update is needed, a widget receives the cached panel language data here,
            // because no download callback will set it.
            if (GZLPanelI18n.needUpdateI18n(miniAppId, builder.productId, builder.timestamp, userId) ==
                    GZLPanelI18n.UpdateStatus.NO_NEED) {
                if (builder.miniWidget != null) {
                    builder.miniWidget.setLangData(GZLPanelI18n.getLangData());
                }
                return 0;
            }
            return 1;
        } else {
            if (isDebug) {
                return 2;
            }
            GZLMiniAppI18n i18n = GZLMiniAppI18n.INSTANCE;
            String filePath = i18n.getI18nFile(miniAppId, bizId, wrapper.getLang(GZLMiniAppUtil.getAppContext()));
            if (builder.miniApp != null) {
                builder.miniApp.getExtraBundle().putString("langFilePath", filePath);
            }
            if (isPreview) {
                return 4;
            }
            String deviceLang = wrapper.getLang(GZLMiniAppUtil.getAppContext());
            String version = GZLMiniAppI18n.getMiniAppLangVersion(miniAppId, bizId, deviceLang);
            // The version from getMiniAppLangVersion is checked by needUpdateI18n with the same
            // app, channel, device language and user id.
            boolean isNeedUpdateI18n = GZLMiniAppI18n.needUpdateI18n(miniAppId, bizId, version, deviceLang, userId);
            if (!isNeedUpdateI18n) {
                if (builder.miniWidget != null) {
                    builder.miniWidget.setLangData(i18n.getLangData());
                }
            }
            if (isNeedUpdateI18n) {
                return 2;
            } else {
                return 0;
            }
        }
    }

    /**
     * 更新面板开发者国际化
     */
    private void updateI18nPanel(@NonNull CheckBuilder builder, @Nullable final IGZLResultCallback<GZLCheckResult> callback) {
        // Fetches panel language data by productId, then saves it to the file keyed by app id,
        // product id and timestamp; success is reported only after a successful save.
        GZLAtopRequest atopRequest = new GZLAtopRequest();
        atopRequest.getPanelI18n(builder.productId, new OnResponseListener<String>() {
            @Override
            public void onFailure(BusinessResponseWrapper wrapper, String code, String respInfo) {
                // A network failure reports the response wrapper's error code and message, not the
                // code and respInfo parameters.
                callbackPanelI18nFail(builder.miniApp, callback, wrapper.getErrorCode(), wrapper.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponseWrapper wrapper, String data, String extra) {
                if (wrapper.isSuccess() && !TextUtils.isEmpty(data)) {
                    panelLangData = data;
                }
                // The save runs even when the response was unsuccessful or empty, using whatever
                // panelLangData holds. A failed save is reported with code 10007 and no message.
                GZLPanelI18n.saveLangFile(builder.getMiniAppId(), builder.productId, builder.timestamp, panelLangData, builder.getExtraId(), new IGZLResultCallback2<String>() {
                    @Override
                    public void onFail(String o) {
                        GZLLog.i("launch step", "--Waiting-- lang download fail. Because lang data is null. panelLangData: " + panelLangData);
                        callbackPanelI18nFail(builder.miniApp, callback, String.valueOf(10007), null);
                    }

                    @Override
                    public void onSuccess(String o) {
                        GZLLog.i("launch step", "lang download success.");
                        if (builder.miniApp != null && !builder.miniApp.isPreDownload()) {
                            StartStepTrack.INSTANCE.miniAppI18NReady(builder.miniApp);
                        }
                        if (builder.miniWidget != null) {
                            builder.miniWidget.setLangData(GZLPanelI18n.getLangData());
                        }
                        if (callback != null) {
                            callback.callback(new GZLCheckResult<>(true));
                        }
                    }
                });
            }
        });
    }

    /**
     * 更新非面板国际化
     */
    private void updateGZLNotPanelI18n(@NonNull CheckBuilder builder, int status, @Nullable final IGZLResultCallback<GZLCheckResult> callback) {
        GZLWrapper wrapper = GZLWrapper.INSTANCE;
        String deviceLang = wrapper.getLang(GZLMiniAppUtil.getAppContext());
        String version = null;
        // Status 4 leaves version null by skipping the stored version, and debug mode then
        // overrides any version with "0"; GZLMiniAppI18n.updateI18n receives the result unchanged.
        if (status != 4) {
            version = GZLMiniAppI18n.getMiniAppLangVersion(builder.getMiniAppId(), builder.getChannelId(), deviceLang);
        }
        if (wrapper.isDebugOpen()) {
            version = "0";
        }
        // Both outcomes forward the library's own result object, so resultCallback reads its
        // isSuccess and error fields.
        GZLMiniAppI18n.updateI18n(builder.getMiniAppId(), builder.getChannelId(), version, deviceLang, builder.getExtraId(),
                new IGZLResultCallback2<GZLCheckResult<Object>>() {
                    @Override
                    public void onSuccess(GZLCheckResult<Object> result) {
                        GZLLog.i("launch step", "not panel lang download success.");
                        if (builder.miniApp != null && !builder.miniApp.isPreDownload()) {
                            StartStepTrack.INSTANCE.miniAppI18NReady(builder.miniApp);
                        }
                        if (builder.miniWidget != null) {
                            builder.miniWidget.setLangData(GZLMiniAppI18n.INSTANCE.getLangData());
                        }
                        if (callback != null) {
                            callback.callback(result);
                        }
                    }

                    @Override
                    public void onFail(GZLCheckResult<Object> result) {
                        GZLLog.e("launch step", "--Waiting-- not panel lang download fail.");
                        if (callback != null) {
                            callback.callback(result);
                        }
                    }
                });
    }

    /**
     * Sends a failure result carrying the given code and message first, then tracks the failure
     * against the app when one is present.
     */
    private void callbackPanelI18nFail(@Nullable MiniApp miniApp, @Nullable IGZLResultCallback<GZLCheckResult> callback, String errorCode, String errorMsg) {
        if (callback != null) {
            callback.callback(new GZLCheckResult<>(false, errorCode, errorMsg));
        }
        if (miniApp != null) {
            GZLMiniAppTrackUtils.gainMiniAppI18nFail(miniApp.getMiniAppId(), errorMsg);
        }
    }

    /**
     * Returns true (download needed) when any of these holds: no stored preview exists for this
     * app, channel and version type; either side lacks widget info; the stored random number is
     * empty or differs; or the widget config is missing. Returns false only when the numbers match
     * and the config exists, or when previewInfo is null.
     */
    private boolean isNeedUpdateMiniWidgetPreviewOrDevelop(MiniAppInfo previewInfo) {
        if (previewInfo != null) {
            int previewType = GZLMiniAppUtil.getMiniAppVersionType(previewInfo);
            MiniAppPreviewUtil previewUtil = MiniAppPreviewUtil.INSTANCE;
            MiniAppInfo localPreview = previewUtil.getMiniAppInfo(previewInfo.getMiniProgramId(), previewInfo.getChannelId(), previewType);
            MiniWidgetInfo oldPreviewWidgetInfo = localPreview != null ? localPreview.getWidgetInfoVO() : null;
            MiniWidgetInfo newPreviewWidgetInfo = previewInfo.getWidgetInfoVO();
            if (oldPreviewWidgetInfo != null && newPreviewWidgetInfo != null) {
                String oldRandomNumber = oldPreviewWidgetInfo.getRandomNumber();
                if (!TextUtils.isEmpty(oldRandomNumber) && TextUtils.equals(oldRandomNumber, newPreviewWidgetInfo.getRandomNumber())) {
                    //判断小组件包是否存在
                    if (GZLMiniAppConfigManager.isExistMiniWidgetConfig(previewInfo)) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
