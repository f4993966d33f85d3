/*
 * Wraps the platform AudioManager and acts only on the music stream. maximizeVolume and
 * getVolumeRange are built from the other getters and from setVolume, not from separate platform
 * calls.
 */
package io.mimi.sdk.testflow.shared.volume

import android.content.Context
import android.media.AudioManager

internal class AudioManagerWrapperImpl(context: Context) : AudioManagerWrapper {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    override fun isVolumeFixed(): Boolean = audioManager.isVolumeFixed

    override fun maximizeVolume() {
        setVolume(getMaxVolume())
    }

    override fun getMaxVolume(): Int = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    override fun getVolume(): Int = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    /**
     * The pair is (current, maximum), not a minimum and a maximum. For example, a stream at 7 of
     * 15 gives (7, 15).
     */
    override fun getVolumeRange(): Pair<Int, Int> = getVolume() to getMaxVolume()

    /**
     * A flags value of 0 shows no system volume panel and plays no feedback sound when the level
     * changes.
     */
    override fun setVolume(volume: Int) = audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)

    companion object
}
