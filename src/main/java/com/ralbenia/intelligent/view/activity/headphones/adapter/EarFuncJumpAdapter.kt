/*
 * Binds jump-function entries to list rows. Each row gets the item's normal icon as the image
 * background and its tag as the label text.
 */
package com.ralbenia.intelligent.view.activity.headphones.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.fragment.ear.bean.NewJumpFunctionHolder

class EarFuncJumpAdapter(data: MutableList<NewJumpFunctionHolder>) : BaseQuickAdapter<NewJumpFunctionHolder, BaseViewHolder>(R.layout.item_ear_jump_func,data){
    override fun convert(holder: BaseViewHolder, item: NewJumpFunctionHolder) {
        val icon = item.icon.normalIcon
        holder.getView<ImageView>(R.id.iv_jump_func).setBackgroundResource(icon)
        holder.getView<TextView>(R.id.tv_jump_func).apply {
            // tag is passed to getString, so it must be a valid string resource id.
            setText(context.getString(item.tag))
        }
    }
}
