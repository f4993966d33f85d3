/*
 * Binds an activity block whose goods appear in a three-column grid. When the block has goods, it
 * records the block's activitiesVersion. It then gives the nested RecyclerView a fresh grid layout
 * and a new ActThreeGoodsAdapter, and fills that adapter with the list. A tap casts the tapped
 * item to InternalActivitiesDTO and passes it, with the same version, to onGoodsClick.
 */
package com.valvodex.mall.adapter.activities.item_binder

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.application.BaseApplication
import com.valvodex.mall.R
import com.valvodex.mall.adapter.activities.MallQuickItemBinder
import com.valvodex.model.mall.ActThreeGridsGoodsDto
import com.valvodex.model.mall.MallActivitiesHomeBean
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ActThreeGridsGoodsItemBinder : MallQuickItemBinder<ActThreeGridsGoodsDto>() {
    private val spanCount = 3
    override fun getLayoutRes(): Int {
        return R.layout.layout_act_three_grids_goods
    }

    override fun bindData(
        holder: BaseViewHolder,
        data: ActThreeGridsGoodsDto
    ) {
        // A null or empty goods list clears the grid's adapter and returns before
        // bindActivitiesVersion runs.
        if (data.data.isNullOrEmpty()){
            holder.getView<RecyclerView>(R.id.rv_three_grids_goods).adapter = null
            return
        }
        bindActivitiesVersion(data.activitiesVersion)
        holder.getView<RecyclerView>(R.id.rv_three_grids_goods).apply {
            // Rebuilt on each bind, so a recycled holder drops the layout manager and adapter it
            // carried from an earlier block.
            layoutManager = GridLayoutManager(BaseApplication.getAppContext(),spanCount)
            ActThreeGoodsAdapter(null,data).also {adapter->
                adapter.setOnItemClickListener { adapter, _, position ->
                    onGoodsClick(
                        adapter.getItem(position) as MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO,
                        data.activitiesVersion
                    )
                }
                // The also lambda names its parameter adapter, so this.adapter is needed to reach
                // the RecyclerView's property opened by apply.
                this.adapter = adapter
                adapter.setList(data.data)
            }
        }
    }
}
