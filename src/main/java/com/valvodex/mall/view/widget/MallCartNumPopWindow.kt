/*
 * A popup for typing a quantity. It keeps its fixed-height card vertically centred in the full
 * screen height when shown, and in the space above the soft keyboard when the keyboard reports its
 * bounds. Confirming parses the field, passes the number to the listener and dismisses. Cancel and
 * taps on the dimmed root only dismiss.
 */
package com.valvodex.mall.view.widget

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.util.CustomNoMoreZeroWatcher
import com.valvodex.mall.R
import com.blankj.utilcode.util.ScreenUtils
import razerdp.basepopup.BasePopupWindow

class MallCartNumPopWindow(context: Context) : BasePopupWindow(context), View.OnClickListener {

    private var rootView: FrameLayout? = null

    private var contentLayout: ConstraintLayout? = null

    private var cancelText: TextView? = null

    private var sureText: TextView? = null

    private var numEdit: EditText? = null

    var mOnConfirmListener: OnConfirmListener? = null

    init {

        setContentView(onCreateContentView())

    }


    private fun onCreateContentView(): View {
        val contentView = createPopupById(R.layout.popwindow_mall_cart_num)
        // Stops the library from moving the popup for the keyboard. The listener below repositions
        // the card instead.
        setKeyboardAdaptive(false)
        rootView = contentView.findViewById(R.id.root)
        contentLayout = contentView.findViewById(R.id.cl_content)
        cancelText = contentView.findViewById(R.id.tv_cancel)
        sureText = contentView.findViewById(R.id.tv_sure)
        numEdit = contentView.findViewById(R.id.et_num)
        // A rect with a positive top above its bottom centres the card in the height above its top.
        // Any other rect falls back to ScreenUtils.getScreenHeight().
        setOnKeyboardChangeListener { keyboardBounds: Rect, isShow: Boolean ->
            if (keyboardBounds.top > 0 && keyboardBounds.top < keyboardBounds.bottom)
                // With the keyboard top at 1200 px and the card 400 px tall, the top margin
                // becomes (1200 - 400) / 2 = 400.
                setTopMargin(calcTopMargin(keyboardBounds.top))
            else
                setTopMargin(calcTopMargin(ScreenUtils.getScreenHeight()))

        }

        numEdit?.let {
            // Attached once, at creation, to every edit of the field.
            val watcher = CustomNoMoreZeroWatcher(it)
            it.addTextChangedListener(watcher)
        }

        // cl_content gets its own empty click branch. A tap on the card is consumed there and does
        // not reach root, so only taps outside it trigger root's dismiss().
        setViewClickListener(this, rootView, contentLayout, cancelText, sureText)
        return contentView
    }

    override fun showPopupWindow() {
        super.showPopupWindow()
        // Applied after showing, so the card starts centred on the full screen height.
        setTopMargin(calcTopMargin(ScreenUtils.getScreenHeight()))
    }


    private fun calcTopMargin(total: Int): Int {
        // The height is 0 before layout. The fallback dp149 is the height setTopMargin forces, so
        // the centring stays consistent.
        var contentHeight = contentLayout?.height ?: 0
            if (contentHeight==0)contentHeight= ContextCompatUtils.getDimensionPixelSize(R.dimen.dp149)
        // For example, a total of 2000 and a height of 400 give 800. A total smaller than the
        // height gives a negative margin.
        return ((total - contentHeight) / 2.0).toInt()
    }

    fun setNumText(num: Int): MallCartNumPopWindow {
        numEdit?.setText("$num")
        return this
    }

    private fun setTopMargin(topMargin: Int): MallCartNumPopWindow {
        // The cast requires cl_content to sit directly in a FrameLayout. A null contentLayout
        // makes the cast throw.
        val lp = contentLayout?.layoutParams  as FrameLayout.LayoutParams
        // Uses dp39 left and right, the computed top margin and no bottom margin. The height and
        // width are reset on every call.
        lp.setMargins(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp39),topMargin,ContextCompatUtils.getDimensionPixelSize(R.dimen.dp39),0)
        lp.height = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp149)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        contentLayout?.layoutParams = lp
        return this
    }

    fun setOnConfirmListener(onListener: OnConfirmListener): MallCartNumPopWindow {
        mOnConfirmListener = onListener
        return this
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.root -> {
                dismiss()
            }
            R.id.cl_content -> {
            }
            R.id.tv_cancel -> {
                dismiss()
            }
            R.id.tv_sure -> {
                if (mOnConfirmListener != null) {
                    // If the field is null, this gives the string "null", which is not empty, so
                    // toInt throws.
                    val str = numEdit?.text.toString()
                    // Empty text confirms 0. Other text goes through toInt, which throws on
                    // non-numeric text or on values outside Int range.
                    mOnConfirmListener!!.onConfirm(if (TextUtils.isEmpty(str)) 0 else str.toInt())
                }
                // Dismisses whether or not a listener is set.
                dismiss()
            }
        }
    }

    override fun onDestroy() {
        // Drops the listener so the destroyed popup keeps no reference to the caller.
        mOnConfirmListener = null
        super.onDestroy()
    }

    interface OnConfirmListener{
        fun onConfirm(num:Int)
    }
}
