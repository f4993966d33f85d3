// Stand-in for the device SDK's BizBundleInitializer: keeps the route and service listeners and registers services; starts Fresco, which the bundles' image views draw with, and runs the modules' start-up pipelines and, on sign-in and sign-out, their login and logout pipelines; of the business bundles only the login bundle's event service is started.
package com.calverex.smart.bizbundle.initializer;

import android.app.Application;

import com.calverex.smart.ai.audio.AudioChannelRegisterPipeline;
import com.calverex.smart.api.router.UrlBuilder;
import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService;
import com.calverex.smart.commonbiz.login.AppLoginEventService;
import com.calverex.smart.device_detail.pipeline.DeviceDetailAdapter15Pipeline;
import com.calverex.smart.earphone.enhance.RecordStartPipeLine;
import com.calverex.smart.personal.customer.service.LoginPipeLine;
import com.calverex.smart.personal.customer.service.LogoutPipeLine;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

public final class BizBundleInitializer {
    private static RouteEventListener routeEventListener;
    private static ServiceEventListener serviceEventListener;

    private BizBundleInitializer() {
    }

    public static void init(Application application, RouteEventListener routeListener,
                            ServiceEventListener serviceListener) {
        routeEventListener = routeListener;
        serviceEventListener = serviceListener;
        if (!Fresco.hasBeenInitialized()) {
            // image memory on the Java heap, which needs no native library
            Fresco.initialize(application, ImagePipelineConfig.newBuilder(application)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        }
        if (MicroServiceManager.getInstance().findServiceByInterface(AbsLoginEventService.class.getName()) == null) {
            registerService(AbsLoginEventService.class, new AppLoginEventService());
        }
        // the modules' start-up pipelines
        new AudioChannelRegisterPipeline().run();
        new RecordStartPipeLine().run();
        new DeviceDetailAdapter15Pipeline().run();
        // the sign-in and sign-out pipelines (the customer-service token)
        AbsLoginEventService loginEvents = MicroServiceManager.getInstance()
                .findServiceByInterface(AbsLoginEventService.class.getName());
        loginEvents.registerLoginEventCallbacks(new AbsLoginEventService.LoginEventCallback() {
            @Override
            public void onLogin() {
                new LoginPipeLine().run();
                sendUserEvent(true);
            }

            @Override
            public void onLogout() {
                new LogoutPipeLine().run();
                sendUserEvent(false);
            }
        });
    }

    /** Tells the module apps that the user signed in or out ("global_user_event", with "login"). */
    private static void sendUserEvent(boolean login) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putBoolean("login", login);
        com.calverex.smart.api.router.UrlRouter.sendEvent("global_user_event", bundle);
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
