/*
 * Wraps a single-line EditText in a frame so the dialog can set, read and lock the device name.
 */
package com.calverex.smart.activator.search.result.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout

/** The device name field of the edit dialog; it can be turned read-only. */
class EditDeviceNameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val editText = EditText(context).apply { isSingleLine = true }

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setEnable(enable: Boolean) {
        editText.isEnabled = enable
    }

    fun setEditTextStr(text: String?) {
        // Null shows as an empty field, and the cursor is then put after the last character so
        // typing appends to the name.
        editText.setText(text.orEmpty())
        editText.setSelection(editText.text.length)
    }

    fun getEditTextStr(): String = editText.text.toString()
}
