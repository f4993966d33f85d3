/*
 * Lists favorited goods with name, formatted price, SKU values and image. When state is not 0 the
 * row is greyed and the cart icon is swapped for an off-shelf marker. Cart and delete taps are
 * forwarded to the OnSubViewClick listener with the adapter, the item and the current layout
 * position, so the listener can change this adapter's data. A divider is shown under every row
 * except the last.
 */
package com.valvodex.mall.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.formatMoneyString
import com.base.module_common.extension.setSafeClick
import com.valvodex.mall.R
import com.valvodex.model.mall.MallFavoriteBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallFavoriteAdapter(data: MutableList<MallFavoriteBean>?) :
    BaseQuickAdapter<MallFavoriteBean, BaseViewHolder>(
        R.layout.item_mall_favorite,
        data
    ) {

    /**
     * Built lazily on the first bind and then shared by every image load: it decodes as RGB_565
     * and uses one grey shape as both placeholder and error image.
     */
    private var requestOptions: RequestOptions? = null

    override fun convert(helper: BaseViewHolder, item: MallFavoriteBean) {
        if (requestOptions == null) {
            requestOptions = RequestOptions().format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.shape_7b7b7b_ffffff)
                .error(R.drawable.shape_7b7b7b_ffffff)
        }
        if (item != null) {
            helper.setText(R.id.tv_title_name, item.name)
                .setText(R.id.tv_cost_mall_lick, item.price.formatMoneyString())
            // Both branches set every visibility and color they touch, so a recycled holder never
            // keeps the other state's styling.
            if (item.state == 0) {
                //正常
                helper.setVisible(R.id.rtv_img_like, false)
                    .setVisible(R.id.iv_cart_mall_like, true)
                    .setTextColor(R.id.tv_title_name, ContextCompatUtils.getColor(R.color.c_000000))
                    .setTextColor(
                        R.id.tv_sku_mall_lick,
                        ContextCompatUtils.getColor(R.color.c_5D5D5D)
                    )
                    .setTextColor(
                        R.id.tv_cost_mall_lick,
                        ContextCompatUtils.getColor(R.color.c_FD6906)
                    )
            } else {
                //下架
                helper.setVisible(R.id.rtv_img_like, true)
                    .setVisible(R.id.iv_cart_mall_like, false)
                    .setTextColor(
                        R.id.tv_title_name,
                        ContextCompatUtils.getColor(R.color.c_acacac)
                    )
                    .setTextColor(
                        R.id.tv_sku_mall_lick,
                        ContextCompatUtils.getColor(R.color.c_acacac)
                    )
                    .setTextColor(
                        R.id.tv_cost_mall_lick,
                        ContextCompatUtils.getColor(R.color.c_acacac)
                    )
            }

            // mobilePic is preferred, and pic is loaded only when mobilePic is null or empty.
            if (!TextUtils.isEmpty(item.mobilePic)) {
                Glide.with(context).load(item.mobilePic).apply(requestOptions!!)
                    .into(helper.getView<ImageView>(R.id.iv_goods_mall_like))
            } else {
                Glide.with(context).load(item.pic).apply(requestOptions!!)
                    .into(helper.getView<ImageView>(R.id.iv_goods_mall_like))
            }
            //加入购物车
            helper.getView<View>(R.id.iv_cart_mall_like).setSafeClick {
                // layoutPosition is read when the tap happens rather than at bind time, so it
                // reflects any moves made since binding.
                subViewClickListener?.onCartClick(this, item, helper.layoutPosition)
            }
            //删除收藏
            helper.getView<View>(R.id.iv_delete_mall_like).setSafeClick {
                subViewClickListener?.onDeleteClick(this, item, helper.layoutPosition)
            }

            helper.getView<TextView>(R.id.tv_sku_mall_lick).text = getSkuValuesText(item)
        }
        // Hides the divider only on the row whose layout position equals the last data index; with
        // 3 items, rows 0 and 1 show it and row 2 does not.
        helper.setVisible(R.id.view_line, data.size - 1 != helper.layoutPosition)
    }

    /**
     * Joins SKU values with "/" by appending a slash after each value and then cutting the final
     * one; values a and b give "a/b". A null item, a null list or an empty list gives an empty
     * string.
     */
    fun getSkuValuesText(item: MallFavoriteBean?): String {
        var values = ""
        item?.skuAttrValues?.forEach {
            values += it.value + "/"
        }
        if (values.length > 0) {
            return values.substring(0, values.length - 1)
        }
        return values
    }


    /**
     * Cart and delete callbacks are dropped until this is set.
     */
    private var subViewClickListener: OnSubViewClick? = null
    fun setOnSubViewClickListener(listener: OnSubViewClick) {
        subViewClickListener = listener
    }

    interface OnSubViewClick {
        fun onCartClick(adapter: MallFavoriteAdapter, item: MallFavoriteBean, position: Int)
        fun onDeleteClick(adapter: MallFavoriteAdapter, item: MallFavoriteBean, position: Int)
    }

}
