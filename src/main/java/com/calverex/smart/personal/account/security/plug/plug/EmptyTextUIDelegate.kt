/*
 * A list delegate that claims EmptyTextBean items, inflates the empty-text layout for them and
 * binds each row through EmptyTextViewHolder. Click handling is routed to one Clickable instance.
 * Setting a listener stores it there, and generateOperator hands the list that instance's
 * operator.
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
 * 显示空文本条目的列表代理
 */
class EmptyTextUIDelegate(mContext: Context) :
    BaseUIDelegate<EmptyTextBean, EmptyTextViewHolder>(mContext) {

    /**
     * One instance serves both generateOperator and setOnTextItemClickListener, so the listener
     * reaches the operator the list uses.
     */
    private val mClickAble : IClickAble = Clickable()

    override fun generateViewHolder(view: View): EmptyTextViewHolder {
        return EmptyTextViewHolder(view)
    }

    override fun updateViewHolder(viewHolder: EmptyTextViewHolder, dataBean: EmptyTextBean) {
        viewHolder.update(dataBean)
    }

    override fun generateOperator(): IOperator<*>? {
        return mClickAble.generateOperator()
    }

    override fun getLayoutResId(): Int {
        return R.layout.baselist_delegate_empty_text
    }

    /**
     * The list uses this type check to pick the delegate for a bean, and subclasses of
     * EmptyTextBean match too.
     */
    override fun isUIItemBeanYouT(bean: IUIItemBean): Boolean {
        return bean is EmptyTextBean
    }

    /**
     * Forwards to the shared Clickable rather than keeping the listener in this delegate.
     */
    fun setOnTextItemClickListener(listener: OnTextItemClickListener){
        mClickAble.setOnTextItemClickListener(listener)
    }


}
