package com.calverex.smart.android.common.cdmbluetooth.model;

/**
 * How an observe or disassociate operation ended.
 */
public enum CdmBleOperationStatus {
    SUCCESS,
    NOT_ASSOCIATED,
    REVOKED,
    INVALID_ADDRESS,
    UNSUPPORTED,
    RELEASED,
    ERROR
}
