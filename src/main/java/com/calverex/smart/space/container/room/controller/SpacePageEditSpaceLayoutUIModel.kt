/*
 * Describes the edit row for one room, identified by roomId and compared on spaceName.
 */
package com.calverex.smart.space.container.room.controller

import com.calverex.smart.space.api.bean.ExtData
import com.calverex.smart.space.api.model.BasicSpaceLayoutUIModel
import com.calverex.smart.space.api.model.ISpaceLayoutUIModel

class SpacePageEditSpaceLayoutUIModel(
    val roomId: Long?,
    val spaceName: String?
) : BasicSpaceLayoutUIModel<ExtData>() {

    override fun getItemViewType() = SpacePageEditItemViewController.ITEM_VIEW_TYPE
    /**
     * Two rows are the same item when the other is also this type and has an equal roomId. Two
     * null ids also match, and any other model type gives false.
     */
    override fun areItemsTheSame(item: ISpaceLayoutUIModel<*>): Boolean =
        (item as? SpacePageEditSpaceLayoutUIModel)?.let { model -> roomId == model.roomId }
            ?: false

    override fun areContentsTheSame(item: ISpaceLayoutUIModel<*>): Boolean =
        (item as? SpacePageEditSpaceLayoutUIModel)?.let { model -> spaceName == model.spaceName }
            ?: false
}
