// Stand-in for the device SDK's TUNIReporter: where a mini-app plugin reports to.
package com.calverex.android.universal.base;

public interface TUNIReporter {
}
