/*
 * A LinearLayout stepper that shows a quantity in an EditText between a minus and a plus control,
 * with the starting value read from the num styleable attribute. The init block reads the
 * attribute, inflates the layout, then binds listeners. Binding needs the inflated views and the
 * attribute value, which it writes into the field. Once setNumLimit has been called, the two
 * update methods compare getNumber() with the limits and tint the minus and plus parts gray or
 * dark.
 */
package com.valvodex.mall.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R

class CartNumView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var mVLess: View? = null

    var mVAdd: View? = null

    var mEtNum: EditText? = null

    /**
     * Set from the attribute and copied into the field once, in bindListeners. Later changes go
     * only to the text, which getNumber parses.
     */
    var mNum: Int = 0

    var mOnCalculateClickListener: OnCalculateClickListener? = null

    /**
     * setAddBtnGray tints both add parts together, and setLessBtnGray tints the single less part.
     */
    var mVAddText1: View? = null
    var mVAddText2: View? = null
    var mVLessText: View? = null

    /**
     * The min and max limits are read only while this flag is true, and only setNumLimit sets it.
     */
    var mIsLimitNum = false
    var mMinLimitNum: Int? = null
    var mMaxLimitNum: Int? = null


    /**
     * If inflateView ran after bindListeners, the null-safe calls there would find no views and
     * silently attach nothing.
     */
    init {
        readAttributes(context, attrs)
        inflateView(context)
        bindListeners()
    }

    private fun bindListeners() {
        // The view never changes the number itself. The listener must call setNumAddOne,
        // setNumLessOne or setNumText. The tint updates run after the callback.
        mVLess?.setOnClickListener {
            mOnCalculateClickListener?.onLess()
            updateAddBtn()
            updateLessBtn()
        }

        mVAdd?.setOnClickListener {
            mOnCalculateClickListener?.onAdd()
            updateAddBtn()
            updateLessBtn()
        }

        // Writes the starting value from readAttributes into the field.
        mEtNum?.setText("$mNum")

    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typeArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.CartNumView
        )
        // Falls back to 0 when the layout does not set num.
        mNum = typeArray.getInt(R.styleable.CartNumView_num, 0)
        typeArray.recycle()
    }

    private fun inflateView(context: Context) {
        // attachToRoot true adds the children to this layout, so the findViewById calls below find
        // them.
        LayoutInflater.from(context).inflate(R.layout.view_cart_num, this, true)
        mVLess = findViewById(R.id.v_less)
        mVAdd = findViewById(R.id.v_add)
        mEtNum = findViewById(R.id.tv_num)
        mVAddText1 = findViewById(R.id.v_2)
        mVAddText2 = findViewById(R.id.v_3)
        mVLessText = findViewById(R.id.v_1)
        mEtNum?.setOnClickListener { mOnCalculateClickListener?.onEditClick() }
    }

    private fun refresh(){
        updateAddBtn()
        updateLessBtn()
    }

    /**
     * Gray when number >= max - 1. With max 10, a number of 9 gives 9 <= 9, so gray, while 8 stays
     * dark. Any exception is swallowed and leaves the previous tint.
     */
    fun updateAddBtn(){
        try {
            if (mIsLimitNum){
                mMaxLimitNum?.let {
                    setAddBtnGray(it-1<=getNumber())
                }
            }
        }catch (e :Exception){}
    }

    /**
     * Gray when min > number - 1, that is number <= min. With min 1, a number of 1 gives 1 > 0, so
     * gray, while 2 gives 1 > 1 false, so dark.
     */
    fun updateLessBtn(){
        try {
            if (mIsLimitNum){
                mMinLimitNum?.let {
                    setLessBtnGray(it>getNumber()-1)
                }
            }
        }catch (e :Exception){}
    }

    fun setCalculateListener(onListener: OnCalculateClickListener): CartNumView {
        mOnCalculateClickListener = onListener
        return this
    }

    /**
     * 设置编辑框内的数据
     */
    fun setNumText(num: Int): CartNumView {
        // Does not retint. Outside the click handlers, callers must call updateAddBtn and
        // updateLessBtn themselves.
        mEtNum?.setText("$num")
        return this
    }

    /**
     * 获取编辑框内的数据
     */
    fun getNumber(): Int {
        // A missing field, empty text or non-numeric text gives 0.
        return mEtNum?.text?.toString()?.toIntOrNull() ?: 0
    }

    fun setAddBtnGray(isGray:Boolean){
        mVAddText1?.setBackgroundColor(ContextCompatUtils.getColor(if (isGray) R.color.c_d9d9d9 else R.color.c_111113 ))
        mVAddText2?.setBackgroundColor(ContextCompatUtils.getColor(if (isGray) R.color.c_d9d9d9 else R.color.c_111113 ))
    }

    fun setLessBtnGray(isGray:Boolean){
       mVLessText?.setBackgroundColor(ContextCompatUtils.getColor(if (isGray) R.color.c_d9d9d9 else R.color.c_111113))
    }

    /**
     * Does no bounds check against the limits. Unparsable text counts as 0, so it becomes 1.
     */
    fun setNumAddOne() {
        setNumText(getNumber() + 1)
    }

    fun setNumLessOne() {
        setNumText(getNumber() - 1)
    }

    /**
     * Tints at once against whatever number the field holds now.
     */
    fun setNumLimit(minNUm:Int,maxNum:Int){
        mIsLimitNum = true
        mMinLimitNum = minNUm
        mMaxLimitNum = maxNum
        refresh()
    }

    /**
     * @param isBlack true:设置为黑色，false:设置为灰色
     */
    fun setSymbolDefaultColor(isBlack:Boolean){
        // Sets both tints without looking at the limits. The next update call may overwrite them.
        setLessBtnGray(!isBlack)
        setAddBtnGray(!isBlack)
    }

    interface OnCalculateClickListener {
        fun onAdd()
        fun onLess()
        /**
         * The default empty body means implementers need only onAdd and onLess.
         */
        fun onEditClick() {}
    }
}
