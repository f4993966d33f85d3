package com.calverex.smart.bizbundle.panel;

/**
 * Marker interface with no methods. PanelSDK is registered under this type.
 */
public interface IPanelSDK {
}
