// Stand-in for the device SDK's TUNIWindowEnv: the window a mini-app plugin runs in.
package com.calverex.android.universal.base;

public class TUNIWindowEnv {
}
