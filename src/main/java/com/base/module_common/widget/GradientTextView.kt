/*
 * Paints a text view's glyphs with a linear gradient shader instead of a flat color. The colors
 * and direction are read from XML attributes when the view is built. The shader is rebuilt
 * whenever the view's size changes, or when a setter changes the colors or the direction. Each
 * rebuild replaces the paint's shader and requests a redraw.
 */
package com.base.module_common.widget

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.base.module_common.R

class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var startColor = Color.RED
    private var endColor = Color.BLUE
    private var orientation: Orientation = Orientation.LEFT_RIGHT

    enum class Orientation {
        LEFT_RIGHT,
        TOP_BOTTOM,
        TL_BR
    }

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.GradientTextView)
            startColor = typedArray.getColor(R.styleable.GradientTextView_startColor, Color.RED)
            endColor = typedArray.getColor(R.styleable.GradientTextView_endColor, Color.BLUE)
            // An orientation value of 1 maps to top-bottom and 2 maps to diagonal; 0, a missing
            // attribute or any other value falls back to left-right.
            orientation = when (typedArray.getInt(R.styleable.GradientTextView_orientation, 0)) {
                1 -> Orientation.TOP_BOTTOM
                2 -> Orientation.TL_BR
                else -> Orientation.LEFT_RIGHT
            }
            // Returns the typed array to its pool, so it must not be read after this line.
            typedArray.recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateGradient(w, h)
    }

    private fun updateGradient(width: Int, height: Int) {
        // Width and height are 0 before the first layout, so a setter called that early does
        // nothing; onSizeChanged builds the shader once a real size arrives.
        if (width <= 0 || height <= 0) return

        val shader = when (orientation) {
            Orientation.LEFT_RIGHT -> LinearGradient(
                0f, 0f, width.toFloat(), 0f,
                startColor, endColor, Shader.TileMode.CLAMP
            )
            Orientation.TOP_BOTTOM -> LinearGradient(
                0f, 0f, 0f, height.toFloat(),
                startColor, endColor, Shader.TileMode.CLAMP
            )
            // The diagonal runs from the top-left corner to the bottom-right, so a 200x50 view
            // gets a gradient from (0,0) to (200,50).
            Orientation.TL_BR -> LinearGradient(
                0f, 0f, width.toFloat(), height.toFloat(),
                startColor, endColor, Shader.TileMode.CLAMP
            )
        }

        paint.shader = shader
        invalidate()
    }

    fun setGradientColors(start: Int, end: Int) {
        startColor = start
        endColor = end
        updateGradient(width, height)
    }

    fun setOrientation(type: Orientation) {
        orientation = type
        updateGradient(width, height)
    }
}
