/*
 * Renders recommended products as rows with a name, an image and a price. One Glide RequestOptions
 * is built in init and reused for every image load. convert then picks one of two price layouts: a
 * red discount price beside a struck-through gray original price, or a single dark price with the
 * gray view hidden.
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
import com.valvodex.model.mall.MallRecommendSubBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * @Description  猜你喜欢
 */
class MallCartNewCommAdapter(data: MutableList<MallRecommendSubBean?>?):
    BaseQuickAdapter<MallRecommendSubBean?,BaseViewHolder>(R.layout.item_cart_new_comm,data) {

    /**
     * Set up in init to decode as RGB_565, which uses 2 bytes per pixel instead of 4, and to show
     * the same gray shape as placeholder and error image; convert force-unwraps it.
     */
    var requestOptions:RequestOptions? = null
    init {
        requestOptions= RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(com.base.valvodex.R.drawable.shape_7b7b7b_ffffff)
            .error(com.base.valvodex.R.drawable.shape_7b7b7b_ffffff)
    }


    override fun convert(helper: BaseViewHolder, item: MallRecommendSubBean?) {
        helper.setText(R.id.tv_name,item?.name ?: "")
        Glide.with(BaseApplication.getAppContext()!!).load(item?.pic).apply(requestOptions!!).into(helper.getView<ImageView>(R.id.iv_logo))
        var tvPrice=helper.getView<TextView>(R.id.tv_price_gray)
        // A discount counts only when it is strictly below the price. For example, discountPrice
        // 80 with price 100 shows 80 in red and 100 struck through, while equal prices take the
        // else branch.
        if (item != null && item.discountPrice < item.price) {
            helper.setText(
                R.id.tv_price_red,
                item.discountPrice.formatMoneyString()
            ).setTextColor(
                R.id.tv_price_red,
                ContextCompatUtils.getColor(R.color.c_FD6906)
            ).setText(R.id.tv_price_gray,
                item.price.formatMoneyString()
            )
            // Rows are recycled, so the gray view must be shown again here in case an earlier bind
            // set it to GONE.
            tvPrice.visibility=View.VISIBLE
            tvPrice.paintFlags = tvPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        } else {
            // For a null item the red price text is set to null.
            helper.setText(
                R.id.tv_price_red,
                if (item != null) item.price.formatMoneyString() else null
            ).setTextColor(
                R.id.tv_price_red,
                ContextCompatUtils.getColor(R.color.c_111113)
            )
            tvPrice.visibility=View.GONE

        }

    }
}
