/*
 * Reports removing a DIY home card: bare success, or error code and message.
 */
package com.calverex.smart.plugin.tunihomedatamanager.homecard;

public interface RemoveDIYHomeCardCallback {
    void onResult();

    void onError(String errorCode, String errorMsg);
}
