/*
 * UI helpers that theme a Snackbar's background, text and action button from theme attributes, set
 * click listeners with optional time throttling, and apply a text appearance given by an
 * attribute. Each extension has a plain-function twin with a @JvmName for Java callers.
 */
package io.mimi.sdk.ux.util

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import io.mimi.sdk.ux.R
import java.util.regex.Pattern

object UiUtils {

    /**
     * Lookaheads require at least one digit, one lowercase and one uppercase letter, and the
     * length must be at least eight characters.
     */
    val passwordPattern: Pattern = Pattern.compile("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,})")

    fun Snackbar.applySnackbarTheme(textSizeSp: Int = 14, centerText: Boolean = false, applyMargins: Boolean = false) {
        val ctx = context

        val snackbarView = view

        // Update the colors
        with(snackbarView) {
            setBackgroundColor(ctx.colorForAttribute(R.attr.mimiWarningColor))

            // Both ids come from the Material library's Snackbar layout; the text and the action
            // button get the same appearance, color and size.
            val sbTextView: TextView = findViewById(com.google.android.material.R.id.snackbar_text)
            val sbButtonView: Button = findViewById(com.google.android.material.R.id.snackbar_action)
            listOf(sbTextView, sbButtonView).forEach {
                it.run {
                    applyTextAppearance(R.attr.mimiTextAppearanceCompactAction)
                    setTextColor(ctx.colorForAttribute(R.attr.mimiElevatedBackgroundColor))
                    // The textSize setter takes sp. It runs after the text appearance is applied,
                    // so it overrides that style's size.
                    textSize = textSizeSp.toFloat()
                }
            }

            if (centerText) sbTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER

            // A snackbar shown over a card keeps the standard padding from the screen's edges.
            if (applyMargins) {
                (layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    val margin = resources.getDimensionPixelSize(R.dimen.mimi_standard_padding)
                    params.setMargins(margin, margin, margin, margin)
                    // Reassigning the params makes the view pick up the new margins.
                    layoutParams = params
                }
            }
        }
    }

    @JvmName("setOnClickOf")
    fun setOnClick(view: View, l: () -> Unit) = view.setOnClick(l)

    fun View.setOnClick(l: () -> Unit) {
        setOnClickListener { l() }
    }

    @JvmName("setThrottledClickOf")
    internal fun setThrottledClick(view: View, throttler: Throttler, action: () -> Unit) =
        view.setThrottledClick(throttler, action)

    internal fun View.setThrottledClick(throttler: Throttler, action: () -> Unit) {
        setOnClickListener { throttler.throttle(action) }
    }

    @JvmName("setDefaultThrottledClickOf")
    fun setDefaultThrottledClick(view: View, action: () -> Unit) = view.setDefaultThrottledClick(action)

    fun View.setDefaultThrottledClick(action: () -> Unit) {
        // Each call makes a new Throttler, so each view gets its own 1000 ms window.
        setThrottledClick(Throttler(), action)
    }

    fun TextView.applyTextAppearance(attr: Int) {
        setTextAppearance(context.resourceIdForAttribute(attr))
    }

}
