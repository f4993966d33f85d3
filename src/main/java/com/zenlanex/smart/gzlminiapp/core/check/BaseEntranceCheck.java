/*
 * Runs the entrance checks for opening a mini app or widget as a linked chain of steps.
 * checkEntrance reports each step to a step listener on the main thread, calls the subclass's
 * onCheck, and continues into the next step while the result is TO_NEXT, returning the last action
 * up the call stack. A step that finishes asynchronously calls toNextCheck instead, which passes
 * the same builder and callback onward or, at the end of the chain, reports a failed result to the
 * callback. CheckBuilder carries the shared inputs, built around either a MiniApp or a
 * MiniWidgetDelegate.
 */
package com.zenlanex.smart.gzlminiapp.core.check;

import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback;
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppFrameworkInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniWidgetDelegate;
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager;
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper;

public abstract class BaseEntranceCheck {

    private BaseEntranceCheck nextCheck;

    private boolean isLoadingClosed;

    public BaseEntranceCheck() {
        this.isLoadingClosed = false;
    }

    /**
     * Returns the step just added, not this, so a.setNextCheck(b).setNextCheck(c) builds the chain
     * a, b, c.
     */
    public BaseEntranceCheck setNextCheck(BaseEntranceCheck nextCheck) {
        this.nextCheck = nextCheck;
        return nextCheck;
    }

    public BaseEntranceCheck getNextCheck() {
        return nextCheck;
    }

    public boolean isLoadingClosed() {
        return isLoadingClosed;
    }

    public void setLoadingClosed(boolean loadingClosed) {
        isLoadingClosed = loadingClosed;
    }

    /**
     * 功能说明 : 检查步骤,失败表示打开小程序失败
     *
     * @param builder        检查的信息 {@link CheckBuilder}
     * @param resultCallback 结果回调，可为空
     * @return 检查结果 {@link CheckAction}
     */
    public CheckAction checkEntrance(CheckBuilder builder, @Nullable IGZLResultCallback<GZLCheckResult> resultCallback) {
        // 在主线程通知步骤变化
        ThreadPoolManager.runOnMainThread(() -> {
            // The listener is looked up when the posted task runs, so it may be null; it receives
            // getCheckInfo(), the step's full class name.
            IStepInfo stepInfo = GZLEntranceCheckInstant.INSTANCE.getIStepInfoList();
            if (stepInfo != null) {
                stepInfo.onStepChanged(getCheckInfo());
            }
        });
        GZLLog.i("launch step", "start check " + getClass().getSimpleName());
        CheckAction checkEnum = onCheck(builder, resultCallback);
        // Only TO_NEXT moves on; any other action stops the chain and is handed back through every
        // earlier checkEntrance call. For example, if A returns TO_NEXT and B returns another
        // action, A's call returns B's action; if the last step returns TO_NEXT, TO_NEXT itself is
        // returned.
        if (checkEnum == CheckAction.TO_NEXT) {
            BaseEntranceCheck nextCheck = getNextCheck();
            return nextCheck == null ? checkEnum : nextCheck.checkEntrance(builder, resultCallback);
        }
        return checkEnum;
    }

    public String getCheckInfo() {
        return this.getClass().getName();
    }

    public abstract CheckAction onCheck(CheckBuilder builder, @Nullable IGZLResultCallback<GZLCheckResult> callback);


    /**
     * Walks the chain recursively from this step to the last; a subclass that overrides release
     * should call super.release() or the steps after it are not reached.
     */
    public void release() {
        if (nextCheck != null) {
            this.nextCheck.release();
        }
    }

    /**
     * 功能说明 : 异步回调到下个步骤
     *
     * @param builder  {@link CheckBuilder}
     * @param callback 传递的回调
     */
    public void toNextCheck(CheckBuilder builder, IGZLResultCallback<GZLCheckResult> callback) {
        BaseEntranceCheck nextCheck = getNextCheck();
        // 有下个步骤则checkEntrance，否则callback
        if (nextCheck != null) {
            // The action returned here is dropped, so the outcome reaches the caller only through
            // the callback.
            nextCheck.checkEntrance(builder, callback);
        } else if (callback != null) {
            // Reaching the end through this path counts as a failure with code 10014, unlike
            // checkEntrance, which returns TO_NEXT at the end; with a null callback nothing is
            // reported.
            callback.callback(new GZLCheckResult<>(false, String.valueOf(10014), null));
        }
    }

    /**
     * 功能说明 : 入口检查所需参数信息
     */
    public static class CheckBuilder {
        public String specificMiniAppVersion;
        public long timestamp;
        @Nullable
        public MiniApp miniApp;
        @Nullable
        public String productId;
        @Nullable
        public MiniWidgetDelegate miniWidget;
        @Nullable
        public String experienceCode;
        @Nullable
        public MiniAppInfo previewMiniAppInfo;

        public boolean isWidgetDebug = false;

        public String incFunctionalUrl;
        public String functionalUrl;

        private String extraId;

        private String ideLangUrl;

        private CheckBuilder(MiniWidgetDelegate widget) {
            this.miniWidget = widget;
        }

        private CheckBuilder(MiniApp app) {
            this.miniApp = app;
        }


        public static CheckBuilder newBuilder(MiniWidgetDelegate widget) {
            return new CheckBuilder(widget);
        }

        public static CheckBuilder newBuilder(@Nullable MiniApp app) {
            return new CheckBuilder(app);
        }


        public String getChannelId() {
            // The mini app wins over the widget; with neither set the id is the empty string.
            // getMiniAppId and getGroupId follow the same order, the latter returning 0L.
            if (miniApp != null) {
                return miniApp.getChannelId();
            } else if (miniWidget != null) {
                return miniWidget.getChannelId();
            }
            return "";
        }

        public String getMiniAppId() {
            if (miniApp != null) {
                return miniApp.getMiniAppId();
            } else if (miniWidget != null) {
                return miniWidget.getMiniAppId();
            }
            return "";
        }

        public long getGroupId() {
            if (miniApp != null) {
                return miniApp.getGroupId();
            } else if (miniWidget != null) {
                return miniWidget.getGroupId();
            }
            return 0L;
        }

        public String getFunctionalUrl() {
            return functionalUrl;
        }

        public String getIdeLangUrl() {
            return ideLangUrl;
        }

        public void setIdeLangUrl(String ideLangUrl) {
            this.ideLangUrl = ideLangUrl;
        }

        public void setFunctionalUrl(String functionalUrl) {
            this.functionalUrl = functionalUrl;
        }

        public String getJsSdkVersion() {
            MiniAppFrameworkInfo frameworkInfo;
            // For a mini app without framework info, info from
            // GZLFrameworkManager.getNewFrameworkInfo is fetched and stored on the mini app so
            // later calls reuse it; the widget path has no such fallback, and with neither set the
            // fetched info is not stored anywhere.
            if (miniApp != null) {
                frameworkInfo = miniApp.getFrameworkInfo();
                if (frameworkInfo == null) {
                    frameworkInfo = GZLFrameworkManager.getNewFrameworkInfo();
                    if (frameworkInfo != null) {
                        miniApp.setFrameworkInfo(frameworkInfo);
                    }
                }
            } else if (miniWidget != null) {
                frameworkInfo = miniWidget.getFrameworkInfo();
            } else {
                frameworkInfo = GZLFrameworkManager.getNewFrameworkInfo();
            }
            // An empty string stands for no framework info at all.
            if (frameworkInfo != null) {
                return frameworkInfo.getJssdkVersion();
            } else {
                return "";
            }
        }

        /**
         * 功能说明 : 可指定版本
         *
         * @param specificMiniAppVersion 版本
         * @return this
         */
        public CheckBuilder setSpecificMiniAppVersion(String specificMiniAppVersion) {
            this.specificMiniAppVersion = specificMiniAppVersion;
            return this;
        }

        /**
         * 功能说明 : 小程序版本时间戳，调试模式下置为0
         *
         * @param timestamp 时间戳
         * @return this
         */
        public CheckBuilder setTimestamp(long timestamp) {
            // While debug mode is open any given timestamp is stored as 0, so setTimestamp(123)
            // leaves timestamp at 0.
            this.timestamp = GZLWrapper.INSTANCE.isDebugOpen() ? 0L : timestamp;
            return this;
        }

        /**
         * 功能说明 : 设置产品ID，同时同步到小程序
         *
         * @param productId 产品ID
         * @return this
         */
        public CheckBuilder setProductId(String productId) {
            this.productId = productId;
            // Copied onto the mini app so both agree; a widget builder keeps the id only here.
            if (this.miniApp != null) {
                this.miniApp.setProductId(productId);
            }
            return this;
        }

        /**
         * 功能说明 : 小程序体验版本码
         *
         * @param experienceCode 小程序体验版本码
         * @return this
         */
        public CheckBuilder setExperienceCode(@Nullable String experienceCode) {
            this.experienceCode = experienceCode;
            return this;
        }

        /**
         * 功能说明 : 预览用的小程序信息
         *
         * @param miniAppInfo 小程序信息{@link MiniAppInfo}
         * @return this
         */
        public CheckBuilder setPreviewMiniAppInfo(MiniAppInfo miniAppInfo) {
            this.previewMiniAppInfo = miniAppInfo;
            return this;
        }

        public boolean isWidgetDebug() {
            return isWidgetDebug;
        }

        public void setWidgetDebug(boolean widgetDebug) {
            isWidgetDebug = widgetDebug;
        }

        public void setExtraId(String extraId) {
            this.extraId = extraId;
        }

        public String getExtraId() {
            // With a mini app present its own extraId is returned and the value given to
            // setExtraId is ignored; only a widget or empty builder returns the stored field.
            return miniApp != null ? miniApp.getExtraId() : extraId;
        }
    }
}
