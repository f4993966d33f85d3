/*
 * A row holder for EmptyTextBean that shows the bean's textContent in the tv_empty_content view
 * after the base text binding runs.
 */
package com.calverex.smart.personal.account.security.plug.plug

import android.view.View
import android.widget.TextView
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.uispec.list.plug.text.AbsTextViewHolder

/**
 * 空文本条目，显示 EmptyTextBean 的文本内容
 */
class EmptyTextViewHolder(itemView: View): AbsTextViewHolder<EmptyTextBean>(itemView){
    /**
     * Looked up once when the holder is created and reused on every bind.
     */
    private val textContent = itemView.findViewById<TextView>(R.id.tv_empty_content)
    override fun update(dataBean: EmptyTextBean) {
        // The base binding runs first, and the content text is written after it.
        super.update(dataBean)
        textContent.text = dataBean.textContent
    }
}
