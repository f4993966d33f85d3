// Stand-in for the device SDK's UrlRouter: here it only passes events on as broadcasts within the app.
package com.calverex.smart.api.router;

import android.content.Context;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.calverex.smart.api.MicroContext;

public final class UrlRouter {
    private UrlRouter() {
    }

    public static void sendEvent(String event) {
        sendEvent(event, null);
    }

    public static void sendEvent(String event, Bundle bundle) {
        Application app = MicroContext.getApplication();
        if (app == null) {
            return;
        }
        Intent intent = new Intent(event).setPackage(app.getPackageName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        app.sendBroadcast(intent);
    }

    /** The URL scheme of the app's own links: here the application's package name. */
    public static String getScheme() {
        Application app = MicroContext.getApplication();
        return app == null ? "app" : app.getPackageName();
    }

    public static UrlBuilder makeBuilder(Context context, String target) {
        return new UrlBuilder(context, target);
    }

    /** Opens the route: here it is passed on as an in-app broadcast named after its target. */
    public static void execute(UrlBuilder builder) {
        if (builder != null) sendEvent(builder.target, builder.params);
    }
}
