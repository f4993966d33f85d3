// Stand-in for the device SDK's family service: the signed-in user's role in the current home.
package com.calverex.smart.commonbiz.api.family;

public interface FamilyRoleManager {
    /** Whether the role is a custom one (limited rights set by the owner). */
    boolean isCustomRole();
}
