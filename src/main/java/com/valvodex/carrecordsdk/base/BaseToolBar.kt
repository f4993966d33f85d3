/*
 * A toolbar view that inflates one fixed layout into itself, reads its XML attributes and applies
 * them to the child views. Setup runs in a fixed order: the attributes are read into the public
 * fields, the child views are looked up, and then those fields are pushed onto the views. The left
 * and right slots each show either an icon or a text, and whichever setter ran last decides which
 * one is visible. Most setters return the toolbar so that calls can be chained.
 */
package com.valvodex.carrecordsdk.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvodex.carrecordsdk.R
import com.valvodex.carrecordsdk.utils.CarUtils
import com.valvodex.carrecordsdk.utils.SdkDensityUtil

class BaseToolBar : ConstraintLayout {

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // The order matters: the attributes must be read before init() uses them, and the views
        // must be found before init() touches them. If init() ran first, every safe call would hit
        // a null view and quietly do nothing. The field initializers run before this body, so they
        // do not overwrite the values read here.
        initTypedArray(context, attrs)
        initView(context)
        init()
    }

    var mTitContent: String? = ""
    /**
     * This holds a dimension resource id, not a size; -1 means the tit_size attribute was not set.
     */
    var mTitSize: Int? = -1
    var leftTit: String? = ""
    var rightTit: String? = ""
    var leftIcon: Drawable? = null
    var rightIcon: Drawable? = null
    /**
     * This stays null only until initTypedArray runs, which stores false when show_line is absent.
     */
    var isShowLine: Boolean? = null
    var mLayoutContent: ConstraintLayout? = null
    var mIvLeftIcon: ImageView? = null
    var mTvTit: TextView? = null
    var mIvRightIcon: ImageView? = null
    var mIvSecondRightIcon: ImageView? = null
    var mTvRightTit: TextView? = null
    /**
     * Both this field and mTitleBarUnderline are looked up with title_bar_underline, so they refer
     * to the same view.
     */
    var viewLine: View? = null
    var mTvLeftTit: TextView? = null
    var mTitleBarUnderline: View? = null
    var mIvLeftSecondIcon: ImageView? = null
    var mIvRightSecondIconBehindText: ImageView? = null
    /**
     * These read-only getters give callers the inner views directly, for changes that no setter
     * covers.
     */
    val leftIconIv: ImageView?
        get() = mIvLeftIcon

    val secondRightIconIv: ImageView?
        get() = mIvSecondRightIcon

    val secondRightBehindText: ImageView?
        get() = mIvRightSecondIconBehindText

    val titTv: TextView?
        get() = mTvTit

    val titLeftTv: TextView?
        get() = mTvLeftTit

    val titRightTv: TextView?
        get() = mTvRightTit

    val rightIconIv: ImageView?
        get() = mIvRightIcon

    private fun init() {
        setTitStr(mTitContent)
        // tit_size is read as a dimension resource id and applied in pixels. -1 means the
        // attribute was absent, so the layout's own size stays.
        if (mTitSize == null || mTitSize != -1) {
            mTvTit?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(mTitSize!!))
        }
        // The icons are applied before the texts, and each text setter hides its icon. If both
        // left_icon and tit_left_text are set, the left text is what shows.
        setLeftIconDrawable(leftIcon)
        setRightIconDrawable(rightIcon)
        setLeftTitStr(leftTit)
        setRightTitStr(rightTit)
        setLineVisible(isShowLine)
        setArrowMirror()
    }

    private fun initTypedArray(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseToolBar)
        mTitContent = typedArray.getString(R.styleable.BaseToolBar_tit_text)
        mTitSize = typedArray.getResourceId(R.styleable.BaseToolBar_tit_size, -1)
        leftTit = typedArray.getString(R.styleable.BaseToolBar_tit_left_text)
        rightTit = typedArray.getString(R.styleable.BaseToolBar_tit_right_text)
        leftIcon = typedArray.getDrawable(R.styleable.BaseToolBar_left_icon)
        rightIcon = typedArray.getDrawable(R.styleable.BaseToolBar_right_icon)
        // A missing show_line attribute becomes false, so the underline is hidden by default.
        isShowLine = typedArray.getBoolean(R.styleable.BaseToolBar_show_line, false)
        // The TypedArray is recycled here, so every value must already be copied into a field
        // before this line.
        typedArray.recycle()
    }

    private fun initView(context: Context) {
        // The third argument, true, attaches the layout to this view. The returned view is this
        // toolbar, so the lookups below search inside the inflated children.
        val mView =
            LayoutInflater.from(context).inflate(R.layout.car_record_toolbar_com, this, true)
        mLayoutContent = mView.findViewById(R.id.layout_content)
        mIvLeftIcon = mView.findViewById(R.id.iv_left_icon)
        mTvTit = mView.findViewById(R.id.tv_tit)
        mIvRightIcon = mView.findViewById(R.id.iv_right_icon)
        mIvSecondRightIcon = mView.findViewById(R.id.iv_second_right_icon)
        mTvRightTit = mView.findViewById(R.id.tv_right)
        viewLine = mView.findViewById(R.id.title_bar_underline)
        mTvLeftTit = mView.findViewById(R.id.tv_left_tit)
        mTitleBarUnderline = mView.findViewById(R.id.title_bar_underline)
        mIvLeftSecondIcon = mView.findViewById(R.id.iv_left_icon_2)
        mIvRightSecondIconBehindText =
            mView.findViewById(R.id.iv_second_right_icon_behind_text)
    }

    private fun setArrowMirror() {
        if (CarUtils.isRtlLayout(context)) {
            // Setting scaleX to -1 flips the left icon horizontally when the layout is
            // right-to-left. The icon view keeps this flip even if its drawable changes later, and
            // only the left icon is flipped.
            mIvLeftIcon?.scaleX = -1f
        }
    }

    fun setLeftAndTit(click: OnClickListener, tit: String): BaseToolBar {
        setLeftClickListener(click)
        setTitStr(tit)
        return this
    }

    fun setLeftClickListener(click: OnClickListener): BaseToolBar {
        mIvLeftIcon?.setOnClickListener(click)
        return this
    }

    /**
     * A null drawable changes nothing, so the current left icon or text stays as it is.
     */
    fun setLeftIconDrawable(drawable: Drawable?): BaseToolBar {
        if (drawable != null) {
            mIvLeftIcon?.visibility = View.VISIBLE
            mTvLeftTit?.visibility = View.GONE
            mIvLeftIcon?.setImageDrawable(drawable)
        }
        return this
    }

    fun setLeftIconRes(resId: Int?): BaseToolBar {
        if (resId != null) {
            mIvLeftIcon?.visibility = View.VISIBLE
            mTvLeftTit?.visibility = View.GONE
            mIvLeftIcon?.setImageResource(resId)
        }
        return this
    }

    fun setLeftIconVisible(isVisible: Boolean): BaseToolBar {
        // INVISIBLE still reserves the icon's space, while several other visibility setters in
        // this class use GONE, which frees the space.
        mIvLeftIcon?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        return this
    }

    fun setLeftTitSize(size: Float): BaseToolBar {
        // The textSize property setter takes its value in sp, unlike the pixel size that init()
        // applies to the title.
        mTvLeftTit?.textSize = size
        return this
    }

    fun setLeftTitStr(tit: String?): BaseToolBar {
        // A null or empty string is ignored. This lets init() pass an absent attribute through
        // without hiding the left icon.
        if (tit != null && tit.isNotEmpty()) {
            mIvLeftIcon?.visibility = View.GONE
            mTvLeftTit?.visibility = View.VISIBLE
            mTvLeftTit?.text = tit
        }
        return this
    }

    /**
     * Only an explicit true shows the line; false and null both use GONE.
     */
    fun setLineVisible(showLine: Boolean? = false) {
        mTitleBarUnderline?.visibility = if (showLine == true) View.VISIBLE else View.GONE
    }

    fun setRightIconClickListener(click: OnClickListener): BaseToolBar {
        mIvRightIcon?.setOnClickListener(click)
        return this
    }

    fun setRightIconDrawable(drawable: Drawable?): BaseToolBar {
        if (drawable != null) {
            mIvRightIcon?.visibility = View.VISIBLE
            mTvRightTit?.visibility = View.GONE
            mIvRightIcon?.setImageDrawable(drawable)
        }
        return this
    }

    /**
     * A resource id of 0 or below hides the icon, but the right text is hidden in either case. For
     * example, passing 0 leaves both right-side views hidden.
     */
    fun setRightIconDrawable(resInt: Int): BaseToolBar {
        mIvRightIcon?.visibility = if (resInt > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mTvRightTit?.visibility = View.GONE
        mIvRightIcon?.setImageResource(resInt)
        return this
    }

    /**
     * Unlike setRightIconSizePx, the width and height go through SdkDensityUtil.dpToPx first. The
     * layout params are assigned back so that the view takes the new size.
     */
    fun setRightIconSize(width: Float, height: Float): BaseToolBar {
        val layoutParams = mIvRightIcon?.layoutParams
        layoutParams?.width = SdkDensityUtil.dpToPx(context, width)
        layoutParams?.height = SdkDensityUtil.dpToPx(context, height)
        mIvRightIcon?.layoutParams = layoutParams
        return this
    }

    fun setRightIconSizePx(width: Int, height: Int): BaseToolBar {
        val layoutParams = mIvRightIcon?.layoutParams
        layoutParams?.width = width
        layoutParams?.height = height
        mIvRightIcon?.layoutParams = layoutParams
        return this
    }

    fun setRightIconVisible(isVisible: Boolean): BaseToolBar {
        mIvRightIcon?.visibility = if (isVisible) View.VISIBLE else View.GONE
        return this
    }

    fun setRightTextClickListener(click: OnClickListener): BaseToolBar {
        mTvRightTit?.setOnClickListener(click)
        return this
    }

    fun setRightTitColor(color: Int): BaseToolBar {
        mTvRightTit?.setTextColor(color)
        return this
    }

    fun setRightTitSize(size: Float): BaseToolBar {
        mTvRightTit?.textSize = size
        return this
    }

    fun setRightTitStr(tit: String?): BaseToolBar {
        // This works like setLeftTitStr: empty input is ignored, and otherwise the right icon is
        // hidden in favour of the text.
        if (tit != null && tit.isNotEmpty()) {
            mIvRightIcon?.visibility = View.GONE
            mTvRightTit?.visibility = View.VISIBLE
            mTvRightTit?.text = tit
        }
        return this
    }

    fun setRightTitleVisible(isVisible: Boolean): BaseToolBar {
        mTvRightTit?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        return this
    }

    fun setSecondLeftClickListener(click: OnClickListener): BaseToolBar {
        mIvLeftSecondIcon?.setOnClickListener(click)
        return this
    }

    fun setSecondLeftIconVisible(isVisible: Boolean): BaseToolBar {
        mIvLeftSecondIcon?.visibility = if (isVisible) View.VISIBLE else View.GONE
        return this
    }

    /**
     * Unlike most setters here, this one does not return the toolbar, so it cannot be chained. It
     * also does not change the icon's visibility.
     */
    fun setSecondRightBehindTextIconRes(resId: Int?) {
        resId?.let {
            mIvRightSecondIconBehindText?.setImageResource(it)
        }
    }

    fun setSecondRightBehindTextIconVisible(isVisible: Boolean): BaseToolBar {
        mIvRightSecondIconBehindText?.visibility =
            if (isVisible) View.VISIBLE else View.GONE
        return this
    }

    fun setSecondRightIconBehindTextClickListener(click: OnClickListener): BaseToolBar {
        mIvRightSecondIconBehindText?.setOnClickListener(click)
        return this
    }

    fun setSecondRightIconClickListener(click: OnClickListener): BaseToolBar {
        mIvSecondRightIcon?.setOnClickListener(click)
        return this
    }

    fun setSecondRightIconSizePx(width: Int, height: Int): BaseToolBar {
        val layoutParams = mIvSecondRightIcon?.layoutParams
        layoutParams?.width = width
        layoutParams?.height = height
        mIvSecondRightIcon?.layoutParams = layoutParams
        return this
    }

    fun setSecondRightIconVisible(isVisible: Boolean): BaseToolBar {
        // INVISIBLE keeps the second right icon's slot, while setRightIconVisible uses GONE for
        // the first right icon.
        mIvSecondRightIcon?.visibility =
            if (isVisible) View.VISIBLE else View.INVISIBLE
        return this
    }

    fun setTitMaxWidth(maxWidthDp: Float): BaseToolBar {
        // The maximum width is given in dp and converted with SdkDensityUtil.dpToPx before it is
        // set on the title.
        mTvTit?.maxWidth = SdkDensityUtil.dpToPx(context, maxWidthDp)
        return this
    }

    fun setTitSize(size: Float): BaseToolBar {
        mTvTit?.textSize = size
        return this
    }

    fun setTitStr(tit: String?): BaseToolBar {
        // A null title becomes an empty string, so the previous title is cleared instead of kept.
        mTvTit?.text = tit ?: ""
        return this
    }

    fun setTitleClickListener(click: OnClickListener): BaseToolBar {
        mTvTit?.setOnClickListener(click)
        return this
    }

    fun setToolBarBackground(@ColorInt rid: Int) {
        mLayoutContent?.setBackgroundColor(rid)
    }
}
