/*
 * Holds one ability for a door-lock row and reports the door-lock controller's view type. Once the
 * type matches, equality is left to the parent class, so two models that differ only in
 * isRequesting still compare equal and share a hashCode.
 */
package com.calverex.smart.space.container.room.controller

import com.calverex.smart.space.api.model.AbilityUIModel
import com.calverex.smart.space.container.uimodel.SingleAbilitySpaceLayoutUIModel

class SpacePageDoorLockSpaceLayoutUIModel(
    activity: AbilityUIModel,
    var isRequesting: Boolean = false
) : SingleAbilitySpaceLayoutUIModel(activity) {

    override fun getItemViewType() = SpacePageDoorLockItemViewController.ITEM_VIEW_TYPE

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpacePageDoorLockSpaceLayoutUIModel) return false
        if (!super.equals(other)) return false
        return true
    }

    override fun hashCode() = super.hashCode()
}
