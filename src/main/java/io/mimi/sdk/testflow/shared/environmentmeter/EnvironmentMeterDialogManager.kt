/*
 * Shows a dialog with live ambient loudness from an EnvironmentMeterController and lets the flow
 * go on once the averaged rating is within a set limit. The binding is inflated when the object is
 * built, and the cancel button is wired in init. After that, the caller must call startObserving
 * to register three observers on the lifecycleOwner. The level stream animates the progress bar,
 * the rating stream recolours the bar and labels, and the average stream decides whether to
 * proceed. Proceeding or cancelling removes all three observers before calling the Listener.
 */
package io.mimi.sdk.testflow.shared.environmentmeter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.progressindicator.LinearProgressIndicator
import io.mimi.hte.AmbientLoudnessRating
import io.mimi.sdk.testflow.databinding.MimiDialogEnvironmentMeterBinding
import io.mimi.sdk.ux.R
import io.mimi.sdk.ux.util.getColorForAttribute

internal class EnvironmentMeterDialogManager(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val meterController: EnvironmentMeterController,
    private val loudnessLimit: AmbientLoudnessRating,
    private val listener: Listener
) {
    /**
     * Inflated with no parent and not attached, so the host must place binding.root itself.
     */
    val binding = MimiDialogEnvironmentMeterBinding.inflate(LayoutInflater.from(context), null, false)

    /**
     * Property initialisers and init blocks run in source order. binding is already set here, but
     * the observer fields below are not yet, so init must not call addObservers.
     */
    init {
        setupCancelButton()
    }

    interface Listener {
        fun onProceed()
        fun onCancel()
    }

    /**
     * Kept as fields so that the same instances given to observe are given to removeObserver. A
     * new lambda there would never match and would not be removed.
     */
    private val levelObserver = Observer { level: Float -> onLevelChanged(level) }
    private val colorObserver = Observer { rating: AmbientLoudnessRating ->
        onRatingColorChanged(rating) }
    private val thresholdObserver = Observer { rating: AmbientLoudnessRating ->
        onQuietEnough(rating) }

    // Stops metering and lets the flow proceed once the average rating is within the limit
    private fun onQuietEnough(rating: AmbientLoudnessRating) {
        // Compares the enums' value fields, so a rating equal to the limit also passes.
        if (rating.value <= this.loudnessLimit.value) {
            // Removing the observers first stops later average values from calling onProceed
            // again.
            stopObserving()
            updateMessage(rating)
            // Stops the user from firing onCancel after the flow has proceeded.
            disableButton()
            listener.onProceed()
        }
    }

    private fun onLevelChanged(level: Float) {
        animateProgress(level)
    }

    private fun onRatingColorChanged(rating: AmbientLoudnessRating) {
        applyRating(rating)
    }

    private fun onDismissClicked(view: View) {
        stopObserving()
        listener.onCancel()
    }

    private fun setProgressFromLevel(indicator: LinearProgressIndicator, level: Float) {
        // Scales and truncates, so a level of 0.427 gives progress 42 and 0.999 gives 99.
        indicator.progress = (level * 100).toInt()
    }

    private fun disableButton() {
        // Lower alpha only dims the button; the isEnabled and isClickable flags block the taps.
        binding.mimiCancel.alpha = 0.5f
        binding.mimiCancel.isEnabled = false
        binding.mimiCancel.isClickable = false
    }

    /**
     * Colour for the progress bar. It uses the same rating-to-colour mapping as the highlighted
     * label in applyLabelColors.
     */
    private fun getColorFor(rate: AmbientLoudnessRating) = when (rate) {
        AmbientLoudnessRating.QUIET -> getColorForAttribute(context, R.attr.mimiSuccessColor)
        AmbientLoudnessRating.OK -> getColorForAttribute(context, R.attr.mimiWarningColor)
        AmbientLoudnessRating.LOUD -> getColorForAttribute(context, R.attr.mimiErrorColor)
    }

    // region Lifecycle

    private fun setupCancelButton() {
        binding.mimiCancel.setOnClickListener(::onDismissClicked)
    }

    private fun addObservers() {
        // LiveData delivers only while the owner is started and drops these observers when it is
        // destroyed. It also sends the current value on registration, so an average already within
        // the limit can trigger onProceed right away.
        meterController.levelData.observe(lifecycleOwner, levelObserver)
        meterController.ratingData.observe(lifecycleOwner, colorObserver)
        meterController.averageData.observe(lifecycleOwner, thresholdObserver)
    }

    private fun removeObservers() {
        meterController.levelData.removeObserver(levelObserver)
        meterController.ratingData.removeObserver(colorObserver)
        meterController.averageData.removeObserver(thresholdObserver)
    }

    fun startObserving() = addObservers()

    fun stopObserving() = removeObservers()

    // endregion

    // region Display Updates

    private fun applyLabelColors(rate: AmbientLoudnessRating) {
        // Exactly one label per rating gets the rating colour, and the other two fall back to the
        // neutral tint: QUIET lights the on label, OK the off label and LOUD the over label.
        val tintColor = getColorForAttribute(context, R.attr.mimiTertiaryTintColorNormal)
        val content = binding.mimiContent
        when (rate) {
            AmbientLoudnessRating.QUIET -> {
                content.mimiAveragingOnLabel.setTextColor(
                    getColorForAttribute(context, R.attr.mimiSuccessColor))
                content.mimiAveragingOffLabel.setTextColor(tintColor)
                content.mimiAveragingOverLabel.setTextColor(tintColor)
            }
            AmbientLoudnessRating.OK -> {
                content.mimiAveragingOnLabel.setTextColor(tintColor)
                content.mimiAveragingOffLabel.setTextColor(
                    getColorForAttribute(context, R.attr.mimiWarningColor))
                content.mimiAveragingOverLabel.setTextColor(tintColor)
            }
            AmbientLoudnessRating.LOUD -> {
                content.mimiAveragingOnLabel.setTextColor(tintColor)
                content.mimiAveragingOffLabel.setTextColor(tintColor)
                content.mimiAveragingOverLabel.setTextColor(
                    getColorForAttribute(context, R.attr.mimiErrorColor))
            }
        }
    }

    /**
     * Only onQuietEnough calls this, with a rating within the limit. OK and LOUD share the loud
     * texts, so a limit of OK can show the loud message on proceeding.
     */
    private fun updateMessage(rate: AmbientLoudnessRating) {
        when (rate) {
            AmbientLoudnessRating.QUIET -> {
                binding.mimiSubhead.text = context
                    .getString(io.mimi.sdk.testflow.R.string.mimi_interruption_ambient_noise_title_quiet)
                binding.mimiBody.text = context
                    .getString(io.mimi.sdk.testflow.R.string.mimi_interruption_ambient_noise_message_quiet)
            }
            AmbientLoudnessRating.OK,
            AmbientLoudnessRating.LOUD -> {
                binding.mimiSubhead.text = context
                    .getString(io.mimi.sdk.testflow.R.string.mimi_interruption_ambient_noise_title_loud)
                binding.mimiBody.text = context
                    .getString(io.mimi.sdk.testflow.R.string.mimi_interruption_ambient_noise_message_loud)
            }
        }
    }

    private fun animateProgress(level: Float) {
        val indicator = binding.mimiContent.mimiVolumeLevelIndicator
        // Defers the update to the next animation frame. Each posted runnable captures its own
        // level, so the bar ends on the last level posted.
        indicator.postOnAnimation { setProgressFromLevel(indicator, level) }
    }

    private fun applyRating(rate: AmbientLoudnessRating) {
        // setIndicatorColor takes varargs, and a one-element array gives a single solid colour.
        val colors = intArrayOf(getColorFor(rate))
        val content = binding.mimiContent
        applyLabelColors(rate)
        content.mimiVolumeLevelIndicator.setIndicatorColor(*colors)
    }

    // endregion
}
