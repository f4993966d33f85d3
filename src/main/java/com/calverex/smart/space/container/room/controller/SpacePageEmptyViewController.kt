/*
 * Renders the empty-state row: a new row inflates its layout into a SpacePageEmptyViewHolder, and
 * each bind passes the SpacePageEmptySpaceLayoutUIModel, with its showButton flag and roomId, to
 * that holder.
 */
package com.calverex.smart.space.container.room.controller

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.space.api.controller.BaseItemViewController
import com.calverex.smart.space.container.databinding.ItemSpacePageEmptyViewBinding

class SpacePageEmptyViewController : BaseItemViewController<SpacePageEmptyViewHolder, SpacePageEmptySpaceLayoutUIModel>() {

    companion object {
        /**
         * SpacePageEmptySpaceLayoutUIModel returns this value too, and the two must match for such
         * models to reach this controller.
         */
        const val ITEM_VIEW_TYPE = 0x1199
    }

    override fun onBindViewHolder(holder: SpacePageEmptyViewHolder, vm: SpacePageEmptySpaceLayoutUIModel) {
        holder.bind(vm)
    }

    override fun getItemViewType() = ITEM_VIEW_TYPE
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        SpacePageEmptyViewHolder(
            ItemSpacePageEmptyViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
}
