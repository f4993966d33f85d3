/*
 * Extends the close-button setup so the header and error view hide while the soft keyboard is
 * open. setupCloseButton must run before any other member here, because it fills the lateinit
 * bindings and the keyboardAwareViews list that hideErrorView, showError and setViewsGone read,
 * and it starts the keyboard observer. Fields bound through bindInputField dismiss the error view
 * when focused and clear their field error once they hold text.
 */
package io.mimi.sdk.authflow.step

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.StringRes
import com.google.android.material.textfield.TextInputLayout
import io.mimi.sdk.authflow.databinding.MimiIncludeErrorViewBinding
import io.mimi.sdk.authflow.databinding.MimiIncludeHeaderBinding
import io.mimi.sdk.authflow.util.Keyboard
import io.mimi.sdk.authflow.util.Utils

abstract class BaseKeyboardAwareContentSection(view: View) : BaseContentSection(view) {

    private lateinit var headerBinding: MimiIncludeHeaderBinding
    private lateinit var errorBinding: MimiIncludeErrorViewBinding
    lateinit var keyboardAwareViews: MutableList<View>

    override fun setupCloseButton(closeIsBack: Boolean, close: () -> Unit) {
        super.setupCloseButton(closeIsBack, close)

        headerBinding = MimiIncludeHeaderBinding.bind(getRootViewForViewBindings())
        errorBinding = headerBinding.errorInclude

        keyboardAwareViews = mutableListOf<View>().apply {
            add(headerBinding.titleTv)
            add(headerBinding.logoIv)
            add(errorBinding.errorView)
        }

        setupKeyBoardObserver()
    }

    protected fun bindInputField(textInputLayout: TextInputLayout, editText: EditText) {
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                hideErrorView()
            }
        }
        editText.addTextChangedListener(makeWatcher(editText, textInputLayout))
    }

    protected open fun setViewsGone(isGone: Boolean) {
        keyboardAwareViews.forEach { it.visibility = if (isGone) View.GONE else View.VISIBLE }
    }

    internal fun hideErrorView() {
        with(Utils) { errorBinding.hideError() }
    }

    internal open fun showError(@StringRes errorMessage: Int) {
        with(Utils) { errorBinding.showError(errorMessage) }
    }

    private fun setupKeyBoardObserver() {
        Keyboard.observeKeyboardHeight(view) { keyboardHeight ->
            val keyboardShown = keyboardHeight > 0
            // Example: a keyboard height of 700 px pads the first child by 700 px and hides the
            // keyboard-aware views; a height of 0 restores the standard padding and shows them
            // again.
            val bottomPadding = if (!keyboardShown) view.context.resources.getDimensionPixelSize(io.mimi.sdk.ux.R.dimen.mimi_standard_padding) else keyboardHeight
            // Bottom padding of the first child follows the keyboard height
            view.run { (this as ViewGroup).getChildAt(0).setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding) }
            setViewsGone(keyboardShown)
        }
    }
}
