/*
 * Draws rows of small filled circles under the characters covered by DotSpan marks in the view's
 * text. setHtmlText turns <strong> ranges into those marks through HtmlStrongParser. On each draw
 * the normal text is painted first; then each mark is split into its laid-out lines, trimmed to
 * visible characters, turned into x positions and filled with evenly spaced circles below the
 * baseline. The span list is cached against the identity of the current text, and onMeasure adds
 * height so the lowest row of dots fits.
 */
package com.base.valvodex.widget.dot.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.base.intelligent.resources.R

/**
 * TextView that draws decorative dots underneath text inside DotSpan ranges.
 */
class DotHighlightTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * These are plain fields with no setter logic, so a new value takes effect only on the next
     * measure or draw pass.
     */
    var dotRadius: Float
    var dotSpacing: Float
    var dotOffset: Float
    /**
     * Compared by reference in getDotSpans, not by content.
     */
    private var cachedText: CharSequence? = null
    private var cachedSpans: Array<DotSpan>? = null

    init {
        dotRadius = dpToPx(2f)
        dotSpacing = dpToPx(6f)
        dotOffset = dpToPx(5f)

        // Each attribute falls back to the dp default when absent.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.DotHighlightTextView, 0, 0)
        dotPaint.color = ta.getColor(R.styleable.DotHighlightTextView_dotColor, 0xFFF5C11A.toInt())
        dotRadius  = ta.getDimension(R.styleable.DotHighlightTextView_dotRadius,  dpToPx(2f))
        dotSpacing = ta.getDimension(R.styleable.DotHighlightTextView_dotSpacing, dpToPx(6f))
        dotOffset  = ta.getDimension(R.styleable.DotHighlightTextView_dotOffset,  dpToPx(5f))
        ta.recycle()

        // Turns off the extra font padding the platform would otherwise add around the text.
        includeFontPadding = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawSpans(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Extra height so the dots below the last baseline are not clipped.
        val desired = (dotOffset + dotRadius).toInt()
        // With density 2 and default attributes, 10 + 4 = 14 px is added; the sum is truncated by
        // toInt, so any fractional pixel is dropped.
        if (desired > 0) {
            setMeasuredDimension(measuredWidth, measuredHeight + desired)
        }
    }

    fun setHtmlText(html: String) {
        text = HtmlStrongParser.parse(html)
    }

    private fun drawSpans(canvas: Canvas) {
        // Nothing is drawn until the text is a Spanned and the layout has been built.
        val spanned = text as? Spanned ?: return
        val layout = layout ?: return
        val spans = getDotSpans(spanned)
        if (spans.isEmpty()) return

        spans.forEach { span ->
            drawSpan(canvas, layout, spanned, span)
        }
    }

    private fun drawSpan(canvas: Canvas, layout: Layout, spanned: Spanned, span: DotSpan) {
        val start = spanned.getSpanStart(span)
        val end = spanned.getSpanEnd(span)
        // Zero-length ranges, such as those from an empty <strong></strong>, draw nothing.
        if (start >= end) return

        val startLine = layout.getLineForOffset(start)
        // The end offset is exclusive, so end - 1 keeps a span that stops exactly at a line break
        // from reaching into the next line.
        val endLine = layout.getLineForOffset(end - 1)

        for (line in startLine..endLine) {
            drawClampedLineDots(canvas, layout, line, start, end)
        }
    }

    private fun drawClampedLineDots(
        canvas: Canvas,
        layout: Layout,
        line: Int,
        spanStart: Int,
        spanEnd: Int
    ) {
        val lineStart = layout.getLineStart(line)
        val lineVisibleEnd = layout.getLineVisibleEnd(line)
        val ellipsisStart = layout.getEllipsisStart(line)
        // The visible end becomes ellipsisStart only when that value is positive and below
        // lineVisibleEnd.
        val visibleEnd = if (ellipsisStart > 0 && ellipsisStart < lineVisibleEnd) {
            ellipsisStart
        } else {
            lineVisibleEnd
        }
        val clippedStart = maxOf(spanStart, lineStart)
        val clippedEnd = minOf(spanEnd, visibleEnd)
        if (clippedStart >= clippedEnd) return

        drawLineDots(canvas, layout, line, clippedStart, clippedEnd)
    }

    private fun drawLineDots(
        canvas: Canvas,
        layout: Layout,
        line: Int,
        start: Int,
        end: Int
    ) {
        val contentLeft = paddingLeft.toFloat()
        val startX = contentLeft + layout.getPrimaryHorizontal(start)
        // An offset at the line's end can resolve to the start of the following line, so the
        // line's right edge is used instead.
        val endX = contentLeft + if (end >= layout.getLineVisibleEnd(line)) {
            layout.getLineRight(line)
        } else {
            layout.getPrimaryHorizontal(end)
        }
        // Ordering the two x values lets right-to-left runs, where startX exceeds endX, draw the
        // same way.
        val leftX = minOf(startX, endX)
        val rightX = maxOf(startX, endX)

        drawDots(canvas, layout, line, leftX, rightX)
    }

    private fun drawDots(canvas: Canvas, layout: Layout, line: Int, startX: Float, endX: Float) {
        if (endX <= startX) return
        val baseline = totalPaddingTop + layout.getLineBaseline(line) + dotOffset

        // Dot centres stay a full radius inside the run; for example, with startX 0, endX 40,
        // radius 4 and spacing 12, dots land at 4, 16 and 28, and 40 fails the 40 < 36 test.
        var x = startX + dotRadius
        while (x < endX - dotRadius) {
            canvas.drawCircle(x, baseline, dotRadius, dotPaint)
            x += dotSpacing
        }
    }

    private fun getDotSpans(spanned: Spanned): Array<DotSpan> {
        val cached = cachedSpans
        // A cached array is reused only for the same text instance.
        if (cachedText === spanned && cached != null) return cached

        return spanned.getSpans(0, spanned.length, DotSpan::class.java).also {
            cachedText = spanned
            cachedSpans = it
        }
    }

    private fun dpToPx(value: Float): Float = value * resources.displayMetrics.density
}
