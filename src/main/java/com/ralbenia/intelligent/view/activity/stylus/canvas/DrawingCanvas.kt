/*
 * Lets the user draw freehand strokes by touch onto an offscreen bitmap that the view displays. A
 * touch-down starts a TrackingShape with a BrushPen sized from the contact area. Each move extends
 * the shape and redraws the view. Lift-up paints the shape into the bitmap's canvas, so the stroke
 * stays after the shape is dropped. The bitmap and its canvas are made on the first layout and
 * must exist before onDraw runs.
 */
package com.ralbenia.intelligent.view.activity.stylus.canvas

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class DrawingCanvas : View {
    protected val logTag: String = "DrawingCanvas"

    protected var bitmap: Bitmap? = null
    protected var canvas: Canvas? = null
    protected var shape: TrackingShape? = null
    /**
     * Set by clear() so that the next onDraw skips the shape once and then resets the flag.
     */
    private var cleared = false
    /**
     * Pixels per dp, used to convert the brush width between dp and pixels.
     */
    private val density: Float

    var brushColor = Color.BLACK

    private val paint: Paint

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val metrics = context.getResources().getDisplayMetrics()
        density = metrics.density
        paint = Paint(Paint.DITHER_FLAG)
    }

    fun clear() {
        if (bitmap != null) {
            bitmap!!.eraseColor(Color.TRANSPARENT)
            canvas = Canvas(bitmap!!)
            cleared = true
            shape = null
            invalidate()
        }
    }

    /**
     * Besides returning the bitmap, this assigns the canvas field to a Canvas over it, which is
     * where finished strokes are painted.
     */
    protected fun createBitmap2(width: Int, height: Int): Bitmap? {
        val paint = Paint()
        paint.setColor(Color.TRANSPARENT)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        canvas = Canvas(bitmap)
        canvas?.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        canvas?.drawBitmap(bitmap, 0f, 0f, paint)
        return bitmap
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawBitmap(bitmap!!, 0f, 0f, this.paint)
        if (shape != null && !cleared) shape!!.draw(canvas)
        else if (cleared) cleared = false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Made only on the first layout, at the measured size; later layouts keep the same bitmap.
        if (bitmap == null) bitmap = createBitmap2(getMeasuredWidth(), getMeasuredHeight())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()

        // While disabled, any stroke in progress is finished and painted into the bitmap; with no
        // stroke, the event is not consumed.
        if (!this.isEnabled) {
            if (shape == null) return false

            shape!!.end(x, y)
            if (canvas != null) shape!!.draw(canvas!!)
            shape = null

            return true
        }

        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                if (shape == null) return false
                shape!!.lineTo(x, y)
                invalidate()
                return true
            }

            MotionEvent.ACTION_UP -> {
                if (shape == null) return false
                shape!!.end(x, y)
                // Painting into the bitmap's canvas makes the stroke permanent before the shape is
                // dropped.
                if (canvas != null) shape!!.draw(canvas!!)
                shape = null
                invalidate()
                return true
            }

            MotionEvent.ACTION_DOWN -> {
                val touchx = event.x.toInt()
                val touchy = event.y.toInt()

                // Brush width follows the touch contact size, in dp, kept between 8 and 36
                val touch =
                    ((event.touchMajor + event.touchMinor) / 2f / density)
                var width = touch

                // For example, touchMajor 30 and touchMinor 20 pixels at density 2 give 12.5 dp,
                // which is kept, so the pen is 25 pixels wide; a 100 dp reading is cut to 36 dp,
                // or 72 pixels.
                if (width > 36f) width = 36f
                if (width < 8f) width = 8f
                val pen = BrushPen(brushColor, width * density)

                shape = TrackingShape(pen)
                shape!!.start(touchx, touchy)

                return true
            }

            else -> return false
        }
    }
}
