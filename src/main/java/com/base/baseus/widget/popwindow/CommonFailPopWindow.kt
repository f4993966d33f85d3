package com.base.baseus.widget.popwindow

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.base.baseus.R
import razerdp.basepopup.BasePopupWindow

/**
 * Failure dialog with a title, content and one button. onClick reacts only to mBtnSure and ignores
 * other views.
 */
class CommonFailPopWindow protected constructor() : BasePopupWindow(null, 0, 0, 0), View.OnClickListener {
    private var mTvTitle: TextView? = null
    private var mTvContent: TextView? = null
    private var mBtnSure: Button? = null
    /**
     * Views are looked up here, so the fields stay null until this runs.
     */
    override fun J(): View {
        val view = h(R.layout.popwindow_common_fail)
        mTvTitle = view.findViewById(R.id.tv_title)
        mTvContent = view.findViewById(R.id.tv_content)
        mBtnSure = view.findViewById(R.id.btn_sure)
        Z0(this, mBtnSure)
        return view
    }



    override fun onClick(v: View?) {
        if (v == mBtnSure) {
            i()
        }
    }
}
