/*
 * Draws a circular playback indicator that appears only while playing: a grey ring, a clockwise
 * arc from the top sized by progress over maxProgress, and a two-bar pause icon in the middle.
 * onSizeChanged computes the centre, radius and arc rectangle that onDraw and drawPauseIcon read,
 * so drawing depends on a size pass having run first. Each property setter calls invalidate, so
 * any change repaints the view.
 */
package com.ralbenia.intelligent.view.activity.xmly

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CirclePlayProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : View(context, attrs, defStyleAttr) {
    /**
     * Setting this repaints but does not re-clamp a progress value already stored.
     */
    var maxProgress = 100
        set(value) {
            field=value
            invalidate()
        }
    var progress:Int=0
        set(value){
            // Values above maxProgress are capped to it, while lower values, negatives included,
            // are kept as given.
            field=if (value>maxProgress)maxProgress else value
            invalidate()
        }

    /**
     * When false, onDraw draws nothing, so the view stays blank.
     */
    var playing = false
        set(value) {
            field=value
            invalidate()
        }



    private var radius:Float =0f


    private val backgroundPaint=Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style=Paint.Style.STROKE
        strokeWidth=8f
        color= Color.LTGRAY
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 8f
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#7D8EE3")    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 36f
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
    }

    private val pausePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.FILL
    }


    private val whitePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }


    private val blackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.BLACK
    }


    private val arcBounds = RectF()


    private fun getTextVerticalOffset(): Float {
        val fontMetrics = textPaint.fontMetrics
        return -(fontMetrics.descent + fontMetrics.ascent) / 2
    }


    /**
     * Two bars, each 0.2 radius wide and 0.7 radius tall, sit 0.1 radius either side of centre.
     * With radius 46 each bar is 9.2 by 32.2, with a 9.2 gap between them.
     */
    fun drawPauseIcon(canvas: Canvas) {
        val pauseWidth = radius * 0.2f
        val pauseHeight = radius * 0.7f
        val pauseSpacing = radius * 0.1f

        canvas.drawRect(
            centerX - pauseSpacing - pauseWidth,
            centerY - pauseHeight / 2,
            centerX - pauseSpacing,
            centerY + pauseHeight / 2,
            pausePaint
        )
        canvas.drawRect(
            centerX + pauseSpacing,
            centerY - pauseHeight / 2,
            centerX + pauseSpacing + pauseWidth,
            centerY + pauseHeight / 2,
            pausePaint
        )
    }




    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (playing){
            // 绘制背景圆环
            canvas.drawCircle(centerX, centerY, radius, backgroundPaint)

            // 绘制进度弧
            val sweepAngle = progress.toFloat() / maxProgress * 360f
            // Starting at -90 degrees puts the arc's start at twelve o'clock, so progress 25 of
            // 100 sweeps 90 degrees to three o'clock.
            canvas.drawArc(arcBounds, -90f, sweepAngle, false, progressPaint)

            // 绘制中心暂停图标
            drawPauseIcon(canvas)
        }



    }
    private var centerX = 0f
    private var centerY = 0f


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = w / 2f
        centerY = h / 2f
        val maxStroke = maxOf(backgroundPaint.strokeWidth, progressPaint.strokeWidth)
        // Subtracting half the stroke width keeps the ring inside the view. For a 200 by 100 view
        // with 8 px strokes, the radius is 50 minus 4, giving 46, at centre (100, 50).
        radius = minOf(w, h) / 2f - maxStroke / 2

        // 定义进度弧的外接矩形（留出笔画空间）
        arcBounds.set(
            centerX - radius,
            centerY - radius,
            centerX + radius,
            centerY + radius
        )
    }



}
