/*
 * Enumerates four session states; this file defines no transition rules between them.
 */
package com.calverex.smart.ota.ui.kit.presenter

internal enum class BleHotspotSessionState {
    IDLE,
    GUIDE_SHOWING,
    OTA_RUNNING,
    RECOVERING_NETWORK
}
