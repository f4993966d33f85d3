package io.mimi.sdk.testflow.shared.volume

/**
 * Provides media volume
 */
internal class MediaVolumeProviderImpl(
        private val audioManagerWrapper: AudioManagerWrapper
) : MediaVolumeProvider, AudioManagerWrapper by audioManagerWrapper {

    // Number of volume levels including 0
    override fun getVolumeStepCount(): Int = getMaxVolume() + 1

    /**
     * Return middle of [getVolumeStepCount]
     */
    override fun getMiddleVolume(): Int {
        // Integer division: max 15 gives 16 steps and middle 8; max 14 gives 15 steps and middle
        // 7.
        return getVolumeStepCount() / 2
    }
}
