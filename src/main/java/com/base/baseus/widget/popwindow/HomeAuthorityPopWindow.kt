/*
 * Centered XPopup dialog with a message and cancel and confirm buttons, configured in init with no
 * dimmed background, a 300 ms animation and no closing on outside taps. setTips and
 * setSureButtonText only store text; onCreate finds the views and applies that text through
 * refreshTexts, so both setters must be called before the dialog is first shown. Either button
 * notifies mOnSureListener, dismisses the dialog and records the same MMKV flag.
 */
package com.base.baseus.widget.popwindow

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.base.baseus.R
import com.base.baseus.utils.mmkv.MMKVUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

class HomeAuthorityPopWindow(context: Context) : CenterPopupView(context),
    View.OnClickListener {

    var cancelText: TextView? = null
    var sureText: TextView? = null
    var contentText: TextView? = null
    private var tips: String = ""
    private var sureButtonText: String = ""

    init {
        XPopup.Builder(context)
            .hasShadowBg(false)
            .animationDuration(300)
            .dismissOnTouchOutside(false)
            .asCustom(this)
    }

    /**
     * Empty values are skipped, so the layout's own texts stay unless they are replaced.
     */
    private fun refreshTexts() {
        if (!TextUtils.isEmpty(tips))
            contentText?.text = tips
        if (!TextUtils.isEmpty(sureButtonText))
            sureText?.text = sureButtonText
    }

    fun setSureButtonText(text: String) {
        sureButtonText = text
    }

    fun setTips(text: String) {
        this.tips = text
    }

    fun setOnSureListener(sureListener: OnSureListener): HomeAuthorityPopWindow {
        this.mOnSureListener = sureListener
        return this
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_home_authority
    }

    /**
     * Both branches write true to permission_cancel_is_click_flag, so the stored flag marks that
     * the dialog was answered, not which button was pressed.
     */
    override fun onClick(v: View?) {
        if (v == cancelText) {
            mOnSureListener?.onCancel()
            dismiss()
            MMKVUtils.putBoolean("permission_cancel_is_click_flag", true)
        } else if (v == sureText) {
            mOnSureListener?.onSure()
            dismiss()
            MMKVUtils.putBoolean("permission_cancel_is_click_flag", true)
        }
    }

    override fun onCreate() {
        cancelText = contentView.findViewById(R.id.tv_cancel)
        sureText = contentView.findViewById(R.id.tv_sure)
        contentText = contentView.findViewById(R.id.tv_content)
        refreshTexts()
        cancelText?.setOnClickListener(this)
        sureText?.setOnClickListener(this)

    }

    interface OnSureListener {
        fun onSure()
        fun onCancel()
    }

    var mOnSureListener: OnSureListener? = null

}
