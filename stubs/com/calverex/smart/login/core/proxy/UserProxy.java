// Stand-in for the sign-in SDK core's user proxy: the signed-in user's core manager of the device SDK.
package com.calverex.smart.login.core.proxy;

import com.calverex.sdk.os.ThingOSUser;
import com.calverex.sdk.user.api.IThingUserCoreManager;

public final class UserProxy {
    private UserProxy() {
    }

    public static IThingUserCoreManager getINSTANCE() {
        return ThingOSUser.getUserInstance();
    }
}
