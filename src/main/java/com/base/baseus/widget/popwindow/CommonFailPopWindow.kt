/*
 * Shows a failure popup whose layout has a title, a content text and a single button that
 * dismisses it. The init block inflates the layout through onCreateContentView and sets it as the
 * content view, so the view fields are filled by the time construction ends. The protected
 * constructor of this final class limits creation to code inside the class.
 */
package com.base.baseus.widget.popwindow

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.base.baseus.R
import razerdp.basepopup.BasePopupWindow

class CommonFailPopWindow protected constructor(context: Context) : BasePopupWindow(context), View.OnClickListener {
    private var mTvTitle: TextView? = null
    private var mTvContent: TextView? = null
    private var mBtnSure: Button? = null
    private fun onCreateContentView(): View {
        val view = createPopupById(R.layout.popwindow_common_fail)
        mTvTitle = view.findViewById(R.id.tv_title)
        mTvContent = view.findViewById(R.id.tv_content)
        mBtnSure = view.findViewById(R.id.btn_sure)
        // setViewClickListener routes the button's clicks to onClick, which matches the view by
        // identity.
        setViewClickListener(this, mBtnSure)
        return view
    }



    override fun onClick(v: View?) {
        if (v == mBtnSure) {
            dismiss()
        }
    }

    init {
        setContentView(onCreateContentView())
    }
}
