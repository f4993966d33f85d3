/*
 * Makes sure a JS framework package is available before the launch chain continues, and attaches
 * its info to the mini app or widget in the CheckBuilder. When the debug util supplies both a
 * jssdk URL and a version, that package is built and downloaded on a pool thread in place of the
 * normal one. Otherwise GZLFrameworkManager's download status decides the path: a ready local
 * package continues synchronously, a running download is joined through a callback, and any other
 * status starts a new download. The asynchronous paths return WAITING and later call toNextCheck
 * or hand the failing result to the callback.
 */
package com.zenlanex.smart.gzlminiapp.core.check;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniWidgetDelegate;
import com.zenlanex.smart.gzlminiapp.core.debug.GZLDebugUtil;
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager;
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.core.track.GZLMiniAppTrackUtils;
import com.zenlanex.smart.gzlminiapp.core.track.StartStepTrack;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.ToastUtils;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;

/**
 * 轻应用框架检查。 校验框架包信息
 */
public class MiniAppFrameworkCheck extends BaseEntranceCheck {
    @Override
    public CheckAction onCheck(CheckBuilder checkBuilder, @Nullable IGZLResultCallback<GZLCheckResult> callback) {
        GZLMiniAppTrackUtils.traceEvent("start_prepare_resources",checkBuilder.miniApp);

        // Both debug values must be non-empty; if only one is set, control falls through to the
        // normal framework path.
        if (!TextUtils.isEmpty(GZLDebugUtil.getJssdkUrlString()) && !TextUtils.isEmpty(GZLDebugUtil.getJssdkVersion())) {
            Context context = GZLMiniAppUtil.getApplication().getApplicationContext();
            ThreadEnv.ui().execute(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(context.getString(R.string.dtools_miniapp_jssdk_url) + ": " + GZLDebugUtil.getJssdkUrlString());
                }
            });
            MiniAppFrameworkInfo frameworkInfo = new MiniAppFrameworkInfo();
            frameworkInfo.setJssdkUrl(GZLDebugUtil.getJssdkUrlString());
            frameworkInfo.setJssdkVersion(GZLDebugUtil.getJssdkVersion());
            // The random number comes from the URL's hashCode, so the same debug URL always yields
            // the same value; the version status is fixed at 255 for this package.
            frameworkInfo.setRandomNumber(String.valueOf(GZLDebugUtil.getJssdkUrlString().hashCode()));
            frameworkInfo.setVersionStatus(255);
            if(checkBuilder.miniApp != null){
                checkBuilder.miniApp.setFrameworkInfo(frameworkInfo);
            }
            // The download runs on a pool thread. Only the return code 90909090 continues the
            // chain; any other code is reported as the error code string together with a localized
            // tip.
            ThreadPoolManager.execute(()->{
                int code = GZLFrameworkManager.downloadByJssdkUrl(frameworkInfo);
                if (code == 90909090) {
                    GZLMiniAppTrackUtils.traceEvent("framework_prepared", checkBuilder.miniApp);
                    toNextCheck(checkBuilder, callback);
                } else if (callback != null) {
                    callback.callback(new GZLCheckResult(false, code + "", context.getString(R.string.dtools_miniapp_jssdkurl_fail_tips), null));
                }
            });
            return CheckAction.WAITING;
        } else {
            int downStatus = GZLFrameworkManager.getDownloadStatus();
            
            GZLMiniAppManager.isIsCloseVerifySign();

            GZLLog.i("launch step", "---- Framework status: " + downStatus);

            // Status 2 alone is not enough: if the local package for the newest framework info is
            // absent, control falls to the final else and downloads again.
            if ((downStatus == 2 && GZLFrameworkManager.isLocalFrameworkExist(GZLFrameworkManager.getNewFrameworkInfo()))) {
                if(null != checkBuilder.miniApp) {
                    // An existing framework info on the mini app is kept here, whereas the
                    // asynchronous paths overwrite it with the newest one.
                    if (checkBuilder.miniApp.getFrameworkInfo() == null) {
                        checkBuilder.miniApp.setFrameworkInfo(GZLFrameworkManager.getNewFrameworkInfo());
                    }
                    // Start-step tracking is skipped when the mini app is marked pre-download.
                    if (!checkBuilder.miniApp.isPreDownload())
                        StartStepTrack.INSTANCE.miniAppFrameworkReady(checkBuilder.miniApp);
                }else {
                    if (checkBuilder.miniWidget != null)
                        checkBuilder.miniWidget.setFrameworkInfo(GZLFrameworkManager.getNewFrameworkInfo());
                }
                return CheckAction.TO_NEXT;
            } else if (downStatus == 1) {
                // A download is already running, so this only registers for its result and does
                // not start another.
                GZLFrameworkManager.addDownloadCallback(new IGZLResultCallback<GZLCheckResult>() {
                    @Override
                    public void callback(GZLCheckResult result) {
                        GZLLog.i("launch step", "--Waiting-- Framework download ok.");
                        if (result != null && result.isSuccess) {
                            if(null != checkBuilder.miniApp) {
                                checkBuilder.miniApp.setFrameworkInfo(GZLFrameworkManager.getNewFrameworkInfo());
                                if (!checkBuilder.miniApp.isPreDownload()) {
                                    StartStepTrack.INSTANCE.miniAppFrameworkReady(checkBuilder.miniApp);
                                    GZLMiniAppTrackUtils.traceEvent("framework_prepared", checkBuilder.miniApp);
                                }
                            }else {
                                if (checkBuilder.miniWidget != null)
                                    checkBuilder.miniWidget.setFrameworkInfo(GZLFrameworkManager.getNewFrameworkInfo());
                            }
                            toNextCheck(checkBuilder, callback);
                        } else {
                            // On failure the download's own result is passed to the caller
                            // unchanged.
                            if (null != callback) {
                                callback.callback(result);
                            }
                        }
                    }
                });
            } else {
                // Any other status, including 2 with no local package, starts a download.
                GZLFrameworkManager.downloadFramework(new IGZLResultCallback<GZLCheckResult>() {
                    @Override
                    public void callback(GZLCheckResult result) {
                        GZLLog.i("launch step", "--Waiting-- Framework download finish, status: " + result.isSuccess);
                        if (result.isSuccess) {
                            if(null != checkBuilder.miniApp) {
                                checkBuilder.miniApp.setFrameworkInfo(GZLFrameworkManager.getNewFrameworkInfo());
                                if (!checkBuilder.miniApp.isPreDownload()) {
                                    StartStepTrack.INSTANCE.miniAppFrameworkReady(checkBuilder.miniApp);
                                    GZLMiniAppTrackUtils.traceEvent("framework_prepared", checkBuilder.miniApp);
                                }
                            }else {
                                if (checkBuilder.miniWidget != null)
                                    checkBuilder.miniWidget.setFrameworkInfo(GZLFrameworkManager.getNewFrameworkInfo());
                            }
                            toNextCheck(checkBuilder, callback);
                        } else {
                            if (null != callback) {
                                callback.callback(result);
                            }
                        }
                    }
                });
            }
        }

        // Both the join branch and the new-download branch reach this return; the chain resumes
        // from their callbacks.
        return CheckAction.WAITING;
    }

}
