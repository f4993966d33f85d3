/*
 * Shows a play/pause button and a description text, backed by a MimiPlayer that plays an audio
 * asset on repeat. The player is created when the view is built or attached, and it is released on
 * detach. isPlaying tracks the button state and decides which icon is shown. Each click toggles
 * playback, passes the new state to the onPlaySelected callback and refreshes the icon.
 */
package io.mimi.sdk.profile.personalized

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.databinding.MimiViewPlayerBinding
import io.mimi.sdk.profile.personalized.media.MimiPlayer
import io.mimi.sdk.ux.util.UiUtils
import io.mimi.sdk.ux.util.UiUtils.setDefaultThrottledClick

class MimiPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val binding: MimiViewPlayerBinding = MimiViewPlayerBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    private var isPlaying: Boolean = false
    /**
     * Edit mode (the layout preview) gets no player; otherwise one is built here, so it exists
     * before the view is attached.
     */
    private var player: MimiPlayer? = if (!isInEditMode) createPlayer() else null

    private fun createPlayer(): MimiPlayer =
        MimiPlayer(context.applicationContext).apply {
            enableRepeat()
            play()
            onCompletion = { updatePlayPauseIcon() }
            // A player error goes through this view's pause, which resets isPlaying and stops the
            // player.
            onError = { this@MimiPlayerView.pause() }
        }

    private val audioPath = "example_audio.mp3"
    private var onPlaySelected: (Boolean) -> Unit = {}
    private val log by MimiLog

    fun updateDescription(isEnabled: Boolean) {
        binding.descriptionText.text = context.getString(
            if (isEnabled)
                R.string.mimi_audio_player_description_after
            else
                R.string.mimi_audio_player_description_before
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-creates the player that an earlier detach released, so a view attached again can
        // still play.
        if (player == null && !isInEditMode) player = createPlayer()
        setupView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        player?.release()
        player = null
        // Reset so that the icon shows play when the view is attached again.
        isPlaying = false
    }

    fun setOnPlaySelected(onPlaySelected: (Boolean) -> Unit = {}) {
        this.onPlaySelected = onPlaySelected
    }

    private fun setupView() {
        updatePlayPauseIcon()
        binding.mimiPlayPauseBtn.setDefaultThrottledClick {
            if (isPlaying) pause() else play()

            // Called after the toggle, so the callback gets the new state: true means playback has
            // just started.
            onPlaySelected.invoke(isPlaying)

            updatePlayPauseIcon()
            log.debug("PlayPause Tapped")
        }
    }

    private fun play() {
        isPlaying = true
        player?.playAsset(audioPath)
    }

    fun pause() {
        isPlaying = false
        player?.stop()
    }

    private fun updatePlayPauseIcon() {
        val res = if (isPlaying)
            R.drawable.mimi_ic_small_media_pause
        else
            R.drawable.mimi_ic_small_media_play
        binding.mimiPlayPauseBtn.setImageResource(res)
    }
}
