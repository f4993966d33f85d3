/*
 * Wraps a caught Throwable as its cause, together with a string error code and a message. ErrorMsg
 * stays null until it is assigned, as handleException does for every branch.
 */
package com.base.baseus.net.exception;

public class ResponseThrowable extends Exception{
    public String ErrorCode;
    public String ErrorMsg;

    public ResponseThrowable(Throwable throwable, String code){
        super(throwable);
        this.ErrorCode = code;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public void setErrorCode(String errorCode) {
        ErrorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.ErrorMsg = errorMsg;
    }

}
