package io.mimi.sdk.testflow.shared.volume

/**
 * Simple, narrow wrapper (without need to specify any constants) - exposes/delegates only needed methods
 */
internal interface AudioManagerWrapper {
    fun isVolumeFixed(): Boolean
    fun maximizeVolume()
    fun getMaxVolume(): Int
    fun getVolume(): Int
    /**
     * Returns the current volume first, then the maximum.
     */
    fun getVolumeRange(): Pair<Int, Int>
    fun setVolume(volume: Int)
}
