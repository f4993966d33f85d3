// Stand-in for the device-panel framework's provider registry: the providers the host registers, by name.
package com.calverex.smart.dpcore.core;

import com.calverex.smart.dpcore.provider.base.AbstractDPCProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ThingProviderManager {
    private static final ThingProviderManager INSTANCE = new ThingProviderManager();
    private final Map<String, AbstractDPCProvider> providers = new ConcurrentHashMap<>();

    public static ThingProviderManager getInstance() {
        return INSTANCE;
    }

    public void registerProvider(String name, AbstractDPCProvider provider) {
        providers.put(name, provider);
    }

    /** The provider registered under this name, or null. */
    public AbstractDPCProvider findProviderByName(String name) {
        return providers.get(name);
    }
}
