// Stand-in for the permission UI SDK's dismiss listener.
package com.calverex.smart.permission.ui.callback;

public interface PermissionUIDismissListener {
    void onDenyCancelClick();

    void onDenyConfirmClick();

    void onDismiss();
}
