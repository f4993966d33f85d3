// Stand-in for Login with Amazon's AuthorizationManager: no Amazon sign-in exists here, so there
// is never a token and every authorization ends in an error.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.amazon.identity.auth.device.api.Listener;

public final class AuthorizationManager {
    private AuthorizationManager() {
    }

    public static void getToken(Context context, Scope[] scopes, Listener<AuthorizeResult, AuthError> listener) {
        listener.onSuccess(new AuthorizeResult(null));
    }

    public static void authorize(AuthorizeRequest request) {
        RequestContext context = request.getRequestContext();
        if (context != null) {
            context.deliverError(new AuthError("Login with Amazon is not available"));
        }
    }
}
