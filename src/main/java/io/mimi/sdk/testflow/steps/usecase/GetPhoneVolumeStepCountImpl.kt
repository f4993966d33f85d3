package io.mimi.sdk.testflow.steps.usecase

import io.mimi.sdk.testflow.shared.volume.MediaVolumeProvider

/** Get the count of volume adjusting steps of this phone. **/
internal class GetPhoneVolumeStepCountImpl(private val volumeProvider: MediaVolumeProvider) : GetPhoneVolumeStepCount {
    /**
     * Reads the step count from the provider on every call; nothing is cached here.
     */
    override fun invoke(): Int {
        return volumeProvider.getVolumeStepCount()
    }
}
