// Stand-in for the device SDK's cloud API response (BusinessResponse): a plain holder of the result code and message.
package com.calverex.smart.android.network.http;

public class BusinessResponse {
    private boolean success;
    public String errorCode;
    public String errorMsg;
    private String apiName;
    private boolean formCache;

    public boolean isSuccess() { return success; }
    public boolean getSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public String getErrorCode() { return errorCode; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
    public String getErrorMsg() { return errorMsg; }
    public void setErrorMsg(String errorMsg) { this.errorMsg = errorMsg; }
    public String getApiName() { return apiName; }
    public void setApiName(String apiName) { this.apiName = apiName; }
    public boolean isFormCache() { return formCache; }
}
