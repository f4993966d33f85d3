// Stand-in for the permission UI SDK's confirm/ignore button listener.
package com.calverex.smart.permission.ui.callback;

public interface ClickConfirmAndIgnoreListener {
    void clickConfirm();

    void clickIgnore();
}
