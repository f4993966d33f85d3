// Stand-in for the device SDK's in-process event bus (ThingLiveBus): named channels that are
// LiveData; of(EventDefine.class) gives an object whose no-argument methods each return the channel
// named by the interface and the method.
package com.calverex.android.eventbus;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ThingLiveBus {
    private static final Map<String, Channel<?>> CHANNELS = new ConcurrentHashMap<>();

    private ThingLiveBus() {
    }

    /** A channel: observers hear every value sent after they start observing. */
    public static class Channel<T> extends MutableLiveData<T> {
        /** Delivers at once on the main thread, otherwise posts to it. */
        public void send(T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setValue(value);
            } else {
                postValue(value);
            }
        }

        public void post(T value) {
            send(value);
        }
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> Channel<T> with(@NonNull String key) {
        return (Channel<T>) CHANNELS.computeIfAbsent(key, k -> new Channel<>());
    }

    @NonNull
    public static <T> Channel<T> with(@NonNull String key, @NonNull Class<T> type) {
        return with(key);
    }

    @NonNull
    public static <T> Channel<T> with(@NonNull Class<T> type) {
        return with(type.getName());
    }

    /** Drops the named channel; a later with(key) makes a new one. */
    public static void remove(@NonNull String key) {
        CHANNELS.remove(key);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static <E> E of(@NonNull Class<E> eventDefine) {
        return (E) Proxy.newProxyInstance(eventDefine.getClassLoader(), new Class<?>[]{eventDefine},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return objectMethod(eventDefine, proxy, method, args);
                    }
                    return with(eventDefine.getName() + "#" + method.getName());
                });
    }

    private static Object objectMethod(Class<?> type, Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return type.getName() + "@ThingLiveBus";
        }
    }
}
