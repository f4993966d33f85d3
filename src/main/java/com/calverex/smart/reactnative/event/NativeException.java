package com.calverex.smart.reactnative.event;

/**
 * A failure of a panel's launch or of its JS app, with the container's error code.
 */
public class NativeException extends RuntimeException {
    /** The code of an exception thrown by the JS app. */
    public static final String CODE_JS = "99999";

    private String code;

    public NativeException(String message, String code) {
        super(message);
        this.code = code;
    }

    public NativeException(Exception cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = CODE_JS;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "NativeException{code=" + code + ", message=" + getMessage() + "}";
    }
}
