// Stand-in for the device SDK's home detail callback: the home, and whether it came from the cloud.
package com.calverex.smart.commonbiz.api.family;

import com.calverex.smart.home.sdk.bean.HomeBean;

public interface IThingHomeResultCallbackEx {
    void onSuccess(HomeBean bean, boolean isFromRemoteResponse);

    void onError(String errorCode, String errorMsg);
}
