/*
 * Wraps one ability for an enum-list row and reports the enum-list controller's view type. equals
 * accepts only this type and then defers to the parent class, and hashCode matches that rule.
 */
package com.calverex.smart.space.container.room.controller

import com.calverex.smart.space.api.model.AbilityUIModel
import com.calverex.smart.space.container.uimodel.SingleAbilitySpaceLayoutUIModel

class SpacePageEnumListSpaceLayoutUIModel(
    activity: AbilityUIModel
) : SingleAbilitySpaceLayoutUIModel(activity) {

    override fun getItemViewType() = SpacePageEnumListItemViewController.ITEM_VIEW_TYPE

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpacePageEnumListSpaceLayoutUIModel) return false
        if (!super.equals(other)) return false
        return true
    }

    override fun hashCode() = super.hashCode()
}
