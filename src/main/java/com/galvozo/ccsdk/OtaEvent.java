/*
 * Marker type for OTA events such as OtaErrorEvent.
 */
package com.galvozo.ccsdk;

public interface OtaEvent {
}
