/*
 * Reports the media volume as a current and maximum value to one listener, once when observing
 * starts and again on each change to system settings. The provider is created on each start and
 * read on every report. Reports run on the main thread through a content observer.
 */
package io.mimi.sdk.testflow.util

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.testflow.shared.volume.AudioManagerWrapperImpl
import io.mimi.sdk.testflow.shared.volume.MediaVolumeProvider
import io.mimi.sdk.testflow.shared.volume.MediaVolumeProviderImpl

/**
 * Observes changes of the media volume and reports the current and maximum volume to a listener.
 */
internal class MediaVolumeObserver(
    private val ctx: Context,
) {

    private val log by MimiLog
    /**
     * Set only in startObserving; calling refresh before that throws because the property is still
     * uninitialised.
     */
    private lateinit var mediaVolumeProvider: MediaVolumeProvider
    private var volumeListener: ((Int, Int) -> Unit)? = null

    /**
     * Fires for any change under the system settings, not just the volume, so the listener can
     * receive the same values several times.
     */
    private val contentObserver = object : ContentObserver(
        Handler(Looper.getMainLooper())
    ) {

        override fun onChange(selfChange: Boolean) {
            notifyListener()
        }
    }

    fun refresh() {
        notifyListener()
    }

    private fun notifyListener() {
        val (curr, max) = mediaVolumeProvider.getVolumeRange()
        log.info("onMediaVolumeChanged(curr: $curr, max: $max)")
        volumeListener?.invoke(curr, max)
    }

    fun startObserving(listener: (Int, Int) -> Unit) {
        log.info("START")
        // A fresh provider on each start; the previous one is dropped.
        mediaVolumeProvider = MediaVolumeProviderImpl(AudioManagerWrapperImpl(ctx))
        volumeListener = listener
        // Report the current volume right away.
        notifyListener()
        ctx.contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            contentObserver
        )
    }

    fun stopObserving() {
        log.info("STOP")
        ctx.contentResolver.unregisterContentObserver(contentObserver)
        // After this, a late observer call still reads the volume but reaches no listener.
        volumeListener = null
    }
}
