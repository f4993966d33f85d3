// Stand-in for the device SDK's remote config centre service; nothing registers one here, so lookups
// find none and callers keep their defaults.
package com.calverex.smart.thingtangramapi;

import com.calverex.smart.api.service.MicroService;

public abstract class TangramApiService extends MicroService {
    /** The config node at the path, or null when there is none. */
    public abstract Node path(String path);

    public interface Node {
        boolean valueBoolean(String key, boolean defaultValue);

        /** The node's value read as the given type, or the default when it has none. */
        <T> T value(T defaultValue, com.google.gson.reflect.TypeToken<T> type);
    }
}
