/*
 * Follows the same flow as the goods grid, but for ActThreeGridsDto. A block with items records
 * its activitiesVersion. The nested RecyclerView then gets a three-column GridLayoutManager and a
 * new ActThreeGridsAdapter, built with a null starting list and the whole dto, and setList
 * supplies the items. Taps send the item and the block's version to onGoodsClick.
 */
package com.valvodex.mall.adapter.activities.item_binder

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.application.BaseApplication
import com.valvodex.mall.R
import com.valvodex.mall.adapter.activities.MallQuickItemBinder
import com.valvodex.model.mall.ActThreeGridsDto
import com.valvodex.model.mall.MallActivitiesHomeBean
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ActThreeGridsItemBinder : MallQuickItemBinder<ActThreeGridsDto>() {

    /**
     * Column count for the grid; with 7 items the rows hold 3, 3 and 1.
     */
    private val spanCount = 3

    private val requestOptions = RequestOptions()
        .placeholder(R.drawable.shape_r5_f5f5f5).error(R.drawable.shape_r5_f5f5f5)
        .diskCacheStrategy(DiskCacheStrategy.DATA)

    override fun getLayoutRes(): Int {
        return R.layout.layout_act_three_grids
    }

    override fun bindData(
        holder: BaseViewHolder,
        data: ActThreeGridsDto
    ) {
        // A null or empty list clears the grid's adapter and returns here, so bindActivitiesVersion is
        // skipped.
        if (data.data.isNullOrEmpty()) {
            holder.getView<RecyclerView>(R.id.rv_three_grids).adapter = null
            return
        }
        bindActivitiesVersion(data.activitiesVersion)
        holder.getView<RecyclerView>(R.id.rv_three_grids).apply {
            layoutManager = GridLayoutManager(BaseApplication.getAppContext(),spanCount)

            // The click callback hands the adapter over without its element type, so the item at
            // position is cast back to InternalActivitiesDTO before it is passed on.
            ActThreeGridsAdapter(null,data).also {adapter->
                adapter.setOnItemClickListener { adapter, _, position ->
                    onGoodsClick(
                        adapter.getItem(position) as MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO,
                        data.activitiesVersion
                    )
                }
                this.adapter = adapter
                // Called after the adapter is attached, replacing the null starting list with the
                // block's items.
                adapter.setList(data.data)
            }
        }
    }
}
