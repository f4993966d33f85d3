package com.valvodex.mall.adapter.home

import com.base.baseus.base.BaseActivity
import com.base.baseus.base.application.BaseApplication
import com.valvodex.mall.R
import com.valvodex.mall.adapter.DelegateAdapter
import com.valvodex.mall.adapter.HomeBannerAdapter
import com.valvodex.model.mall.MallHomeInternalBean
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

/**
 * Cell for home item type 31, the banner block (layout type 31 is a banner on activity pages
 * too): the block's pictures in a banner; a tap opens that entry's target.
 */
class Type31Cell : MallHomeCell() {

    override fun getType(): Int = 31

    override fun getLayout(): Int = R.layout.item_mall_home_type_31

    override fun bind(
        holder: BaseViewHolder,
        item: MultiItemEntity,
        parent: DelegateAdapter,
        activity: BaseActivity<*, *>?
    ) {
        val bean = item as MallHomeInternalBean
        if (bean.data.isNullOrEmpty()) return
        val banner = holder.getView<Banner<MallHomeInternalBean.DataDTO, HomeBannerAdapter>>(R.id.banner)
        banner.setAdapter(HomeBannerAdapter(bean.data))
            .setIndicator(CircleIndicator(BaseApplication.appContext))
            .setOnBannerListener { data, _ ->
                jumpByDataItem(data as MallHomeInternalBean.DataDTO?)
            }
    }
}
