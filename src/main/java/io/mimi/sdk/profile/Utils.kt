/*
 * Collects UI helpers for the profile screens. These are a logging StateFlow adapter, styled alert
 * dialogs, lifecycle-bound coroutine launching, and a personalization-error snackbar builder. It
 * also holds predicates on users and test results.
 */
package io.mimi.sdk.profile

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.snackbar.Snackbar
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.controller.UserController
import io.mimi.sdk.core.model.MimiAuthRoute
import io.mimi.sdk.core.model.MimiUser
import io.mimi.sdk.core.model.config.TestParadigm
import io.mimi.sdk.core.model.tests.MimiTestResults
import io.mimi.sdk.ux.util.UiUtils.applySnackbarTheme
import io.mimi.sdk.ux.util.UiUtils.setOnClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Each value is logged at error level before entering the StateFlow. WhileSubscribed(5000) keeps
 * the upstream alive 5 s after the last collector leaves, so a quick resubscribe does not restart
 * it. initialValue is shown until the first emission.
 */
internal fun <T> Flow<T>.asUiStateFlow(coroutineScope: CoroutineScope, initialValue: T, log: MimiLog): StateFlow<T> =
    onEach {
        log.error("Emitting uiState: $it")
    }.stateIn(coroutineScope, SharingStarted.WhileSubscribed(5000), initialValue)

/**
 * The title is always the connection-error string; only the message varies, and OK just dismisses.
 */
internal fun showErrorDialog(ctx: Context, @StringRes msgId: Int) = AlertDialog.Builder(ctx, io.mimi.sdk.ux.R.style.Dialog_Mimi)
    .setTitle(R.string.mimi_generic_error_connection)
    .setMessage(msgId)
    .setPositiveButton(R.string.mimi_generic_ok, null)
    .show()

/**
 * retry runs only from the positive button; Cancel merely dismisses.
 */
internal fun showConnectionErrorDialog(ctx: Context, retry: () -> Unit) = AlertDialog.Builder(ctx, io.mimi.sdk.ux.R.style.Dialog_Mimi)
    .setTitle(R.string.mimi_generic_title_something_went_wrong)
    .setMessage(R.string.mimi_generic_message_no_internet_connection)
    .setPositiveButton(R.string.mimi_generic_action_retry) { _, _ -> retry() }
    .setNegativeButton(R.string.mimi_generic_cancel, null)
    .show()

/**
 * onDismiss fires on any dismissal, including OK, back press or an outside tap, not only on the
 * button.
 */
internal fun showForcedLogoutDialog(ctx: Context, anonymous: Boolean, onDismiss: () -> Unit) = AlertDialog.Builder(ctx, io.mimi.sdk.ux.R.style.Dialog_Mimi)
    .setTitle(
        if (anonymous) R.string.mimi_error_auth_forced_logout_anon_title
        else R.string.mimi_error_auth_forced_logout_user_title
    )
    .setMessage(
        if (anonymous) R.string.mimi_error_auth_forced_logout_anon_message
        else R.string.mimi_error_auth_forced_logout_user_message
    )
    .setPositiveButton(R.string.mimi_generic_ok, null)
    .setOnDismissListener { onDismiss() }
    .show()

/**
 * A null verified counts as not verified.
 */
internal val MimiUser.isVerifiedUser
    get() = !anonymous && verified == true

/**
 * Signs in anonymously only when no user state exists yet. If authenticate throws, block is
 * skipped.
 */
internal suspend fun UserController.runAuthenticated(block: suspend () -> Unit) {
    if (observable.stateValue.value == null) {
        authenticate(MimiAuthRoute.Anonymously)
    }
    block()
}

/**
 * Needed because this function and the extension below compile to the same JVM signature.
 */
@JvmName("launchOnLifecycleOf")
internal fun launchOnLifecycle(
    owner: LifecycleOwner,
    lifecycleState: Lifecycle.State,
    block: suspend () -> Unit = {}
) = owner.launchOnLifecycle(lifecycleState, block)

internal fun LifecycleOwner.launchOnLifecycle(
    lifecycleState: Lifecycle.State,
    block: suspend () -> Unit = {}
) = lifecycleScope.launch {
    // Starts block when the owner reaches lifecycleState, cancels it when the state drops below,
    // and restarts it on return.
    repeatOnLifecycle(lifecycleState) {
        block()
    }
}

// Maps fromMin onto toMax and fromMax onto toMin, linearly in between
internal fun Float.remapRange(
    fromMin: Float, fromMax: Float, toMin: Float, toMax: Float
) = ((toMin - toMax) * (this - fromMin)) / (fromMax - fromMin) + toMax

/**
 * Only builds the snackbar; the caller must call show().
 */
internal fun personalizationErrorSnack(parentView: View, forCard: Boolean): Snackbar {
    val snack = Snackbar.make(parentView, R.string.mimi_sound_personalization_failed, Snackbar.LENGTH_SHORT).apply {
        view.setOnClick(this::dismiss)
    }
    if (forCard) {
        // The card variant gets margins and a width matched to the parent.
        snack.applySnackbarTheme(16, applyMargins = true)
        // The parent's measured width is 0 until layout, so the width is set on the next layout
        // pass.
        parentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                snack.view.layoutParams.width = parentView.measuredWidth
                // Removed at once so the width is set only one time.
                parentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    } else {
        snack.applySnackbarTheme()
    }
    return snack
}

/**
 * A signed-in user whose email address is not verified yet.
 */
internal fun MimiUser.hasPendingVerification() = !anonymous && verified != true

/**
 * The paradigm of the more recent of the two results; null when there is neither.
 */
internal fun MimiTestResults.latestTakenTestType(): TestParadigm? {
    // Local copies let the compiler smart-cast them to non-null in later branches.
    val mt = mtTestResult
    val ptt = pttTestResult
    return when {
        mt == null && ptt == null -> null
        ptt == null -> TestParadigm.MT
        mt == null -> TestParadigm.PTT
        // Equal timestamps fall through to PTT; MT wins only if strictly later.
        mt.timestamp.after(ptt.timestamp) -> TestParadigm.MT
        else -> TestParadigm.PTT
    }
}
