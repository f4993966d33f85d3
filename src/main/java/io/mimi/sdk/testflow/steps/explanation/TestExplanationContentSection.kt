/*
 * Wraps the explanation screen's view binding with helpers that attach click listeners and show
 * the playback state. initBinding must be called before any other method, because each of them
 * reads the lateinit binding.
 */
package io.mimi.sdk.testflow.steps.explanation

import android.view.View
import android.widget.Button
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.databinding.MimiContentTestExplanationBinding
import io.mimi.sdk.ux.flow.view.ContentSection

internal class TestExplanationContentSection(view: View) : ContentSection(view) {
    override val layoutId = R.layout.mimi_content_test_explanation
    lateinit var binding: MimiContentTestExplanationBinding

    fun Button.setStartDrawable(@DrawableRes res: Int) {
        // Puts the icon in the left drawable slot; the zeros leave the top, right and bottom slots
        // empty.
        setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0)
    }

    fun initBinding() {
        binding = MimiContentTestExplanationBinding.bind(getRootViewForViewBindings())
    }

    fun setPrimaryClickListener(listener: () -> Unit) {
        binding.primaryAction.setOnClickListener { listener() }
    }

    fun setSecondaryClickListener(listener: () -> Unit) {
        binding.secondaryAction.setOnClickListener { listener() }
    }

    fun getText(@StringRes res: Int): String = view.context.getString(res)

    /**
     * For example, playingNoise true gives the primary button the pause label and icon, and false
     * gives the play ones. The secondary toggle's checked state follows playingTone on its own.
     */
    fun updateView(playingNoise: Boolean, playingTone: Boolean) {
        binding.primaryAction.run {
            if (playingNoise) {
                text = getText(R.string.mimi_generic_pause)
                setStartDrawable(io.mimi.sdk.ux.R.drawable.mimi_ic_baseline_pause_24_px)
            } else {
                text = getText(R.string.mimi_generic_play)
                setStartDrawable(io.mimi.sdk.ux.R.drawable.mimi_ic_baseline_play_arrow_24_px)
            }
        }

        binding.secondaryAction.isChecked = playingTone
    }
}
