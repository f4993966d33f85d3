package com.calverex.smart.bizbundle.panelmore;

/**
 * Marker interface with no methods. PanelmoreSDK is registered under this type.
 */
public interface IPanelmoreSDK {
}
