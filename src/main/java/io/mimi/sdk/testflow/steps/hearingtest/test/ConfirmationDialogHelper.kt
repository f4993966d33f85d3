/*
 * Builds themed two-button confirmation dialogs for the pause menu and keeps the most recently
 * built one so it can be dismissed from elsewhere. The general builder makes both buttons dismiss
 * the dialog before running their callback. By default, back-press or outside-tap cancellation
 * runs onNegative. The MenuOption overload picks the title, message and action strings for options
 * that need confirmation and returns null for the rest, so callers can run the action directly.
 */
package io.mimi.sdk.testflow.steps.hearingtest.test

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.shared.MenuOption

/**
 * The Int parameters are string resource ids. Passing onCancel = null makes the dialog
 * non-cancelable; left at its default, cancelling runs the same callback as the negative button.
 */
fun makeConfirmationDialog(
    ctx: Context,
    dialogTitle: Int,
    dialogDescription: Int,
    positiveButtonText: Int,
    negativeButtonText: Int = R.string.mimi_generic_action_cancel,
    onPositive: () -> Unit,
    onNegative: () -> Unit = {},
    onCancel: (() -> Unit)? = onNegative
): AlertDialog {
    val builder = AlertDialog.Builder(ctx, io.mimi.sdk.ux.R.style.Dialog_Mimi)

    builder.setTitle(dialogTitle)

    builder.setMessage(dialogDescription)

    builder.setNegativeButton(negativeButtonText) { dialogInterface: DialogInterface, i: Int ->
        handleNegativeClick(
            onNegative,
            dialogInterface,
            i
        )
    }

    builder.setPositiveButton(positiveButtonText) { dialogInterface: DialogInterface, i: Int ->
        handlePositiveClick(
            onPositive,
            dialogInterface,
            i
        )
    }

    if (onCancel != null)
        builder.setOnCancelListener { dialogInterface: DialogInterface -> handleCancel(onCancel, dialogInterface) }
    else
        builder.setCancelable(false)

    val dialog = builder.create()

    // kept so that `dismissConfirmationDialog` can dismiss it
    currentDialog = dialog

    return dialog
}

private fun handleCancel(
    onCancel: () -> Unit,
    dialogInterface: DialogInterface
) {
    onCancel()
}

private fun handlePositiveClick(
    onPositive: () -> Unit,
    dialogInterface: DialogInterface,
    i: Int
) {
    // The dialog is dismissed before the callback, so it is already gone when the callback
    // navigates or finishes the activity.
    dialogInterface.dismiss()
    onPositive()
}

private fun handleNegativeClick(
    onNegative: () -> Unit,
    dialogInterface: DialogInterface,
    i: Int
) {
    dialogInterface.dismiss()
    onNegative()
}

internal fun makeConfirmationDialog(ctx: Context, option: MenuOption, yes: () -> Unit): AlertDialog? {

    // Restart and skip share the single-ear message, while practice and exit share the general
    // message.
    val strings = when (option) {
        MenuOption.RESTART_TEST -> {
            Triple(
                R.string.mimi_interruption_pause_option_restart_confirmation_title,
                R.string.mimi_interruption_pause_option_confirmation_single_ear_message,
                R.string.mimi_interruption_pause_option_restart_confirmation_action
            )
        }

        MenuOption.SKIP_EAR -> {
            Triple(
                R.string.mimi_interruption_pause_option_skip_confirmation_title,
                R.string.mimi_interruption_pause_option_confirmation_single_ear_message,
                R.string.mimi_interruption_pause_option_skip_confirmation_action
            )
        }

        MenuOption.PRACTICE_AGAIN -> {
            Triple(
                R.string.mimi_interruption_pause_option_practice_confirmation_title,
                R.string.mimi_interruption_pause_option_confirmation_message,
                R.string.mimi_interruption_pause_option_practice_confirmation_action
            )
        }

        MenuOption.EXIT -> {
            Triple(
                R.string.mimi_interruption_pause_option_exit_confirmation_title,
                R.string.mimi_interruption_pause_option_confirmation_message,
                R.string.mimi_interruption_pause_option_exit_confirmation_action
            )
        }

        else -> null
    }

    // Any option without a Triple, such as RESUME, ends here with null and no dialog is built.
    val (title: Int, message: Int, positive: Int) = strings ?: return null

    // The negative button only closes the dialog, and cancellation falls back to this same empty
    // onNegative.
    return makeConfirmationDialog(
        ctx,
        title,
        message,
        positive,

        onPositive = yes,
        onNegative = {}
    )
}

/**
 * Each makeConfirmationDialog call overwrites this, so dismissConfirmationDialog reaches the most
 * recently built dialog; when none was built, that call does nothing.
 */
var currentDialog: AlertDialog? = null
fun dismissConfirmationDialog() = currentDialog?.dismiss()
