// Stand-in for Login with Amazon's AuthCancellation.
package com.amazon.identity.auth.device.api.authorization;

public class AuthCancellation {
    public enum Cause {
        FAILED_AUTHENTICATION
    }

    private final Cause cause;

    public AuthCancellation(Cause cause) {
        this.cause = cause;
    }

    public Cause getCause() {
        return cause;
    }
}
