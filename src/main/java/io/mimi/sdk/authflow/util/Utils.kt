package io.mimi.sdk.authflow.util

import androidx.annotation.StringRes
import androidx.core.view.isVisible
import io.mimi.sdk.authflow.databinding.MimiIncludeErrorViewBinding

/**
 * Shows and hides the error banner of the auth flow's header.
 */
internal object Utils {

    fun MimiIncludeErrorViewBinding.showError(@StringRes message: Int) {
        errorView.setText(message)
        errorView.isVisible = true
    }

    fun MimiIncludeErrorViewBinding.hideError() {
        errorView.isVisible = false
    }
}
