/*
 * Shows a footer whose next button is either disabled, enabled, or swapped for a running progress
 * animation. applyState maps a TriState onto one of these three looks, and setEnabled converts a
 * boolean into a TriState first. Enabling and disabling both go through setButtonEnabled, which
 * also hides the progress view. Views are looked up by id on every call.
 */
package io.mimi.sdk.ux.flow

import android.view.View
import android.widget.Button
import com.airbnb.lottie.LottieAnimationView
import io.mimi.sdk.ux.R
import io.mimi.sdk.ux.flow.view.FooterSection
import io.mimi.sdk.ux.flow.view.TriState
import io.mimi.sdk.ux.util.ActivityIndicator
import io.mimi.sdk.ux.util.UiUtils
import io.mimi.sdk.ux.util.extension.invisible
import io.mimi.sdk.ux.util.extension.visible

internal class ButtonFooterSection(view: View) : FooterSection(view) {

    override val layoutId: Int
        get() = R.layout.mimi_view_footer_next

    override fun setAction(action: () -> Unit) {
        with(UiUtils) {
            view.findViewById<View>(R.id.buttonNext).setDefaultThrottledClick(action)
        }
    }

    fun setEnabled(isEnabled: Boolean) = applyState(TriState.from(isEnabled))

    override fun setButtonTitle(title: String) {
        view.findViewById<Button>(R.id.buttonNext).text = title
    }

    /** Hides the progress indicator and shows the button in the given enabled state. */
    override fun setButtonEnabled(enabled: Boolean) {
        // The indicator is set GONE and its drawable cleared, undoing what showInProgress set up.
        view.findViewById<LottieAnimationView>(R.id.progressIndicatorNext).apply {
            visibility = View.GONE
            setImageDrawable(null)
        }
        view.findViewById<Button>(R.id.buttonNext).apply {
            visibility = View.VISIBLE
            isEnabled = enabled
        }
    }

    fun applyState(state: TriState) {
        when (state) {
            is TriState.Disabled -> disableButton()
            is TriState.Enabled -> enableButton()
            is TriState.InProgress -> showInProgress()
        }
    }

    private fun disableButton() = setButtonEnabled(false)
    private fun enableButton() = setButtonEnabled(true)

    private fun showInProgress() {
        view.findViewById<View>(R.id.buttonNext).invisible()
        view.findViewById<LottieAnimationView>(R.id.progressIndicatorNext).also {
            it.visible()
            // A fresh ActivityIndicator wraps the view on each call; only setButtonEnabled hides
            // it again.
            ActivityIndicator(it).setState(ActivityIndicator.State.RUNNING, false)
        }
    }

}
