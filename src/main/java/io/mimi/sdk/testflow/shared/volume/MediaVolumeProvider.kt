package io.mimi.sdk.testflow.shared.volume

/**
 * Intermediate layer on top of [AudioManagerWrapperImpl]
 * It's responsible for adaptation of information about volume from Android audio subsystem to
 * needs of the SDK.
 */
internal interface MediaVolumeProvider {
    fun isVolumeFixed(): Boolean
    fun maximizeVolume()
    fun getMaxVolume(): Int
    fun getVolume(): Int
    /**
     * Pair of current volume and maximum volume.
     */
    fun getVolumeRange(): Pair<Int, Int>
    /**
     * Count of volume levels including zero, one more than the maximum.
     */
    fun getVolumeStepCount(): Int
    fun getMiddleVolume(): Int
    fun setVolume(volume: Int)
}
