/*
 * Declares an empty interface with no methods.
 */
package com.ralbenia.intelligent.otatwo.besota.sdk.control;

public interface DeviceListener {
}
