// Stand-in for the permission UI SDK's result listener.
package com.calverex.smart.permission.ui.callback;

import java.util.List;

public interface PermissionUIListener {
    void onGranted(List<String> permissions, boolean isAllGranted);

    void onDenied(List<String> permissions);

    default void onPermissionOriginResult(String[] permissions, int[] grantResults) {
    }
}
