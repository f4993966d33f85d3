// Stand-in for the sign-in SDK's failure: why a sign-in call did not succeed.
package com.calverex.smart.login.skt.api.exception;

public class ThingLoginSdkException extends Exception {
    public ThingLoginSdkException() {
        super();
    }

    public ThingLoginSdkException(String message) {
        super(message);
    }

    public ThingLoginSdkException(Throwable cause) {
        super(cause);
    }
}
