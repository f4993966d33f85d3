/*
 * Shows one product picture per order item in an order list row. It loads skuPic through Glide
 * with a placeholder and an error drawable, decoding as RGB_565, which uses less memory per pixel
 * than ARGB_8888.
 */
package com.valvodex.mall.adapter

import android.widget.ImageView
import com.base.baseus.base.application.BaseApplication
import com.valvodex.mall.R
import com.valvodex.model.mall.MallOrderListBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderListLogoAdapter(data: MutableList<MallOrderListBean.ContentDTO.ItemsDTO>?) :
    BaseQuickAdapter<MallOrderListBean.ContentDTO.ItemsDTO, BaseViewHolder>(
        R.layout.item_order_list_img,
        data
    ) {
    var requestOptions: RequestOptions? = null
    override fun convert(helper: BaseViewHolder, item: MallOrderListBean.ContentDTO.ItemsDTO) {
        // The options are created on the first bind and reused for all later rows. A null skuPic
        // is passed to Glide as an empty string.
        if (null == requestOptions) {
            requestOptions = RequestOptions().apply {
                format(DecodeFormat.PREFER_RGB_565)
                placeholder(R.drawable.shape_7b7b7b_ffffff)
                error(R.drawable.shape_7b7b7b_ffffff)
            }
        }

        helper.getView<ImageView>(R.id.iv_logo)?.let {
            Glide.with(BaseApplication.getAppContext()!!).load(item.skuPic ?: "")
                .apply(requestOptions!!).into(it)
        }

    }
}
