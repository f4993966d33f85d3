/*
 * Shows text in which the first occurrence of a substring is recolored, resized and made tappable.
 * Strings, colors, sizes and the underline flag come from XML in init, and updateText rebuilds the
 * spans from those fields and assigns them. setTextContent replaces both strings and rebuilds.
 * setOnClickAction only stores the callback, which the span reads at tap time, so the two calls
 * can come in either order.
 */
package com.base.module_common.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.base.module_common.R

class ClickableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var normalText: String = ""
    private var clickText: String = ""

    private var normalTextColor: Int = ContextCompat.getColor(context, R.color.c_000000)
    private var clickTextColor: Int = ContextCompat.getColor(context, R.color.c_ff5500)

    /**
     * Pixels taken from the TextView's textSize after the superclass constructor has applied
     * android:textSize; used when the size attributes are absent.
     */
    private var normalTextSize: Float = textSize
    private var clickTextSize: Float = textSize

    private var onClickAction: (() -> Unit)? = null

    private var showUnderline = true
    init {
        // LinkMovementMethod delivers taps to ClickableSpan; highlight color 0 is transparent, so
        // the tapped range gets no press background.
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = 0

        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.ClickableTextView, 0, 0)
            normalText = typedArray.getString(R.styleable.ClickableTextView_normalText) ?: ""
            clickText = typedArray.getString(R.styleable.ClickableTextView_clickText) ?: ""
            normalTextColor =
                typedArray.getColor(R.styleable.ClickableTextView_normalTextColor, normalTextColor)
            clickTextColor =
                typedArray.getColor(R.styleable.ClickableTextView_clickTextColor, clickTextColor)

            normalTextSize =
                typedArray.getDimension(R.styleable.ClickableTextView_normalTextSize, normalTextSize)
            clickTextSize =
                typedArray.getDimension(R.styleable.ClickableTextView_clickTextSize, clickTextSize)
            showUnderline =
                typedArray.getBoolean(R.styleable.ClickableTextView_showUnderline, true)
            typedArray.recycle()
        }

        updateText()
    }

    fun updateText() {
        val spannableString = SpannableString(normalText)

        // 设置普通文字样式
        if (normalText.isNotEmpty()) {
            spannableString.setSpan(
                ForegroundColorSpan(normalTextColor), 0, normalText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The size is in pixels, like getDimension, and the Float is truncated, so 15.7
            // becomes 15.
            spannableString.setSpan(
                AbsoluteSizeSpan(normalTextSize.toInt()), 0, normalText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // 设置点击文字样式
        if (clickText.isNotEmpty()) {
            // Only the first match is styled. If clickText is absent, indexOf returns -1, the text
            // stays plain and nothing is clickable. For example, normal "Agree to Terms" with
            // click "Terms" gives the range 9 to 14.
            val startIndex = normalText.indexOf(clickText)
            if (startIndex >= 0) {
                val endIndex = startIndex + clickText.length
                spannableString.setSpan(
                    ForegroundColorSpan(clickTextColor), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    AbsoluteSizeSpan(clickTextSize.toInt()), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onClickAction?.invoke()
                    }

                    // super is not called, so the default link color is never applied and the
                    // ForegroundColorSpan color shows; only underlining is set here.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = showUnderline
                    }
                }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        text = spannableString
    }

    fun setOnClickAction(action: () -> Unit) {
        onClickAction = action
    }

    fun setTextContent(normal: String, clickable: String) {
        this.normalText = normal
        this.clickText = clickable
        updateText()
    }
}
