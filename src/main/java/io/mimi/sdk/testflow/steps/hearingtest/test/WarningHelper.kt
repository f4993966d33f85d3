/*
 * Shows and hides the two inactivity warnings for the test screen: a soft, indefinite snackbar
 * that offers to pause, and a hard, non-cancelable dialog that offers to skip or restart. Both are
 * built lazily on first use and then reused, and showing one dismisses the other. A file-level
 * flag records whether a warning is up. It is set on show, cleared when the user picks an action,
 * and recomputed after each dismiss.
 */
package io.mimi.sdk.testflow.steps.hearingtest.test

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import io.mimi.sdk.ux.R
import io.mimi.sdk.ux.util.Throttler
import io.mimi.sdk.ux.util.UiUtils
import java.util.Locale

/**
 * This flag is at file level, so every WarningHelper instance shares it.
 */
private var warningActive = false

class WarningHelper(
    private val contentView: View,
    private val showPauseAction: () -> Unit,
    private val restartAction: () -> Unit,
    private val skipAction: () -> Unit,
) {

    /**
     * Tapping the action, or anywhere on the snackbar, clears the flag and asks the step to pause.
     */
    private val softWarning by lazy {
        Snackbar.make(
            contentView,
            io.mimi.sdk.testflow.R.string.mimi_interruption_inactivity_soft_title,
            Snackbar.LENGTH_INDEFINITE
        ).apply {
            with(UiUtils) { applySnackbarTheme() }
            val onSnackBarClick: () -> Unit = {
                setGlobalWarningActive(false)
                showPauseAction()
            }

            setAction(
                context.getString(io.mimi.sdk.testflow.R.string.mimi_interruption_inactivity_soft_action)
                    .uppercase(Locale.getDefault())
            ) {
                onSnackBarClick()
            }

            view.setOnClickListener { onSnackBarClick() }

        }
    }

    private val hardWarning by lazy {
        AlertDialog.Builder(contentView.context, R.style.Dialog_Mimi).apply {
            // The dialog cannot be cancelled, so the user must choose skip or restart.
            setCancelable(false)
            setTitle(io.mimi.sdk.testflow.R.string.mimi_interruption_inactivity_hard_title)
            setMessage(io.mimi.sdk.testflow.R.string.mimi_interruption_inactivity_hard_message)

            setPositiveButton(io.mimi.sdk.testflow.R.string.mimi_interruption_inactivity_hard_action_skip) { _, _ ->
                setGlobalWarningActive(false)
                skipAction()
            }
            setNegativeButton(io.mimi.sdk.testflow.R.string.mimi_interruption_inactivity_hard_action_restart) { _, _ ->
                setGlobalWarningActive(false)
                restartAction()
            }

        }.create()
    }

    private val throttler = Throttler(2000)


    fun dismiss(state: State) {
        when (state) {
            // Soft dismissal is handed to the throttler, while hard dismissal is done directly.
            State.SOFT -> throttler.throttle(softWarning::dismiss)
            State.HARD -> hardWarning.dismiss()
        }
        // Reading both properties creates both lazy warnings if they do not exist yet.
        setGlobalWarningActive(softWarning.isShown || hardWarning.isShowing)
    }

    private fun setGlobalWarningActive(value: Boolean) {
        warningActive = value
    }

    fun showWarning(state: State, showSkipEar: Boolean = false) {
        setGlobalWarningActive(true)
        when (state) {
            State.SOFT -> {
                hardWarning.dismiss()
                softWarning.show()
            }

            State.HARD -> {
                softWarning.dismiss()
                hardWarning.show()
                // The button is looked up after show(), because AlertDialog creates its buttons
                // only when first shown. Skip is hidden when showSkipEar is false.
                hardWarning.getButton(AlertDialog.BUTTON_POSITIVE).visibility =
                    if (showSkipEar) View.VISIBLE else View.GONE
            }
        }
    }

}
