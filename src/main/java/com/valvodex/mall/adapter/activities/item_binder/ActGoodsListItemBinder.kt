/*
 * Binds a goods-list block by showing its list of activity items in a two-column grid inside the
 * row's RecyclerView. A tap on a grid cell is forwarded to onGoodsClick with that cell's item and
 * clickSource().
 */
package com.valvodex.mall.adapter.activities.item_binder

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvodex.mall.R
import com.valvodex.mall.adapter.activities.MallQuickItemBinder
import com.valvodex.mall.adapter.home.ActGoodsListAdapter
import com.valvodex.model.mall.ActGoodsListDto
import com.valvodex.model.mall.MallActivitiesHomeBean
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ActGoodsListItemBinder: MallQuickItemBinder<ActGoodsListDto>() {
    init {
        addChildClickViewIds(
            R.id.iv_left_1,
            R.id.iv_left_2,
            R.id.iv_right_1
        )
    }


    override fun getLayoutId(): Int =
        R.layout.item_binder_act_goods_list

    override fun convert(holder: BaseViewHolder, data: ActGoodsListDto) {
        val listSrc: List<MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO>? = data.data

        // A null or empty list empties the grid instead, and activitiesVersion is still bound on
        // every call.
        if (!listSrc.isNullOrEmpty()) {
            val rv = holder.getView<RecyclerView>(R.id.rv_category)
            // The layout manager and adapter are rebuilt on every bind, so a recycled holder never
            // keeps the previous row's adapter or click listener.
            rv.layoutManager= GridLayoutManager(rv.context,2);

            val adapter = ActGoodsListAdapter(null)
            // The cast relies on the adapter holding the items of listSrc, which setList below
            // supplies after the listener is set.
            adapter.setOnItemClickListener { clickedAdapter, _, position ->
                onGoodsClick(
                    clickedAdapter.getItem(position) as MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO,
                    clickSource()
                )
            }
            rv.adapter = adapter
            adapter.setList(listSrc)
        } else {
            holder.getView<RecyclerView>(R.id.rv_category).adapter = null
        }
        bindActivitiesVersion(data.activitiesVersion)

    }

}
