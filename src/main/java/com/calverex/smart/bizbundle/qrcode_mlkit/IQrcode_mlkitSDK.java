package com.calverex.smart.bizbundle.qrcode_mlkit;

/**
 * Marker interface with no methods. Qrcode_mlkitSDK is registered under this type.
 */
public interface IQrcode_mlkitSDK {
}
