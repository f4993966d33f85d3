/*
 * Shows rule text in a popup with a close button. Long text scrolls inside the text view, and
 * setContent can be chained after construction.
 */
package com.valvodex.mall.view.widget

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valvodex.mall.R
import razerdp.basepopup.BasePopupWindow

/*
 * 秒杀规则弹窗
 */
class MallSecKillRulePopWindow(context: Context): BasePopupWindow(context), View.OnClickListener {

    var closeButton: ImageView? = null
    var contentView: TextView? = null

    init {

        setContentView(onCreateContentView())

    }


    private fun onCreateContentView(): View {
        val rootView = createPopupById(R.layout.pop_window_mall_sec_kill_rule)
        closeButton = rootView.findViewById(R.id.iv_close)
        contentView = rootView.findViewById(R.id.tv_content)
        // Lets the TextView scroll its own text when the text is taller than the view.
        contentView?.movementMethod = ScrollingMovementMethod.getInstance()
        setViewClickListener(this, closeButton)
        return rootView
    }


    /**
     * A null value keeps whatever text is already shown.
     */
    fun setContent(content: String?): MallSecKillRulePopWindow{
        content?.also { contentView?.text = it }
        return this
    }


    override fun onClick(v: View?) {
        // Unlike the other popups, this one matches the clicked view by resource id rather than by
        // reference.
        when(v?.id){
            R.id.iv_close -> dismiss()
        }
    }
}
