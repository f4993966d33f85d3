/*
 * Shows a mini-program widget inside a Dialog window placed at the top, center or bottom of the
 * screen. Every constructor ends in createWidget, which builds the widget from a deploy
 * configuration, wraps its view in a rounded container, sizes and animates the window for the
 * gravity, and ties the widget's lifetime to the dialog. The dialog's identity hash is stored in
 * the deploy's extra bundle under miniWidgetDialogId. An exit callback registered with
 * GZLMiniAppManager uses that hash to find and dismiss this exact dialog while several are open.
 * Dismissing always broadcasts the hash and destroys the widget.
 */
package com.zenlanex.smart.gzlminiapp.widget.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.GravityInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager;
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil;
import com.zenlanex.smart.gzlminiapp.core.utils.StatusBarUtil;
import com.zenlanex.smart.gzlminiapp.widget.event.EventDefineOfGZLInnerWidgetEvent;
import com.zenlanex.smart.gzlminiapp.widget.radiuslayout.RadiusLinearLayout;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidget;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetDeploy;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetStyle;
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetVersionType;
import com.zenlanex.smart.gzlminiapp.widget.util.GZLWidgetConvertUtils;
import com.calverex.android.eventbus.ThingLiveBus;

/**
 * @desc : 通过弹窗以全局弹窗的方式展示该小部件
 * GodzillaMiniWidgetDeploy部署配置同GodzillaMiniWidget
 * 展示方式与GodzillaMiniWidgetView存在差异。在同一时间可以存在多个dialog。
 **/
public class GodzillaWidgetDialog extends Dialog {
    /**
     * Built once by createWidget during construction and destroyed by the dismiss wrapper.
     */
    private GodzillaMiniWidget miniWidget;

    /**
     * On pad or split screens the width is the first element of the safe-area size, or
     * MATCH_PARENT when that size is null. The window is shifted down by the status bar height and
     * keeps its current height. Elsewhere the window spans the full width and wraps its content
     * height.
     */
    private void setAttributes(@GravityInt int gravity) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // A null attribute object is replaced with fresh defaults so the settings below still
        // apply.
        if (null == lp) {
            lp = new WindowManager.LayoutParams();
        }

        if (GZLPadUtil.isPadOrSplit()) {
            int[] padWindow = GZLPadUtil.getSafeAreaSize(getContext());
            lp.width = null != padWindow ? padWindow[0] : ViewGroup.LayoutParams.MATCH_PARENT;
            lp.y = StatusBarUtil.getStatusBarHeight(getContext());
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Gravity is normalised here. A value with both TOP bits set keeps its value and gets the
        // top slide-in animation. Exactly CENTER stays as it is, with windowAnimations unchanged.
        // Everything else becomes BOTTOM with the bottom animation. Example: Gravity.BOTTOM is 80,
        // and 80 & 48 is 16, not 48, so it takes the middle branch. Gravity.LEFT (3) goes the same
        // way and is shown at the bottom.
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            lp.windowAnimations = R.style.MiniAppDialogTopInAnimation;
        } else if (Gravity.CENTER != gravity) {
            lp.windowAnimations = R.style.MiniAppDialogAnimation;
            gravity = Gravity.BOTTOM;
        }

        window.setGravity(gravity);
        window.setAttributes(lp);
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    /**
     * Used by three constructors; it only forwards to createWidget.
     */
    private void setWidgetInfo(GodzillaMiniWidgetDeploy miniWidgetDeploy, @GravityInt int gravity) {
        createWidget(miniWidgetDeploy, gravity);
    }

    /**
     * Collects options for a dialog built from an existing deploy. build passes the builder to the
     * constructor, which reads its gravity, and then turns miniAutoDismiss into the dialog's
     * cancelability. Instances come from the newInstance factories, since the constructor is
     * private.
     */
    public static class Builder {
        public static final String TAG = "GodzillaWidgetDialog";

        @GravityInt
        private int gravity = Gravity.BOTTOM;

        public int getGravity() {
            return this.gravity;
        }

        @Px
        private int miniContentWidth = 0;

        private boolean miniAutoDismiss = true;

        private Builder() {

        }

        public Builder setMiniAutoDismiss(boolean value) {
            this.miniAutoDismiss = value;
            return this;
        }

        public boolean isMiniAutoDismiss() {
            return this.miniAutoDismiss;
        }

        public Builder setMiniContentWidth(@Px int width) {
            this.miniContentWidth = width;
            return this;
        }

        public Builder setMiniPosition(@GravityInt int position) {
            this.gravity = position;
            return this;
        }

        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Returns null instead of throwing when either argument is null. With miniAutoDismiss
         * false, setCancelable(false) stops the back key and outside touches from cancelling, so
         * the dialog has to be dismissed in code or by the exit callback.
         */
        @Nullable
        public GodzillaWidgetDialog build(Context context, @Nullable GodzillaMiniWidgetDeploy deploy) {
            if (context == null || deploy == null) {
                return null;
            }
            GodzillaWidgetDialog dialog = new GodzillaWidgetDialog(context, this, deploy);
            dialog.setCancelable(miniAutoDismiss);
            return dialog;
        }

        /**
         * Reads miniPosition and miniAutoDismiss from the URL's query. A null or empty URL gives
         * the defaults: BOTTOM, with auto-dismiss on. getBooleanQueryParameter returns true when
         * the key is missing, and false only for "false" or "0" in any case, so
         * "miniAutoDismiss=no" still means true.
         */
        public static Builder newInstance(String url) {
            if (TextUtils.isEmpty(url)) {
                return new Builder();
            }
            Uri data = Uri.parse(url);
            return new Builder().setMiniPosition(data.getQueryParameter("miniPosition"))
                    .setMiniAutoDismiss(data.getBooleanQueryParameter("miniAutoDismiss", true));
        }

        /**
         * Converts a position name to a gravity with GZLWidgetConvertUtils, replacing any gravity
         * set before.
         */
        public Builder setMiniPosition(String value) {
            this.gravity = GZLWidgetConvertUtils.convertWidgetPosition(value);
            return this;
        }
    }

    public GodzillaWidgetDialog(@NonNull Context context, String url, @GravityInt int gravity) {
        super(context, R.style.MiniAppDialog);
        GodzillaMiniWidgetDeploy miniWidgetDeploy = new GodzillaMiniWidgetDeploy(url);
        setWidgetInfo(miniWidgetDeploy, gravity);
    }

    public GodzillaWidgetDialog(@NonNull Context context, String url) {
        this(context, url, Gravity.BOTTOM);
    }

    public GodzillaWidgetDialog(@NonNull Context context, String miniProgramId
            , String channelId, String pagePath, GodzillaMiniWidgetVersionType versionType
            , GodzillaMiniWidgetStyle widgetStyle, @GravityInt int gravity) {
        super(context, R.style.MiniAppDialog);
        GodzillaMiniWidgetDeploy miniWidgetDeploy = new GodzillaMiniWidgetDeploy(miniProgramId, channelId,
                pagePath, versionType, widgetStyle);
        setWidgetInfo(miniWidgetDeploy, gravity);
    }

    /**
     * @param miniAppId        小程序Id
     * @param channelId        渠道Id
     * @param prePath          启动时的小程序路由
     * @param deviceId         设备Id
     * @param groupId          群组Id
     * @param versionType      小程序版本类型
     * @param miniAppVersion   指定小程序版本ID
     * @param widgetStyle      小程序Widget呈现风格
     * @param widgetPosition   小程序Widget呈现位置
     */
    public GodzillaWidgetDialog(@NonNull Context context, String miniAppId
            , String channelId, String prePath, @Nullable String deviceId, long groupId, String versionType
            , String miniAppVersion, @Nullable String widgetStyle, @GravityInt int widgetPosition) {
        super(context, R.style.MiniAppDialog);
        // The deploy starts as a release build in MIDDLE style. Each optional argument below
        // overrides its value only when non-empty, and a groupId of 0 counts as absent.
        GodzillaMiniWidgetDeploy miniWidgetDeploy = new GodzillaMiniWidgetDeploy(miniAppId, channelId
                ,prePath
                , GodzillaMiniWidgetVersionType.VERSION_RELEASE
                ,GodzillaMiniWidgetStyle.MIDDLE);
        if (!TextUtils.isEmpty(widgetStyle)) {
            miniWidgetDeploy.setWidgetStyle(widgetStyle);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            miniWidgetDeploy.setDeviceId(deviceId);
        }
        if (0L != groupId) {
            miniWidgetDeploy.setGroupId(groupId);
        }
        if(!TextUtils.isEmpty(miniAppVersion)) {
            miniWidgetDeploy.setMiniAppVersion(miniAppVersion);
        }
        if(!TextUtils.isEmpty(versionType)) {
            miniWidgetDeploy.setVersionType(versionType);
        }
        setWidgetInfo(miniWidgetDeploy, widgetPosition);
    }


    public GodzillaWidgetDialog(@NonNull Context context, @NonNull GodzillaMiniWidgetDeploy deploy, @GravityInt int gravity) {
        super(context, R.style.MiniAppDialog);
        createWidget(deploy, gravity);
    }

    /**
     * Only gravity is read from the builder; Builder.build applies cancelability after this
     * constructor returns.
     */
    public GodzillaWidgetDialog(@NonNull Context context, @NonNull Builder builder, @NonNull GodzillaMiniWidgetDeploy deploy) {
        super(context, R.style.MiniAppDialog);
        createWidget(deploy, builder.getGravity());
    }

    public GodzillaWidgetDialog(@NonNull Context context, String miniProgramId
            , String channelId, String pagePath, GodzillaMiniWidgetVersionType versionType
            , GodzillaMiniWidgetStyle widgetStyle) {
        this(context, miniProgramId, channelId, pagePath, versionType, widgetStyle, Gravity.BOTTOM);
    }

    /**
     * Runs from every constructor after the Dialog super constructor, so getContext is already
     * available.
     */
    private void createWidget(GodzillaMiniWidgetDeploy miniWidgetDeploy, @GravityInt int gravity) {
        // The identity hash serves as this dialog's id. It is written before the widget is built,
        // so it is already in the deploy the widget receives, and the exit callback below compares
        // against the same value.
        miniWidgetDeploy.getExtraBundle().putInt("miniWidgetDialogId", this.hashCode());
        miniWidget = new GodzillaMiniWidget.Builder(getContext())
                .addWidget(miniWidgetDeploy)
                .setWidgetDisplayMode(miniWidgetDeploy.widgetDisplayMode())
                .build();

        RadiusLinearLayout rootLL = new RadiusLinearLayout(getContext());
        RadiusLinearLayout.LayoutParams llLP = new RadiusLinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int radius = getContext().getResources().getDimensionPixelSize(com.zenlanex.smart.gzlminiapp.smart_api.R.dimen.wrapper_theme_dimen_c2);

        View widgetView = miniWidget.getWidgetView();
        // The shape follows the gravity as passed, before setAttributes normalises it, and only
        // exact CENTER and TOP get their own case. CENTER sets all eight radius values and no
        // background, TOP sets the last four with the top background, and any other value sets the
        // first four with the dialog background.
        switch (gravity) {
            case Gravity.CENTER:
                llLP.setRadius(radius, radius, radius, radius,
                        radius, radius, radius, radius);
                break;
            case Gravity.TOP:
                llLP.setRadius(0, 0, 0, 0,
                        radius, radius, radius, radius);
                rootLL.setBackgroundResource(R.drawable.miniapp_widget_pop_top_bg);
                break;
            default:
                llLP.setRadius(radius, radius, radius, radius, 0, 0, 0, 0);
                rootLL.setBackgroundResource(R.drawable.miniapp_dialog_background);
                break;
        }

        rootLL.addView(widgetView, llLP);

        setAttributes(gravity);
        setContentView(rootLL);
        // Passing null still installs the wrapper through the override below. The widget is
        // therefore destroyed and the broadcast sent even if the caller never sets a listener.
        setOnDismissListener(null);
        // Dismisses this dialog only when the given deploy has the very same Context object and
        // carries this dialog's hash, and returns true only then. A null or non-matching deploy
        // returns false.
        GZLMiniAppManager.getInstance().addPopWidgetExitCallback((deploy -> {
            if (null == deploy) {
                return false;
            }
            if (deploy.getContext() == getContext()
                    && deploy.getExtraBundle().getInt("miniWidgetDialogId") == GodzillaWidgetDialog.this.hashCode()) {
                GodzillaWidgetDialog.this.dismiss();
                return true;
            } else {
                return false;
            }
        }));
    }

    public GodzillaMiniWidget getMiniWidget() {
        return miniWidget;
    }

    /**
     * 自动添加内部监听器，监听Dismiss事件，在dialog被dismiss时销毁小程序
     */
    public class OnWidgetDialogDismissListener implements OnDismissListener {
        /**
         * The caller's listener, possibly null. It runs after the broadcast and before the widget
         * is destroyed, so it can still reach the widget.
         */
        DialogInterface.OnDismissListener mOnDismissListener;

        public OnWidgetDialogDismissListener(DialogInterface.OnDismissListener listener) {
            this.mOnDismissListener = listener;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Sends the dialog's hash, the same value createWidget stored as miniWidgetDialogId.
            ThingLiveBus.of(EventDefineOfGZLInnerWidgetEvent.class).dismissDialog().send(dialog.hashCode());
            if (null != mOnDismissListener) {
                mOnDismissListener.onDismiss(dialog);
            }
            if (null != miniWidget) {
                miniWidget.onDestroy();
            }
        }
    }

    /**
     * Every listener, null included, is wrapped. A later call replaces the earlier wrapper, but
     * the current wrapper still sends the broadcast and destroys the widget on each dismiss.
     */
    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(new OnWidgetDialogDismissListener(listener));
    }
}
