/*
 * Drives the content area of the ambient noise meter step. After bindViews attaches view binding
 * to the root view, callers switch between the noise-meter group and the microphone-permission
 * group. They then push loudness ratings through setRate and raw levels through updateLevel. A
 * rating colors its own label in the matching status color, gives the other two labels a neutral
 * tint and tints the progress bar to match, and the latest rating stays readable as currentRate.
 */
package io.mimi.sdk.testflow.steps.setup.environmentmeter

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.google.android.material.progressindicator.LinearProgressIndicator
import io.mimi.hte.AmbientLoudnessRating
import io.mimi.sdk.testflow.databinding.MimiContentSetupEnvironmentMeterBinding
import io.mimi.sdk.ux.R
import io.mimi.sdk.ux.flow.view.ContentSection
import io.mimi.sdk.ux.util.getColorForAttribute

internal class SetUpEnvironmentMeterContentSection(view: View) :
    ContentSection(view) {

    override val layoutId = io.mimi.sdk.testflow.R.layout.mimi_content_setup_environment_meter

    /**
     * Assigned by bindViews, and every lazy view below reads it on first access, so bindViews must
     * run before any show, setRate or updateLevel call.
     */
    private lateinit var binding: MimiContentSetupEnvironmentMeterBinding

    private val context = view.context

    /**
     * Reads QUIET until the first rating arrives, and only setRate changes it afterwards.
     */
    var currentRate: AmbientLoudnessRating = AmbientLoudnessRating.QUIET
        private set

    private val tvLevelQuiet: TextView by lazy { binding.tvQuietLabel }
    private val tvLevelOk: TextView by lazy { binding.tvOkLabel }
    private val tvLevelLoud: TextView by lazy { binding.tvLoudLabel }
    private val seekBar: LinearProgressIndicator by lazy { binding.pbLevel }
    private val groupNoiseMeter: Group by lazy { binding.groupNoiseMeter }
    private val groupMicPermission: Group by lazy { binding.groupMicPermission }

    fun showNoiseMeter() {
        groupNoiseMeter.visibility = View.VISIBLE
        groupMicPermission.visibility = View.GONE
    }

    fun showMicPermission() {
        groupNoiseMeter.visibility = View.GONE
        groupMicPermission.visibility = View.VISIBLE
    }

    /**
     * Example: LOUD gives the loud label and the bar the error color, while the quiet and OK
     * labels get the neutral tint.
     */
    fun setRate(rate: AmbientLoudnessRating) {
        updateLevelColors(rate)
        currentRate = rate
        seekBar.setIndicatorColor(colorForRate(rate))
    }

    fun updateLevel(level: Float) {
        // The change is applied on the bar's next animation frame on the UI thread, not at once.
        seekBar.postOnAnimation { updateProgress(level) }
    }

    fun bindViews() {
        binding = MimiContentSetupEnvironmentMeterBinding.bind(getRootViewForViewBindings())
    }

    /**
     * Maps QUIET to the success color, OK to the warning color and LOUD to the error color, so the
     * labels and the bar use the same colors.
     */
    private fun colorForRate(rate: AmbientLoudnessRating) = when (rate) {
        AmbientLoudnessRating.QUIET -> getColorForAttribute(context, R.attr.mimiSuccessColor)
        AmbientLoudnessRating.OK -> getColorForAttribute(context, R.attr.mimiWarningColor)
        AmbientLoudnessRating.LOUD -> getColorForAttribute(context, R.attr.mimiErrorColor)
    }

    private fun updateProgress(progress: Float) {
        // Scales the level by 100 and truncates it, so a level of 0.457 gives a progress of 45 and
        // a level from 0 to 1 maps onto 0 to 100.
        val progressInt = (progress * 100).toInt()
        seekBar.progress = progressInt
    }

    private fun updateLevelColors(progress: AmbientLoudnessRating) {
        // Every label that does not match the current rating falls back to this neutral theme
        // tint.
        val defaultColor = getColorForAttribute(
            context, R.attr.mimiTertiaryTintColorNormal
        )

        when (progress) {
            AmbientLoudnessRating.QUIET -> {
                tvLevelQuiet.setTextColor(
                    getColorForAttribute(context, R.attr.mimiSuccessColor)
                )
                tvLevelOk.setTextColor(defaultColor)
                tvLevelLoud.setTextColor(defaultColor)
            }
            AmbientLoudnessRating.OK -> {
                tvLevelQuiet.setTextColor(defaultColor)
                tvLevelOk.setTextColor(
                    getColorForAttribute(context, R.attr.mimiWarningColor)
                )
                tvLevelLoud.setTextColor(defaultColor)
            }
            AmbientLoudnessRating.LOUD -> {
                tvLevelQuiet.setTextColor(defaultColor)
                tvLevelOk.setTextColor(defaultColor)
                tvLevelLoud.setTextColor(
                    getColorForAttribute(context, R.attr.mimiErrorColor)
                )
            }
        }
    }
}
