package com.zenlanex.smart.gzlminiapp.smart_api.adapter;

/**
 * The outcome of a cloud API call as the host's network layer reports it: success flag, error code
 * and message, status and the id of the request.
 */
public class BusinessResponseWrapper {
    private boolean success;
    private String errorCode;
    private String errorMsg;
    private String status;
    private String requestId;

    public boolean isSuccess() {
        return success;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
