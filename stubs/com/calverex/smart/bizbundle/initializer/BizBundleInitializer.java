// Stand-in for the device SDK's BizBundleInitializer: keeps the route and service listeners and registers services; there are no business bundles to start.
package com.calverex.smart.bizbundle.initializer;

import android.app.Application;

import com.calverex.smart.api.router.UrlBuilder;
import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.api.service.MicroServiceManager;

public final class BizBundleInitializer {
    private static RouteEventListener routeEventListener;
    private static ServiceEventListener serviceEventListener;

    private BizBundleInitializer() {
    }

    public static void init(Application application, RouteEventListener routeListener,
                            ServiceEventListener serviceListener) {
        routeEventListener = routeListener;
        serviceEventListener = serviceListener;
    }

    public static <T extends MicroService> void registerService(Class<T> type, T service) {
        MicroServiceManager.getInstance().registerService(type.getName(), service);
    }

    /** Told when a bundle asks to open a route it has no page for. */
    public interface RouteEventListener {
        void onFailed(int errorCode, UrlBuilder urlBuilder);
    }

    /** Told when a bundle asks for a service nobody registered. */
    public interface ServiceEventListener {
        void onFailed(String serviceName);
    }
}
