/*
 * Shows a centered XPopup notice with a content text and one button. It stays open until that
 * button is pressed, because touches outside and the back key are set not to dismiss it. Pressing
 * the button calls the sure listener, dismisses the popup and stores true under a
 * permission-cancel flag in MMKV. Content and button text may be set before the layout exists:
 * setTips and setButtonText keep the value for onCreate to apply, and after creation they also
 * write it straight to the view. Dismissal is forwarded to onDismissListener through the XPopup
 * callback.
 */
package com.base.baseus.widget.popwindow

import android.content.Context
import android.view.View
import android.widget.TextView
import com.base.baseus.R
import com.base.baseus.utils.mmkv.MMKVUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.SimpleCallback

class AntiLossPopWindow(context: Context) : CenterPopupView(context), View.OnClickListener {
    var mOnSureListener: OnSureListener? = null
    var onDismissListener: OnDismissListener? = null
    var mTvButton: TextView? = null
    var mTvContent: TextView? = null
    private var tips: String? = null
    private var buttonText: String? = null

    init {
        // Configure this popup through XPopup.Builder and forward its dismiss callback
        XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .animationDuration(300)
            .setPopupCallback(object : SimpleCallback() {
                override fun onDismiss(popupView: BasePopupView?) {
                    // The listener is read only when dismissal happens, so it can be assigned
                    // after construction.
                    onDismissListener?.onDismiss(popupView)
                }
            })
            .asCustom(this)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_anti_loss
    }

    override fun onCreate() {
        mTvButton = contentView.findViewById(R.id.tv_button)
        mTvContent = contentView.findViewById(R.id.tv_content)
        mTvButton?.setOnClickListener(this)
        // Applies text set before creation; without this, early calls to the setters would be lost
        // because the views were still null.
        tips?.let { mTvContent?.text = it }
        buttonText?.let { mTvButton?.text = it }
    }

    override fun onClick(v: View?) {
        if (v === mTvButton) {
            mOnSureListener?.onSure()
            dismiss()
            // Written after dismiss() and only on the button path, so closing by other means
            // leaves the flag untouched.
            MMKVUtils.putBoolean("permission_cancel_is_click_flag", true)
        }
    }

    fun setTips(text: String) {
        tips = text
        mTvContent?.text = text
    }

    fun setButtonText(text: String) {
        buttonText = text
        mTvButton?.text = text
    }

    /**
     * Returns the popup so that setup calls can be chained.
     */
    fun setOnSureListener(onSureListener: OnSureListener): AntiLossPopWindow {
        this.mOnSureListener = onSureListener
        return this
    }

    fun showPopup() {
        show()
    }

    fun isShowing(): Boolean {
        return isShow
    }

    interface OnDismissListener {
        fun onDismiss(popupView: BasePopupView?)
    }

    interface OnSureListener {
        fun onSure()
    }
}
