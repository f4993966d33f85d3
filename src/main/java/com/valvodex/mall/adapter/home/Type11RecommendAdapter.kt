/*
 * Binds each recommended product row: name, subtitle and picture, a sale price with the original
 * price struck through when it is lower, label chips and icon labels from the first SKU, and an
 * atmosphere image from the SKU matching skuId. Label colours come from a JSON config string
 * through parseColors, which falls back to resource colours for each field. Every view is reset on
 * each bind because BaseQuickAdapter recycles holders between items.
 */
package com.valvodex.mall.adapter.home

import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.formatMoneyString
import com.valvodex.mall.R
import com.valvodex.model.mall.MallCategoryFilterBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.roundview.RoundTextView
import org.json.JSONObject

class Type11RecommendAdapter(data: MutableList<MallCategoryFilterBean.ContentDTO?>?) : BaseQuickAdapter<MallCategoryFilterBean.ContentDTO?, BaseViewHolder>(R.layout.item_type_11_list, data) {


    /**
     * Caps the text label chips and sets how many ll_tag children are hidden first; it must not
     * exceed the RoundTextView children in ll_tag, since convert casts getChildAt(count) to that
     * type.
     */
    var maxLabelCount=3
    lateinit var glideOptions: RequestOptions

    init {
        // RGB_565 decoding uses two bytes per pixel instead of four and drops alpha; placeholder
        // and error share one drawable.
        glideOptions = RequestOptions().format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.drawable.shape_7b7b7b_ffffff)
            .error(R.drawable.shape_7b7b7b_ffffff)
    }
    /**
     * True only when skus is non-empty and its first entry has at least one label; a null item,
     * null skus or null first SKU give false.
     */
    private fun hasLabels(item: MallCategoryFilterBean.ContentDTO?): Boolean {
        return item?.skus?.let { skus -> skus.isNotEmpty() && skus[0]?.labels?.isNotEmpty() ==true } ?: false
    }
    override fun convert(holder: BaseViewHolder, item: MallCategoryFilterBean.ContentDTO?) {
        holder.setText(R.id.tv_name, item?.name ?: "")
        holder.setText(R.id.tv_content, item?.subTitle ?: "")
        item?.price
        Glide.with(context).load(item?.pic).apply(glideOptions).into(holder.getView<ImageView>(R.id.iv_logo))
        // Example: discountPrice 79 and price 99 shows 79 in tv_cost and 99 struck through; equal
        // prices take the else branch and show only discountPrice.
        if (item != null && item.discountPrice < item.price) {
            holder.setText(R.id.tv_cost, item.discountPrice.formatMoneyString())
            val textView: TextView = holder.getView(R.id.tv_original) as TextView
            textView.visibility = View.VISIBLE
            textView.text = item.price.formatMoneyString()
            textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            holder.setText(R.id.tv_cost, item?.let { it.discountPrice.formatMoneyString() })
            holder.getView<View>(R.id.tv_original).visibility = View.GONE
        }

        val ivTag = holder.getView<ImageView>(R.id.iv_tag)
        val ivTag1 = holder.getView<ImageView>(R.id.iv_tag1)
        val ivTag2 = holder.getView<ImageView>(R.id.iv_tag2)


        holder.setVisible(R.id.ll_tag, hasLabels(item = item))


        // The three icon slots start hidden each bind; the label loop fills them in order by
        // checking which is still not VISIBLE.
        ivTag.visibility = View.GONE
        ivTag1.visibility = View.GONE
        ivTag2.visibility = View.GONE
        if (hasLabels(item)){
            val llTag = holder.getView<LinearLayout>(R.id.ll_tag)
            for (i in 0 until maxLabelCount) {
                llTag.getChildAt(i)?.visibility = View.GONE
            }
            var count=0
            item?.skus?.get(0)?.labels?.forEach { lable ->
                if (count==maxLabelCount){//最多3个标签
                    // This return skips the remaining labels only, so the atmosphere image code
                    // below still runs once maxLabelCount text labels are filled.
                    return@forEach
                }
                // An icon label fills the first slot among ivTag, ivTag1 and ivTag2 that is still
                // not VISIBLE, then ends its iteration with no text chip and no count increment;
                // once all three are used it falls through to the text path.
                if (lable?.icon?.isNotEmpty() == true){
                    val icon = lable.icon.let {
                        it.ifEmpty { null }
                    }
                    if (icon != null) {
                        if (ivTag.visibility != View.VISIBLE) {
                            ivTag.visibility = View.VISIBLE
                            Glide.with(context).load(icon)
                                .apply(glideOptions)
                                .into(ivTag)
                            return@forEach
                        }
                        if (ivTag1.visibility != View.VISIBLE) {
                            ivTag1.visibility = View.VISIBLE
                            Glide.with(context).load(icon)
                                .apply(glideOptions)
                                .into(ivTag1)
                            return@forEach
                        }
                        if (ivTag2.visibility != View.VISIBLE) {
                            ivTag2.visibility = View.VISIBLE
                            Glide.with(context).load(icon)
                                .apply(glideOptions)
                                .into(ivTag2)
                            return@forEach
                        }
                    }
                }

                val text = lable?.name
                // Example: labels [icon A, text X, text Y] put A in ivTag and X, Y in chips 0 and
                // 1, leaving count at 2; a label with neither icon nor name is skipped.
                if (count < maxLabelCount && !text.isNullOrEmpty()) {
                    val textView = llTag.getChildAt(count) as RoundTextView
                    textView.visibility = View.VISIBLE
                    textView.text = text
                    parseColors(lable?.config)?.let {
                        textView.delegate.setBackgroundColor(it.first)
                        textView.setTextColor(it.second)
                    }
                    count++
                }
            }
        }

        if (item?.skus.isNullOrEmpty().not()) {

            // Only SKUs whose id equals item.skuId are searched; the first with a non-empty
            // atmosphereMobilePic is loaded and the return ends convert.
            item?.skus?.filter {
                it.id == item.skuId
            }?.takeIf { it.isNotEmpty() }?.run {
                find {
                    it.atmosphereMobilePic.isNullOrEmpty().not()
                }?.let {
                        Glide.with(context).load(it.atmosphereMobilePic)
                            .into(holder.getView<ImageView>(R.id.iv_main_tag))
                        return
                }
            }
            // Reached when no matching SKU has a picture; loading an empty string replaces any
            // earlier request on the recycled iv_main_tag. When skus is null or empty neither load
            // runs.
            Glide.with(context).load("")
                .into(holder.getView<ImageView>(R.id.iv_main_tag))
        }
    }


    /**
     * Returns background then font colour. Fields are parsed in turn, so with
     * {"bgColor":"FF0000","fontColor":"zz"} the background becomes #FF0000 and the font keeps the
     * c_000000 default after the catch; malformed JSON keeps both defaults.
     */
    fun parseColors(jsonStr: String?): Pair<Int, Int> {
        var bgColor = ContextCompatUtils.getColor(R.color.c_FFE800)
        var fontColor = ContextCompatUtils.getColor(R.color.c_000000)
        if (!jsonStr.isNullOrEmpty()) {
            try {
                val obj = JSONObject(jsonStr)
                val bgColorStr = obj.optString("bgColor")
                val fontColorStr = obj.optString("fontColor")
                bgColor = parseColorOrDefault(bgColorStr, ContextCompatUtils.getColor(R.color.c_FFE800))
                fontColor = parseColorOrDefault(fontColorStr, ContextCompatUtils.getColor(R.color.c_000000))
            } catch (e: Exception) {
            }
        }
        return Pair(bgColor, fontColor)
    }


    /**
     * A missing key arrives as the empty string from optString and yields defaultColor; "FF0000"
     * gets a leading # before parsing. Color.parseColor throws IllegalArgumentException on
     * unreadable text, which only parseColors catches here.
     */
    fun parseColorOrDefault(s: String?, defaultColor: Int): Int {
        return if (!s.isNullOrEmpty()) {
            return if(s.startsWith("#")) Color.parseColor(s) else Color.parseColor("#$s")
        } else {
            defaultColor
        }
    }
}
