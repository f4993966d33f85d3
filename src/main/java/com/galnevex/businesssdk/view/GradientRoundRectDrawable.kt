/*
 * Draws a rounded rectangle filled with a two-color linear gradient that spans its bounds. Both
 * the fill path and the shader come from the current bounds: onBoundsChange rebuilds them, and the
 * shape and color setters each rebuild only the piece they affect and then request a redraw. Until
 * the bounds are non-empty, the shader stays unset and the path is empty, so values set early take
 * effect at the first bounds change.
 */
package com.galnevex.businesssdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import kotlin.math.cos
import kotlin.math.sin

class GradientRoundRectDrawable : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val rectF = RectF()
    
    /**
     * Radius in pixels, not dp; setCornerRadiusDp converts before calling the setter.
     */
    private var cornerRadius: Float = 200f
    
    private var startColor: Int = Color.parseColor("#75FFFFFF")
    
    private var endColor: Int = Color.parseColor("#00FFFFFF")
    
    /**
     * Degrees: 0 runs start to end from left to right, 90 from top to bottom because canvas y
     * grows downward, and the default 180 puts the start color on the right.
     */
    private var gradientAngle: Float = 180f
    
    private var gradientShader: LinearGradient? = null
    
    init {
        setupPaint()
    }
    
    fun setCornerRadius(value: Float) {
        cornerRadius = value
        updatePath()
        invalidateSelf()
    }
    
    fun setStartColor(value: Int) {
        startColor = value
        updateGradient()
        invalidateSelf()
    }
    
    fun setEndColor(value: Int) {
        endColor = value
        updateGradient()
        invalidateSelf()
    }
    
    fun setGradientAngle(value: Float) {
        gradientAngle = value
        updateGradient()
        invalidateSelf()
    }
    
    private fun setupPaint() {
        paint.style = Paint.Style.FILL
    }
    
    private fun updateGradient() {
        val bounds = bounds
        // Skipped while the bounds are empty; onBoundsChange calls this again once a size is
        // known.
        if (bounds.width() == 0 || bounds.height() == 0) {
            return
        }
        
        // 计算渐变方向
        val angleRad = Math.toRadians(gradientAngle.toDouble())
        // The gradient line is as long as the diagonal, which is at least the rectangle's extent
        // in any direction, so the whole shape lies between the endpoints.
        val gradientLength = Math.sqrt(
            (bounds.width() * bounds.width() + bounds.height() * bounds.height()).toDouble()
        )
        
        // 计算渐变的起点和终点
        val centerX = bounds.exactCenterX().toDouble()
        val centerY = bounds.exactCenterY().toDouble()
        val halfLength = gradientLength / 2.0
        
        // Example: bounds of 300x400 give a diagonal of 500; at angle 0 the line runs from
        // centerX-250 to centerX+250 along centerY.
        val x1 = (centerX - halfLength * cos(angleRad)).toFloat()
        val y1 = (centerY - halfLength * sin(angleRad)).toFloat()
        val x2 = (centerX + halfLength * cos(angleRad)).toFloat()
        val y2 = (centerY + halfLength * sin(angleRad)).toFloat()
        
        gradientShader = LinearGradient(
            x1, y1, x2, y2,
            startColor, endColor,
            Shader.TileMode.CLAMP
        )
        
        paint.shader = gradientShader
    }
    
    private fun updatePath() {
        path.reset()
        rectF.set(bounds)
        path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW)
    }
    
    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }
    
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }
    
    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }
    
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = android.graphics.PixelFormat.TRANSLUCENT
    
    public override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateGradient()
        updatePath()
    }
    
    fun setCornerRadiusDp(context: Context, radiusDp: Float) {
        val px = radiusDp * context.resources.displayMetrics.density
        setCornerRadius(px)
    }
}
