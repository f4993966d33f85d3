// Stand-in for the SDK's login event service: tells registered callbacks when the user signs in or out.
package com.calverex.smart.commonbiz.api.login;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsLoginEventService extends MicroService {

    public interface LoginEventCallback {
        void onLogin();

        void onLogout();
    }

    public abstract void registerLoginEventCallbacks(LoginEventCallback callback);
}
