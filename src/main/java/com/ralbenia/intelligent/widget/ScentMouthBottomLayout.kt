/*
 * Bottom sliding panel for choosing one of three options (left, right or double), stored as
 * positions 0, 1 and 2. Construction inflates the layout, looks up every view and then attaches
 * click handlers. A click records the new position while remembering the previous one, redraws the
 * tick images, and then notifies the listener. restorePrevPos undoes the last change. A list of
 * mode DTOs is also kept, and an adapter that may be set is told when that list changes.
 */
package com.ralbenia.intelligent.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.module_common.widget.SlideBottomLayout
import com.valvodex.model.control.ScentMachModeDTO
import com.ralbenia.intelligent.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter

class ScentMouthBottomLayout :SlideBottomLayout{
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // parseAttrs is empty. initViews must run before bindClickListeners, because the latter
        // reads lateinit fields and would throw if they were not yet assigned.
        parseAttrs(context, attrs)
        initViews(context)
        bindClickListeners()
    }

    lateinit var handle: ImageView
    lateinit var title: TextView
    lateinit var topDivider: View
    lateinit var cl_left_mouth: ConstraintLayout
    lateinit var ivLeftMouth: ImageView
    lateinit var iv_left_checked: ImageView
    lateinit var cl_right_mouth: ConstraintLayout
    lateinit var ivRightMouth: ImageView
    lateinit var iv_right_checked: ImageView
    lateinit var cl_double_mouth: ConstraintLayout
    lateinit var ivDoubleMouth: ImageView
    lateinit var iv_double_checked: ImageView

    fun parseAttrs(context: Context?, attrs: AttributeSet?) {
    }

    fun initViews(context: Context?) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_scent_mouth, this, true)

        handle = view.findViewById(R.id.handle)
        title = view.findViewById(R.id.tv_tit)
        topDivider = view.findViewById(R.id.view_top_divider)
        cl_left_mouth = view.findViewById(R.id.cl_left_mouth)
        ivLeftMouth = view.findViewById(R.id.iv_left_mouth)
        iv_left_checked = view.findViewById(R.id.iv_left_checked)
        cl_right_mouth = view.findViewById(R.id.cl_right_mouth)
        ivRightMouth = view.findViewById(R.id.iv_right_mouth)
        iv_right_checked = view.findViewById(R.id.iv_right_checked)
        cl_double_mouth = view.findViewById(R.id.cl_double_mouth)
        ivDoubleMouth = view.findViewById(R.id.iv_double_mouth)
        iv_double_checked = view.findViewById(R.id.iv_double_checked)
        // Sets the visibilityHeight property inherited from SlideBottomLayout to 0 once the layout
        // is inflated.
        visibilityHeight = 0f
    }
    /**
     * Starts at 0, but the tick images are not redrawn until the first setCurPos or
     * restorePrevPos. Until then they show whatever the layout defines.
     */
    private var curPos = 0
    /**
     * Holds only one step of history, so repeated restorePrevPos calls cannot go back further than
     * one change.
     */
    private var prevPos = 0
    var adapter: CommonNavigatorAdapter? = null
    val data=ArrayList<ScentMachModeDTO>()
    private var checkListener: OnCheckListener? = null

    interface OnCheckListener {
        fun onPositionChecked(position: Int)
    }

    fun getCurPos(): Int = curPos

    fun setOnCheckListener(listener: OnCheckListener) {
        checkListener = listener
    }

    fun bindClickListeners() {
        // setCurPos runs before the listener, so getCurPos() inside onPositionChecked already
        // returns the new position. The listener also fires when the current position is clicked
        // again.
        cl_left_mouth.setOnClickListener {
            setCurPos(0)
            checkListener?.onPositionChecked(0)
        }
        cl_right_mouth.setOnClickListener {
            setCurPos(1)
            checkListener?.onPositionChecked(1)
        }
        cl_double_mouth.setOnClickListener {
            setCurPos(2)
            checkListener?.onPositionChecked(2)
        }
    }


    /**
     * For 0 to 2, exactly one image shows the checked icon. Any other value leaves all three
     * images as they were.
     */
    fun updateCheckedImages() {
        when (curPos) {
            0 -> {
                iv_left_checked.setImageResource(R.mipmap.ic_checked_address)
                iv_right_checked.setImageResource(R.mipmap.ic_uncheck_address)
                iv_double_checked.setImageResource(R.mipmap.ic_uncheck_address)
            }

            1 -> {
                iv_left_checked.setImageResource(R.mipmap.ic_uncheck_address)
                iv_right_checked.setImageResource(R.mipmap.ic_checked_address)
                iv_double_checked.setImageResource(R.mipmap.ic_uncheck_address)
            }

            2 -> {
                iv_left_checked.setImageResource(R.mipmap.ic_uncheck_address)
                iv_right_checked.setImageResource(R.mipmap.ic_uncheck_address)
                iv_double_checked.setImageResource(R.mipmap.ic_checked_address)
            }
        }
    }
    /**
     * Example: curPos is 0, and tapping right sets prevPos 0 and curPos 1. Calling this then sets
     * curPos back to 0 and leaves prevPos at 0.
     */
    fun restorePrevPos() {
        curPos = prevPos
        updateCheckedImages()
    }

    /**
     * Setting the same value again makes prevPos equal to curPos, so a later restorePrevPos
     * changes nothing visible.
     */
    fun setCurPos(curPos: Int) {
        prevPos = this.curPos
        this.curPos = curPos
        updateCheckedImages()
    }

    /**
     * Null leaves data untouched. Otherwise the contents are replaced with the given items, so
     * later changes to the passed list do not affect data. Then notifyDataSetChanged() is called on the adapter, if
     * one is set.
     */
    fun setData(data: List<ScentMachModeDTO>?) {
        data?.let {
            this.data.clear()
            this.data.addAll(it)
            adapter?.notifyDataSetChanged()
        }
    }

}
