/*
 * Describes the empty-state row of a room, with roomId as its identity and showButton as its
 * content.
 */
package com.calverex.smart.space.container.room.controller

import com.calverex.smart.space.api.bean.ExtData
import com.calverex.smart.space.api.model.BasicSpaceLayoutUIModel
import com.calverex.smart.space.api.model.ISpaceLayoutUIModel

class SpacePageEmptySpaceLayoutUIModel(
    val showButton: Boolean,
    val roomId: Long?
) : BasicSpaceLayoutUIModel<ExtData>() {

    override fun getItemViewType() = SpacePageEmptyViewController.ITEM_VIEW_TYPE
    override fun areItemsTheSame(item: ISpaceLayoutUIModel<*>): Boolean =
        (item as? SpacePageEmptySpaceLayoutUIModel)?.let { it.roomId == roomId } ?: false

    /**
     * Only showButton is compared here, because a change of roomId is already caught by
     * areItemsTheSame. Any other model type gives false.
     */
    override fun areContentsTheSame(item: ISpaceLayoutUIModel<*>): Boolean =
        (item as? SpacePageEmptySpaceLayoutUIModel)?.let { it.showButton == showButton } ?: false
}
