package com.calverex.smart.bizbundle.basekit;

/**
 * Marker interface with no methods. BasekitSDK is registered under this type.
 */
public interface IBasekitSDK {
}
