package com.valvodex.mall.adapter.activities

import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvodex.mall.utils.MallActivitiesLogicUtil
import com.valvodex.model.mall.MallActivitiesHomeBean

/**
 * Binds one block of an activity page. A binder gives its layout and binding either through
 * getLayoutId/convert or through getLayoutRes/bindData. Taps on an entry open its target page
 * for the activity version the block was bound with.
 */
abstract class MallQuickItemBinder<T> : QuickItemBinder<T>() {

    private var activitiesVersion: String? = null

    open fun getLayoutRes(): Int = 0

    override fun getLayoutId(): Int = getLayoutRes()

    open fun bindData(holder: BaseViewHolder, data: T) {}

    override fun convert(holder: BaseViewHolder, data: T) {
        bindData(holder, data)
    }

    fun bindActivitiesVersion(version: String?) {
        activitiesVersion = version
    }

    /**
     * The activity version of the last bound block.
     */
    fun clickSource(): String? = activitiesVersion

    fun onGoodsClick(
        item: MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO?,
        version: String?
    ) {
        MallActivitiesLogicUtil.jump2Page(item, version ?: "")
    }
}
