package com.calverex.smart.jsbridge.data;

/** A JS component's failed answer, with its error code; the code's value is inferred, as the tree gives none. */
public class ErrorResponseData extends ResponseData {
    /** The page's web container is gone. */
    public static final int RESPONSE_WEB_CONTAINER_INVALID = 2;

    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
