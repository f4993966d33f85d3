// Stand-in for the device SDK's user proxy of the personal bundle: nobody signs in to the device cloud here, so there is no user.
package com.calverex.smart.personal.cloud.project.proxy;

import com.calverex.sdk.user.api.IThingUserCoreManager;
import com.calverex.smart.android.user.bean.User;

public final class UserProxy {
    private static final IThingUserCoreManager NO_USER = new IThingUserCoreManager() {
        @Override
        public User getUser() {
            return null;
        }
    };

    private UserProxy() {
    }

    public static IThingUserCoreManager getUserInstance() {
        return NO_USER;
    }
}
