/*
 * Builds and shows the dialogs that interrupt a test flow: volume change, sound troubleshooting,
 * headphone disconnection, automatic volume change, ambient noise, microphone in use, the
 * environment meter and the pause menu. Three lazily created bottom sheets all go through
 * showInterruptionDialog, which records the current InterruptState and binding. dismissWithSuccess
 * later reads them to show a success version of that content before closing. Each step reports a
 * Reason to the start, finish, disable and interruption listeners, so these should be set before
 * any dialog is shown.
 */
package io.mimi.sdk.testflow.shared

import android.animation.LayoutTransition
import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.mimi.hte.AmbientLoudnessRating
import io.mimi.sdk.testflow.R
import io.mimi.sdk.testflow.databinding.MimiDialogInterruptionBinding
import io.mimi.sdk.testflow.databinding.MimiDialogPauseMenuBinding
import io.mimi.sdk.testflow.shared.environmentmeter.EnvironmentMeterController
import io.mimi.sdk.testflow.shared.environmentmeter.EnvironmentMeterDialogManager
import io.mimi.sdk.testflow.steps.analytics.Reason
import io.mimi.sdk.testflow.steps.hearingtest.test.dismissConfirmationDialog
import io.mimi.sdk.testflow.steps.hearingtest.test.makeConfirmationDialog
import io.mimi.sdk.testflow.steps.volumeadjustment.VolumeAdjustmentSeekBarDrawable
import io.mimi.sdk.ux.util.Throttler
import io.mimi.sdk.ux.util.UiUtils
import io.mimi.sdk.ux.util.getColorForAttribute
import io.mimi.sdk.ux.util.makeContentFullyDisplayed
import io.mimi.sdk.ux.widget.EdgeToEdgeBottomSheetDialog
import kotlinx.coroutines.delay
import io.mimi.sdk.ux.R as UxR

/**
 * The Activity is used to inflate layouts, read strings, colors and dimensions, and finish the
 * flow when the user exits.
 */
internal class BottomDialogManager(private val ctx: Activity) {
    /**
     * Only the microphone-in-use dialog is kept here, so a repeated call can close the previous
     * one. The other confirmation dialogs are shown without a reference.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Reached only through notifyInterruption, which runs on exit choices and when the
     * troubleshoot or pause sheets are dismissed.
     */
    private var interruptionCallback: ((Reason) -> Unit)? = null
    /**
     * Not fired by showVolumeDialog or showEnvironmentMeterDialog. For the connectivity and
     * automatic-volume sheets it fires while their binding is built, inside setupExitTestButton.
     */
    private var interruptionStartListener: ((Reason) -> Unit)? = null
    /**
     * Can receive the same Reason more than once for one interruption. For example, cancelling the
     * pause sheet fires it from onCancel and again from the dismiss path through
     * notifyInterruption.
     */
    private var interruptionFinishListener: ((Reason) -> Unit)? = null
    /**
     * Fired only when the user chooses to continue despite ambient noise.
     */
    private var interruptionDisableListener: ((Reason) -> Unit)? = null

    fun setInterruptionDisableListener(interruptionDisable: (Reason) -> Unit) {
        this.interruptionDisableListener = interruptionDisable
    }

    fun setInterruptionFinishListener(interruptionFinish: (Reason) -> Unit) {
        this.interruptionFinishListener = interruptionFinish
    }

    fun setInterruptionStartListener(interruptionStart: (Reason) -> Unit) {
        this.interruptionStartListener = interruptionStart
    }

    /**
     * Set by showInterruptionDialog and never reset to NONE here, so dismissWithSuccess acts on
     * the last state shown, even after that sheet was closed.
     */
    private var interruptState = InterruptState.NONE
    /**
     * Assigned together with interruptState, so the states that read it in dismissWithSuccess
     * always find it initialized. With NONE it is never read.
     */
    private lateinit var currViewBinding: ViewBinding

    /**
     * Shared by the volume, troubleshoot, connectivity and automatic-volume dialogs. Showing one
     * of them replaces the content and listeners of the one before.
     */
    private val bottomDialog: EdgeToEdgeBottomSheetDialog by lazy { EdgeToEdgeBottomSheetDialog(ctx) }
    /**
     * Kept apart from bottomDialog so the meter and the shared sheet have separate content and
     * dismiss listeners.
     */
    private val bottomEnvironmentMeterDialog: EdgeToEdgeBottomSheetDialog by lazy { EdgeToEdgeBottomSheetDialog(ctx) }
    private val bottomPauseDialog: EdgeToEdgeBottomSheetDialog by lazy { EdgeToEdgeBottomSheetDialog(ctx) }

    private val layoutInflater: LayoutInflater by lazy { LayoutInflater.from(ctx) }

    fun setInterruptionCallback(callback: ((Reason) -> Unit)) {
        interruptionCallback = callback
    }

    /**
     * The sheet is not cancelable and has no dismiss action. Its content is later switched to the
     * reset text by the VOLUME branch of dismissWithSuccess.
     */
    fun showVolumeDialog(originalCirclePosition: Float, desiredVolume: Int) {
        val binding = makeVolumeInterruptionDialogBinding(originalCirclePosition, desiredVolume)
        bottomDialog.showInterruptionDialog(
            state = InterruptState.VOLUME,
            viewBinding = binding
        )
    }

    /**
     * The listener runs on every dismissal of the sheet: the action button, dismissBottomDialog,
     * or dismissWithSuccess.
     */
    fun showVolumeTroubleshootDialog(listener: () -> Unit) {
        interruptionStartListener?.invoke(Reason.AUDIO_AVAILABILITY_INTERRUPTION)
        val binding = makeVolumeTroubleshootingInterruptionDialogBinding()
        bottomDialog.showInterruptionDialog(
            state = InterruptState.VOLUME_TROUBLESHOOT,
            viewBinding = binding,
            onDismiss = {
                notifyInterruption(Reason.AUDIO_AVAILABILITY_INTERRUPTION)
                listener()
            }
        )
    }

    fun showMicrophoneInUseDialog(tryAgainAction: () -> Unit) {
        interruptionStartListener?.invoke(Reason.AUDIO_AVAILABILITY_INTERRUPTION)
        // Closes any earlier microphone dialog so two are never stacked.
        alertDialog?.dismiss()
        alertDialog = makeConfirmationDialog(
            ctx = ctx,
            dialogTitle = R.string.mimi_interruption_microphone_in_use_title,
            dialogDescription = R.string.mimi_interruption_microphone_in_use_desc,
            negativeButtonText = R.string.mimi_flow_complete_failure_action_exit,
            positiveButtonText = R.string.mimi_generic_action_retry,
            onNegative = {
                showExitConfirmationDialog(tryAgainAction, Reason.AUDIO_AVAILABILITY_INTERRUPTION)
            },
            onPositive = {
                tryAgainAction()
                interruptionFinishListener?.invoke(Reason.AUDIO_AVAILABILITY_INTERRUPTION)
            }
        )
        alertDialog?.show()
    }

    /**
     * On exit it reports the interruption and finishes the Activity. On continue it runs the
     * action, then fires the finish listener and the disable listener.
     */
    fun showDisableLoudnessInterruptionDialog(testAnywayAction: () -> Unit) {
        interruptionStartListener?.invoke(Reason.AMBIENT_NOISE_INTERRUPTION)
        makeConfirmationDialog(
            ctx = ctx,
            dialogTitle = R.string.mimi_interruption_ambient_noise_alert_title,
            dialogDescription = R.string.mimi_interruption_ambient_noise_alert_description,
            negativeButtonText = R.string.mimi_interruption_ambient_noise_troubleshoot_confirmation_action_exit,
            positiveButtonText = R.string.mimi_interruption_ambient_noise_troubleshoot_confirmation_action_continue,
            onNegative = {
                notifyInterruption(Reason.AMBIENT_NOISE_INTERRUPTION)
                ctx.finish()
            },
            onPositive = {
                testAnywayAction()
                interruptionFinishListener?.invoke(Reason.AMBIENT_NOISE_INTERRUPTION)
                interruptionDisableListener?.invoke(Reason.AMBIENT_NOISE_INTERRUPTION)
            }
        ).show()
    }

    fun showEnvironmentMeterDialog(
        lifecycleOwner: LifecycleOwner,
        meterController: EnvironmentMeterController,
        loudnessLimit: AmbientLoudnessRating,
        listener: EnvironmentMeterDialogManager.Listener
    ) {
        // A new manager is created on each call and starts observing before the sheet appears. The
        // onDismiss below stops it, so every start has a matching stop.
        val environmentMeterDialogManager =
            EnvironmentMeterDialogManager(
                ctx,
                lifecycleOwner,
                meterController,
                loudnessLimit,
                listener
            ).also { it.startObserving() }

        bottomEnvironmentMeterDialog.apply {
            makeContentFullyDisplayed()
        }

        bottomEnvironmentMeterDialog.showInterruptionDialog(
            state = InterruptState.ENVIRONMENT_METER,
            viewBinding = environmentMeterDialogManager.binding,
            onDismiss = environmentMeterDialogManager::stopObserving
        )
    }

    /**
     * The action button dismisses bottomDialog, which triggers the onDismiss set in
     * showVolumeTroubleshootDialog (notify, then the caller's listener).
     */
    private fun makeVolumeTroubleshootingInterruptionDialogBinding(): MimiDialogInterruptionBinding {
        return MimiDialogInterruptionBinding.inflate(layoutInflater).apply {
            container.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            connectivitySection.isVisible = true
            volumeSeekbar.isVisible = false
            title.text = ctx.getString(R.string.mimi_interruption_troubleshoot_sound_title)
            message.text = ctx.getString(R.string.mimi_interruption_troubleshoot_sound_message)
            actionButton.apply {
                text = context.getString(R.string.mimi_interruption_troubleshoot_sound_action)
                isVisible = true
                UiUtils.setDefaultThrottledClick(this) {
                    bottomDialog.dismiss()
                    interruptionFinishListener?.invoke(Reason.AUDIO_AVAILABILITY_INTERRUPTION)
                }
            }
        }
    }

    /**
     * Shows a seekbar whose drawable marks originalCirclePosition in the error color. The
     * throttled action button moves the seekbar to desiredVolume.
     */
    private fun makeVolumeInterruptionDialogBinding(
        originalCirclePosition: Float,
        desiredVolume: Int
    ): MimiDialogInterruptionBinding {
        return MimiDialogInterruptionBinding.inflate(layoutInflater).apply {
            message.setLines(2)
            container.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            connectivitySection.isVisible = false
            volumeSeekbar.isVisible = true
            title.text = ctx.getString(R.string.mimi_interruption_volume_adjust_title_changed)
            title.setTextColor(getColorForAttribute(ctx, UxR.attr.mimiPrimaryTextColorHighlighted))
            message.text = ctx.getString(R.string.mimi_interruption_volume_adjust_message_changed)
            volumeSeekbar.progressDrawable = makeSeekBarDrawable(originalCirclePosition)
            actionButton.apply {
                // Mirrors the seekbar, which was just made visible, so the button is shown.
                isVisible = volumeSeekbar.isVisible
                text = getStringResource(R.string.mimi_interruption_volume_adjust_action)
                UiUtils.setDefaultThrottledClick(this) {
                    volumeSeekbar.setVolumeProgress(desiredVolume)
                }
            }
        }
    }

    /**
     * A null position selects the secondary tint and no marker; this is the success look used by
     * dismissWithSuccess. A non-null position selects the error color and draws a marker there.
     * The marker radius is half the circle-size dimension.
     */
    private fun makeSeekBarDrawable(originalCirclePosition: Float?): VolumeAdjustmentSeekBarDrawable {
        return VolumeAdjustmentSeekBarDrawable(
            foregroundColor = getColorForAttribute(
                ctx,
                if (originalCirclePosition == null) UxR.attr.mimiSecondaryTintColorNormal else UxR.attr.mimiErrorColor
            ),
            backgroundColor = getColorForAttribute(ctx, UxR.attr.mimiTertiaryTintColorNormal),
            gapWidth = ctx.resources.getDimension(R.dimen.mimi_dash_thickness),
            seekBarHeight = ctx.resources.getDimension(R.dimen.mimi_seekbar_height),
            thumbHeight = ctx.resources.getDimension(UxR.dimen.mimi_seekbar_thumb_size),
            originalCirclePosition = originalCirclePosition,
            originalPositionCircleColor = getColorForAttribute(ctx, UxR.attr.mimiPrimaryTintColorNormal),
            originalPositionCircleRadius = ctx.resources.getDimension(R.dimen.mimi_original_position_circle_size) / 2,
        )
    }

    /**
     * Building this binding fires the start listener for HEADPHONE_DISCONNECTION_INTERRUPTION
     * through setupExitTestButton, even before the sheet is shown.
     */
    private fun makeConnectivityInterruptionDialogBinding(): MimiDialogInterruptionBinding {
        return MimiDialogInterruptionBinding.inflate(layoutInflater).apply {
            message.setLines(2)
            container.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            connectivitySection.isVisible = true
            volumeSeekbar.isVisible = false
            title.text = ctx.getString(R.string.mimi_interruption_headphones_connection_title_disconnected)
            title.setTextColor(getColorForAttribute(ctx, UxR.attr.mimiPrimaryTextColorHighlighted))
            message.text = ctx.getString(R.string.mimi_interruption_headphones_connection_message_disconnected)
            setupExitTestButton(this, Reason.HEADPHONE_DISCONNECTION_INTERRUPTION)
        }
    }

    /**
     * The action button only calls onResumeListener and does not close the sheet.
     * showAutoResolveHeadphoneVolumeChangeDialog then replaces the exit click set here.
     */
    private fun makeAutomaticVolumeAdjustmentInterruptionDialogBinding(onResumeListener: () -> Unit): MimiDialogInterruptionBinding {
        return MimiDialogInterruptionBinding.inflate(layoutInflater).apply {
            connectivitySection.isVisible = false
            volumeSeekbar.isVisible = false
            title.text = getStringResource(R.string.mimi_interruption_absolute_volume_changed_title)
            message.text = getStringResource(R.string.mimi_interruption_absolute_volume_changed_message)
            actionButton.apply {
                text = context.getString(R.string.mimi_interruption_absolute_volume_changed_action_confirmation)
                isVisible = true
                UiUtils.setDefaultThrottledClick(this) { onResumeListener() }
            }
            setupExitTestButton(this, Reason.VOLUME_INTERRUPTION)
        }
    }

    /**
     * Fires the start listener as a side effect, so building the binding marks the start of the
     * interruption. The exit button opens the exit confirmation with a no-op onCancel.
     */
    private fun setupExitTestButton(
        interruptionDialogBinding: MimiDialogInterruptionBinding,
        reason: Reason
    ) {
        interruptionStartListener?.invoke(reason)
        interruptionDialogBinding.exitButton.apply {
            text = ctx.getString(R.string.mimi_interruption_pause_option_exit)
            isVisible = true
            UiUtils.setDefaultThrottledClick(this) { showExitConfirmationDialog(reason = reason) }
        }
    }

    fun showConnectivityDialog() {
        val binding = makeConnectivityInterruptionDialogBinding()
        bottomDialog.showInterruptionDialog(
            state = InterruptState.CONNECTIVITY,
            viewBinding = binding,
        )
    }

    /**
     * onResumeListener runs on the action button and again whenever the sheet is dismissed,
     * including by dismissWithSuccess.
     */
    fun showAutoResolveHeadphoneVolumeChangeDialog(
        onResumeListener: () -> Unit,
    ) {
        val binding = makeAutomaticVolumeAdjustmentInterruptionDialogBinding(onResumeListener)

        // Overrides the throttled click from setupExitTestButton with an unthrottled listener.
        // Choosing cancel in the confirmation only fires the finish listener.
        binding.exitButton.setOnClickListener {
            showExitConfirmationDialog(onCancel = {}, reason = Reason.VOLUME_INTERRUPTION)
        }

        bottomDialog.showInterruptionDialog(
            state = InterruptState.AUTO_VOLUME_ADJUSTMENT,
            viewBinding = binding,
            onDismiss = {
                onResumeListener()
            }
        )
    }

    /**
     * The sheet is cancelable only when onCancel is given, which only the pause dialog does. The
     * other sheets cannot be closed by back or an outside touch. Both listeners are overwritten on
     * every call, so a reused sheet drops the callbacks of its previous content.
     */
    fun BottomSheetDialog.showInterruptionDialog(
        state: InterruptState,
        viewBinding: ViewBinding,
        onCancel: (() -> Unit)? = null,
        onDismiss: (() -> Unit)? = null,
    ) {
        interruptState = state
        currViewBinding = viewBinding
        setCancelable(onCancel != null)
        // A freshly inflated binding has no parent, so rootView is the binding's root itself.
        setContentView(viewBinding.root.rootView)
        setOnCancelListener { onCancel?.invoke() }
        setOnDismissListener { onDismiss?.invoke() }
        show()
    }

    /**
     * One Throttler is shared by all options, so a quick tap on a second option is throttled
     * together with the first. Cancelling the sheet counts as RESUME, and every dismissal notifies
     * the PAUSE_INTERRUPTION reason.
     */
    fun showPauseDialog(showSkipEar: Boolean, pauseMenuOptionHandler: ((MenuOption) -> Unit)) {

        interruptionStartListener?.invoke(Reason.PAUSE_INTERRUPTION)

        val throttler = Throttler()

        val binding: MimiDialogPauseMenuBinding = MimiDialogPauseMenuBinding.inflate(
            layoutInflater,
            null,
            false
        )
        // Every MenuOption resId must exist in the pause layout. findViewById returns null
        // otherwise and the destructured View would not be usable.
        MenuOption.values()
            .map { Pair(binding.root.findViewById<View>(it.resId), it) }
            .forEach { (view: View, responseType: MenuOption) ->
                UiUtils.setThrottledClick(view, throttler) {
                    pauseMenuOptionHandler(responseType)
                }
            }

        // Only hides the skip option; its click handler stays registered.
        binding.skipOption.isVisible = showSkipEar

        bottomPauseDialog.showInterruptionDialog(
            state = InterruptState.PAUSE,
            viewBinding = binding,
            onCancel = {
                pauseMenuOptionHandler(MenuOption.RESUME)
                interruptionFinishListener?.invoke(Reason.PAUSE_INTERRUPTION)
            },
            onDismiss = {
                notifyInterruption(Reason.PAUSE_INTERRUPTION)
            },
        )
    }

    /**
     * The negative button is the exit choice: it reports the reason and finishes the Activity. The
     * positive button is cancel: it runs onCancel and fires only the finish listener.
     */
    fun showExitConfirmationDialog(
        onCancel: () -> Unit = {},
        reason: Reason
    ) {
        makeConfirmationDialog(
            ctx = ctx,
            dialogTitle = R.string.mimi_interruption_pause_option_exit_confirmation_title,
            dialogDescription = R.string.mimi_interruption_pause_option_all_confirmation_message,
            negativeButtonText = R.string.mimi_interruption_pause_option_exit,
            positiveButtonText = R.string.mimi_generic_action_cancel,
            onNegative = {
                notifyInterruption(reason)
                ctx.finish()
            },
            onPositive = {
                onCancel()
                interruptionFinishListener?.invoke(reason)
            },
        ).show()
    }

    /**
     * Triggers whichever onDismiss the last showInterruptionDialog call set on the shared sheet.
     */
    fun dismissBottomDialog() {
        bottomDialog.dismiss()
    }

    fun dismissPauseDialog() {
        bottomPauseDialog.dismiss()
    }

    /**
     * Shows a success version of the last sheet, then closes the shared and meter sheets. The
     * pause sheet is left open. Waits before closing: ENVIRONMENT_METER and VOLUME wait 1000 ms;
     * AUTO_VOLUME_ADJUSTMENT waits 2000 ms; CONNECTIVITY waits 2000 ms if the binding matches and
     * 1000 ms if not; every other state closes at once.
     */
    suspend fun dismissWithSuccess() {
        val delayDismiss = when (interruptState) {
            InterruptState.ENVIRONMENT_METER -> {
                interruptionFinishListener?.invoke(Reason.AMBIENT_NOISE_INTERRUPTION)
                true
            }
            InterruptState.VOLUME -> {
                // A safe cast. If the current binding is another type, the content is left
                // unchanged but the delay still applies.
                val binding = currViewBinding as? MimiDialogInterruptionBinding
                binding?.apply {
                    title.text = getStringResource(R.string.mimi_interruption_volume_adjust_title_reset)
                    message.text = getStringResource(R.string.mimi_interruption_volume_adjust_message_reset)
                    volumeSeekbar.apply {
                        progressDrawable = makeSeekBarDrawable(null)
                        isEnabled = false
                        // The seekbar is disabled and given the plain thumb, so the user cannot
                        // move it during the success display.
                        setThumb(getDrawable(UxR.drawable.mimi_volume_adjustment_seekbar_thumb))
                    }
                    actionButton.isEnabled = false
                }
                true
            }
            InterruptState.AUTO_VOLUME_ADJUSTMENT -> {
                val binding = currViewBinding as? MimiDialogInterruptionBinding
                binding?.apply {
                    // Removing the layout transition makes the content swap appear without an
                    // animated layout change.
                    root.layoutTransition = null
                    title.text = getStringResource(R.string.mimi_interruption_absolute_volume_reset_title)
                    message.text = getStringResource(R.string.mimi_interruption_absolute_volume_reset_message)
                    connectivitySection.apply {
                        setImageResource(UxR.drawable.mimi_ic_circular_checked_80dp)
                        isVisible = true
                    }
                    actionButton.isVisible = false
                    exitButton.isVisible = false
                }
                // The first of two 1000 ms waits for this state; the second follows delayDismiss.
                delay(1000)
                true
            }
            InterruptState.CONNECTIVITY -> {
                // Fires before the content is updated, so listeners hear of the reconnection
                // immediately, not after the delays.
                interruptionFinishListener?.invoke(Reason.HEADPHONE_DISCONNECTION_INTERRUPTION)
                val binding = currViewBinding as? MimiDialogInterruptionBinding
                binding?.apply {
                    title.text =
                        ctx.getString(R.string.mimi_interruption_headphones_connection_title_connected)
                    message.text =
                        ctx.getString(R.string.mimi_interruption_headphones_connection_message_connected)
                    connectivitySection.setImageResource(UxR.drawable.mimi_ic_headset_connected)
                    actionButton.isEnabled = false
                    exitButton.isEnabled = false
                    // Runs only when the binding cast succeeds, so a mismatched binding shortens
                    // the wait to the single delay below.
                    delay(1000)
                }
                true
            }
            else -> false
        }

        if (delayDismiss) {
            delay(1000)
        }
        // Triggers the last onDismiss set on the shared sheet, for example onResumeListener for
        // the automatic-volume dialog.
        bottomDialog.dismiss()
        bottomEnvironmentMeterDialog.dismiss()
        // Also closes any confirmation dialog handled by dismissConfirmationDialog, so a pending
        // exit prompt does not outlive the success state.
        dismissConfirmationDialog()
    }

    private fun getDrawable(res: Int) : Drawable? = ContextCompat.getDrawable(ctx, res)

    private fun getStringResource(res: Int) : String = ctx.getString(res)

    /**
     * Calls the interruption callback before the finish listener, so the callback sees the reason
     * while the interruption is still counted as ongoing.
     */
    private fun notifyInterruption(reason: Reason) {
        interruptionCallback?.invoke(reason)
        interruptionFinishListener?.invoke(reason)
    }

    /**
     * Reports only the shared sheet; the pause and meter sheets are not checked.
     */
    fun isBottomDialogShowing(): Boolean = bottomDialog.isShowing
}
