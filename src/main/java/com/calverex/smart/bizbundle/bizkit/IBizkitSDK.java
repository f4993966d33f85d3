package com.calverex.smart.bizbundle.bizkit;

/**
 * Marker interface with no methods. BizkitSDK is registered under this type.
 */
public interface IBizkitSDK {
}
