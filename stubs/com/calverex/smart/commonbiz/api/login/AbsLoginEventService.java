// Stand-in for the SDK's login event service: tells registered callbacks when the user signs in or out.
package com.calverex.smart.commonbiz.api.login;

import android.content.Context;
import android.os.Bundle;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsLoginEventService extends MicroService {

    public interface LoginEventCallback {
        void onLogin();

        void onLogout();
    }

    public abstract void registerLoginEventCallbacks(LoginEventCallback callback);

    /** Tells the app that the user has signed out. */
    public abstract void onLogout(Context context);

    /** Opens the sign-in screen. */
    public abstract void goLogin(Context context, Bundle extras);
}
