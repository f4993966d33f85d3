// Stand-in for the device SDK's user core manager: gives the signed-in cloud user.
package com.calverex.sdk.user.api;

import com.calverex.smart.android.user.bean.User;

public interface IThingUserCoreManager {
    User getUser();
}
