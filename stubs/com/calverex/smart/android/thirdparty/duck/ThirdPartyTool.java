// Stand-in for the device SDK's table of third-party keys (WeChat, carrier sign-in ...): each key is the app's string resource of that name, empty when the app has none.
package com.calverex.smart.android.thirdparty.duck;

import android.app.Application;

import com.calverex.smart.api.MicroContext;

public final class ThirdPartyTool {
    private ThirdPartyTool() {
    }

    public static String getString(String key) {
        Application app = MicroContext.getApplication();
        int id = app == null ? 0 : app.getResources().getIdentifier(key, "string", app.getPackageName());
        return id == 0 ? "" : app.getString(id);
    }
}
