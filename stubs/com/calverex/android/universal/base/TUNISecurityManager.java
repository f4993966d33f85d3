// Stand-in for the device SDK's TUNISecurityManager: what a mini-app plugin may call.
package com.calverex.android.universal.base;

public interface TUNISecurityManager {
    /** Whether file paths that plugins pass are checked at all. */
    boolean interceptDangerousPath();

    /** Whether the path lies outside the places the mini app may touch. */
    boolean isPathDangerous(String absolutePath);

    void reportDangerousPath(String module, String method, String absolutePath);
}
