/*
 * Binds a banner block. convert gives the banner an adapter over the block's entries and a circle
 * indicator, and each tap passes the tapped entry and this block's activity version to
 * onGoodsClick, which opens the entry's page. It then records that version as the binder's last
 * bound one.
 */
package com.valvodex.mall.adapter.activities.item_binder

import com.base.baseus.base.application.BaseApplication
import com.valvodex.mall.R
import com.valvodex.mall.adapter.ActBannerAdapter
import com.valvodex.mall.adapter.activities.MallQuickItemBinder
import com.valvodex.model.mall.ActBannerDto
import com.valvodex.model.mall.MallActivitiesHomeBean
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

/**
 * A banner block of an activity page: its entries' pictures in a rounded banner; a tap opens the
 * entry's target.
 */
class ActBannerItemBinder : MallQuickItemBinder<ActBannerDto>() {

    /**
     * The layout is given here directly, so getLayoutRes plays no part for this binder.
     */
    override fun getLayoutId(): Int = R.layout.item_binder_act_banner

    override fun convert(holder: BaseViewHolder, data: ActBannerDto) {
        val banner = holder.getView<Banner<MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO, ActBannerAdapter>>(R.id.banner)
        // Taps read the version from this block's own data, not from the binder's shared field,
        // which later blocks overwrite.
        banner.setAdapter(ActBannerAdapter(data.data))
            .setIndicator(CircleIndicator(BaseApplication.getCompanionContext()))
            .setOnBannerListener { item, _ ->
                onGoodsClick(
                    item as MallActivitiesHomeBean.JsonDataDTO.BaseActivitiesDTO.InternalActivitiesDTO?,
                    data.activitiesVersion
                )
            }
        bindActivitiesVersion(data.activitiesVersion)
    }
}
