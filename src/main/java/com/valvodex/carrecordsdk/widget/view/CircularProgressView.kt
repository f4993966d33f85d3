/*
 * Draws a ring-shaped progress indicator: a full grey track, a dark arc whose length follows
 * progress, and the percentage in the centre. Setting progress clamps it to 0 to 100 and requests
 * a redraw, so onDraw only sees values in that range.
 */
package com.valvodex.carrecordsdk.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.valvodex.carrecordsdk.utils.SdkDensityUtil

class CircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#e4e6ea") // 环形进度条背景颜色
        style = Paint.Style.STROKE
        strokeWidth = SdkDensityUtil.dp2px(context, 4f) // 环形进度条宽度
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#303030") // 环形进度条颜色
        style = Paint.Style.STROKE
        strokeWidth = SdkDensityUtil.dp2px(context, 4f) // 环形进度条宽度
        strokeCap = Paint.Cap.ROUND
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = SdkDensityUtil.dp2px(context, 14f) // 文字大小
        textAlign = Paint.Align.CENTER
    }

    // 进度属性
    var progress: Int = 0
        set(value) {
            field = value.coerceIn(0, 100) // 确保进度在 0 到 100 之间
            invalidate() // 重新绘制视图
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // A stroke is centred on its path, so insetting by half the 4dp stroke keeps the ring
        // inside the view. The oval follows width and height, so a non-square view draws an
        // ellipse.
        val padding = SdkDensityUtil.dp2px(context, 4f) / 2 // 确保圆圈不溢出
        val rectF = RectF(
            padding, padding,
            width.toFloat() - padding, height.toFloat() - padding
        )

        // 绘制背景圆环
        canvas.drawArc(rectF, 0f, 360f, false, backgroundPaint)

        // 绘制进度圆环
        val sweepAngle = 360 * progress / 100f
        // Starts at -90°, the top, and sweeps clockwise. For example, progress 25 gives 360 * 25 /
        // 100 = 90°, a quarter ring.
        canvas.drawArc(rectF, -90f, sweepAngle, false, progressPaint)

        // 绘制进度文字
        val text = "$progress%"
        val x = width / 2f
        // ascent is negative and descent is positive, so subtracting their mean moves the baseline
        // down until the glyphs are centred vertically.
        val y = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text, x, y, textPaint)
    }
}
