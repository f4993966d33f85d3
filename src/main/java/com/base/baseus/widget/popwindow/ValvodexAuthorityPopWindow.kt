/*
 * Shows a centred XPopup dialog with a title, a content text and cancel and sure buttons,
 * reporting the choice through OnSureListener. The setters write straight to the views, which are
 * only found in onCreate, so calls made before the popup is created have no effect. Each button
 * calls the listener, dismisses, and then calls MMKVUtils.putBoolean with
 * permission_cancel_is_click_flag and true. The flag therefore does not say which button was
 * pressed.
 */
package com.base.baseus.widget.popwindow

import android.content.Context
import android.view.View
import android.widget.TextView
import com.base.baseus.R
import com.base.baseus.utils.mmkv.MMKVUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

class ValvodexAuthorityPopWindow(context: Context) : CenterPopupView(context), View.OnClickListener {
    var mOnSureListener: OnSureListener? = null
    var mTVCancel: TextView? = null
    var mTVSure: TextView? = null
    var mTvContent: TextView? = null
    var mTvTitle: TextView? = null

    init {
        XPopup.Builder(context)
            .hasShadowBg(false)
            .animationDuration(300)
            .dismissOnTouchOutside(false)
            .asCustom(this)
    }

    fun setTips(text: String) {
        mTvContent?.text = text
    }

    fun setCancelText(text: String) {
        mTVCancel?.text = text
    }

    fun setSureButtonText(text: String) {
        mTVSure?.text = text
    }

    /**
     * This also forces the title view visible, so the title appears only when this is called after
     * onCreate.
     */
    fun setTitle(title: String) {
        mTvTitle?.visibility = View.VISIBLE
        mTvTitle?.text = title
    }

    fun setContentTextColor( color: Int){
        mTvContent?.setTextColor(color)
    }


    override fun getImplLayoutId(): Int {
        return R.layout.popwindow_authority_xsc
    }

    override fun onCreate() {
        mTVCancel = contentView.findViewById(R.id.tv_cancel)
        mTVSure = contentView.findViewById(R.id.tv_sure)
        mTvContent = contentView.findViewById(R.id.tv_content_xsc)
        mTvTitle = contentView.findViewById(R.id.tv_authority_title_xsc)
        mTVCancel?.setOnClickListener(this)
        mTVSure?.setOnClickListener(this)
    }

    /**
     * Views are compared by identity. The order is listener, then dismiss, then flag write, so a
     * throwing listener skips both of the later steps.
     */
    override fun onClick(v: View?) {
        if (v == mTVCancel) {
            mOnSureListener?.onCancel()
            dismiss()
            MMKVUtils.putBoolean("permission_cancel_is_click_flag", true)
        } else if (v == mTVSure) {
            mOnSureListener?.onSure()
            dismiss()
            MMKVUtils.putBoolean("permission_cancel_is_click_flag", true)
        }
    }


    interface OnSureListener {
        fun onSure()
        fun onCancel()
    }
}
