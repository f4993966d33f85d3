/*
 * Strips whitespace from an EditText after each edit that adds a space.
 */
package io.mimi.sdk.authflow.util

import android.widget.EditText
import io.mimi.sdk.ux.util.TextWatcherAdapter

internal fun EditText.disallowSpaces() {
    addTextChangedListener(TextWatcherAdapter {
        val text = text.toString()
        if (text.contains(" ")) {
            // Re-triggers this listener, which then finds no space and stops.
            setText(text.replace("\\s".toRegex(), ""))
            setSelection(this.text.length)
        }
    })
}
