package io.mimi.sdk.authflow.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * The soft keyboard as the auth flow's content sections see it: its height, and hiding it.
 */
internal object Keyboard {

    /**
     * Calls [onHeightChanged] with the keyboard's height in pixels whenever the window insets of
     * [view] change; 0 while the keyboard is hidden.
     */
    fun observeKeyboardHeight(view: View, onHeightChanged: (Int) -> Unit) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val navigationBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            onHeightChanged((imeBottom - navigationBottom).coerceAtLeast(0))
            insets
        }
    }

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
