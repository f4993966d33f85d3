/*
 * Reports a headphone connection as an LE Audio answer; a debug configuration value takes
 * precedence over the Bluetooth provider.
 */
package io.mimi.sdk.testflow.activity.usecase

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.testflow.internal.debug.TestFlowDebug
import io.mimi.sdk.testflow.shared.headphones.BluetoothHeadphoneProvider

class IsBleAudioHeadphoneConnectionImpl(
    private val bluetoothHeadphoneProvider: BluetoothHeadphoneProvider,
) : IsBleAudioHeadphoneConnection {
    private val log by MimiLog

    override fun isLeAudioConnected(): Result<Boolean> {
        // When a debug value is set, it is returned as success without reading the provider.
        TestFlowDebug.configuration?.pttDebugConfiguration?.hasInitialLeAudioConnection?.let {
            log.info("Using debug configuration: hasInitialLeAudioConnection = $it")
            return Result.success(it)
        }

        // Any exception from reading isConnected is logged and becomes a failed Result instead of
        // propagating.
        return kotlin.runCatching {
            bluetoothHeadphoneProvider.isConnected
        }.onFailure {
            log.error("Failed to call BluetoothAdapter.isLEAudioConnected()", it)
        }
    }
}
