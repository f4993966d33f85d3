/*
 * Renders the SKU lines of an after-sale detail: quantity, attribute text, name, image and price.
 * Images load through Glide with one shared set of request options that is created on first use.
 * The attribute text comes from formatSkuAttrs, which turns a JSON array string into a readable
 * line; the attribute view is hidden when that returns null or empty.
 */
package com.valvodex.mall.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.formatMoneyString
import com.valvodex.mall.R
import com.valvodex.model.mall.MallAfterMarketDetailBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlin.Lazy
import org.json.JSONArray
import org.json.JSONObject

class MallReturnDetailAdapter(data: MutableList<MallAfterMarketDetailBean.SkuBean>?) :
    BaseQuickAdapter<MallAfterMarketDetailBean.SkuBean, BaseViewHolder>(
        R.layout.item_sku_return_detail,
        data
    ) {
    /**
     * Built lazily on first access and then reused for every row, so options are not recreated on
     * each bind.
     */
    private val requestOptionsLazy: Lazy<RequestOptions> = lazy {
        createRequestOptions()
    }

    /**
     * RGB_565 decoding and one grey shape serve as both the placeholder and the error image.
     */
    private fun createRequestOptions(): RequestOptions {
        return RequestOptions().format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.drawable.shape_7b7b7b_ffffff)
            .error(R.drawable.shape_7b7b7b_ffffff)
    }

    val mRequestOptions: RequestOptions
        get() = requestOptionsLazy.value

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: MallAfterMarketDetailBean.SkuBean) {
        item?.let {

            holder.setText(
                R.id.tv_sku_num,
                "${ContextCompatUtils.getString2(R.string.str_num)}:${item.num}"
            )
            // formatSkuAttrs runs twice here, once to decide visibility and once for the text, so
            // the JSON is parsed twice per bind.
            holder.setGone(R.id.tv_sku_attr, TextUtils.isEmpty(formatSkuAttrs(it)))
            holder.setText(R.id.tv_sku_attr, formatSkuAttrs(it))
                .setText(R.id.tv_sku_name, "${item?.skuName}")
            Glide.with(context).load(item.skuImg).apply(mRequestOptions)
                .into(holder.getView<ImageView>(R.id.iv_sku))
            // Example: skuPrice 100 and skuRealPrice 80 show 80 in orange with 100 struck through;
            // with equal prices the real price shows in black and this view is cleared.
            val tvPrice = holder.getView<TextView>(R.id.tv_sku_price)
            // Show the original price struck through when the real price is lower
            if (it.skuPrice > it.skuRealPrice) {
                holder.setText(R.id.tv_sku_red_price, (item.skuRealPrice).formatMoneyString())
                    .setTextColor(
                        R.id.tv_sku_red_price,
                        ContextCompatUtils.getColor(R.color.c_FD6906)
                    )
                tvPrice.text = (item.skuPrice).formatMoneyString()
                tvPrice.paintFlags = tvPrice.paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
            } else {
                holder.setText(R.id.tv_sku_red_price, (item.skuRealPrice).formatMoneyString())
                    .setTextColor(R.id.tv_sku_red_price, ContextCompatUtils.getColor(R.color.c_000000))
                tvPrice.text = ""
            }
        }

    }

    /**
     * Returns null for a null item or an empty attribute string; otherwise each array element must
     * be an object with name and value keys, and malformed JSON makes org.json throw.
     */
    fun formatSkuAttrs(item: MallAfterMarketDetailBean.SkuBean?): String? {
        val skuAttrsVals = item?.skuAttrsVals
        val builder = java.lang.StringBuilder()
        if (TextUtils.isEmpty(skuAttrsVals)) {
            return null
        } else {
            val array = JSONArray(skuAttrsVals)
            for (i in 0 until array.length()) {
                val obj = JSONObject(array.get(i).toString())
                // Entries are joined by two spaces with none after the last, e.g.
                // [{"name":"Color","value":"Red"},{"name":"Size","value":"M"}] gives "Color：Red
                // Size：M".
                if (i != array.length() - 1) {
                    builder.append(obj["name"]).append("：").append(obj["value"]).append(" ")
                        .append(" ")
                } else {
                    builder.append(obj["name"]).append("：").append(obj["value"])
                }
            }
        }
        return builder.toString()
    }

}
