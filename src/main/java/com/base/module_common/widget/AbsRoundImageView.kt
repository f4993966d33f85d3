package com.base.module_common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view clipped to roundPath, with an optional border stroked along borderPath.
 * Subclasses build both paths for the view's size in updateRoundPath and updateBorderPath.
 */
abstract class AbsRoundImageView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context!!, attrs, defStyleAttr) {

    protected var roundPath: Path? = Path()

    protected var borderPath: Path? = Path()

    /** Border stroke width in px; 0 draws no border. */
    protected var borderWidth: Float = 0f

    protected var borderColor: Int = Color.TRANSPARENT

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    /** Reads the view's attributes; the base class has none of its own. */
    protected open fun initAttributes(attrs: AttributeSet?) {
    }

    protected abstract fun updateRoundPath()

    protected abstract fun updateBorderPath()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateRoundPath()
        updateBorderPath()
    }

    override fun onDraw(canvas: Canvas) {
        val clip = roundPath
        if (clip != null && !clip.isEmpty) {
            canvas.save()
            canvas.clipPath(clip)
            super.onDraw(canvas)
            canvas.restore()
        } else {
            super.onDraw(canvas)
        }
        val border = borderPath
        if (border != null && borderWidth > 0f) {
            borderPaint.strokeWidth = borderWidth
            borderPaint.color = borderColor
            canvas.drawPath(border, borderPaint)
        }
    }
}
