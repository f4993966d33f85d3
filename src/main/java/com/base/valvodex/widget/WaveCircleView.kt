/*
 * A square custom view that draws green water clipped to a circle, with a translucent full circle
 * drawn over it. onMeasure sets size and radius and allocates the two per-column wave arrays. Each
 * frame, drawWater fills those arrays from progress, the wave phase, and amplitude, which lifts
 * the lines. WaveCircleChangeTask writes level, waterY, amplitude, mState and the step indices
 * from a timer thread, while moveWaterLine advances progress from a coroutine; both only request
 * redraws through postInvalidate.
 */
package com.base.valvodex.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.base.valvodex.R
import kotlinx.coroutines.delay
import kotlin.math.sin

class WaveCircleView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * 2 means the level is falling toward 0 and 1 means it is rising toward a target;
     * WaveCircleChangeTask switches between the two.
     */
    var mState = 2
    private val maxLevel = 300.0f
    private var scale = maxLevel / 100
    internal var stepIndex = 0
    internal var level = 0.0f
    var mGoIndex = 0
    var mBgColor = 0
    internal var radius = 0.0f
    private val paint = Paint().apply { isAntiAlias = true }
    private val fillPaint = Paint().apply { setARGB(255, 255, 255, 255); isAntiAlias = true }
    private val ringPaint = Paint().apply {
        color = Color.WHITE
        isAntiAlias = true
        style = Paint.Style.STROKE
    }

    /**
     * Read from the wave_max attribute with a default of 100; WaveCircleChangeTask scales
     * level/300 by it to get waterY.
     */
    internal var maxValue = 100
        private set
    private var centerText: String? = null
    private var firstText: String? = null
    private var lastText: String? = null
    private var unitText: String? = null
    private var centerPercent = 0
    private var firstPercent = 0
    private var lastPercent = 0
    private var size = 0f
    private var center = 0f
    private var bounds: RectF? = null
    private var progress = 0
    internal var waterY = 0
    internal var amplitude = 0

    internal var animating = false

    private var firstWaterLine: FloatArray = FloatArray(0)
    private var secondWaterLine: FloatArray = FloatArray(0)
    private var angleColorListener: OnAngleColorListener? = null

    /**
     * The task subtracts stepsUp while falling and adds stepsDown while rising, so the fall speeds
     * up and the rise slows down.
     */
    internal val stepsUp = intArrayOf(2, 2, 4, 4, 6, 6, 8, 8, 10)
    internal val stepsDown = intArrayOf(10, 10, 8, 8, 6, 6, 4, 4, 2)

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.WaveCircleView, 0, 0)
        maxValue = ta.getInt(R.styleable.WaveCircleView_wave_max, 100)
        firstText = ta.getString(R.styleable.WaveCircleView_wave_first)
        centerText = ta.getString(R.styleable.WaveCircleView_wave_center)
        lastText = ta.getString(R.styleable.WaveCircleView_wave_last)
        unitText = ta.getString(R.styleable.WaveCircleView_wave_unit)
        // -1 is the default when a percent attribute is absent.
        firstPercent = ta.getInt(R.styleable.WaveCircleView_wave_first_p, -1)
        centerPercent = ta.getInt(R.styleable.WaveCircleView_wave_center_p, -1)
        lastPercent = ta.getInt(R.styleable.WaveCircleView_wave_last_p, -1)
        // Every attribute is read before the TypedArray is recycled.
        ta.recycle()
    }

    fun setCircleBackGround(i: Int) {
        mBgColor = i
    }

    private fun drawCircle(canvas: Canvas) {
        val paint = Paint()
        paint.alpha = 100
        paint.setARGB(100, 158, 231, 182)
        // The rect spans the whole measured square, and the arc is drawn after the water, so its
        // translucent fill tints over it.
        val rect = RectF(0f, 0f, center * 2, center * 2)
        drawWater(canvas)
        canvas.drawArc(rect, 0f, 360f, true, paint)
    }


    fun drawWater(canvas: Canvas) {
        // With size 200 the loop runs over indices 0..199, matching the arrays sized in onMeasure;
        // the sine covers one full period across the width, shifted by progress radians, and
        // subtracting amplitude raises the line.
        for (i in 0..(size - 1).toInt()) {
            firstWaterLine[i] = (10 * sin(2 * Math.PI / size * i + progress) - amplitude).toFloat()
        }
        for (i in 0..(size - 1).toInt()) {
            secondWaterLine[i] =
                (15 * sin(2 * Math.PI / size * i + progress + 10) - amplitude).toFloat()
        }
        canvas.save()
        val path = Path()
        paint.color = context.getColor(R.color.c_3ECF6E)
        path.reset()
        path.addCircle(size / 2, size / 2, radius, Path.Direction.CCW)
        // Clipping first keeps the vertical lines inside the circle.
        canvas.clipPath(path)
        // This moves y=0 to the circle's bottom edge, so each line runs from its wave point
        // downward; only a positive amplitude raises the wave into the circle, and amplitude 100
        // in a 200-pixel view fills about half.
        canvas.translate(0f, size / 2 + radius)

        for (i in 0..(size - 1).toInt()) {
            canvas.drawLine(i.toFloat(), firstWaterLine[i], i.toFloat(), size, paint)
        }
        for (i in 0..(size - 1).toInt()) {
            canvas.drawLine(i.toFloat(), secondWaterLine[i], i.toFloat(), size, paint)
        }
        canvas.restore()
    }

    override fun onDraw(canvas: Canvas) {
        drawCircle(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The smaller of the two spec sizes becomes the side of a forced square.
        val min =
            Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        size = min.toFloat()
        bounds = RectF(0f, 0f, size, size)
        center = size / 2
        radius = size / 2
        Log.e("mFirstWaterLine", size.toString())
        // The arrays are reallocated on each measure, so their length matches the integer size
        // that drawWater loops over.
        firstWaterLine = FloatArray(size.toInt())
        Log.e("mFirstWaterLine", firstWaterLine.size.toString())
        secondWaterLine = FloatArray(size.toInt())
        setMeasuredDimension(size.toInt(), size.toInt())
    }

    fun setOnAngleColorListener(onAngleColorListener: OnAngleColorListener) {
        angleColorListener = onAngleColorListener
    }

    interface OnAngleColorListener

    /**
     * Raises progress by 1, one radian of phase, every 300 ms until it passes 100; it must run in
     * a coroutine, and postInvalidate allows that to be off the main thread.
     */
    suspend fun moveWaterLine() {
        while (progress <= 100) {
            progress++
            delay(300)
            postInvalidate()
        }
    }

}
