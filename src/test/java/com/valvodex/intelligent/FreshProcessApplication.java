package com.valvodex.intelligent;

import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.baseus.api.NetWorkApi;
import com.base.baseus.base.application.BaseApplication;
import com.valvodex.intelligent.app.MyApplication;

import java.lang.reflect.Field;

/**
 * The program's application as each test's own process: on a device a process starts with empty
 * statics, while Robolectric keeps them across the tests of a run. The base context kept by the
 * first application and the router started with it are let go, so this one starts them again.
 * When the run sets the property cloud.url (the cloud stand-in in stubs/cloud sets it when it
 * starts), the app's domains point at it before the application starts: global, mall, iot, auth
 * and AI record. The hosts written in NetWorkApi stay in the code.
 */
public class FreshProcessApplication extends MyApplication {
    @Override
    protected void attachBaseContext(Context base) {
        try {
            clear(BaseApplication.class, "appContext", null);
            clear(ARouter.class, "hasInit", false);
            clear(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false);
            LogisticsCenter.suspend();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        String cloud = System.getProperty("cloud.url");
        if (cloud != null) {
            NetWorkApi.bdsApiCnUrl = NetWorkApi.bdsApiUsUrl = NetWorkApi.bdsApiEuUrl = cloud;
            NetWorkApi.wapCnUrl = cloud;
            NetWorkApi.iotApiCnUrl = NetWorkApi.iotApiComUrl = cloud;
            NetWorkApi.authUsUrl = cloud;
            NetWorkApi.appaiUrl = cloud;
        }
        super.attachBaseContext(base);
    }

    private static void clear(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
