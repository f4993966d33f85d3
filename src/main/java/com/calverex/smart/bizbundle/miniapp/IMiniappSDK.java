package com.calverex.smart.bizbundle.miniapp;

/**
 * Marker interface with no methods. MiniappSDK is registered under this type.
 */
public interface IMiniappSDK {
}
