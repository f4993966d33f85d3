/*
 * Ensures a mini app is preloaded before launch continues. onCheck reads the app's preload status.
 * Status 0 starts a preload and status 1 attaches a listener to the running one; both return
 * WAITING and finish in onPreloadFinish. Any other status, and any widget launch, moves straight
 * to the next check. Finish code 90909090 passes to the next check; any other code fails with that
 * code as the error code. The manager's listeners are cleared in both cases.
 */
package com.zenlanex.smart.gzlminiapp.core.check;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.api.IMiniAppPreload;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.track.StartStepTrack;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;

/**
 * 小程序的预加载逻辑检查。
 */
public class PreloadCheck extends BaseEntranceCheck {

    @Override
    public String getCheckInfo() {
        // Returns a string resource, resolved through the application context, as this check's
        // description.
        return GZLMiniAppUtil.getApplication().getApplicationContext().getString(R.string.gzl_ide_check_pre_miniapp);
    }

    @Override
    public CheckAction onCheck(@NonNull CheckBuilder builder, @Nullable final IGZLResultCallback<GZLCheckResult> callback) {
        // Widget launches skip preloading entirely.
        if (builder.isWidgetDebug()) {
            return CheckAction.TO_NEXT;
        }
        GZLMiniAppManager manager = GZLMiniAppManager.getInstance();
        final MiniApp miniApp = builder.miniApp;
        int preloadStatus = miniApp.getPreloadStatus();
        GZLLog.i("launch step", "------preload status: " + preloadStatus);
        switch (preloadStatus) {
            // 尚未预加载：发起预加载
            case 0:
                manager.preloadMiniApp(miniApp, new IMiniAppPreload.OnPreloadListener() {
                    @Override
                    public void onPreloadFinish(int code) {
                        PreloadCheck.this.onPreloadFinish(code, miniApp, builder, callback);
                    }
                });
                return CheckAction.WAITING;
            // 预加载中：等待结果
            case 1:
                manager.addPreloadListener(new IMiniAppPreload.OnPreloadListener() {
                    @Override
                    public void onPreloadFinish(int code) {
                        PreloadCheck.this.onPreloadFinish(code, miniApp, builder, callback);
                    }
                });
                return CheckAction.WAITING;
            default:
                break;
        }
        return CheckAction.TO_NEXT;
    }

    /**
     * Runs from the manager's preload listener. Listeners are cleared after each finish, so any
     * later wait must register a new one.
     */
    private void onPreloadFinish(int code, MiniApp miniApp, CheckBuilder builder, IGZLResultCallback<GZLCheckResult> callback) {
        // 90909090 表示预加载成功
        if (code == 90909090) {
            StartStepTrack.INSTANCE.miniAppPreReady(miniApp);
            toNextCheck(builder, callback);
        } else if (callback != null) {
            // On failure the raw code becomes the string error code; with a null callback the
            // failure is not reported.
            callback.callback(new GZLCheckResult<>(false, String.valueOf(code), null));
        }
        GZLLog.i("launch step", "------onPreloadFinish call clearListener");
        GZLMiniAppManager.getInstance().clearListener();
    }
}
