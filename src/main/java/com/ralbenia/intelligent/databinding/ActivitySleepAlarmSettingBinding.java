/*
 * Binds the sleep device settings page to typed fields: the back button, the EQ, volume-mode and
 * operation rows, the device info rows, the scroll container and the restore and unbind buttons.
 * bind runs twelve child lookups in a fixed order and stops at the first missing one with a
 * NullPointerException naming it. Otherwise it casts the root and calls the constructor, which
 * only stores each reference. getRoot returns that root LinearLayout.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.CommonInformationView;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;

/**
 * @描述 睡眠设备设置页binding
 */
public final class ActivitySleepAlarmSettingBinding implements ViewBinding {
    /**
     * bind passes the same cast root for both rootLayout and contentLayout, so the two fields
     * refer to one view whenever the binding comes from bind.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView imBack; // 返回按钮
    /**
     * Separate from eqView: this comes from layout_eq while eqView comes from ly_eq, so the layout
     * must contain both IDs; volumeModeLayout and volumeModeView pair the same way.
     */
    @NonNull
    public final RoundLinearLayout eqLayout; // EQ相关布局
    @NonNull
    public final RoundLinearLayout volumeModeLayout; // 音量模式相关布局
    @NonNull
    public final CommonInformationView deviceModelView; // 设备型号视图
    @NonNull
    public final CommonInformationView deviceNameView; // 设备名称视图
    @NonNull
    public final CommonInformationView eqView; // EQ设置视图
    @NonNull
    public final CommonInformationView offTimeView; // “Off”时间视图
    @NonNull
    public final RoundLinearLayout operationLayout; // 操作相关布局
    @NonNull
    public final CommonInformationView volumeModeView; // 音量模式视图
    @NonNull
    public final LinearLayout contentLayout; // 内容布局
    @NonNull
    public final ScrollView scrollView; // 滚动视图
    @NonNull
    public final RoundTextView restoreText; // 恢复操作按钮
    @NonNull
    public final RoundTextView unbindText; // 解绑操作按钮

    /**
     * Stores each argument as given, with no checks of its own; bind is what guarantees every
     * argument was found, so any other caller must supply non-null views itself.
     */
    public ActivitySleepAlarmSettingBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull ImageView imBack,
            @NonNull RoundLinearLayout eqLayout,
            @NonNull RoundLinearLayout volumeModeLayout,
            @NonNull CommonInformationView deviceModelView,
            @NonNull CommonInformationView deviceNameView,
            @NonNull CommonInformationView eqView,
            @NonNull CommonInformationView offTimeView,
            @NonNull RoundLinearLayout operationLayout,
            @NonNull CommonInformationView volumeModeView,
            @NonNull LinearLayout contentLayout,
            @NonNull ScrollView scrollView,
            @NonNull RoundTextView restoreText,
            @NonNull RoundTextView unbindText
    ) {
        this.rootLayout = rootLayout;
        this.imBack = imBack;
        this.eqLayout = eqLayout;
        this.volumeModeLayout = volumeModeLayout;
        this.deviceModelView = deviceModelView;
        this.deviceNameView = deviceNameView;
        this.eqView = eqView;
        this.offTimeView = offTimeView;
        this.operationLayout = operationLayout;
        this.volumeModeView = volumeModeView;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.restoreText = restoreText;
        this.unbindText = unbindText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * rootView must be a LinearLayout, because it is cast near the end.
     * ViewBindings.findChildViewById searches the children of rootView and their descendants, not
     * rootView itself, for each ID.
     */
    @NonNull
    public static ActivitySleepAlarmSettingBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup sets id and breaks out of this block, jumping past the return to the
        // throw below; a successful run never leaves the block normally.
        missingId:
        {
            ImageView imBack = ViewBindings.findChildViewById(rootView, R.id.im_back);
            if (imBack == null) {
                id = R.id.im_back;
                break missingId;
            }
            RoundLinearLayout layoutEq = ViewBindings.findChildViewById(rootView, R.id.layout_eq);
            if (layoutEq == null) {
                id = R.id.layout_eq;
                break missingId;
            }
            RoundLinearLayout layoutVolumeMode = ViewBindings.findChildViewById(rootView, R.id.layout_volume_mode);
            if (layoutVolumeMode == null) {
                id = R.id.layout_volume_mode;
                break missingId;
            }
            CommonInformationView lyDeviceModel = ViewBindings.findChildViewById(rootView, R.id.ly_device_model);
            if (lyDeviceModel == null) {
                id = R.id.ly_device_model;
                break missingId;
            }
            CommonInformationView lyDeviceName = ViewBindings.findChildViewById(rootView, R.id.ly_device_name);
            if (lyDeviceName == null) {
                id = R.id.ly_device_name;
                break missingId;
            }
            CommonInformationView lyEq = ViewBindings.findChildViewById(rootView, R.id.ly_eq);
            if (lyEq == null) {
                id = R.id.ly_eq;
                break missingId;
            }
            CommonInformationView lyOffTime = ViewBindings.findChildViewById(rootView, R.id.ly_off_time);
            if (lyOffTime == null) {
                id = R.id.ly_off_time;
                break missingId;
            }
            RoundLinearLayout lyOperation = ViewBindings.findChildViewById(rootView, R.id.ly_operation);
            if (lyOperation == null) {
                id = R.id.ly_operation;
                break missingId;
            }
            CommonInformationView lyVolumeMode = ViewBindings.findChildViewById(rootView, R.id.ly_volume_mode);
            if (lyVolumeMode == null) {
                id = R.id.ly_volume_mode;
                break missingId;
            }
            // The cast runs only after the first nine lookups have succeeded. So a root of the
            // wrong type fails with ClassCastException only when those views are all present;
            // otherwise the missing-ID exception comes first.
            LinearLayout contentLayout = (LinearLayout) rootView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scrollView);
            if (scrollView == null) {
                id = R.id.scrollView;
                break missingId;
            }
            RoundTextView tvRestore = ViewBindings.findChildViewById(rootView, R.id.tv_restore);
            if (tvRestore == null) {
                id = R.id.tv_restore;
                break missingId;
            }
            RoundTextView tvUnbind = ViewBindings.findChildViewById(rootView, R.id.tv_unbind);
            if (tvUnbind == null) {
                id = R.id.tv_unbind;
                break missingId;
            }


            // Arguments are positional and several share a type, for example lyDeviceModel,
            // lyDeviceName, lyEq and lyOffTime are all CommonInformationView. A swapped pair would
            // compile and bind the wrong row.
            return new ActivitySleepAlarmSettingBinding(contentLayout, imBack, layoutEq, layoutVolumeMode,
                    lyDeviceModel, lyDeviceName, lyEq, lyOffTime,
                    lyOperation, lyVolumeMode, contentLayout, scrollView,
                    tvRestore, tvUnbind);
        }
        // getResourceName turns the numeric ID into its full package:type/entry name for the
        // message. Only the first absent view is named, even if later ones are missing too.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
