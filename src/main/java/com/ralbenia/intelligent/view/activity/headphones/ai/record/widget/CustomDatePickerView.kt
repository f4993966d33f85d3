/*
 * Draws a one-month calendar: a title with two arrow buttons, a row of weekday labels and a grid
 * of day cells. Taps change the displayed month or select a day. The displayed month
 * (currentYear/currentMonth) is kept apart from the selected date, so the user can browse months
 * without moving the selection. onMeasure sets the height from the number of week rows the
 * displayed month needs, and onDraw paints header, weekday row and grid from top to bottom.
 * onTouchEvent hit-tests against the arrow rectangles stored while drawing and against the same
 * grid geometry the grid is drawn with.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.ralbenia.intelligent.R
import java.util.Calendar

class CustomDatePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The month being shown, with currentMonth in 1-12. Every Calendar call subtracts 1 from it
     * because Calendar months start at zero.
     */
    private var currentYear = Calendar.getInstance().get(Calendar.YEAR)
    private var currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1 // 1-12
    /**
     * The selected date. A cell is highlighted only when its day, and the displayed year and
     * month, all match these three fields.
     */
    private var selectedYear = Calendar.getInstance().get(Calendar.YEAR)
    private var selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1
    private var selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    // "Today" is captured once, when the view is created
    private val todayYear = Calendar.getInstance().get(Calendar.YEAR)
    private val todayMonth = Calendar.getInstance().get(Calendar.MONTH) + 1
    private val todayDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    /**
     * One text paint serves the title, the weekday labels and the dates, so each drawing step sets
     * its own size, colour and typeface before drawing.
     */
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectedBgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val todayBgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * horizontalPadding is fixed at the default. It sets cell width in onMeasure and arrow
     * placement, while gridMarginHorizontal, which XML or a setter can change, sets the columns
     * used for drawing and hit testing.
     */
    private val horizontalPadding: Float
    private val verticalPadding: Float
    private var headerMarginTop: Float = 0F
    private var headerMarginBottom: Float = 0F
    private var headerHeight: Float
    /**
     * Text sizes are stored in sp and turned into pixels by spToPx each time something is drawn.
     */
    private var headerTextSizeSp: Float
    private var headerTextColor: Int
    private var weekdayHeaderHeight: Float
    private var weekdayTextSizeSp: Float
    private var weekdayTextColor: Int
    private var dateTextSizeSp: Float
    private var dateTextColor: Int
    private var dateRowSpacing: Float = 0F
    private var selectedBgRadius: Float
    private var selectedBgColor: Int
    private var showTodayBg: Boolean
    private var todayBgRadius: Float
    private var todayBgColor: Int
    private val textColorSelected: Int

    private var leftArrowDrawable: Drawable? = null
    private var rightArrowDrawable: Drawable? = null
    private var arrowWidth: Float
    private var arrowHeight: Float

    /**
     * Column order starts at Sunday because the grid offset is DAY_OF_WEEK - 1 and Calendar.SUNDAY
     * is 1, so these seven labels must keep that order.
     */
    private val weekdays = arrayOf("日", "一", "二", "三", "四", "五", "六")

    private var listener: OnDateSelectedListener? = null
    /**
     * drawHeader fills these in. Until the first draw they are empty, and RectF.contains is false
     * for an empty rect, so arrow taps do nothing before then.
     */
    private var leftArrowRect = RectF()
    private var rightArrowRect = RectF()
    /**
     * cellWidth is only set in onMeasure. cellHeight, which is 90% of it, is the row height used
     * by drawing, measuring and hit testing.
     */
    private var cellWidth = 0f
    private var cellHeight = 0f
    private var gridMarginHorizontal: Float

    /**
     * Defaults are applied first, then any XML attributes override them. getDimension returns
     * pixels, and the dimension defaults are used as raw pixel values too.
     */
    init {
        // 从XML属性或默认值初始化
        horizontalPadding = DEFAULT_GRID_MARGIN_HORIZONTAL
        verticalPadding = 6f
        headerHeight = DEFAULT_HEADER_HEIGHT
        headerTextSizeSp = DEFAULT_TEXT_SIZE_SP
        headerTextColor = DEFAULT_TEXT_COLOR
        weekdayHeaderHeight = DEFAULT_WEEKDAY_HEIGHT
        weekdayTextSizeSp = DEFAULT_TEXT_SIZE_SP
        weekdayTextColor = DEFAULT_TEXT_COLOR
        dateTextSizeSp = DEFAULT_TEXT_SIZE_SP
        dateTextColor = DEFAULT_TEXT_COLOR
        selectedBgRadius = DEFAULT_SELECTED_BG_RADIUS
        selectedBgColor = DEFAULT_SELECTED_BG_COLOR
        showTodayBg = true
        todayBgRadius = DEFAULT_SELECTED_BG_RADIUS
        todayBgColor = DEFAULT_TODAY_BG_COLOR
        arrowWidth = DEFAULT_ARROW_WIDTH
        arrowHeight = DEFAULT_ARROW_HEIGHT
        gridMarginHorizontal = DEFAULT_GRID_MARGIN_HORIZONTAL
        textColorSelected = Color.WHITE

        textPaint.textAlign = Paint.Align.CENTER
        selectedBgPaint.style = Paint.Style.FILL
        todayBgPaint.style = Paint.Style.FILL
        leftArrowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_ai_record_date_left)
        rightArrowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_ai_record_date_right)

        // A view created from code has no attrs, so every default stays.
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.CustomDatePickerView)

            headerHeight = ta.getDimension(R.styleable.CustomDatePickerView_cdpv_header_height, DEFAULT_HEADER_HEIGHT)
            headerMarginTop = ta.getDimension(R.styleable.CustomDatePickerView_cdpv_header_margin_top, 0F)
            headerMarginBottom = ta.getDimension(R.styleable.CustomDatePickerView_cdpv_header_margin_bottom, 0F)
            // getDimension yields pixels, so dividing by scaledDensity stores sp. Without the
            // attribute, 14 × scaledDensity / scaledDensity gives back 14.
            headerTextSizeSp = ta.getDimension(R.styleable.CustomDatePickerView_cdpv_header_text_size, DEFAULT_TEXT_SIZE_SP * context.resources.displayMetrics.scaledDensity) /
                    context.resources.displayMetrics.scaledDensity
            headerTextColor = ta.getColor(R.styleable.CustomDatePickerView_cdpv_header_text_color, DEFAULT_TEXT_COLOR)

            weekdayHeaderHeight = ta.getDimension(R.styleable.CustomDatePickerView_cdpv_weekday_height, DEFAULT_WEEKDAY_HEIGHT)
            weekdayTextSizeSp = ta.getDimension(R.styleable.CustomDatePickerView_cdpv_weekday_text_size, DEFAULT_TEXT_SIZE_SP * context.resources.displayMetrics.scaledDensity) /
                    context.resources.displayMetrics.scaledDensity
            weekdayTextColor = ta.getColor(R.styleable.CustomDatePickerView_cdpv_weekday_text_color, DEFAULT_TEXT_COLOR)

            dateTextSizeSp = ta.getDimension(R.styleable.CustomDatePickerView_cdpv_date_text_size, DEFAULT_TEXT_SIZE_SP * context.resources.displayMetrics.scaledDensity) /
                    context.resources.displayMetrics.scaledDensity
            dateTextColor = ta.getColor(R.styleable.CustomDatePickerView_cdpv_date_text_color, DEFAULT_TEXT_COLOR)
            dateRowSpacing = ta.getDimension(R.styleable.CustomDatePickerView_cdpv_date_row_spacing, 0F)

            selectedBgRadius = ta.getDimension(R.styleable.CustomDatePickerView_cdpv_selected_bg_radius, DEFAULT_SELECTED_BG_RADIUS)
            selectedBgColor = ta.getColor(R.styleable.CustomDatePickerView_cdpv_selected_bg_color, DEFAULT_SELECTED_BG_COLOR)

            showTodayBg = ta.getBoolean(R.styleable.CustomDatePickerView_cdpv_show_today_bg, true)
            todayBgRadius = ta.getDimension(R.styleable.CustomDatePickerView_cdpv_today_bg_radius, DEFAULT_SELECTED_BG_RADIUS)
            todayBgColor = ta.getColor(R.styleable.CustomDatePickerView_cdpv_today_bg_color, DEFAULT_TODAY_BG_COLOR)

            // An XML arrow replaces the built-in drawable only when the attribute is present.
            ta.getDrawable(R.styleable.CustomDatePickerView_cdpv_left_arrow)?.let { leftArrowDrawable = it }
            ta.getDrawable(R.styleable.CustomDatePickerView_cdpv_right_arrow)?.let { rightArrowDrawable = it }

            arrowWidth = ta.getDimension(R.styleable.CustomDatePickerView_cdpv_arrow_width, DEFAULT_ARROW_WIDTH)
            arrowHeight = ta.getDimension(R.styleable.CustomDatePickerView_cdpv_arrow_height, DEFAULT_ARROW_HEIGHT)

            gridMarginHorizontal = ta.getDimension(R.styleable.CustomDatePickerView_cdpv_grid_margin_horizontal, DEFAULT_GRID_MARGIN_HORIZONTAL)

            // The TypedArray must be recycled once all attributes are read.
            ta.recycle()
        }
    }

    /**
     * The steps run in this order because drawHeader also recomputes the arrow hit rectangles that
     * onTouchEvent relies on.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawHeader(canvas)
        drawWeekdayHeader(canvas)
        drawDateGrid(canvas)
    }

    /**
     * The width is taken from the spec whatever its mode. The height is always computed here and
     * ignores heightMeasureSpec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)


        // Example: width 1080 and padding 32 give (1080 - 64) / 7 ≈ 145.1, and cellHeight ≈ 130.6.
        cellWidth = (width - 2 * horizontalPadding) / 7

        cellHeight = cellWidth * 0.9f

        val calendar = Calendar.getInstance()
        calendar.set(currentYear, currentMonth - 1, 1)
        // Sunday gives 0 and Saturday gives 6. This is the number of blank cells before day 1 in
        // the first row.
        val firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1
        val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        // This is ceiling division of used cells by 7. A month starting on Saturday (6) with 31
        // days needs 43 / 7 = 6 rows, and one starting on Sunday with 28 days needs 34 / 7 = 4.
        val rows = (firstDayOfWeek + maxDay + 6) / 7

        // Row spacing appears only between rows, hence rows - 1. verticalPadding is added above
        // and below the grid.
        val totalHeight = headerMarginTop + headerHeight + headerMarginBottom + weekdayHeaderHeight + (rows * cellHeight) + (rows - 1) * dateRowSpacing + 2 * verticalPadding
        setMeasuredDimension(width, totalHeight.toInt())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_DOWN is handled, so taps act on press. Moves and releases go to the default
        // View handling.
        if (event.action != MotionEvent.ACTION_DOWN) return super.onTouchEvent(event)

        val x = event.x
        val y = event.y


        // Arrows are checked before the grid, so any overlap goes to month navigation.
        if (leftArrowRect.contains(x, y)) {
            previousMonth()
            return true
        }
        if (rightArrowRect.contains(x, y)) {
            nextMonth()
            return true
        }


        // Choosing a day moves the selection into the displayed month. The listener gets the month
        // as 1-12.
        val day = getDayCellFromPosition(x, y)
        if (day != null) {
            selectedDay = day
            selectedYear = currentYear
            selectedMonth = currentMonth
            listener?.onDateSelected(selectedYear, selectedMonth, selectedDay)
            invalidate()
            return true
        }

        // A press outside every target falls through to the default View handling.
        return super.onTouchEvent(event)
    }

    private fun drawHeader(canvas: Canvas) {

        // Title and arrows are placed within the band from headerMarginTop to headerMarginTop +
        // headerHeight.
        val centerX = width / 2f
        
        val baseTop = headerMarginTop


        textPaint.color = headerTextColor
        textPaint.textSize = spToPx(headerTextSizeSp)
        textPaint.typeface = Typeface.DEFAULT_BOLD
        // The format string receives year and month as strings, with the month in 1-12.
        val title = context.getString(R.string.str_recording_date_format, currentYear.toString(), currentMonth.toString())
        // The baseline sits a fixed 10 px below the middle of the header band, which roughly
        // centres the text vertically.
        canvas.drawText(title, centerX, baseTop + headerHeight / 2f + 10f, textPaint)


        // Arrows are centred vertically in the header band. With height 80 and arrow 48, the top
        // is marginTop + 16 and the bottom is marginTop + 64.
        leftArrowRect.set(
            horizontalPadding,
            baseTop + (headerHeight - arrowHeight) / 2f,
            horizontalPadding + arrowWidth,
            baseTop + (headerHeight + arrowHeight) / 2f
        )

        rightArrowRect.set(
            width - horizontalPadding - arrowWidth,
            baseTop + (headerHeight - arrowHeight) / 2f,
            width - horizontalPadding,
            baseTop + (headerHeight + arrowHeight) / 2f
        )

        leftArrowDrawable?.let { d ->
            d.bounds = android.graphics.Rect(leftArrowRect.left.toInt(), leftArrowRect.top.toInt(),
                leftArrowRect.right.toInt(), leftArrowRect.bottom.toInt())
            // Both arrows are tinted with the header text colour, which recolours the drawable's
            // own colours.
            d.setTint(headerTextColor)
            d.draw(canvas)
        }

        rightArrowDrawable?.let { d ->
            d.bounds = android.graphics.Rect(rightArrowRect.left.toInt(), rightArrowRect.top.toInt(),
                rightArrowRect.right.toInt(), rightArrowRect.bottom.toInt())
            d.setTint(headerTextColor)
            d.draw(canvas)
        }
    }

    /**
     * Labels are centred in seven equal columns across the width minus gridMarginHorizontal on
     * each side. drawDateGrid and getDayCellFromPosition use the same columns.
     */
    private fun drawWeekdayHeader(canvas: Canvas) {

        val baseTop = headerMarginTop + headerHeight + headerMarginBottom
        textPaint.textSize = spToPx(weekdayTextSizeSp)
        textPaint.typeface = Typeface.DEFAULT_BOLD
        textPaint.color = weekdayTextColor

        val gridWidth = (width - 2f * gridMarginHorizontal)
        val colWidth = gridWidth / 7

        for (i in 0 until 7) {
            val x = gridMarginHorizontal + i * colWidth + colWidth / 2f
            val y = baseTop + weekdayHeaderHeight / 2f + 10f
            canvas.drawText(weekdays[i], x, y, textPaint)
        }
    }

    /**
     * The grid's first-day offset and row count are recomputed the same way as in onMeasure, so
     * the drawn rows match the measured height.
     */
    private fun drawDateGrid(canvas: Canvas) {
        val calendar = Calendar.getInstance()
        calendar.set(currentYear, currentMonth - 1, 1)
        val firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1
        val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        // day advances only on cells that hold a date, so cells before the first weekday and after
        // maxDay stay blank.
        var day = 1
        val rows = (firstDayOfWeek + maxDay + 6) / 7

        // The grid top includes verticalPadding. getDayCellFromPosition uses the same sum, so the
        // two must change together.
        val baseTopDates = headerMarginTop + headerHeight + headerMarginBottom + weekdayHeaderHeight + verticalPadding
        textPaint.textSize = spToPx(dateTextSizeSp)

        val gridWidth = (width - 2f * gridMarginHorizontal)
        val colWidth = gridWidth / 7

        // Circle radii are capped at 42% of the column width so neighbouring circles cannot touch.
        // A 145 px column caps at about 60.9, leaving the default 10 unchanged.
        val drawSelected = selectedBgRadius.coerceAtMost(colWidth * 0.42f)
        val drawToday = todayBgRadius.coerceAtMost(colWidth * 0.42f)

        for (row in 0 until rows) {
            for (col in 0 until 7) {
                // row * 7 + col is the cell's linear index. A cell shows a date once that index
                // reaches the leading offset and dates remain.
                if (row * 7 + col >= firstDayOfWeek && day <= maxDay) {
                    val centerX = gridMarginHorizontal + col * colWidth + colWidth / 2f
                    val centerY = baseTopDates + row * (cellHeight + dateRowSpacing) + cellHeight / 2f

                    // Selection wins over today. The today circle is drawn only when showTodayBg
                    // is set and the cell is not selected.
                    val isSelected = day == selectedDay && currentYear == selectedYear && currentMonth == selectedMonth
                    val isToday = day == todayDay && currentYear == todayYear && currentMonth == todayMonth

                    if (isSelected) {
                        selectedBgPaint.color = selectedBgColor
                        canvas.drawCircle(centerX, centerY, drawSelected, selectedBgPaint)
                        textPaint.color = textColorSelected
                        textPaint.typeface = Typeface.DEFAULT_BOLD
                    } else if (isToday && showTodayBg) {
                        todayBgPaint.color = todayBgColor
                        canvas.drawCircle(centerX, centerY, drawToday, todayBgPaint)
                        textPaint.color = dateTextColor
                        textPaint.typeface = Typeface.DEFAULT
                    } else {
                        textPaint.color = dateTextColor
                        textPaint.typeface = Typeface.DEFAULT
                    }

                    // Ascent is negative, so ascent -40 and descent 10 give centerY + 15, which
                    // centres the glyph box on centerY.
                    val textY = centerY - (textPaint.fontMetrics.ascent + textPaint.fontMetrics.descent) / 2f
                    canvas.drawText(day.toString(), centerX, textY, textPaint)
                    day++
                }
            }
        }
    }

    /**
     * Maps a point to a day number or null. The row is y over the row pitch and the column is x
     * over the column width, then the leading offset is undone. With offset 3, row 1 and column 2
     * give 7 + 2 - 3 + 1 = 7.
     */
    private fun getDayCellFromPosition(x: Float, y: Float): Int? {
        val gridTop = headerMarginTop + headerHeight + headerMarginBottom + weekdayHeaderHeight + verticalPadding
        if (x < gridMarginHorizontal || x > width - gridMarginHorizontal) return null
        if (y < gridTop) return null

        val cellW = (width - 2 * gridMarginHorizontal) / 7
        // The pitch includes the spacing after each row, so a tap in the gap counts for the row
        // above it.
        val dayRow = ((y - gridTop) / (cellHeight + dateRowSpacing)).toInt()

        val calendar = Calendar.getInstance()
        calendar.set(currentYear, currentMonth - 1, 1)
        val firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1
        val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        val dayOfCol = ((x - gridMarginHorizontal) / cellW).toInt()
        val day = dayRow * 7 + dayOfCol - firstDayOfWeek + 1

        // Blank leading cells give values below 1 and trailing cells values above maxDay, and both
        // return null. Taps below the last row fall here too.
        return if (day in 1..maxDay) day else null
    }

    /**
     * January wraps to December of the previous year. Only the displayed month changes, apart from
     * the day clamp below.
     */
    private fun previousMonth() {
        if (currentMonth == 1) {
            currentMonth = 12
            currentYear--
        } else {
            currentMonth--
        }

        adjustSelectedDayForMonth()
        listener?.onMonthChanged(currentYear, currentMonth)
        invalidate()
    }

    /**
     * December wraps to January of the next year. Otherwise this mirrors previousMonth.
     */
    private fun nextMonth() {
        if (currentMonth == 12) {
            currentMonth = 1
            currentYear++
        } else {
            currentMonth++
        }
        adjustSelectedDayForMonth()
        listener?.onMonthChanged(currentYear, currentMonth)
        invalidate()
    }

    /**
     * Keeps selectedDay within the displayed month's length, so 31 becomes 30 when moving to
     * April. selectedYear and selectedMonth are not touched.
     */
    private fun adjustSelectedDayForMonth() {
        val calendar = Calendar.getInstance()
        calendar.set(currentYear, currentMonth - 1, 1)
        val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        if (selectedDay > maxDay) selectedDay = maxDay
    }

    private fun spToPx(sp: Float): Float = sp * context.resources.displayMetrics.scaledDensity


    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.listener = listener
    }

    /**
     * Year and month come from the displayed month. They equal the selected ones right after a day
     * tap or setSelectedDate.
     */
    fun getSelectedYear(): Int = currentYear
    fun getSelectedMonth(): Int = currentMonth
    fun getSelectedDay(): Int = selectedDay

    /**
     * month is expected in 1-12. Both the displayed and selected months move. requestLayout is
     * needed because the new month may need a different row count.
     */
    fun setSelectedDate(year: Int, month: Int, day: Int) {
        this.currentYear = year
        this.currentMonth = month
        this.selectedYear = year
        this.selectedMonth = month
        this.selectedDay = day
        requestLayout()
        invalidate()
    }

    /**
     * Both callbacks report months as 1-12. onMonthChanged fires after the month has already
     * changed, and before the redraw.
     */
    interface OnDateSelectedListener {
        fun onDateSelected(year: Int, month: Int, day: Int)
        fun onMonthChanged(year: Int, month: Int)
    }

    /**
     * Setters that change vertical sizes call requestLayout so onMeasure recomputes the height.
     * Colour-only setters just invalidate.
     */
    fun setHeaderParams(height: Float, marginTop: Float, marginBottom: Float, textSizeSp: Float, textColor: Int) {
        this.headerHeight = height
        this.headerMarginTop = marginTop
        this.headerMarginBottom = marginBottom
        this.headerTextSizeSp = textSizeSp
        this.headerTextColor = textColor
        requestLayout()
        invalidate()
    }

    fun setWeekdayParams(height: Float, textSizeSp: Float, textColor: Int) {
        this.weekdayHeaderHeight = height
        this.weekdayTextSizeSp = textSizeSp
        this.weekdayTextColor = textColor
        requestLayout()
        invalidate()
    }

    fun setDateParams(textSizeSp: Float, textColor: Int, rowSpacing: Float) {
        this.dateTextSizeSp = textSizeSp
        this.dateTextColor = textColor
        this.dateRowSpacing = rowSpacing
        requestLayout()
        invalidate()
    }

    /**
     * The radius is still capped at 42% of the column width when drawn.
     */
    fun setSelectedBgParams(radius: Float, bgColor: Int) {
        this.selectedBgRadius = radius
        this.selectedBgColor = bgColor
        invalidate()
    }

    fun setTodayBgParams(showTodayBg: Boolean, radius: Float, bgColor: Int) {
        this.showTodayBg = showTodayBg
        this.todayBgRadius = radius
        this.todayBgColor = bgColor
        invalidate()
    }

    /**
     * A null drawable just skips painting. The arrow's hit rectangle is still set in drawHeader,
     * so taps there still change the month.
     */
    fun setArrowDrawables(leftDrawable: Drawable?, rightDrawable: Drawable?) {
        this.leftArrowDrawable = leftDrawable
        this.rightArrowDrawable = rightDrawable
        invalidate()
    }

    fun setArrowSize(width: Float, height: Float) {
        this.arrowWidth = width
        this.arrowHeight = height
        requestLayout()
        invalidate()
    }

    /**
     * This moves drawn columns and hit testing. Measured height depends on horizontalPadding, so a
     * redraw is enough here.
     */
    fun setGridMarginHorizontal(margin: Float) {
        this.gridMarginHorizontal = margin
        invalidate()
    }

    /**
     * Dimension defaults are pixel values, text size is in sp, and colours are ARGB ints.
     */
    companion object {

        private const val DEFAULT_HEADER_HEIGHT = 80f
        private const val DEFAULT_WEEKDAY_HEIGHT = 60f
        private const val DEFAULT_TEXT_SIZE_SP = 14f
        private const val DEFAULT_TEXT_COLOR = 0xFF333333.toInt()
        private const val DEFAULT_SELECTED_BG_COLOR = 0xFF698FF2.toInt()
        private const val DEFAULT_TODAY_BG_COLOR = 0x20698FF2
        private const val DEFAULT_SELECTED_BG_RADIUS = 10f
        private const val DEFAULT_ARROW_WIDTH = 48f
        private const val DEFAULT_ARROW_HEIGHT = 48f
        private const val DEFAULT_GRID_MARGIN_HORIZONTAL = 32f
    }
}
