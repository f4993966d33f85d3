// Stand-in for the device SDK's user plugin: its user is the one signed in to the app itself
// (UserLoginData); with nobody signed in there is no user. There is no device cloud here, so a highway
// token request is answered with a NO_CLOUD_SERVICE failure.
package com.calverex.sdk.user.plugin;

import android.text.TextUtils;

import com.base.baseus.model.UserLoginData;
import com.calverex.sdk.user.api.IThingUserAggregationPlugin;
import com.calverex.sdk.user.api.IThingUserCoreManager;
import com.calverex.sdk.user.api.IUserHighwayPlugin;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.user.bean.User;
import com.valvodex.model.LoginBean;

public final class AppUserAggregationPlugin implements IThingUserAggregationPlugin {
    private final IThingUserCoreManager userCoreManager = AppUserAggregationPlugin::signedInUser;

    private final IUserHighwayPlugin userHighwayManager = callback -> {
        if (callback != null) {
            callback.onError(Business.NO_CLOUD_SERVICE, "no device cloud");
        }
    };

    @Override
    public IThingUserCoreManager getUserCoreManager() {
        return userCoreManager;
    }

    @Override
    public IUserHighwayPlugin getUserHighwayManager() {
        return userHighwayManager;
    }

    /** The app's signed-in account as the SDK's user: its account is the uid, its token the session. */
    private static User signedInUser() {
        if (!UserLoginData.isLoggedIn()) {
            return null;
        }
        LoginBean login = UserLoginData.getLoginInfo();
        String account = login == null || login.getAccountInfo() == null ? null : login.getAccountInfo().getAccount();
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        User user = new User();
        user.setUid(account);
        user.setSid(UserLoginData.getLoginToken());
        return user;
    }
}
