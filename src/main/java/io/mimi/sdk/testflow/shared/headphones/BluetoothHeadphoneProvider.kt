package io.mimi.sdk.testflow.shared.headphones

/**
 * Provides information about Bluetooth headphone connection state
 */
interface BluetoothHeadphoneProvider {
    /**
     * Returns `true` if Bluetooth headphones are connected, `false` otherwise
     */
    val isConnected: Boolean
}
