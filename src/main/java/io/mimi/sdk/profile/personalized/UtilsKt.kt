/*
 * Binds a processing view model to a toggle switch, an intensity seek bar and an error snackbar,
 * with small helpers for enabling views and turning an observable into LiveData. User input flows
 * from the widgets into the view model's setters. The view model's uiState flow is collected on
 * the owner's lifecycle and written back into the widgets. An unavailable session disables and
 * resets the controls; an available one mirrors the state's enabled flag and intensity and shows
 * or dismisses the snackbar by its error state.
 */
package io.mimi.sdk.profile.personalized

import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.material.snackbar.Snackbar
import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.profile.launchOnLifecycle
import io.mimi.sdk.profile.processing.ProcessingViewModel
import io.mimi.sdk.profile.processing.UiState
import io.mimi.sdk.profile.processing.hasErrors
import io.mimi.sdk.ux.util.UiUtils
import io.mimi.sdk.ux.util.extension.updateAlphaByEnabled
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun View.setViewEnabled(isEnabled: Boolean) {
    this.isEnabled = isEnabled
    updateAlphaByEnabled()
}

// Forwards every value of the observable into a LiveData while the scope is active.
internal fun <T> MimiObservable<T>.asLiveData(coroutineScope: CoroutineScope): LiveData<T> {
    val liveData = MutableLiveData<T>()
    coroutineScope.launch {
        // postValue lets values arrive from any thread; values posted in quick succession may be
        // coalesced so observers see only the latest.
        this@asLiveData.observe { value ->
            liveData.postValue(value)
        }
    }
    // Returned at once and holds no value until the first emission is posted.
    return liveData
}

internal fun bindProcessingViewModel(
    owner: LifecycleOwner,
    viewModel: ProcessingViewModel,
    isEnabledToggleButton: SwitchCompat,
    intensitySeekBar: SeekBar,
    errorSnackbar: Snackbar,
    onIsEnabledChange: (Boolean) -> Unit,
    onIntensityProgressChange: (Int) -> Unit,
): Job {
    intensitySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            onIntensityProgressChange(progress)
            // onProgressChanged also fires when progress is set in code, as in the two show
            // functions, so only user drags reach the view model and state updates are not echoed
            // back.
            if (fromUser) {
                viewModel.setProcessingIntensity(progress)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    })

    UiUtils.setOnClick(isEnabledToggleButton) {
        // Read inside the click handler, so this is the checked state after the toggle.
        val isEnabled = isEnabledToggleButton.isChecked
        onIsEnabledChange(isEnabled)
        // The seek bar follows the switch immediately, before any new uiState arrives.
        intensitySeekBar.isEnabled = isEnabled
        viewModel.setProcessingEnabled(isEnabled)
    }

    return launchOnLifecycle(owner, Lifecycle.State.CREATED) {
        // States other than the two session kinds leave the widgets untouched.
        viewModel.uiState.collect { state ->
            if (state is UiState.ProcessingSessionUnavailable) {
                showUnavailableSession(
                    isEnabledToggleButton,
                    intensitySeekBar,
                    onIsEnabledChange,
                    onIntensityProgressChange,
                    errorSnackbar,
                )
            } else if (state is UiState.ProcessingSessionAvailable) {
                showAvailableSession(
                    isEnabledToggleButton,
                    intensitySeekBar,
                    onIsEnabledChange,
                    errorSnackbar,
                    state,
                )
            }
        }
    }
}

private fun showAvailableSession(
    isEnabledToggleButton: SwitchCompat,
    intensitySeekBar: SeekBar,
    onIsEnabledChange: (Boolean) -> Unit,
    errorSnackbar: Snackbar,
    state: UiState.ProcessingSessionAvailable,
) {
    isEnabledToggleButton.isEnabled = true
    isEnabledToggleButton.isChecked = state.isEnabled
    intensitySeekBar.isEnabled = state.isEnabled
    // Fires the seek bar listener with fromUser false when the value changes, so
    // onIntensityProgressChange runs but setProcessingIntensity does not.
    intensitySeekBar.progress = state.intensity
    onIsEnabledChange(state.isEnabled)
    if (state.hasErrors) {
        // Repeated error states keep one snackbar showing instead of re-showing it.
        if (!errorSnackbar.isShown) {
            errorSnackbar.show()
        }
    } else {
        errorSnackbar.dismiss()
    }
}

private fun showUnavailableSession(
    isEnabledToggleButton: SwitchCompat,
    intensitySeekBar: SeekBar,
    onIsEnabledChange: (Boolean) -> Unit,
    onIntensityProgressChange: (Int) -> Unit,
    errorSnackbar: Snackbar,
) {
    isEnabledToggleButton.isEnabled = false
    isEnabledToggleButton.isChecked = false
    intensitySeekBar.isEnabled = false
    intensitySeekBar.progress = 0
    onIsEnabledChange(false)
    // Called explicitly because setting progress to 0 when it is already 0 does not notify the
    // listener.
    onIntensityProgressChange(0)
    errorSnackbar.dismiss()
}
