/*
 * Renders text written in a small markup as spans. setText runs any plain CharSequence through
 * buildStyledText, while Spanned text passes through unchanged; that includes the result of
 * setBoldTextWithColor. Both builders remove the marker characters and record where each removed
 * marker would sit in the result, then pair those positions into span ranges. Link clicks reach
 * onLinkClick, and dispatchDraw moves the left and right compound drawables vertically.
 */
package io.mimi.sdk.ux.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatTextView
import io.mimi.sdk.ux.R
import io.mimi.sdk.ux.util.colorForAttribute

/**
 * A [TextView] which parses a specific text markup (e.g. ** ** for bold) and renders it according to
 * the `stylingSpecs` map. For information and examples on the supported text markup please see the
 * `stylingSpecs` map within `StyledTextViewKt`.
 */
internal class StyledTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The lambda that setText passes to buildStyledText reads this field only at click time, so it
     * can be assigned after the text is set. Because that lambda is never null, bracketed text set
     * through setText always becomes a ClickableSpan.
     */
    var onLinkClick: () -> Unit = {}

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        // The offset is the first line's half height minus the view's half height. For example,
        // height 100 and line bounds 0..39 give 20 - 50 = -30, which sets each drawable's top 30
        // px up.
        val parentHeight = height / 2

        val rect = Rect()
        getLineBounds(0, rect)
        val textHeight = rect.bottom - rect.top + 1
        val textCentre = textHeight / 2

        val offset = textCentre - parentHeight

        // Index 0 is the left drawable and index 2 the right one; the top and bottom drawables
        // keep their bounds.
        val drawables = compoundDrawables

        drawables[0]?.run {
            setBounds(0, offset, intrinsicWidth, intrinsicHeight + offset)
        }

        drawables[2]?.run {
            setBounds(0, offset, intrinsicWidth, intrinsicHeight + offset)
        }
    }

    fun setBoldTextWithColor(text: CharSequence, @AttrRes linkColor: Int = R.attr.mimiPrimaryTintColorNormal) {
        // The builder returns a Spanned, so the overridden setText keeps it as it is and does no
        // further markup parsing.
        setText(buildBoldColorText(text, context, linkColor))
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(
            when (text) {
                is Spanned -> text // already styled
                is CharSequence -> buildStyledText(text, context) { onLinkClick() }
                else -> null
            },
            type
        )
    }

    companion object {
        fun buildBoldColorText(
            sequence: CharSequence,
            context: Context?,
            @AttrRes linkColor: Int
        ): Spanned {

            fun boldColorSpan() = ForegroundColorSpan(
                if (context != null) context.colorForAttribute(linkColor)
                else Color.BLUE
            )

            // Each '*' records its index minus the number of markers already seen, which is its
            // position in the stripped text. In "a*bc*d" the markers at 1 and 4 give 1 and 3, so
            // "abcd" gets a span over "bc".
            val spanList = mutableListOf<Int>()
            val formattedText = sequence.foldIndexed(StringBuilder()) { index, acc, curr ->
                when (curr) {
                    styleMarker.first, styleMarker.second -> {
                        spanList.add(index - spanList.size)
                    }
                    else -> {
                        acc.append(curr)
                    }
                }
                acc
            }

            return formattedText.run {
                SpannableStringBuilder(this)
                    .apply {
                        // Positions pair up in order. A trailing unpaired marker is dropped by the
                        // size filter, but its character is still removed from the text.
                        spanList
                            .chunked(2)
                            .filter { it.size == 2 }
                            .forEach { range ->
                                setSpan(
                                    boldColorSpan(),
                                    range[0],
                                    range[1],
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                // CharacterStyle.wrap gives a new wrapper each time, because one
                                // span object can cover only one region of a Spanned and boldSpan
                                // is shared.
                                setSpan(
                                    CharacterStyle.wrap(boldSpan),
                                    range[0],
                                    range[1],
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                    }
            }
        }

        fun buildStyledText(
            sequence: CharSequence,
            context: Context? = null,
            @AttrRes linkColor: Int = R.attr.mimiPrimaryTintColorNormal,
            linkOnClick: (() -> Unit)? = null
        ): Spanned {
            val colorDefault = when (context) {
                null -> Color.BLUE
                else -> context.colorForAttribute(linkColor)
            }

            // Map keys are stylingSpecs positions, and values are the stripped-text positions of
            // that spec's markers. Subtracting codePointIndex, the count of all markers so far,
            // converts a source index. For example, in "x[ab]" the '[' at 1 gives 1 and the ']' at
            // 4 gives 3, so "xab" gets a span over "ab".
            return sequence.foldIndexed(
                initial = mutableMapOf<Int, MutableList<Int>>() to StringBuilder(),
                operation = { index, (indices, styledText), currentChar ->
                    val codePointIndex = indices.values.flatten().size
                    val specIndex = stylingSpecs.keys.indexOfFirst {
                        // Opening and closing characters are treated alike, so each spec's markers
                        // pair strictly in the order they appear.
                        when (currentChar) {
                            it.first, it.second -> true
                            else -> false
                        }
                    }

                    when (specIndex) {
                        -1 -> styledText.append(currentChar)
                        else -> indices.getOrPut(specIndex) { mutableListOf() }
                            .add(index - codePointIndex)
                    }
                    indices to styledText
                }
            ).let { (spanRanges, formattedText) ->
                formattedText.run {
                    SpannableStringBuilder(this).apply {
                        // Key i indexes spanMakers, which follows stylingSpecs order, so each span
                        // matches the kind of marker found.
                        spanRanges.forEach { (i, it) ->
                            it.chunked(2)
                                .filter { it.size == 2 }
                                .forEach { range -> setSpan(spanMakers[i](colorDefault, linkOnClick), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
                        }
                    }
                }
            }
        }
    }
}
