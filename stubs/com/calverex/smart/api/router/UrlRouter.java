// Stand-in for the device SDK's UrlRouter: routes go to the module apps or screens that they name, events
// and other routes are passed on as broadcasts within the app.
package com.calverex.smart.api.router;

import android.content.Context;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.module.ModuleApp;
import com.calverex.smart.thingmodule_annotation.ThingRouter;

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
        // the module apps of the build are told of the event too
        for (String name : MODULE_APPS) {
            moduleApp(name).invokeEvent(event, bundle);
        }
    }

    /** The module app of this class, made once. */
    private static ModuleApp moduleApp(String name) {
        try {
            synchronized (APPS) {
                ModuleApp app = APPS.get(name);
                if (app == null) APPS.put(name, app = (ModuleApp) Class.forName(name).getDeclaredConstructor().newInstance());
                return app;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The URL scheme of the app's own links: here the application's package name. */
    public static String getScheme() {
        Application app = MicroContext.getApplication();
        return app == null ? "app" : app.getPackageName();
    }

    /** Whether links of this scheme are the app's own: the app's scheme, in any case. */
    public static boolean isSchemeSupport(String scheme) {
        return getScheme().equalsIgnoreCase(scheme);
    }

    public static UrlBuilder makeBuilder(Context context, String target) {
        return new UrlBuilder(context, target);
    }

    public static UrlBuilder makeBuilder(Context context, String target, Bundle params) {
        return new UrlBuilder(context, target).putExtras(params);
    }

    public static UrlBuilder makeBuilder(Context context, String target, Bundle params, int requestCode) {
        UrlBuilder builder = makeBuilder(context, target, params);
        builder.requestCode = requestCode;
        return builder;
    }

    public static void execute(Context context, String target) {
        execute(context, target, null);
    }

    /** A target given as a URL ("scheme://target?key=value...") opens its host, with its query in the bundle. */
    public static void execute(Context context, String target, Bundle params) {
        if (target != null && target.contains("://")) {
            android.net.Uri uri = android.net.Uri.parse(target);
            UrlBuilder builder = new UrlBuilder(context, uri.getHost() == null ? target : uri.getHost());
            for (String key : uri.getQueryParameterNames()) builder.params.putString(key, uri.getQueryParameter(key));
            execute(builder.putExtras(params));
            return;
        }
        execute(makeBuilder(context, target, params));
    }

    /** The module apps of the bundles; each answers the route names its @ThingRouter gives. */
    private static final String[] MODULE_APPS = {
            "com.zenlanex.smart.gzlminiapp.miniapp.router.GZLMiniAppRouter",
            "com.zenlanex.smart.gzlminiapp.smart.router.GZLAddIdeMiniAppRouter",
            "com.calverex.smart.earphone.enhance.RecordModuleApp",
            "com.calverex.smart.panelcaller.RNLinkRouterApp",
            "com.calverex.smart.jsbridge.HyBridBrowserApp",
            "com.calverex.smart.location.LocationApp",
    };
    private static final java.util.Map<String, ModuleApp> APPS = new java.util.HashMap<>();

    /** The screens that routes name directly, with the extras their callers pass. */
    private static final java.util.Map<String, String> SCREENS = new java.util.HashMap<>();

    static {
        SCREENS.put("customerService", "com.calverex.smart.personal.customer.service.CustomerServiceActivity");
        SCREENS.put("gallerypicker", "com.calverex.smart.gallery.GalleryPickerAct");
        SCREENS.put("room_setting_scene", "com.calverex.smart.family.room.RoomSceneManagentActivity");
        SCREENS.put("activator_device_guide", "com.calverex.smart.activator.device.guide.ui.activity.ActivatorResetActivity");
        SCREENS.put("activator-search-result", "com.calverex.smart.activator.search.result.ui.SearchResultActivity");
        SCREENS.put("personal_info", "com.calverex.smart.personal.account.info.plug.activity.PersonalInfoActivity");
        SCREENS.put("chooseFeedbackType", "com.valvodex.my.view.activity.FeedBackSelectActivity");
        SCREENS.put("home", "com.valvodex.intelligent.view.home.MainActivity");
    }

    /**
     * Opens the route: the module app that names its target routes it, a screen that it names opens (for a
     * result when a request code is given); any other target is passed on as an in-app broadcast.
     */
    public static void execute(UrlBuilder builder) {
        if (builder == null) return;
        for (String name : MODULE_APPS) {
            ModuleApp app = moduleApp(name);
            ThingRouter router = app.getClass().getAnnotation(ThingRouter.class);
            if (router != null && java.util.Arrays.asList(router.value()).contains(builder.target)) {
                Context context = builder.context != null ? builder.context : MicroContext.getApplication();
                app.route(context, builder.target, builder.params, builder.requestCode);
                return;
            }
        }
        String screen = SCREENS.get(builder.target);
        if (screen != null) {
            Context context = builder.context != null ? builder.context : MicroContext.getApplication();
            Intent intent = new Intent().setClassName(context, screen).putExtras(builder.params);
            if (context instanceof Activity && builder.requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, builder.requestCode);
            } else {
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return;
        }
        sendEvent(builder.target, builder.params);
    }
}
