package com.calverex.smart.bizbundle.device_activator;

/**
 * Marker interface with no methods. Device_activatorSDK is registered under this type.
 */
public interface IDevice_activatorSDK {
}
