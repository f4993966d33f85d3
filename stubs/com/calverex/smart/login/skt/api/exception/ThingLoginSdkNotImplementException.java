// Stand-in for the sign-in SDK's failure when no sign-in service implements the call.
package com.calverex.smart.login.skt.api.exception;

public class ThingLoginSdkNotImplementException extends ThingLoginSdkException {
    public ThingLoginSdkNotImplementException() {
        super("no sign-in service implements this call");
    }
}
