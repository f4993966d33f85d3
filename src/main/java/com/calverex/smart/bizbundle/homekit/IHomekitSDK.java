package com.calverex.smart.bizbundle.homekit;

/**
 * Marker interface with no methods. HomekitSDK is registered under this type.
 */
public interface IHomekitSDK {
}
