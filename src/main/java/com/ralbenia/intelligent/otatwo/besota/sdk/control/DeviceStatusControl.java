/*
 * Empty subinterface of BaseControl that adds no methods.
 */
package com.ralbenia.intelligent.otatwo.besota.sdk.control;

public interface DeviceStatusControl extends BaseControl {
}
