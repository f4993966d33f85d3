// Stand-in for the permission UI SDK's scene time-limit callback.
package com.calverex.smart.permission.ui.callback;

public interface LimitTimeCallBack {
    void onLimit(boolean limited);
}
