/*
 * Delivers a DidDisplayDIYHomeCardResult on success, or an error code and message on failure.
 */
package com.calverex.smart.plugin.tunihomedatamanager.homecard;

import com.calverex.smart.plugin.tunihomedatamanager.bean.DidDisplayDIYHomeCardResult;

public interface DidDisplayDIYHomeCardCallback {
    void onResult(DidDisplayDIYHomeCardResult result);

    void onError(String errorCode, String errorMsg);
}
