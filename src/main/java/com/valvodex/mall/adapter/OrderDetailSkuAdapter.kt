/*
 * Binds each line item of an order detail to a row showing the product picture, name, quantity,
 * attribute text, prices and, for finished orders, a comment label. convert drives each bind: it
 * calls loadLogo for the picture and buildSpecText for the attributes, then fills in the price
 * pair and the comment block. The picture, name and comment label are registered for child clicks
 * and carry tags from the companion object. A child-click handler can read those tags to tell
 * which view was tapped and, for the label, whether a comment already exists.
 */
package com.valvodex.mall.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.formatMoneyString
import com.valvodex.mall.R
import com.valvodex.model.mall.OrderDetailBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderDetailSkuAdapter(data: MutableList<OrderDetailBean.ItemsDTO?>?) :
    BaseQuickAdapter<OrderDetailBean.ItemsDTO?, BaseViewHolder>(R.layout.item_order_sku, data) {
    /**
     * Built on the first loadLogo call and reused for every later row.
     */
    var requestOptions: RequestOptions? = null

    companion object {
        // Tags put on the clickable child views to tell them apart
        val notCommentTag = 0
        val hadCommentTag = 1
        val logoTag = 2
        val pdNameTag = 3
    }

    init {
        // Only these three ids are reported to the adapter's child-click listener, so the tags
        // below only matter for these views.
        addChildClickViewIds(R.id.tv_comment_tag, R.id.iv_logo, R.id.tv_pd_name)
    }

    override fun convert(helper: BaseViewHolder, item: OrderDetailBean.ItemsDTO?) {
        loadLogo(helper, item)


        val buildSpecText = buildSpecText(item)
        val pdName = helper.setText(R.id.tv_pd_name, item?.skuName ?: "")

        helper.setText(
            R.id.tv_num,
            String.format(
                ContextCompatUtils.getString2(R.string.order_detail_num),
                item?.skuQuantity.toString()
            )
        )

        helper.setText(R.id.tv_spec, buildSpecText)

        val priceTv = helper.getView<TextView>(R.id.tv_price)
        val localPrice = item?.realAmount
        // When the paid amount is non-negative and below the list price, both prices are shown.
        // For example, skuPrice 100 and realAmount 80 show a struck-through 100 in tv_price and 80
        // in tv_red_price with color c_FD6906. Otherwise tv_price is hidden and only realAmount is
        // shown, in c_000000.
        if (null != item && null != localPrice && localPrice >= 0 && item.skuPrice > localPrice) {
            priceTv.run {
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                text = item.skuPrice?.formatMoneyString()
                visibility = View.VISIBLE
            }

            helper.setText(R.id.tv_red_price, localPrice.formatMoneyString())
                .setTextColor(R.id.tv_red_price, ContextCompatUtils.getColor(R.color.c_FD6906))

        } else {
            priceTv.run {
                visibility = View.GONE
            }
            helper.setText(R.id.tv_red_price, item?.realAmount?.formatMoneyString())
                .setTextColor(R.id.tv_red_price, ContextCompatUtils.getColor(R.color.c_000000))
        }

        val commentTag = helper.getView<TextView>(R.id.tv_comment_tag)
        pdName.getView<TextView>(R.id.tv_pd_name).tag = pdNameTag
        // The comment block shows only for finished orders. A non-null commentId picks the
        // already-commented text and hadCommentTag; a null one picks the not-commented text and
        // notCommentTag.
        if (null != item && item.finishOrder == true) {
            helper.setVisible(R.id.ll_comment, true)
            commentTag.run {
                text = ContextCompatUtils.getString2(
                    if (item.commentId != null) {
                        R.string.sku_had_comment
                    } else {
                        R.string.sku_not_comment
                    }
                )
                tag = if (item.commentId != null) hadCommentTag else notCommentTag
            }
        } else {
            helper.setGone(R.id.ll_comment, true)
        }
    }

    /**
     * Writes each attribute as name, a full-width colon and value, with two spaces between pairs
     * and none after the last. For example, [Color/Red, Size/L] gives "Color：Red  Size：L". A null
     * item, a null list or an empty list gives an empty string.
     */
    fun buildSpecText(
        item: OrderDetailBean.ItemsDTO?,
    ): String {
        val skuAttrs = item?.skuAttrs
        return StringBuilder().apply {
            skuAttrs?.let {
                it.forEachIndexed { index, skuAttr ->
                    if (index != it.size - 1) {
                        append(skuAttr.name)
                        append("：")
                        append(skuAttr.value)
                        append(" ")
                        append(" ")
                    } else {
                        append(skuAttr.name)
                        append("：")
                        append(skuAttr.value)
                    }
                }
            }
        }.toString()
    }

    fun loadLogo(helper: BaseViewHolder?, item: OrderDetailBean.ItemsDTO?) {
        if (null == requestOptions) {
            requestOptions = RequestOptions().apply {
                format(DecodeFormat.PREFER_RGB_565)
                placeholder(R.drawable.shape_7b7b7b_ffffff)
                error(R.drawable.shape_7b7b7b_ffffff)
            }
        }
        val logoIv = helper?.getView<ImageView>(R.id.iv_logo)
        logoIv?.let {
            Glide.with(BaseApplication.getAppContext()!!).load(item?.skuPic ?: "")
                .apply(requestOptions!!).into(it)
            it.tag = logoTag
        }
    }
}
