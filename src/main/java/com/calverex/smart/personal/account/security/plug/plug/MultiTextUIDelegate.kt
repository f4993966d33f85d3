/*
 * A list delegate that claims MultiTextBean items, inflates the clickable text-and-description
 * layout and binds rows through MultiTextViewHolder. A single Clickable supplies the row operator
 * and receives the click listener. Because both calls go through that one instance, clicks reach
 * the listener set on this delegate.
 */
package com.calverex.smart.personal.account.security.plug.plug

import android.content.Context
import android.view.View
import com.calverex.smart.personal.setting.plug.R
import com.calverex.smart.uispec.list.bean.IUIItemBean
import com.calverex.smart.uispec.list.delegate.BaseUIDelegate
import com.calverex.smart.uispec.list.operate.IOperator
import com.calverex.smart.uispec.list.plug.text.OnTextItemClickListener
import com.calverex.smart.uispec.list.plug.text.clickable.Clickable
import com.calverex.smart.uispec.list.plug.text.clickable.IClickAble

/**
 * 显示标题、描述和副标题的可点击列表代理
 */
class MultiTextUIDelegate(mContext: Context) :
    BaseUIDelegate<MultiTextBean, MultiTextViewHolder>(mContext) {
    /**
     * This instance is shared by generateOperator and setOnTextItemClickListener.
     */
    private val mClickAble: IClickAble = Clickable()


    override fun generateViewHolder(view: View): MultiTextViewHolder {
        return MultiTextViewHolder(view)
    }

    override fun updateViewHolder(viewHolder: MultiTextViewHolder, dataBean: MultiTextBean) {
        viewHolder.update(dataBean)
    }

    override fun generateOperator(): IOperator<*>? {
        return mClickAble.generateOperator()
    }

    /**
     * The layout must contain the title, description and iv_right_arrow ids that
     * MultiTextViewHolder looks up.
     */
    override fun getLayoutResId(): Int {
        return R.layout.baselist_delegate_click_text_desc
    }

    /**
     * Chooses this delegate by bean type, and subclasses of MultiTextBean also match.
     */
    override fun isUIItemBeanYouT(bean: IUIItemBean): Boolean {
        return bean is MultiTextBean
    }


    /**
     * Stores the listener in the shared Clickable, not in this delegate.
     */
    fun setOnTextItemClickListener(listener: OnTextItemClickListener) {
        mClickAble.setOnTextItemClickListener(listener)
    }


}
