/*
 * Binds a product row in a coupon's goods list: name, joined spec values, a price pair, a picture,
 * and up to three text labels. When discountPrice is below price, the discount shows in the accent
 * color with the struck-through original price beside it; otherwise only price shows. Labels fill
 * the fixed TextViews inside ll_tag in order, and applyLabelStyle colors each one from that
 * label's JSON config. Cart-icon taps are reported through the adapter's child-click listener.
 */
package com.valvodex.mall.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.utils.GsonUtils
import com.base.module_common.extension.formatMoneyString
import com.valvodex.mall.R
import com.valvodex.model.mall.CouponLabel
import com.valvodex.model.mall.LabelConfig
import com.valvodex.model.mall.MallCouponGoodDto
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.roundview.RoundTextView

class MallCouponGoodsAdapter(data: MutableList<MallCouponGoodDto>?) :
    BaseQuickAdapter<MallCouponGoodDto, BaseViewHolder>(R.layout.item_coupon_goods, data) {
    var requestOptions = RequestOptions()
        .format(DecodeFormat.PREFER_RGB_565)
        .placeholder(R.drawable.shape_7b7b7b_ffffff)
        .error(R.drawable.shape_7b7b7b_ffffff)
    init {
        // Registers iv_cart so that taps on it reach the item-child click listener instead of the
        // row click.
        this.addChildClickViewIds(R.id.iv_cart)
    }
    override fun convert(holder: BaseViewHolder, item: MallCouponGoodDto) {
        holder.setText(R.id.tv_goods_tit,item.name?:"")
        if (!item.attrsMap.isNullOrEmpty()&&!item.attrsMap?.values.isNullOrEmpty()){
            // Only the map's values are shown, joined by single spaces in the map's iteration
            // order; the keys are dropped.
            holder.setText(R.id.tv_spec,android.text.TextUtils.join(" ",item.attrsMap?.values!!))
        }else{
            holder.setText(R.id.tv_spec,"")
        }
        val discountedPrice=item?.discountPrice
        // Equal prices also take the else branch, so a discount is marked only when it is strictly
        // lower.
        if (item.discountPrice < item.price) {
            holder
                .setText(R.id.tv_current_price, item?.discountPrice?.formatMoneyString())
                .setTextColor(R.id.tv_current_price, ContextCompatUtils.getColor(R.color.c_FD6906))
                .setVisible(R.id.tv_gray_price, true)
                .setText(R.id.tv_gray_price, item?.price?.formatMoneyString())
            val tvGrayPrice = holder.getView<TextView>(R.id.tv_gray_price)
            tvGrayPrice.paintFlags = tvGrayPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            holder.setText(R.id.tv_current_price, item?.price?.formatMoneyString())
                .setTextColor(R.id.tv_current_price,ContextCompatUtils.getColor(R.color.c_111113))
                .setVisible(R.id.tv_gray_price,false)
        }

        Glide.with(context)
            .load(item.pic)
            .apply(requestOptions).into(holder.getView<View>(R.id.iv_logo) as ImageView)

        var llTag=holder.getView<LinearLayout>(R.id.ll_tag)
        //先隐藏所有，显示的时候再根据后台配置显示
        try {
            // Rows are recycled, so every tag view is hidden before this item's labels are shown.
            // The catch swallows the cast failure from a child that is not a TextView.
            for (i in 0 until llTag.childCount){
                (llTag.getChildAt(i) as TextView).visibility=View.GONE
            }
        }catch (e:Exception){

        }

        if (hasLabels(item)) {
            var index=0
            if (item?.labels != null && item?.labels!!.isNotEmpty()) {
                for (lable in item?.labels!!) {
                    var labelName = lable.name ?: ""
                    val labelIcon = lable.icon ?: ""
                    // Only labels with no icon and a non-empty name take a slot, and index counts
                    // only those. For example, labels [icon-only, "New", "", "Hot"] fill slots 0
                    // and 1 with New and Hot. Once three slots are filled, the remaining labels
                    // are skipped.
                    if (index < 3) {
                        if (labelIcon.isEmpty() && !TextUtils.isEmpty(labelName)) {
                            (llTag.getChildAt(index) as TextView).visibility=View.VISIBLE
                            (llTag.getChildAt(index) as TextView).text=labelName
                            applyLabelStyle(lable, llTag, index)
                            index++
                        }
                    }
                }
            }
        }
    }

    /**
     * True for a non-null list of any size except zero.
     */
    fun hasLabels(item: MallCouponGoodDto?): Boolean {
        return item?.labels != null && item.labels?.size != 0
    }

    fun applyLabelStyle(lable: CouponLabel?, llTag : LinearLayout, count: Int) {
        // Styling applies only when the config parses and both color strings are non-empty;
        // otherwise the view keeps whatever colors it already had. Each string goes to
        // parseColorOrDefault along with a fallback color resource. The slot must be a
        // RoundTextView for the background to be set through its delegate.
        val config = GsonUtils.fromJson<LabelConfig>(lable?.config, LabelConfig::class.java)
        if (config != null && config.bgColor.isNotEmpty() && config.fontColor.isNotEmpty()) {
            (llTag.getChildAt(count) as TextView).setTextColor(
                ContextCompatUtils.parseColorOrDefault(
                    config.fontColor,
                    R.color.c_ffffff
                )
            )

            (llTag.getChildAt(count) as RoundTextView).delegate.setBackgroundColor(
                ContextCompatUtils.parseColorOrDefault(
                    config.bgColor,
                    R.color.c_FD6906
                )
            )

        }
    }
}
