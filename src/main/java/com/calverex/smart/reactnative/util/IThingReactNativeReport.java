package com.calverex.smart.reactnative.util;

import com.calverex.smart.reactnative.event.NativeException;

/**
 * Where a React delegate reports how the panel's JS app fared.
 */
public interface IThingReactNativeReport {
    /** The JS app threw, or its host could not be made. */
    void onError(NativeException exception);
}
