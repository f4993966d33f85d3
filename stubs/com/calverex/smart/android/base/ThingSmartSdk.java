// Stand-in for the device SDK's entry point ThingSmartSdk: the running application.
package com.calverex.smart.android.base;

import android.app.Application;

import com.calverex.smart.api.MicroContext;

public final class ThingSmartSdk {
    private ThingSmartSdk() {
    }

    public static Application getApplication() {
        return MicroContext.getApplication();
    }

    /**
     * The SDK's event bus. A subscriber whose methods carry @Subscribe joins the app's default EventBus; one with
     * only onEvent methods, the SDK's own form, joins the SDK bus that ThingSdk hands out. A post reaches both.
     */
    public static org.greenrobot.eventbus.EventBus getEventBus() {
        return SdkEventBus.INSTANCE;
    }

    private static final class SdkEventBus extends org.greenrobot.eventbus.EventBus {
        static final SdkEventBus INSTANCE = new SdkEventBus();

        @Override
        public void register(Object subscriber) {
            if (hasSubscribeMethod(subscriber.getClass())) {
                org.greenrobot.eventbus.EventBus.getDefault().register(subscriber);
            } else {
                com.calverex.smart.sdk.ThingSdk.getEventBus().register(subscriber);
            }
        }

        @Override
        public synchronized void unregister(Object subscriber) {
            org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
            if (bus.isRegistered(subscriber)) bus.unregister(subscriber);
            com.calverex.smart.sdk.ThingSdk.getEventBus().unregister(subscriber);
        }

        @Override
        public void post(Object event) {
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
            com.calverex.smart.sdk.ThingSdk.getEventBus().post(event);
        }

        private static boolean hasSubscribeMethod(Class<?> type) {
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (java.lang.reflect.Method m : c.getDeclaredMethods()) {
                    if (m.isAnnotationPresent(org.greenrobot.eventbus.Subscribe.class)) return true;
                }
            }
            return false;
        }
    }
}
