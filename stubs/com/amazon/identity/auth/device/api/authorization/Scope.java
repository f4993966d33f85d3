// Stand-in for Login with Amazon's Scope.
package com.amazon.identity.auth.device.api.authorization;

public interface Scope {
    String getName();
}
