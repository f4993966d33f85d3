/*
 * Resolves an entrance code from the launch bundle into the mini app's id, channel, version and
 * path, and registers the mini app instance with GZLMiniAppManager before the launch chain moves
 * on. onCheck reads the code from the "uniqueCode" extra. A locally cached config is applied
 * synchronously. Otherwise the config is fetched asynchronously and applied on the UI thread, and
 * the platform config is then fetched before toNextCheck. setConfigInfo writes the config into the
 * CheckBuilder and MiniApp; for same-container type 1 apps it works with any instance already
 * cached under the "TAB_MINI" key through that instance's launch state. Every branch of onCheck
 * marks the app prepared via setMiniAppPrepared.
 */
package com.zenlanex.smart.gzlminiapp.core.check;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.bean.CodeConfigInfo;
import com.zenlanex.smart.gzlminiapp.core.codeconfig.GZLCodeConfig;
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil;
import com.zenlanex.smart.gzlminiapp.core.platformconfig.PlatformConfigServiceImpl;
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils;
import com.zenlanex.smart.gzlminiapp.core.track.StartStepTrack;
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppLaunchManager;
import com.zenlanex.smart.gzlminiapp.core.utils.MiniAppLifeCycleListenerManager;
import com.zenlanex.smart.gzlminiapp.open.api.platformconfig.AbsPlatformConfigService;
import com.zenlanex.smart.gzlminiapp.open.api.platformconfig.OnPlatformConfigGetListener;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;

/**
 * 入口码 检查。 校验 入口码信息
 */
public class CodeConfigCheck extends BaseEntranceCheck {

    /**
     * Launch-time variant that always passes isPreDownload false, so the timing copy, tracking
     * parameters and registration all run.
     */
    private CheckAction setConfigInfo(CheckBuilder checkBuilder, CodeConfigInfo configInfo, @Nullable IGZLResultCallback<GZLCheckResult> callback){
        return setConfigInfo(checkBuilder,configInfo,callback,false);
    }

    /**
     * Returns TO_NEXT when the chain should continue synchronously and WAITING when the answer
     * will come through the launch listener. It returns SUCCESS or FAIL after it has already
     * invoked the callback itself. With isPreDownload true, the timing copy, the tracking update
     * and the plain registration at the end are skipped, so the config only fills in the builder
     * and bundle.
     */
    public CheckAction setConfigInfo(CheckBuilder checkBuilder, CodeConfigInfo configInfo, @Nullable IGZLResultCallback<GZLCheckResult> callback,boolean isPreDownload){
        GZLMiniAppTrackUtils.traceEvent("init_operation",checkBuilder.miniApp);
        if(!isPreDownload){
            // onCheck stored the preprocess start time under the entrance code; copying it under
            // the resolved mini program id lets tracking that keys by that id find it.
            long start = GZLMiniAppTrackUtils.getMiniAppPreProcessTime(configInfo.getEntranceCode());
            GZLMiniAppTrackUtils.setMiniAppPreProcessTime(configInfo.getMiniprogramId(),start);
        }
        checkBuilder.setSpecificMiniAppVersion(configInfo.getMiniprogramVersion());
        if(checkBuilder.miniApp != null){
            checkBuilder.miniApp.setMiniAppId(configInfo.getMiniprogramId());
            checkBuilder.miniApp.setChannelId(configInfo.getChannelId());
            // A page path the caller already supplied under "miniPagePath" wins; the config's path
            // is written only when none was given.
            if (!checkBuilder.miniApp.getExtraBundle().containsKey("miniPagePath")) {
                checkBuilder.miniApp.getExtraBundle().putString("path", configInfo.getMiniprogramPath());
            }
            checkBuilder.miniApp.getExtraBundle().putString("miniAppId",configInfo.getMiniprogramId());
            // If either the resolved id or the entrance code is flagged by the debug util, the
            // launch switches to the "experience" token, set both in the bundle and on the
            // builder.
            if(Boolean.TRUE.equals(GZLDebugUtil.isPreChange(configInfo.getMiniprogramId())) || Boolean.TRUE.equals(GZLDebugUtil.isPreChange(configInfo.getEntranceCode()))){
                GZLLog.e("TAB-PRE","setConfigInfo isPreChange");
                checkBuilder.miniApp.getExtraBundle().putString("miniapp_pre_token", "experience");
                checkBuilder.setExperienceCode("experience");
            }
            if (!isPreDownload)
                GZLMiniAppTrackUtils.updateParams(checkBuilder.miniApp, configInfo.getEntranceCode());

            boolean isInAppConvert = checkBuilder.miniApp.isUseSameContainer();
            // Only type 1 apps that share a container consult the "TAB_MINI" slot. The launch
            // state of the instance already there decides whether this request starts a fresh
            // launch or reuses that instance.
            if(checkBuilder.miniApp.getMiniAppType() == 1 && isInAppConvert) {
                Bundle lanchOptionsBundle = checkBuilder.miniApp.getExtraBundle().getBundle("extraLaunchOptions");
                if (null == lanchOptionsBundle) {
                    lanchOptionsBundle = new Bundle();
                    checkBuilder.miniApp.getExtraBundle().putBundle("extraLaunchOptions", lanchOptionsBundle);
                }
                lanchOptionsBundle.putBoolean("isInAppTab", true);
                MiniApp app = GZLMiniAppManager.getInstance().getMiniApp(checkBuilder.miniApp.getMiniAppId(), "TAB_MINI");
                // With no cached instance, or one in state 0, this request takes over: it marks
                // itself state 1 and registers under "TAB_MINI" and its extra id, so later
                // requests find it.
                if(app == null){
                    checkBuilder.miniApp.setLaunchState(1);
                    addMiniAppObj(checkBuilder.miniApp);
                    return CheckAction.TO_NEXT;
                }else {
                    switch (app.getLaunchState()) {
                        case 0:
                            checkBuilder.miniApp.setLaunchState(1);
                            addMiniAppObj(checkBuilder.miniApp);
                            return CheckAction.TO_NEXT;
                        case 1:
                            // In state 1 another launch is in progress. The listener later points
                            // this extra id at the cached instance and reports success only when
                            // the final state is 2.
                            MiniAppLaunchManager.INSTANCE.addMiniAppLaunchListener(checkBuilder.getMiniAppId(), state -> {
                                addMiniAppObjByCache(checkBuilder.miniApp);
                                if (callback != null)
                                    callback.callback(new GZLCheckResult(state == 2));
                            });
                            return CheckAction.WAITING;
                        case 2:
                            // In state 2 the cached instance is reused directly and success is
                            // reported at once.
                            addMiniAppObjByCache(checkBuilder.miniApp);
                            if (callback != null)
                                callback.callback(new GZLCheckResult(true));
                            return CheckAction.SUCCESS;
                        // State 4 reports failure without registering anything under this extra
                        // id.
                        case 4:
                            if (callback != null)
                                callback.callback(new GZLCheckResult(false));
                            return CheckAction.FAIL;
                    }
                }
            }else{
                if(!isPreDownload)
                    addMiniAppObj(checkBuilder.miniApp);
            }
        }
        // Reached when miniApp is null, after the non-tab branch, or when the cached instance's
        // launch state matches no switch case, in which case nothing is registered.
        return CheckAction.TO_NEXT;
    }

    /**
     * Notifies start-step tracking and lifecycle listeners first, then stores the instance under
     * its extra id. A type 1 app is also stored under "TAB_MINI" so later same-container launches
     * see it.
     */
    private void addMiniAppObj(MiniApp miniApp){
        if(miniApp == null)
            return;
        StartStepTrack.INSTANCE.miniAppTouchOpen(miniApp);
        MiniAppLifeCycleListenerManager.getInstance().willOpenMiniApp(miniApp.getMiniAppId(), miniApp.getExtraBundle());
        if (miniApp.getMiniAppType() == 1){
            GZLMiniAppManager.getInstance().addMiniApp(miniApp.getMiniAppId(), "TAB_MINI", miniApp);
        }
        GZLMiniAppManager.getInstance().addMiniApp(miniApp.getMiniAppId(), miniApp.getExtraId(), miniApp);
    }

    /**
     * Maps this request's extra id to the instance already cached under "TAB_MINI", so both keys
     * resolve to that same MiniApp rather than the new one.
     */
    private void addMiniAppObjByCache(MiniApp miniApp){
        MiniApp cacheMiniapp = GZLMiniAppManager.getInstance().getMiniApp(miniApp.getMiniAppId(), "TAB_MINI");
        GZLMiniAppManager.getInstance().addMiniApp(miniApp.getMiniAppId(), miniApp.getExtraId(), cacheMiniapp);
    }

    /**
     * Returns WAITING only when the config must come from the network; the local-cache and no-code
     * paths answer synchronously.
     */
    @Override
    public CheckAction onCheck(CheckBuilder checkBuilder, @Nullable IGZLResultCallback<GZLCheckResult> callback) {
        GZLMiniAppTrackUtils.start(checkBuilder.miniApp);
        String miniAppId = checkBuilder.miniApp != null ? checkBuilder.miniApp.getMiniAppId() : null;
        String miniAppExtraId = checkBuilder.miniApp != null ? checkBuilder.miniApp.getExtraId() : null;
        Bundle extraBundle = checkBuilder.miniApp != null ? checkBuilder.miniApp.getExtraBundle() : null;
        String uniqueCode = extraBundle != null ? extraBundle.getString("uniqueCode",null) : null;
        // A panel launch time is recorded as the preprocess start, keyed by the unique code when
        // one is present and by the builder's mini app id otherwise.
        if(extraBundle != null && extraBundle.containsKey("panelLaunchTime")){
            long result = extraBundle.getLong("panelLaunchTime");
            GZLMiniAppTrackUtils.setMiniAppPreProcessTime(TextUtils.isEmpty(uniqueCode)? checkBuilder.getMiniAppId():uniqueCode,result);
        }

        GZLLog.i("launch step", "----uniqueCode is: " + uniqueCode);
        if (!TextUtils.isEmpty(uniqueCode)) {
            // 先检查下是否能读取本地的
            CodeConfigInfo configInfo = GZLCodeConfig.getLocalConfigInfo(uniqueCode);
            AbsPlatformConfigService platformConfigService = new PlatformConfigServiceImpl();
            if (configInfo != null) {
                // 本地有缓存
                GZLDebugUtil.INSTANCE.setIDEDebug(configInfo.getMiniprogramId(), false);
                GZLLog.i("launch step", "----local code configInfo is not null----");
                // The cached config is applied synchronously and its action is returned unchanged,
                // so a WAITING, SUCCESS or FAIL from the tab logic reaches the chain. The platform
                // config is refreshed in the background only when a "TAB_MINI" instance exists.
                CheckAction action = setConfigInfo(checkBuilder, configInfo, callback);
                // 再异步更新下;
                if(GZLMiniAppManager.getInstance().getMiniApp(checkBuilder.miniApp.getMiniAppId(), "TAB_MINI") != null)
                    platformConfigService.getAndUpdatePlatformConfig(configInfo.getMiniprogramId(), configInfo.getChannelId(), true, checkBuilder.miniApp.getDevType() == 3, checkBuilder.productId,new OnPlatformConfigGetListener() {
                        // The outcome is ignored because the launch has already continued with the
                        // cached config.
                        @Override
                        public void onSuccess(boolean result) {
                            // No need to return.
                        }

                        @Override
                        public void onError(boolean isPreDownload) {
                            // No need to return.
                        }
                    });
                GZLMiniAppManager.getInstance().setMiniAppPrepared(miniAppId, miniAppExtraId, uniqueCode);
                return action;
            } else {
                // 本地无缓存，走网络接口获取;
                GZLCodeConfig.getConfigByCodeAsync(uniqueCode, result -> {
                    // A failed fetch hands its own result to the callback, error message included.
                    // A successful fetch without data continues the chain with the builder
                    // unchanged.
                    GZLLog.i("launch step", "----code form net configInfo is: " + result.isSuccess);
                    if (result.isSuccess) {
                        if(result.data != null){
                            // The config is applied on the UI thread. Only a TO_NEXT action
                            // triggers the platform config fetch, and the chain then moves on
                            // whether that fetch succeeds or fails; for other actions
                            // setConfigInfo has already answered the callback or will answer it.
                            ThreadEnv.ui().execute(() -> {
                                CheckAction action = setConfigInfo(checkBuilder, result.data, callback);
                                GZLMiniAppManager.getInstance().setMiniAppPrepared(miniAppId, miniAppExtraId, uniqueCode);
                                if(action == CheckAction.TO_NEXT){
                                    CodeConfigInfo netConfigInfo = result.data;
                                    platformConfigService.getAndUpdatePlatformConfig(netConfigInfo.getMiniprogramId(), netConfigInfo.getChannelId(), true, checkBuilder.miniApp.getDevType() == 3, checkBuilder.productId, new OnPlatformConfigGetListener() {
                                        @Override
                                        public void onSuccess(boolean result) {
                                            toNextCheck(checkBuilder, callback);
                                        }

                                        @Override
                                        public void onError(boolean isPreDownload) {
                                            toNextCheck(checkBuilder, callback);
                                        }
                                    });
                                }
                            });
                        }else {
                            GZLMiniAppManager.getInstance().setMiniAppPrepared(miniAppId, miniAppExtraId, uniqueCode);
                            toNextCheck(checkBuilder, callback);
                        }
                    }else {
                        GZLMiniAppManager.getInstance().setMiniAppPrepared(miniAppId, miniAppExtraId, uniqueCode);
                        GZLMiniAppTrackUtils.entryCodeFail(uniqueCode,result.errorMessage);
                        if (null != callback)
                            callback.callback(result);
                    }
                });
                // The caller must wait for the callback, which arrives via toNextCheck or as a
                // direct result.
                return CheckAction.WAITING;
            }
        } else {
            // Without an entrance code the builder's existing id is used as is: the instance is
            // registered and the chain continues at once.
            addMiniAppObj(checkBuilder.miniApp);
            GZLMiniAppManager.getInstance().setMiniAppPrepared(miniAppId, miniAppExtraId, uniqueCode);
            // 入口码无效，则用之前的id走
            GZLDebugUtil.INSTANCE.setIDEDebug(miniAppId, false);
            return CheckAction.TO_NEXT;
        }
    }
}
