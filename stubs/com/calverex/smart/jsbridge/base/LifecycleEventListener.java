// Stand-in for the device SDK web container's listener of its host page's lifecycle.
package com.calverex.smart.jsbridge.base;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();

    void onHostStop();
}
