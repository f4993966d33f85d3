/*
 * Handles confirm and cancel for a ValvodexAuthorityPopWindow. Confirming asks PermissionX for the
 * stored permissions and routes the later result through processPermissionResult, while cancelling
 * just calls onDenied. On refusal, a group judged permanently refused opens the system permission
 * settings and calls no listener method; otherwise a toast naming the refused permissions is
 * posted over EventBus and onDenied is called.
 */
package com.base.valvodex.utils;

import androidx.fragment.app.FragmentActivity;

import com.base.baseus.manager.JumpPermissionManagement;
import com.base.baseus.widget.popwindow.ValvodexAuthorityPopWindow;
import com.valvodex.model.home.ToastBean;
import com.permissionx.guolindev.PermissionX;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Confirm listener for ValvodexAuthorityPopWindow. All four fields must be set before use; utils is
 * dereferenced on any refusal.
 */
class PermissionUtils$1 implements ValvodexAuthorityPopWindow.OnSureListener {
    public PermissionUtils utils;
    public FragmentActivity activity;
    public PermissionUtils.OnPermissionResultListener listener;
    public String[] permissions;

    @Override
    public void onSure() {
        if (activity == null) {
            return;
        }
        // The request returns at once; the outcome arrives later in the lambda, where b is
        // PermissionX's all-granted flag and list2 holds the refused names.
        PermissionX.init(activity).permissions(permissions).request((b, list, list2) -> {
            processPermissionResult(activity, listener, b, list, list2);
        });
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onDenied();
        }
    }

    public final void processPermissionResult(FragmentActivity activity, PermissionUtils.OnPermissionResultListener listener, boolean isOk, List<String> permissionListSuc, List<String> permissionListFail) {
        if (!isOk) {
            // shouldShowRationale is true when any refused permission has its rationale flag
            // false, which is read as a permanent refusal, so this branch sends the user to
            // settings instead.
            if (PermissionUtils.shouldShowRationale(utils, activity, permissionListFail)) {
                JumpPermissionManagement.getInstance().jumpToPermissionSettings(activity);
            } else {
                String permissionResultStr = utils.buildDeniedPermissionsText(permissionListFail);
                EventBus.getDefault().post(new ToastBean(ToastBean.ToastSource.STR, permissionResultStr, 0));
                if (listener != null) {
                    listener.onDenied();
                }
            }

        } else {
            if (listener != null) {
                listener.onGranted();
            }
        }
    }
}
