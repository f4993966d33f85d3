// Stand-in for Login with Amazon's profile scopes.
package com.amazon.identity.auth.device.api.authorization;

/**
 * Offers only profile and postal code; the SDK's ProfileScope also has userId.
 */
public final class ProfileScope implements Scope {
    private final String name;

    private ProfileScope(String name) {
        this.name = name;
    }

    public static Scope profile() {
        return new ProfileScope("profile");
    }

    public static Scope postalCode() {
        return new ProfileScope("postal_code");
    }

    @Override
    public String getName() {
        return name;
    }
}
