/*
 * A toolbar view that inflates toolbar_com2 into itself, reads its XML attributes, then pushes
 * them into the child views through the same public setters callers use. The left slot shows
 * either an icon or a text, and the right slot shows up to two icons or a text, with whichever
 * setter runs last deciding. The title is measured when set, and after layout its end padding is
 * shrunk to dp12 or put back, using the shared textWidth and paddingCache fields. Views must be
 * found before any setter runs, because every setter skips views that are still null.
 */
package com.base.valvodex.widget.bar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.valvodex.R

class ComToolBar2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    var mIvLeftIcon: ImageView? = null
    var mIvRightIcon: ImageView? = null
    var mIvRightSecondIcon: ImageView? = null
    var mTvTit: TextView? = null
    var mTvRightTit: TextView? = null
    var viewLine: View? = null
    var mTvLeftTit: TextView? = null
    var mTitleBarUnderline: View? = null
    var mRightDot: View? = null
    var leftIcon: Drawable? = null
    var rightIcon: Drawable? = null
    var rightSecondIcon: Drawable? = null
    /**
     * Null is treated like false by setLineVisible, so the underline stays hidden.
     */
    var showLine: Boolean? = null
    var mTitContent: String? = ""
    /**
     * Holds a dimension resource id, not a size; -1 means the attribute was absent.
     */
    var mTitSize: Int? = -1
    var leftTit: String? = ""
    var rightTit: String? = ""
    /**
     * The title's original end-side padding, captured the first time it is shrunk; -1 means
     * nothing has been captured yet.
     */
    private var paddingCache = -1
    /**
     * Pixel width of the current title text, measured in setTitText; -1 until a title has been
     * set.
     */
    private var textWidth: Float = -1f
    private val textPaint: Paint = Paint()

    val leftIconIv: ImageView?
        get() = mIvLeftIcon

    val rightIconIv: ImageView?
        get() = mIvRightIcon

    val titLeftTv: TextView?
        get() = mTvLeftTit

    val titRightTv: TextView?
        get() = mTvRightTit


    val titTv: TextView?
        get() = mTvTit


    /**
     * Attributes must be read before init applies them, and initView must fill the view fields
     * before the setters, or every setter would do nothing.
     */
    init {
        initTypedArray(context, attrs)//初始化自定义属性，给上方变量赋值
        initView(context)//将自定义的布局，添加到当前的ConstraintLayout中去
        init()//获取自定义View中的相关控件，给其赋值
    }

    private fun init() {
        setTitText(mTitContent)
        // The resource id is resolved to pixels and applied as COMPLEX_UNIT_PX, so no sp scaling
        // is added.
        if (mTitSize == null || mTitSize != -1)
            mTvTit?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(mTitSize!!))
        // Icons are applied before texts, so a non-empty left or right text attribute wins:
        // setLeftText and setRightText hide the icons again.
        setLeftIconImage(leftIcon)
        setRightIconImage(rightIcon)
        setRightSecondIconImage(rightSecondIcon)
        setLeftText(leftTit)
        setRightText(rightTit)
        setLineVisible(showLine)
    }

    fun setLeftIconClick(click: View.OnClickListener): ComToolBar2? {
        mIvLeftIcon?.setOnClickListener(click)
        return this
    }

    /**
     * A null drawable leaves the left slot as it is, unlike the right-side setters, which hide
     * their icon.
     */
    fun setLeftIconImage(drawable: Drawable?): ComToolBar2? {
        if (drawable != null) {
            mTvLeftTit?.visibility = View.GONE
            mIvLeftIcon?.let {
                it.visibility = View.VISIBLE
                it.setImageDrawable(drawable)
            }
        }
        return this
    }

    fun setLeftText(tit: String?): ComToolBar2? {
        if (!tit.isNullOrEmpty()) {
            mIvLeftIcon?.let {
                it.visibility = View.GONE
            }
            mTvLeftTit?.visibility = View.VISIBLE
            mTvLeftTit?.text = tit
        }
        return this
    }

    fun setRightIconClick(click: View.OnClickListener): ComToolBar2? {
        mIvRightIcon?.setOnClickListener(click)
        return this
    }

    /**
     * A null drawable hides only the main right icon; the right text keeps its current visibility.
     */
    fun setRightIconImage(drawable: Drawable?, needRtl: Boolean = false): ComToolBar2? {
        if (drawable != null) {
            mIvRightIcon?.let {
                it.visibility = View.VISIBLE
            }
            mTvRightTit?.visibility = View.GONE
            mIvRightIcon?.let {
                it.setImageDrawable(drawable)
            }

        } else mIvRightIcon?.visibility = View.GONE
        return this
    }

    /**
     * Showing a second icon also forces the main right icon visible, even if it has no drawable,
     * and hides the right text.
     */
    fun setRightSecondIconImage(drawable: Drawable?): ComToolBar2? {
        if (drawable != null) {
            mIvRightIcon?.let {
                it.visibility = View.VISIBLE
            }
            mIvRightSecondIcon?.let {
                it.visibility = View.VISIBLE
            }
            mTvRightTit?.visibility = View.GONE
            mIvRightSecondIcon?.let {
                it.setImageDrawable(drawable)
            }
        } else mIvRightSecondIcon?.visibility = View.GONE
        return this
    }

    /**
     * Null or empty text hides the right text view; any other text hides both right icons.
     */
    fun setRightText(tit: String?): ComToolBar2? {
        if (!tit.isNullOrEmpty()) {
            mIvRightIcon?.let {
                it.visibility = View.GONE
            }
            mIvRightSecondIcon?.let {
                it.visibility = View.GONE
            }
            mTvRightTit?.let {
                it.visibility = View.VISIBLE
                it.text = tit
            }
        } else {
            mTvRightTit?.visibility = View.GONE
        }
        return this
    }

    /**
     * getString ： 获取自定义属性的值
     * getDrawable ： 获取自定义属性为 Drawable 的值，不严谨的说，图片相关属性都是 Drawable 类型，例如本例
     */
    fun initTypedArray(context: Context, attrs: AttributeSet?) {
        // Both default-style arguments are 0, so no default style is consulted.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.ComToolBar2,
            0,
            0
        )
        mTitContent = typedArray.getString(R.styleable.ComToolBar2_tit_text)
        // Only the id is stored here; init turns it into pixels.
        mTitSize = typedArray.getResourceId(R.styleable.ComToolBar2_tit_size, -1)
        leftTit = typedArray.getString(R.styleable.ComToolBar2_tit_left_text)
        rightTit = typedArray.getString(R.styleable.ComToolBar2_tit_right_text)
        leftIcon = typedArray.getDrawable((R.styleable.ComToolBar2_left_icon))
        rightIcon = typedArray.getDrawable((R.styleable.ComToolBar2_right_icon))
        rightSecondIcon = typedArray.getDrawable((R.styleable.ComToolBar2_second_right_icon))
        // An absent show_line gives false, so the underline is hidden by default.
        showLine = typedArray.getBoolean(R.styleable.ComToolBar2_show_line, false)
        // Recycling must come after every read, because the TypedArray cannot be used afterwards.
        typedArray.recycle()
    }

    fun initView(context: Context) {
        // attachToRoot = true adds the layout's children directly into this ConstraintLayout.
        LayoutInflater.from(context).inflate(R.layout.toolbar_com2, this, true)
        mIvLeftIcon = findViewById(R.id.iv_left_icon)
        mTvTit = findViewById(R.id.tv_tit)
        mIvRightIcon = findViewById(R.id.iv_right_icon)
        mIvRightSecondIcon = findViewById(R.id.iv_right_second_icon)
        mTvRightTit = findViewById(R.id.tv_right)
        viewLine = findViewById(R.id.title_bar_underline)
        mTvLeftTit = findViewById(R.id.tv_left_tit)
        // This is the same view as viewLine; setLineVisible uses this field.
        mTitleBarUnderline = findViewById(R.id.title_bar_underline)
        mRightDot = findViewById(R.id.rtv_right_dot)
    }


    /**
     * The TextView.textSize setter treats the value as sp, unlike the pixel size applied in init.
     */
    fun setTitSize(size: Float): ComToolBar2? {
        mTvTit?.textSize = size
        return this
    }

    fun setTitText(tit: String?): ComToolBar2? {
        mTvTit?.let { tit_tv ->
            tit_tv.text = tit ?: ""
            // 文字以省略法结尾可以跑马灯
            tit_tv.isSelected = true
            // The paint copies the view's size and typeface so that textWidth matches the drawn
            // width that adjustTitPadding compares against.
            textPaint.textSize = tit_tv.textSize
            textPaint.typeface = tit_tv.typeface
            textWidth = textPaint.measureText(tit_tv.text.toString())
            // Deferred until after layout, because tit_tv.width is still 0 during construction.
            tit_tv.post {
                adjustTitPadding(this, tit_tv)
            }
        }
        return this
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun setCenterTvDrawable(res: Int) {
        // setCompoundDrawables uses the bounds as given, so they are fixed to dp15 by dp13 before
        // the drawable is placed to the right of the title.
        var drawable = context?.resources?.getDrawable(res)
        drawable?.setBounds(
            0,
            0,
            context?.resources?.getDimension(R.dimen.dp15)?.toInt() ?: 0,
            context?.resources?.getDimension(R.dimen.dp13)?.toInt() ?: 0
        )
        titTv?.setCompoundDrawables(
            null,
            null, drawable, null
        )
        titTv?.compoundDrawablePadding = context?.resources?.getDimension(R.dimen.dp3)?.toInt() ?: 0
    }

    /**
     * Same as setCenterTvDrawable, but it decorates the left text view.
     */
    fun setLeftTvDrawable(res: Int) {
        var drawable = context?.resources?.getDrawable(res)
        drawable?.setBounds(
            0,
            0,
            context?.resources?.getDimension(R.dimen.dp15)?.toInt() ?: 0,
            context?.resources?.getDimension(R.dimen.dp13)?.toInt() ?: 0
        )
        titLeftTv?.setCompoundDrawables(
            null,
            null, drawable, null
        )
        titLeftTv?.compoundDrawablePadding = context?.resources?.getDimension(R.dimen.dp3)?.toInt() ?: 0
    }

    fun isRtl(): Boolean = layoutDirection == View.LAYOUT_DIRECTION_RTL

    fun setLineVisible(showLine: Boolean?) {
        mTitleBarUnderline?.visibility = if (showLine == true) View.VISIBLE else View.GONE
    }

    fun setRightIconDot(visible: Boolean): Unit {
        mRightDot?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Example in LTR: textWidth 300, width 280 and paddings 16 and 16 leave 248 px, so the
         * text overflows. If no right control is visible, 16 is cached and the right padding
         * becomes dp12. A later title of width 100 fits, so the restore step puts 16 back because
         * it differs from the current end padding.
         */
        private fun adjustTitPadding(comToolBar2: ComToolBar2, tit_tv: TextView) {
            if (comToolBar2.textWidth > 0 && comToolBar2.textWidth > tit_tv.width - tit_tv.paddingStart - tit_tv.paddingEnd) {
                if (comToolBar2.mTvRightTit?.visibility != View.VISIBLE && comToolBar2.mIvRightIcon?.visibility != View.VISIBLE && comToolBar2.mIvRightSecondIcon?.visibility != View.VISIBLE) {
                    // In RTL the end side is the left, so the left padding is cached and replaced
                    // instead.
                    if (comToolBar2.isRtl()) {
                        if (comToolBar2.paddingCache < 0) comToolBar2.paddingCache = tit_tv.paddingLeft
                        tit_tv.setPadding(comToolBar2.context.resources.getDimensionPixelSize(com.base.valvodex.R.dimen.dp12), tit_tv.paddingTop, tit_tv.paddingRight, tit_tv.paddingBottom)
                    } else {
                        if (comToolBar2.paddingCache < 0) comToolBar2.paddingCache = tit_tv.paddingRight
                        tit_tv.setPadding(tit_tv.paddingLeft, tit_tv.paddingTop, comToolBar2.context.resources.getDimensionPixelSize(com.base.valvodex.R.dimen.dp12), tit_tv.paddingBottom)
                    }
                    // Returning here skips the restore step, which would otherwise undo the shrink
                    // at once.
                    return
                }
            }
            // This runs when the text fits or a right control is visible; it is skipped if nothing
            // was cached or the end padding already matches the cache.
            if (comToolBar2.paddingCache > 0 && tit_tv.paddingEnd != comToolBar2.paddingCache) {
                if (comToolBar2.isRtl()) {
                    tit_tv.setPadding(comToolBar2.paddingCache, tit_tv.paddingTop, tit_tv.paddingRight, tit_tv.paddingBottom)
                } else {
                    tit_tv.setPadding(tit_tv.paddingLeft, tit_tv.paddingTop, comToolBar2.paddingCache, tit_tv.paddingBottom)
                }
            }
        }
    }

}
