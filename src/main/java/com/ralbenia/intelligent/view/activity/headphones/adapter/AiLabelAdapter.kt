/*
 * Shows AI labels with a name and icon, marking one position as selected: its content layout is
 * set selected and its name uses c_ffffff, while the others use c_000000. The selection is a plain
 * index starting at 0 and changed through setSelectedPosition, which rebinds every row.
 * setLabelList does not reset the index when it replaces the data. The last row also shows an
 * extra empty view.
 */
package com.ralbenia.intelligent.view.activity.headphones.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.valvodex.model.control.BaseAiLabelBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R

class AiLabelAdapter(data: MutableList<BaseAiLabelBean>) :
    BaseQuickAdapter<BaseAiLabelBean, BaseViewHolder>(R.layout.item_ai_label, data) {
    // 标记当前选中的位置
    private var selectedPosition = 0
    /**
     * Created on the first bind, with the same placeholder for loading and error, and then reused
     * for every icon.
     */
    private var requestOptions: RequestOptions? = null


    override fun convert(holder: BaseViewHolder, item: BaseAiLabelBean) {
        if (requestOptions == null){
            requestOptions = RequestOptions()
                .placeholder(R.mipmap.icon_home_devices_place_holder)
                .error(R.mipmap.icon_home_devices_place_holder)
        }

        val contentLayout = holder.getView<LinearLayout>(R.id.content_layout)
        contentLayout.isSelected = holder.layoutPosition == selectedPosition
        val emptyView = holder.getView<View>(R.id.empty_view)
        // The empty view is visible only on the final row.
        emptyView.isVisible = holder.layoutPosition ==itemCount -1
        val tvName = holder.getView<TextView>(R.id.tv_name)
        tvName.text = item.labelName
        tvName.context?.let {
            tvName.setTextColor(it.getColor(if (holder.layoutPosition == selectedPosition) R.color.c_ffffff else R.color.c_000000))
        }
        val ivIcon = holder.getView<ImageView>(R.id.iv_icon)
        Glide.with(context).load(item.labelIcon).apply(requestOptions!!).into(ivIcon)

    }

    fun isSelectedPosition(position: Int):Boolean{
        return position == selectedPosition
    }


    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // This rebinds everything so the old and new selected rows both redraw. There is no range
        // check, so a position outside the list leaves no row marked.
        notifyDataSetChanged()
    }

    fun setLabelList(dataList: List<BaseAiLabelBean>?){
        // Null keeps the current rows, while an empty list makes setList clear them.
        dataList?.apply {
            setList(this)
        }
    }

}
