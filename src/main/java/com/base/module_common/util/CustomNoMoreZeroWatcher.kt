package com.base.module_common.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps a number field free of leading zeros: "05" becomes "5" and "0" becomes "1", so the
 * field never holds a zero count. An empty field is left as it is.
 */
class CustomNoMoreZeroWatcher(private val editText: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: return
        if (text.length > 0 && text.startsWith("0")) {
            val trimmed = text.trimStart('0').ifEmpty { "1" }
            editText.setText(trimmed)
            editText.setSelection(trimmed.length)
        }
    }
}
