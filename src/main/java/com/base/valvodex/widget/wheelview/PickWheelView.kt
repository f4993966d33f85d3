/*
 * A wheel picker drawn by hand. The adapter holds the list, the wrap flag and the current index,
 * and turns any index into display text; the view keeps selectedPosition and a pixel dragOffset.
 * Touch moves change only dragOffset and redraw. On release, settle() rounds the offset to whole
 * rows, commits the new position through setSelectedPosition, which zeroes the offset, and calls
 * the listener only if the position changed.
 */
package com.base.valvodex.widget.wheelview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * @description: 滚轮选择器。Shows the rows of [data] around the selected one; dragging moves the
 * rows, and letting go settles on the nearest row and tells the [OnItemSelectedListener]. With
 * [isCyclic] the rows wrap around. Sizes: [textSize] in sp, item height and [lineSpacing] in dp.
 */
class PickWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val adapter = ArrayWheelAdapter<Any?>(null)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var itemHeightDp = 40f
    private var selectedPosition = 0
    /**
     * Pixels dragged since the last settle, positive when the finger moves down, which brings
     * earlier rows into view.
     */
    private var dragOffset = 0f
    private var lastY = 0f
    private var listener: OnItemSelectedListener? = null

    var textSize: Float = 16f
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    var lineSpacing: Float = 0f
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    var isCyclic: Boolean = false
        set(value) {
            field = value
            adapter.isLooping = value
            invalidate()
        }

    var data: List<Any?> = emptyList()
        set(value) {
            field = value
            adapter.setData(value)
            // New data always restarts at the first row.
            setSelectedPosition(0)
        }

    /** The item of the selected row, or null when there is no data. */
    val selectedItem: Any?
        get() = adapter.getSelectedItem()

    fun setItemHeight(height: Float) {
        itemHeightDp = height
        requestLayout()
        invalidate()
    }

    fun setSelectedPosition(position: Int) {
        // Keeps the index within the data; with no data the range collapses to 0..0.
        selectedPosition = position.coerceIn(0, (adapter.getSize() - 1).coerceAtLeast(0))
        adapter.setCurrentPosition(selectedPosition)
        dragOffset = 0f
        invalidate()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    private fun px(unit: Int, value: Float) = TypedValue.applyDimension(unit, value, resources.displayMetrics)

    private val rowHeight: Float
        get() = px(TypedValue.COMPLEX_UNIT_DIP, itemHeightDp + lineSpacing)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Five rows tall: an item of 40 dp with no spacing at density 2 is an 80 px row, so the
        // view is 400 px.
        val height = (rowHeight * VISIBLE_ROWS).roundToInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (adapter.getSize() == 0) return
        paint.textSize = px(TypedValue.COMPLEX_UNIT_SP, textSize)
        val row = rowHeight
        val centerY = height / 2f
        // Splits the drag into whole rows and leftover pixels: a dragOffset of 130 with 80 px rows
        // gives shift 1 and rest 50.
        val shift = (dragOffset / row).toInt()
        val rest = dragOffset - shift * row
        // Three rows on each side of the centre, one more than fit, so a row that has partly
        // scrolled in still fills the edge.
        val half = VISIBLE_ROWS / 2 + 1
        for (i in -half..half) {
            val index = selectedPosition - shift + i
            val text = adapter.getFormattedText(index)
            if (text.isEmpty()) continue
            val y = centerY + i * row + rest
            // The centre row is black only when it sits still on the centre line.
            paint.color = if (i == 0 && rest == 0f) Color.BLACK else Color.GRAY
            canvas.drawText(text, width / 2f, y - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false when there is no data or the view is disabled lets the touch pass on to
        // the parent.
        if (adapter.getSize() == 0 || !isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                // Stops a scrolling parent from taking over the vertical drag.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                dragOffset += event.y - lastY
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> settle()
        }
        return true
    }

    private fun settle() {
        val size = adapter.getSize()
        // Rounds to the nearest row: 130 px over 80 px rows is 1.625, which rounds to 2, so the
        // position goes back by 2.
        val moved = (dragOffset / rowHeight).roundToInt()
        var position = selectedPosition - moved
        // A cyclic wheel wraps: position -1 with 10 items gives ((-1 % 10) + 10) % 10 = 9;
        // otherwise the position stops at the ends. settle runs only when there is data, so size
        // is at least 1.
        position = if (isCyclic) ((position % size) + size) % size else position.coerceIn(0, size - 1)
        // Compared before setSelectedPosition, which resets dragOffset, so the rows jump onto the
        // chosen one without animation.
        val changed = position != selectedPosition
        setSelectedPosition(position)
        if (changed) {
            listener?.onItemSelected(this, adapter, position)
        }
    }

    companion object {
        private const val VISIBLE_ROWS = 5
    }
}
