/*
 * A popup that shows a rule text in a TextView that scrolls by itself. The close icon and the
 * confirm button both just dismiss it.
 */
package com.valvodex.mall.view.widget

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valvodex.mall.R
import razerdp.basepopup.BasePopupWindow

class MallActRulePopWindow(context: Context) : BasePopupWindow(context), View.OnClickListener {

    private var closeIcon: ImageView? = null

    private var contentText: TextView? = null

    private var confirmBtn: View? = null

    init {

        setContentView(onCreateContentView())

    }


    private fun onCreateContentView(): View {
        val contentView = createPopupById(R.layout.pop_window_mall_act_rule)
        closeIcon = contentView.findViewById(R.id.iv_close)
        contentText = contentView.findViewById(R.id.tv_content)
        confirmBtn = contentView.findViewById(R.id.view_btn)
        // Lets long rule text scroll inside the TextView without a ScrollView.
        contentText?.movementMethod = ScrollingMovementMethod.getInstance()
        // Sends taps on both views to onClick below.
        setViewClickListener(this, closeIcon, confirmBtn)
        return contentView
    }

    fun setContent(content:String?):MallActRulePopWindow{
        // Null content keeps whatever text the view already shows.
        content?.let {
            contentText?.text = it
        }
        return this
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.iv_close -> {
                dismiss()
            }
            R.id.view_btn -> {
                dismiss()
            }
        }
    }
}
