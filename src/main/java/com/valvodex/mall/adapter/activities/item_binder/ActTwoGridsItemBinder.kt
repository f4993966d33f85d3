/*
 * Binds a two-column activity block. A block with items records its activitiesVersion. It then
 * gives the nested RecyclerView a two-column GridLayoutManager and a new ActTwoGridsAdapter built
 * from the whole dto, so each cell can size its image from the dto's modelWidth and modelHeight.
 * Taps pass the cast item and the block's version to onGoodsClick.
 */
package com.valvodex.mall.adapter.activities.item_binder

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.application.BaseApplication
import com.valvodex.mall.R
import com.valvodex.mall.adapter.activities.MallQuickItemBinder
import com.valvodex.model.mall.ActTwoGridsDto
import com.valvodex.model.mall.MallActivitiesHomeBean
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ActTwoGridsItemBinder : MallQuickItemBinder<ActTwoGridsDto>() {

    /**
     * Two columns, so 5 items fill rows of 2, 2 and 1.
     */
    private val spanCount = 2

    private val requestOptions = RequestOptions()
        .placeholder(R.drawable.shape_r5_f5f5f5).error(R.drawable.shape_r5_f5f5f5)
        .diskCacheStrategy(DiskCacheStrategy.DATA)
    override fun getLayoutRes(): Int {
        return R.layout.layout_act_two_grids
    }

    override fun bindData(
        holder: BaseViewHolder,
        data: ActTwoGridsDto
    ) {
        // A null or empty list clears the grid and returns before the version is bound.
        if (data.data.isNullOrEmpty()) {
            holder.getView<RecyclerView>(R.id.rv_two_grids).adapter = null
            return
        }
        bindActivitiesVersion(data.activitiesVersion)
        holder.getView<RecyclerView>(R.id.rv_two_grids).apply {
            layoutManager = GridLayoutManager(BaseApplication.getAppContext(),spanCount)

            // The adapter starts with no list; setList below fills it after it is attached to the
            // RecyclerView.
            ActTwoGridsAdapter(null,data).also {adapter->
                adapter.setOnItemClickListener { adapter, _, position ->
                    onGoodsClick(
                        adapter.getItem(position) as MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO,
                        data.activitiesVersion
                    )
                }
                this.adapter = adapter
                adapter.setList(data.data)
            }
        }
    }
}
