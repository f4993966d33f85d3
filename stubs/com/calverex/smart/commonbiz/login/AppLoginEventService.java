// Stand-in for the device SDK's login bundle service: hears the app's own sign-in (the user live data
// of UserLoginData turning true) and sign-out (LoginOutEvent) and tells the registered callbacks.
package com.calverex.smart.commonbiz.login;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.model.UserLoginData;
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService;
import com.valvodex.model.event.LoginOutEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLoginEventService extends AbsLoginEventService {
    private final List<LoginEventCallback> callbacks = new CopyOnWriteArrayList<>();

    /** Starts hearing the app's login events; the user live data is observed, so this runs on the main thread. */
    public AppLoginEventService() {
        EventBus.getDefault().register(this);
        UserLoginData.getUserLiveData().observeForever(isLogin -> {
            if (Boolean.TRUE.equals(isLogin)) {
                for (LoginEventCallback callback : callbacks) {
                    callback.onLogin();
                }
            }
        });
    }

    @Override
    public void registerLoginEventCallbacks(LoginEventCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Subscribe
    public void onLoginOut(LoginOutEvent event) {
        for (LoginEventCallback callback : callbacks) {
            callback.onLogout();
        }
    }

    @Override
    public void onLogout(Context context) {
        EventBus.getDefault().post(new LoginOutEvent());
    }

    @Override
    public void goLogin(Context context, Bundle extras) {
        ARouter.getInstance().build("/my/activities/LoginStepOneNewActivity").with(extras).navigation(context);
    }
}
