// Stand-in for the device SDK's entry point (ThingSdk): here only its in-app event bus.
package com.calverex.smart.sdk;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ThingSdk {
    private static final EventBus BUS = new EventBus();

    private ThingSdk() {
    }

    public static android.app.Application getApplication() {
        return com.calverex.smart.api.MicroContext.getApplication();
    }

    public static EventBus getEventBus() {
        return BUS;
    }

    /** Hands each posted event to the onEvent methods of the registered objects that take its type. */
    public static final class EventBus {
        private final List<Object> subscribers = new CopyOnWriteArrayList<>();

        public void register(Object subscriber) {
            if (subscriber != null && !subscribers.contains(subscriber)) subscribers.add(subscriber);
        }

        public void unregister(Object subscriber) {
            subscribers.remove(subscriber);
        }

        public boolean isRegistered(Object subscriber) {
            return subscribers.contains(subscriber);
        }

        public void post(Object event) {
            if (event == null) return;
            for (Object s : subscribers) {
                for (Method m : s.getClass().getMethods()) {
                    if (m.getName().startsWith("onEvent") && m.getParameterTypes().length == 1
                            && m.getParameterTypes()[0].isInstance(event)) {
                        try {
                            m.invoke(s, event);
                        } catch (ReflectiveOperationException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        }
    }

    /** Drops the business config the SDK cached; the stand-in caches none. */
    public static void clearBizConfig() {
    }
}
