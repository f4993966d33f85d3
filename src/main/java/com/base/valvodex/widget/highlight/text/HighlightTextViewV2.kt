/*
 * A text view that takes a string with <strong>…</strong> markers, removes the markers, and paints
 * a rounded rectangle behind each marked span, optionally bolding and recoloring that text.
 * setHtml gets the plain string and character ranges from parseHtml, stores the ranges, applies
 * spans and invalidates. onDraw calls drawHighlights before the text is drawn, so the rectangles
 * sit under the glyphs. drawHighlights splits each range by layout line, and drawLineHighlight
 * turns each piece into one rectangle. Attribute values are read once at construction, and the
 * paint color is fixed from then on.
 */
package com.base.valvodex.widget.highlight.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.base.valvodex.R

class HighlightTextViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    // 高亮规则
    private var highlightRanges: List<HighlightRange> = emptyList()

    /**
     * The paint is built at the end of init, so it picks up any highlightColor taken from
     * attributes.
     */
    private val highlightPaint: Paint

    private var highlightColor: Int = ContextCompat.getColor(context, R.color.c_5580f0)

    private var highlightRadius: Float = 8f.dpToPx()

    private var highlightPaddingHorizontal: Float = 6f.dpToPx()

    private var highlightPaddingVertical: Float = 2f.dpToPx()

    private var highlightBold: Boolean = true

    /**
     * When this is null, no color span is added and highlighted text keeps the view's text color.
     */
    private var highlightTextColor: Int? = null

    // 存储纯文本内容（去除HTML标签后）
    private var plainText: String = ""

    /**
     * The lazy match pairs each <strong> with the nearest following </strong>, and DOT_MATCHES_ALL
     * lets a span contain line breaks. Other markup is left in the text.
     */
    private val htmlTagRegex = Regex("<strong>(.*?)</strong>", RegexOption.DOT_MATCHES_ALL)

    init {
        // Removing font padding and extra spacing keeps line top and bottom close to the glyphs,
        // which sets the rectangle height in drawLineHighlight.
        setIncludeFontPadding(false)
        setLineSpacing(0f, 1f)

        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.HighlightTextView, 0, 0)
            highlightColor = a.getColor(
                R.styleable.HighlightTextView_highlightColor,
                ContextCompat.getColor(context, R.color.c_5580f0)
            )
            highlightRadius = a.getDimension(R.styleable.HighlightTextView_highlightRadius, 8f.dpToPx())
            highlightPaddingHorizontal =
                a.getDimension(R.styleable.HighlightTextView_highlightPaddingHorizontal, 6f.dpToPx())
            highlightPaddingVertical =
                a.getDimension(R.styleable.HighlightTextView_highlightPaddingVertical, 2f.dpToPx())
            highlightBold = a.getBoolean(R.styleable.HighlightTextView_highlightBold, true)
            // The hasValue check keeps highlightTextColor null when the attribute is absent.
            if (a.hasValue(R.styleable.HighlightTextView_highlightTextColor)) {
                highlightTextColor = a.getColor(R.styleable.HighlightTextView_highlightTextColor, 0)
            }
            a.recycle()
        }

        highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = highlightColor
            style = Paint.Style.FILL
        }
    }

    private fun Float.dpToPx(): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)

    /**
     * Range ends are exclusive, so range.end - 1 finds the last line holding a marked character.
     * getLineVisibleEnd leaves out trailing whitespace. For example, if "ab cd" wraps after "ab "
     * and the range is 0..5, the highlighted pieces are 0..2 and 3..5. An empty range fails start
     * < end on every line and draws nothing.
     */
    fun drawHighlights(canvas: Canvas) {
        val layout = layout ?: return
        for (range in highlightRanges) {
            var startLine = layout.getLineForOffset(range.start)
            val endLine = layout.getLineForOffset(range.end - 1)
            for (line in startLine..endLine) {
                val lineStart = layout.getLineStart(line)
                val lineEnd = layout.getLineVisibleEnd(line)
                val start = maxOf(lineStart, range.start)
                val end = minOf(lineEnd, range.end)
                if (start < end) {
                    drawLineHighlight(canvas, layout, line, start, end)
                }
            }
        }
    }

    /**
     * Horizontal padding widens the rectangle outward, while vertical padding shrinks it inward.
     * For example, a line from 0 to 60 with 6px vertical padding gives a rectangle from 6 to 54.
     * When the piece reaches the line end, getLineRight is used for the right edge instead of a
     * character position.
     */
    fun drawLineHighlight(canvas: Canvas, layout: Layout, line: Int, start: Int, end: Int) {
        val lineTop = layout.getLineTop(line) + totalPaddingTop
        val lineBottom = layout.getLineBottom(line) + totalPaddingTop
        val left = layout.getPrimaryHorizontal(start) + paddingLeft
        val right =
            if (end >= layout.getLineEnd(line)) layout.getLineRight(line) + paddingLeft else layout.getPrimaryHorizontal(
                end
            ) + paddingLeft
        val rect = RectF(
            left - highlightPaddingHorizontal,
            lineTop + highlightPaddingVertical,
            right + highlightPaddingHorizontal,
            lineBottom - highlightPaddingVertical
        )
        canvas.drawRoundRect(rect, highlightRadius, highlightRadius, highlightPaint)
    }

    // 解析HTML标签，返回纯文本和高亮区间
    fun parseHtml(html: String): Pair<String, List<HighlightRange>> {
        val plainText = StringBuilder()
        val highlightRanges = mutableListOf<HighlightRange>()
        var currentIndex = 0

        htmlTagRegex.findAll(html).forEach { matchResult ->
            // 添加标签前的普通文本
            plainText.append(html.substring(currentIndex, matchResult.range.first))

            // 添加高亮文本内容
            val startIndex = plainText.length
            val content = matchResult.groupValues[1]
            plainText.append(content)
            val endIndex = plainText.length

            highlightRanges.add(HighlightRange(startIndex, endIndex))
            currentIndex = matchResult.range.last + 1
        }

        // 添加剩余的普通文本
        plainText.append(html.substring(currentIndex))

        return Pair(plainText.toString(), highlightRanges)
    }

    override fun onDraw(canvas: Canvas) {
        // Drawing before super.onDraw places the rectangles under the text.
        drawHighlights(canvas)
        super.onDraw(canvas)
    }

    // 设置HTML文本
    fun setHtml(html: String) {
        val (plainText, ranges) = parseHtml(html)
        this.plainText = plainText
        // The ranges are stored before the text is set, so the redraw that follows already uses
        // them.
        this.highlightRanges = ranges
        val spannable = SpannableString(plainText)
        for (range in ranges) {
            if (highlightBold) {
                // EXCLUSIVE_EXCLUSIVE keeps the bold style from spreading to text typed next to a
                // span.
                spannable.setSpan(StyleSpan(Typeface.BOLD), range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            highlightTextColor?.let {
                spannable.setSpan(ForegroundColorSpan(it), range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        text = spannable
        invalidate()
    }
}
