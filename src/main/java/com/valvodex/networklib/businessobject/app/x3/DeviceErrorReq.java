package com.valvodex.networklib.businessobject.app.x3;

import com.valvodex.networklib.businessobject.app.BaseReq;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 故障检查
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class DeviceErrorReq extends BaseReq {

    private byte errorType;

    // Writes the error type into the request payload rather than the field
    public void setErrorType(byte errorType) {
        // A null payload becomes one byte; an existing payload is reused and only byte 0 changes.
        if (data == null) data = new byte[1];
        this.data[0] = errorType;
    }
}
