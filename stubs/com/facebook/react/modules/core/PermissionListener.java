// Stand-in for React Native's permission result listener (react-android is not served): hears the
// result of a permission request; returns whether it is done listening.
package com.facebook.react.modules.core;

public interface PermissionListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
