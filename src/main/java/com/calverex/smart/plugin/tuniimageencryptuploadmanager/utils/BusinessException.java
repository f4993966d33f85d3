package com.calverex.smart.plugin.tuniimageencryptuploadmanager.utils;

import com.calverex.smart.android.network.http.BusinessResponse;

/**
 * A cloud or storage request that failed, with the error code and message it answered (or one of
 * SyncCall's own, such as TIMEOUT).
 */
public class BusinessException extends Exception {
    private final String errorCode;

    public BusinessException(String errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /** The failure as a response, the form the upload events report it in. */
    public BusinessResponse toResponse() {
        BusinessResponse response = new BusinessResponse();
        response.setSuccess(false);
        response.setErrorCode(errorCode);
        response.setErrorMsg(getMessage());
        return response;
    }
}
