/*
 * Shows a centered XPopup with a content text, an optional title, and cancel and sure buttons,
 * drawn without a shadow background and not dismissed by outside touches. Either button calls the
 * matching OnSureListener method, dismisses the popup and stores true under the same
 * permission-cancel flag in MMKV. The text and color setters keep no value of their own and write
 * only to views found in onCreate, so they must be called after the layout is created to take
 * effect.
 */
package com.base.baseus.widget.popwindow

import android.content.Context
import android.view.View
import android.widget.TextView
import com.base.baseus.R
import com.base.baseus.utils.mmkv.MMKVUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

class AuthorityPopWindow(context: Context) : CenterPopupView(context), View.OnClickListener {
    var mOnSureListener: OnSureListener? = null
    var mTVCancel: TextView? = null
    var mTVSure: TextView? = null
    var mTvContent: TextView? = null
    var mTvTitle: TextView? = null

    /**
     * Each button calls its method before dismiss() runs.
     */
    interface OnSureListener {
        fun onSure()
        fun onCancel()
    }

    init {
        // Configure this popup through XPopup.Builder
        XPopup.Builder(context)
            .hasShadowBg(false)
            .animationDuration(300)
            .dismissOnTouchOutside(false)
            .asCustom(this)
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

    override fun onClick(v: View?) {
        if (v === mTVCancel) {
            mOnSureListener?.onCancel()
            dismiss()
            MMKVUtils.putBoolean("permission_cancel_is_click_flag", true)
        } else if (v === mTVSure) {
            mOnSureListener?.onSure()
            dismiss()
            MMKVUtils.putBoolean("permission_cancel_is_click_flag", true)
        }
    }

    fun setCancelText(text: String) {
        mTVCancel?.text = text
    }

    fun setSureButtonText(text: String) {
        mTVSure?.text = text
    }

    fun setTips(text: String) {
        mTvContent?.text = text
    }

    fun setTitle(title: String) {
        // Setting a title also makes the title view visible.
        mTvTitle?.visibility = VISIBLE
        mTvTitle?.text = title
    }

    fun setContentTextColor(color: Int) {
        mTvContent?.setTextColor(color)
    }
}
