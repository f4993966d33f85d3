// Stand-in for Login with Amazon's AuthError (sign-in SDK not served by any registry).
package com.amazon.identity.auth.device;

public class AuthError extends Exception {
    public AuthError(String message) {
        super(message);
    }
}
