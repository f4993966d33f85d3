/*
 * Draws a horizontal balance slider centered at zero: a rounded track, a fill growing left for
 * negative progress and right for positive, and a white dot in the middle. Progress ranges from
 * -maxProgress to maxProgress. The setter clamps, redraws and notifies the listener, and drag
 * moves set it from the finger's offset from center. The init block reads optional XML overrides
 * before updatePaints copies the colors into the paints, and onSizeChanged supplies the center
 * that onDraw uses.
 */
package com.ralbenia.intelligent.view.activity.headphones.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.base.baseus.utils.DensityUtil
import com.ralbenia.intelligent.R

class BalanceSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr){

    /**
     * Default dimensions in pixels; XML attributes read in init may replace them.
     */
    private var backgroundHeight:Float = DensityUtil.dp2px(context, 28f)*1.0f
    private var backgroundRadius:Float = DensityUtil.dp2px(context, 18f)*1.0f
    private var progressHeight:Float = DensityUtil.dp2px(context, 18f)*1.0f
    private var progressRadius:Float = DensityUtil.dp2px(context, 28f)*1.0f
    private var pointHeight:Float = DensityUtil.dp2px(context, 4f)*1.0f
    /**
     * Progress spans -maxProgress..maxProgress, so the default allows 21 steps.
     */
    private var maxProgress :Int = 10
    private var backgroundColor:Int = Color.parseColor("#EFF0F2")
    private var leftProgressColor:Int = Color.parseColor("#FECC2B")
    private var rightProgressColor:Int = Color.parseColor("#FECC2B")
    /**
     * Every assignment, including an equal value, clamps, redraws and fires onProgressChanged.
     * With maxProgress 10, setting 15 stores 10.
     */
    var progress :Int = 0
        get() = field
        set(value) {
            field = value.coerceIn(-maxProgress, maxProgress)
            invalidate()
            onProgressChangeListener?.onProgressChanged(progress)
        }

    /**
     * 进度变换监听
     */
    interface OnProgressChangeListener {
        fun onProgressChanged(progress: Int)
        fun onTouchReleased(progress: Int)
    }

    var onProgressChangeListener: OnProgressChangeListener? = null


    /**
     * Inset of the fill from the track edge on each side. With the defaults this is (28dp - 18dp)
     * / 2 = 5dp. Init recomputes it after the XML overrides.
     */
    private var progressOffset = ((backgroundHeight-progressHeight)/2)

    /**
     * Half the view size, set in onSizeChanged; zero until the first layout.
     */
    private var centerX:Float = 0f
    private var centerY:Float = 0f

    private val backgroundPaint:Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val leftPaint:Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rightPaint:Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint:Paint = Paint(Paint.ANTI_ALIAS_FLAG)


    /**
     * Must run after the color fields are final, which is why init calls it last.
     */
    private fun updatePaints() {
        backgroundPaint.apply {
            color = this@BalanceSeekBar.backgroundColor
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
        }
        leftPaint.apply {
            color = this@BalanceSeekBar.leftProgressColor
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
        }
        rightPaint.apply {
            color = this@BalanceSeekBar.rightProgressColor
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
        }

        thumbPaint.apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }
        rightPaint.strokeCap = Paint.Cap.ROUND
    }


    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.BalanceSeekBarView, defStyleAttr, 0)

            // 从XML属性中获取参数
            backgroundHeight = a.getDimension(R.styleable.BalanceSeekBarView_bl_backgroundHeight, backgroundHeight)
            progressHeight = a.getDimension(R.styleable.BalanceSeekBarView_bl_progressHeight, progressHeight)
            backgroundRadius = a.getDimension(R.styleable.BalanceSeekBarView_bl_backgroundRadius, backgroundRadius)
            progressRadius = a.getDimension(R.styleable.BalanceSeekBarView_bl_progressRadius, progressRadius)
            pointHeight = a.getDimension(R.styleable.BalanceSeekBarView_bl_pointHeight, pointHeight)

            // 可选的颜色属性
            maxProgress = a.getInt(R.styleable.BalanceSeekBarView_bl_maxProgress, maxProgress)
            backgroundColor = a.getColor(R.styleable.BalanceSeekBarView_bl_backgroundColor, backgroundColor)
            leftProgressColor = a.getColor(R.styleable.BalanceSeekBarView_bl_leftProgressColor, leftProgressColor)
            rightProgressColor = a.getColor(R.styleable.BalanceSeekBarView_bl_rightProgressColor, rightProgressColor)

            // 如果直接设置了progressColor，则用于左右两侧
            val progressColorValue = a.getColor(R.styleable.BalanceSeekBarView_bl_progressColor, 0)
            if (progressColorValue != 0) {
                leftProgressColor = progressColorValue
                rightProgressColor = progressColorValue
            }

            // 更新progressOffset
            progressOffset = ((backgroundHeight - progressHeight) / 2)

            // 释放TypedArray资源
            a.recycle()
        }

        // 更新所有画笔
        updatePaints()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRoundRect(0f,centerY*2,centerX*2,0f,backgroundRadius,backgroundRadius,backgroundPaint)
        // This is the full usable width; the fill extent divides it by 2. For example, a width of
        // 300px and an offset of 15px give 270, so progress -5 of 10 extends the left fill 67.5px
        // from center.
        val halfWidth:Float = ((centerX*2) - progressOffset*2)
        if (progress<0){
            // The left fill runs from the scaled point back to half the progress height past
            // center, overlapping the center circle.
            canvas.drawRoundRect(centerX-(-progress).toFloat()/maxProgress*halfWidth/2,centerY-progressHeight/2,centerX+progressHeight/2,centerY+progressHeight/2,progressRadius,progressRadius,leftPaint)
        }
        if (progress>0){
            canvas.drawRoundRect(centerX-progressHeight/2,centerY-progressHeight/2,centerX+progress.toFloat()/maxProgress*halfWidth/2,centerY+progressHeight/2,progressRadius/2,progressRadius/2,rightPaint)
        }
        val circleRadius = progressHeight/2
        // The center circle, drawn in the fill color, covers the join where either fill meets the
        // middle. It also shows when progress is zero.
        canvas.drawCircle(centerX,centerY,circleRadius,leftPaint)
        //draw drag point
        val pointRadius = pointHeight/2
        canvas.drawCircle(centerX,centerY,pointRadius,thumbPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = w/2.0f
        centerY = h/2.0f
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Claiming the down event is what lets the MOVE and UP events reach this view.
            MotionEvent.ACTION_DOWN -> {
                // 禁止父View拦截事件
                parent.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val centerX = width / 2.0f
                val totalWidth = width.toFloat() - (progressOffset * 2f)
                val halfWidth = totalWidth / 2f

                // 计算相对于中心点的位移
                val deltaX = event.x - centerX

                // 将位移转换为-1到1的进度值
                val percentage = (deltaX / halfWidth).coerceIn(-1f, 1f)

                // 转换为实际进度值（-maxProgress到maxProgress）
                progress = (percentage * maxProgress).toInt()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Reports the last value set by a move; a tap without movement reports the
                // existing progress unchanged.
                onProgressChangeListener?.onTouchReleased(progress)
                // 允许父View继续处理事件
                parent.requestDisallowInterceptTouchEvent(false)

                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
