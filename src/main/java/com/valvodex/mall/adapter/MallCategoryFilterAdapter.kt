/*
 * Renders filtered category products as rows with a name, price, image, text labels, icon labels
 * and an atmosphere badge; the labels and badge come from the first SKU. init registers iv_cart
 * for child clicks and builds the shared Glide options. convert resets recycled label views, then
 * fills up to three text labels and up to three icon labels. loadBgDelegate colors a text label
 * from its JSON config.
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
import com.valvodex.model.mall.LabelConfig
import com.valvodex.model.mall.MallCategoryFilterBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.roundview.RoundTextView

class MallCategoryFilterAdapter(data: MutableList<MallCategoryFilterBean.ContentDTO?>?)
    :BaseQuickAdapter<MallCategoryFilterBean.ContentDTO?,BaseViewHolder>(R.layout.item_category_filter,data){

    var requestOptions:RequestOptions? = null
    init {
        // Taps on iv_cart go to the adapter's child click listener instead of the row click.
        addChildClickViewIds(R.id.iv_cart)

        requestOptions = RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.drawable.shape_7b7b7b_ffffff)
            .error(R.drawable.shape_7b7b7b_ffffff)
    }
    override fun convert(helper: BaseViewHolder, item: MallCategoryFilterBean.ContentDTO?) {
        helper.setText(R.id.tv_p_name,item?.name ?: "")
        // The discount is shown only when it is strictly below the price. Otherwise the gray view
        // is hidden, and a null item gets null text.
        if(item!=null && item.discountPrice< item.price ){

            helper.setText(R.id.tv_price_red,item.discountPrice.formatMoneyString()).setVisible(R.id.tv_price_gray,true).setText(R.id.tv_price_gray,item.price.formatMoneyString())
            val tvPriceGray: TextView = helper.getView(R.id.tv_price_gray)
            tvPriceGray.paintFlags = tvPriceGray.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }else{
            helper.setText(R.id.tv_price_red,if (item!= null) item.price.formatMoneyString() else null).setVisible(R.id.tv_price_gray,false)

        }


        if (item != null) {
            Glide.with(context)
                .load(item.pic)
                .apply(requestOptions!!)
                .into(helper.getView<ImageView>(R.id.iv_logo))
        }

       // Children of ll_tag are cast to TextView here, and to RoundTextView in loadBgDelegate.
       var  llTag=helper.getView<LinearLayout>(R.id.ll_tag)
            helper.setVisible(R.id.ll_tag,hasLabels(item))
        helper.setVisible(R.id.ll_iv_tag,hasIconLabels(item))
            //icon标签
        val llIvTag: LinearLayout = helper.getView(R.id.ll_iv_tag)
        // Every text label is hidden first so that a recycled row keeps none from its previous
        // item; a failed cast is caught and ignored.
        try {
            val childCount: Int = llTag.childCount
            for (i in 0 until childCount) {
                val view: TextView = llTag.getChildAt(i) as TextView
                view.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
        // Fills slots in order, but only for labels with no icon and a non-empty name, and stops
        // at three. For example, labels [A, icon B, C, D, E] put A, C and D into slots 0 to 2, and
        // E is skipped.
        if (hasLabels(item)) {
            val labelListBeans: MutableList<MallCategoryFilterBean.ContentDTO.SkusDTO.Lable>? =
                item!!.skus[0]?.labels
            var j = 0
            labelListBeans?.forEach {
                val name = it?.name
                val icon: String? = it?.icon
                if (j < 3 && (icon == null || icon.isEmpty())) {
                    if (!TextUtils.isEmpty(name)) {
                        (llTag.getChildAt(j) as TextView).visibility = View.VISIBLE
                        (llTag.getChildAt(j) as TextView).text = name
                        loadBgDelegate(it, llTag, j)
                        j++
                    }
                }
            }
        }

        // Icon labels go into ll_iv_tag, which is reset first for the same recycling reason. Each
        // label with a non-empty icon is loaded with Glide, up to three.
        if (hasIconLabels(item)) {
            for (i in 0 until llIvTag.childCount) {
                llIvTag.getChildAt(i).visibility = View.GONE
            }
            val labelListBeans: MutableList<MallCategoryFilterBean.ContentDTO.SkusDTO.Lable>? =
                item!!.skus[0]?.labels
            var j = 0
            labelListBeans?.forEach {
                val icon: String? = it?.icon
                if (j < 3 && icon != null && icon.isNotEmpty()) {
                    llIvTag.getChildAt(j).visibility = View.VISIBLE
                    Glide.with(context).load(icon).into(llIvTag.getChildAt(j) as ImageView)
                    j++
                }
            }
        }

        // When the first SKU has an atmosphere picture, the badge loads it. Otherwise a load of an
        // empty string is issued into the same view, which replaces any earlier request on it.
        item?.takeIf { !it.skus.isNullOrEmpty() && !it.skus[0].atmosphereMobilePic.isNullOrEmpty() }?.let {
            Glide.with(context).load(it.skus[0].atmosphereMobilePic).into(helper.getView<ImageView>(R.id.iv_main_tag))
        } ?: Glide.with(context).load("").into(helper.getView<ImageView>(R.id.iv_main_tag))

    }

    /**
     * Returns true only when the first SKU has at least one label with a non-empty icon.
     */
    fun hasIconLabels(item: MallCategoryFilterBean.ContentDTO?):  Boolean {
        if (item?.skus == null) return false
        val skus = item.skus
        if (skus.isNullOrEmpty()) return false
        val labels  = skus[0].labels
        return !labels.isNullOrEmpty() && labels.any { !TextUtils.isEmpty(it.icon) }
    }


    /**
     * Returns true when the first SKU has a non-empty label list, whether or not those labels
     * carry icons; convert uses it to decide ll_tag visibility.
     */
    fun hasLabels(item: MallCategoryFilterBean.ContentDTO?): Boolean{
        return item?.skus != null && item.skus.size > 0 && item.skus[0] != null && item.skus[0].labels != null && item.skus[0].labels.size > 0
    }

    /**
     * Parses the label's config JSON into LabelConfig. Only when both bgColor and fontColor are
     * non-empty does it set the text color and background of slot index, passing c_ffffff and
     * c_FD6906 as the defaults.
     */
    fun loadBgDelegate(labelsBean: MallCategoryFilterBean.ContentDTO.SkusDTO.Lable?, ll_tag:LinearLayout, index:Int){
            val config: LabelConfig? = GsonUtils.fromJson(labelsBean?.config, LabelConfig::class.java)
        if (config != null) {
            if(config.bgColor.isNotEmpty()&&config.fontColor.isNotEmpty()){
                (ll_tag.getChildAt(index) as TextView).setTextColor(ContextCompatUtils.parseColorOrDefault(config.fontColor, R.color.c_ffffff))
                (ll_tag.getChildAt(index) as RoundTextView).delegate.setBackgroundColor(ContextCompatUtils.parseColorOrDefault(config.bgColor, R.color.c_FD6906))
            }
        }
    }
}
