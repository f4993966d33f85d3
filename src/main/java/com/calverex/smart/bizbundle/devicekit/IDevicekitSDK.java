package com.calverex.smart.bizbundle.devicekit;

/**
 * Marker interface with no methods. DevicekitSDK is registered under this type.
 */
public interface IDevicekitSDK {
}
