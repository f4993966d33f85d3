// Stand-in for the device SDK's MicroServiceManager: the registry of services by interface name.
package com.calverex.smart.api.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MicroServiceManager {
    private static final MicroServiceManager INSTANCE = new MicroServiceManager();
    private final Map<String, MicroService> services = new ConcurrentHashMap<>();

    private MicroServiceManager() {
    }

    public static MicroServiceManager getInstance() {
        return INSTANCE;
    }

    public void registerService(String interfaceName, MicroService service) {
        services.put(interfaceName, service);
    }

    /** The service registered under this interface name, or null. */
    @SuppressWarnings("unchecked")
    public <T extends MicroService> T findServiceByInterface(String interfaceName) {
        return (T) services.get(interfaceName);
    }
}
