// Stand-in for the device SDK's TUNISecurityManager: what a mini-app plugin may call.
package com.calverex.android.universal.base;

public interface TUNISecurityManager {
}
