/*
 * Shows a bottom popup with a tip line, a value line and cancel and confirm buttons. Confirm calls
 * the OnSaveListener and then dismisses, while cancel only dismisses. The tip and value texts can
 * be set through the chained with* methods before or after the views exist, because each text is
 * cached in a field and re-applied in onCreate. The init block registers the popup with XPopup
 * with no shadow background and outside-touch dismissal off.
 */
package com.base.baseus.widget.popwindow

import android.content.Context
import android.view.View
import android.widget.TextView
import com.base.baseus.R
import com.flyco.roundview.RoundTextView
import com.lxj.xpopup.XPopup
import com.base.valvodex.widget.popwindow.ValvodexBottomPopupView

class BottomPopWindow(context: Context) : ValvodexBottomPopupView(context), View.OnClickListener {
    var mOnSaveListener: OnSaveListener? = null
    var mTvCancel: RoundTextView? = null
    var mTvSure: RoundTextView? = null
    var mTvValue: TextView? = null
    var mTvTip: TextView? = null

    private var tipText: String? = null
    private var valueText: String? = null

    init {
        XPopup.Builder(context)
            .hasShadowBg(false)
            .animationDuration(300)
            .dismissOnTouchOutside(false)
            .asCustom(this)
    }

    fun withOnSaveListener(onSaveListener: OnSaveListener) = this.apply {
        mOnSaveListener = onSaveListener
    }

    /**
     * Before onCreate, mTvTip is null, so only tipText is stored for later. After onCreate, the
     * view updates at once.
     */
    fun withTip(value: String) = this.apply {
        tipText = value
        mTvTip?.text = value
    }

    fun withValue(value: String) = this.apply {
        valueText = value
        mTvValue?.text = value
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_bottom
    }


    override fun onCreate() {
        mTvTip = bottomPopupContainer.findViewById(R.id.tv_tip)
        mTvValue = bottomPopupContainer.findViewById(R.id.tv_value)
        mTvCancel = bottomPopupContainer.findViewById(R.id.tv_cancel)
        mTvSure = bottomPopupContainer.findViewById(R.id.tv_sure)
        mTvSure?.setOnClickListener(this)
        mTvCancel?.setOnClickListener(this)

        // This re-applies any text set through withTip or withValue before the views were found. A
        // null text leaves the layout default in place.
        tipText?.let {
            mTvTip?.text = it
        }

        valueText?.let {
            mTvValue?.text = it
        }
    }

    fun showPopup(){
        show()
    }

    /**
     * Views are compared by identity, and clicks on any other view are ignored. If onSave throws,
     * dismiss() is not reached.
     */
    override fun onClick(v: View?) {
        if (v == mTvCancel) {
            dismiss()
        } else if (v == mTvSure) {
            mOnSaveListener?.onSave()
            dismiss()
        }
    }


    interface OnSaveListener {
        fun onSave()
    }
}
