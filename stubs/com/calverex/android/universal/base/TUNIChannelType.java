// Stand-in for the device SDK's TUNIChannelType: where a plugin call comes from.
package com.calverex.android.universal.base;

public enum TUNIChannelType {
    Native, MiniAppWeb, RN
}
