package io.mimi.sdk.testflow.util

/**
 * Reports only whether any external headset is present, never which kind.
 */
fun interface HeadsetConnectivityObserverListener {

    /**
     * Notifies the client about a change in the connectivity of an external headset.
     *
     * @param isConnected `true` if an external headset is connected to the device
     *                    (e.g., Bluetooth, wired, or USB headphones), `false` otherwise.
     */
    fun onHeadsetConnectionChanged(isConnected: Boolean)
}
