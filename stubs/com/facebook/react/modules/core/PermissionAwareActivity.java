// Stand-in for React Native's permission-aware activity (react-android is not served): an activity
// that checks permissions and requests them with a listener for the result.
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
    int checkPermission(String permission, int pid, int uid);

    int checkSelfPermission(String permission);

    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
