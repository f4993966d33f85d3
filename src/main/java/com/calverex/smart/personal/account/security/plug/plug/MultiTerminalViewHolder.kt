/*
 * Binds a MultiTextBean into a row with a title, a description and a right-hand label. The label
 * is shown only when subTitle has text. When shown, it displays a fixed device-management string
 * resource, not the bean's subTitle. The views are looked up once in init and are null-safe if the
 * layout lacks them.
 */
package com.calverex.smart.personal.account.security.plug.plug

import android.view.View
import android.widget.TextView
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.uispec.list.plug.text.AbsTextViewHolder

class MultiTerminalViewHolder(itemView : View): AbsTextViewHolder<MultiTextBean>(itemView) {
    private var title: TextView? = null
    private var descTitle: TextView? = null
    private var subTitle: TextView? = null

    init {
        title = itemView.findViewById(R.id.tv_title_delegate)
        descTitle = itemView.findViewById(R.id.tv_descinfo_delegate)
        // The view with id iv_right_arrow is used as a TextView for the right-hand label.
        subTitle = itemView.findViewById(R.id.iv_right_arrow)
    }

    override fun update(dataBean: MultiTextBean) {
        super.update(dataBean)
        title?.text = dataBean.text
        descTitle?.text = dataBean.descInfo

        // Both null and "" hide the label, using GONE so it takes no space.
        if (dataBean.subTitle.isNullOrEmpty()) {
            subTitle?.visibility = View.GONE
        } else {
            subTitle?.visibility = View.VISIBLE
            // The bean's subTitle only controls visibility, and the displayed text always comes
            // from this resource.
            subTitle?.text = itemView.context.getString(R.string.user_login_management_device)
        }
    }
}
