/*
 * Builds a watcher that clears a field's TextInputLayout error once the field holds text; emptying
 * the field afterwards sets no error.
 */
@file:JvmName("BaseKeyboardAwareContentSectionKt")

package io.mimi.sdk.authflow.step

import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import io.mimi.sdk.ux.util.TextWatcherAdapter

internal fun makeWatcher(input: EditText, wrapper: TextInputLayout) = TextWatcherAdapter {
    if (input.text.toString().isNotEmpty()) {
        wrapper.error = null
    }
}
