/*
 * Builds a settings-style row by inflating a fixed layout into this LinearLayout, then setting its
 * icon, two labels, trailing arrow, divider and background from XML attributes. All styling
 * happens once, in initView, which runs from the three-argument constructor that the other two
 * delegate to. After that, callers only read or replace the label texts and the right label's
 * visibility through the public accessors. The lateinit view fields are assigned during
 * construction, so the accessors work as soon as the view exists.
 */
package com.ralbenia.intelligent.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.baseus.utils.DensityUtil
import com.ralbenia.intelligent.R

class MyInformationView : LinearLayout {

    private lateinit var contentLayout: LinearLayout
    private lateinit var leftIcon: ImageView
    private lateinit var leftText: TextView
    private lateinit var rightText: TextView
    private lateinit var rightArrow: ImageView
    private lateinit var dividerLine: View

    private val defaultLeftTextSize = 16
    private val defaultRightTextSize = 14

    constructor(context: Context?) : this(context, null)

    constructor (context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor (context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs, defStyleAttr)
    }

    private fun initView(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) {
        // Inflating with this as root attaches the layout's children here and returns this view,
        // so the lookups below search the row's own children.
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.layout_my_information, this)
        contentLayout = view.findViewById(R.id.layout_content)
        leftIcon = view.findViewById(R.id.icon_left)
        leftText = view.findViewById(R.id.text_left)
        rightText = view.findViewById(R.id.text_right)
        rightArrow = view.findViewById(R.id.iv_my_arrow)
        dividerLine = view.findViewById(R.id.view_line)

        // A null context skips all attribute handling, which leaves the inflated layout's own
        // defaults in place.
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.MyInformationView)
        typedArray?.apply {
            val leftIconResId =
                getResourceId(R.styleable.MyInformationView_left_icon, 0)
            // Zero means the attribute was absent. The icon is then removed from the layout
            // entirely rather than left as an empty gap.
            if (leftIconResId != 0) {
                leftIcon.setImageResource(leftIconResId)
                leftIcon.visibility = View.VISIBLE
            } else {
                leftIcon.visibility = View.GONE
            }

            val leftTextResId =
                getResourceId(R.styleable.MyInformationView_left_text, 0)
            val leftTextColor =
                getColor(R.styleable.MyInformationView_left_text_color, 0)
            val leftTextSize =
                getDimensionPixelSize(R.styleable.MyInformationView_left_text_size, 0)
            if (leftTextResId != 0) {
                leftText.text = context!!.resources.getString(leftTextResId, "")
            }

            // A color of 0 counts as unset, so a fully transparent color given in XML is ignored
            // and the layout's color stays.
            if (leftTextColor != 0) {
                leftText.setTextColor(leftTextColor)
            }

            if (leftTextSize > 0) {
                // The attribute arrives in pixels and passes through DensityUtil.pxToDp before being
                // assigned.
                leftText.textSize = DensityUtil.pxToDp(context, leftTextSize.toFloat())
            }

            val rightTextResId =
                getResourceId(R.styleable.MyInformationView_right_text, 0)
            val rightTextColor =
                getColor(R.styleable.MyInformationView_right_text_color, 0)
            val rightTextSize =
                getDimensionPixelSize(R.styleable.MyInformationView_right_text_size, 0)
            if (rightTextResId != 0) {
                rightText.text = context!!.resources.getString(rightTextResId, "")
            }
            if (rightTextColor != 0) {
                rightText.setTextColor(rightTextColor)
            }
            if (rightTextSize > 0) {
                rightText.textSize = DensityUtil.pxToDp(context, rightTextSize.toFloat())
            }

            // The arrow shows unless it is turned off in XML. INVISIBLE hides it but still
            // reserves its space in the row.
            val isRightArrow =
                getBoolean(R.styleable.MyInformationView_is_show_arrow_right, true)
            rightArrow.visibility = if (isRightArrow) View.VISIBLE else View.INVISIBLE

            // The divider is hidden by default and, unlike the arrow, takes up no space when
            // hidden.
            val isShowLine =
                getBoolean(R.styleable.MyInformationView_is_show_line, false)
            dividerLine.visibility = if (isShowLine) View.VISIBLE else View.GONE

            val contentBackground = getResourceId(R.styleable.MyInformationView_background, 0)

            if (contentBackground != 0) {
                contentLayout.setBackgroundResource(contentBackground)
            }
            // The array is recycled only after every attribute has been read, because reading from
            // it after recycling is not allowed.
            recycle()
        }
    }

    fun getRightTextValue(): String {
        return rightText.text.toString()
    }

    /**
     * A null value clears the label instead of showing any text.
     */
    fun setLeftTextValue(value: String?) {
        leftText.text = value ?: ""
    }

    /**
     * A null value clears the label, the same as in setLeftTextValue.
     */
    fun setRightTextValue(value: String?) {
        rightText.text = value ?: ""
    }

    fun setRightTextVisibility(visibility: Int) {
        rightText.visibility = visibility
    }
}
