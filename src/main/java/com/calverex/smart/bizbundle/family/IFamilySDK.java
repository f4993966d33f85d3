package com.calverex.smart.bizbundle.family;

/**
 * Marker interface with no methods. FamilySDK is registered under this type.
 */
public interface IFamilySDK {
}
