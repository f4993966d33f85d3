package com.zenlanex.smart.gzlminiapp.core.api;

/**
 * What the logic layer's script calls on the native side in any engine: the service has loaded,
 * a service call for the native side, and calls meant for the IDE. V is the engine's JS value.
 */
public interface IServiceJSBase<V> {
    void onServiceLoaded();

    void serviceInvoke(String uniqueId, String moduleName, V data);

    void invokeIDEA(String plugin, String methodName, String arguments);
}
