/*
 * Empty base interface; EQControl and DeviceStatusControl extend it.
 */
package com.ralbenia.intelligent.otatwo.besota.sdk.control;

public interface BaseControl {
}
