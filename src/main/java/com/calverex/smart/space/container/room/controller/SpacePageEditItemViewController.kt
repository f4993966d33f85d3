/*
 * Renders the edit row of a space page: a new row inflates its layout into a
 * SpacePageEditViewHolder, and each bind hands the SpacePageEditSpaceLayoutUIModel to that holder,
 * with no other state kept here.
 */
package com.calverex.smart.space.container.room.controller

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.space.api.controller.BaseItemViewController
import com.calverex.smart.space.container.databinding.ItemSpacePageEditViewBinding

class SpacePageEditItemViewController() : BaseItemViewController<SpacePageEditViewHolder, SpacePageEditSpaceLayoutUIModel>() {

    companion object {
        /**
         * SpacePageEditSpaceLayoutUIModel returns this value so its models are routed here, so the
         * two must stay in step.
         */
        const val ITEM_VIEW_TYPE = 0x1124
    }

    override fun onBindViewHolder(holder: SpacePageEditViewHolder, vm: SpacePageEditSpaceLayoutUIModel) {
        holder.bind(vm)
    }

    override fun getItemViewType() = ITEM_VIEW_TYPE
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        SpacePageEditViewHolder(
            ItemSpacePageEditViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
}
