// Stand-in for the device SDK's large-screen listener: told when the safe area or the screen size changes.
package com.calverex.basic;

public interface ISafeSizeScreenOnChangeListener {
    void onSafeSizeScreenChange(int[] safeSize, int[] screenSize);
}
