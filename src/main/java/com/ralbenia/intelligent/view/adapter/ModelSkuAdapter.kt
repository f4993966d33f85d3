/*
 * Binds each ModelSku to a purchase row with a title, a subtitle, an optional tag badge and a
 * picture loaded by Glide. A single RequestOptions with a shared placeholder and error drawable is
 * created lazily and reused for every image load.
 */
package com.ralbenia.intelligent.view.adapter

import android.widget.ImageView
import com.valvodex.model.control.ModelSku
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralbenia.intelligent.R
import com.flyco.roundview.RoundTextView

class ModelSkuAdapter(data: MutableList<ModelSku>?) :
    BaseQuickAdapter<ModelSku, BaseViewHolder>(R.layout.item_buy_scent, data) {
    /**
     * Built on the first getMRequestOptions call; every later row gets that same instance.
     */
    private val requestOptionsLazy = lazy {
        createRequestOptions()
    }

    fun getMRequestOptions() = requestOptionsLazy.value
    companion object {
        private fun createRequestOptions(): RequestOptions {
            return RequestOptions()
                .placeholder(R.drawable.shape_7b7b7b_ffffff)
                .error(R.drawable.shape_7b7b7b_ffffff)
        }
    }

    override fun convert(holder: BaseViewHolder, item: ModelSku) {
        //标题
        holder.setText(
            R.id.tv_title_buy,
            item.title
        )
        holder.setText(
            R.id.tv_sub_title_buy,
            item.subTitle
        )
        val tag = item.tag
        // A null or empty tag hides the badge; otherwise the badge is shown with the tag text.
        // Both branches set visibility, so a recycled row does not keep the previous item's badge
        // state.
        if (tag.isNullOrEmpty()) {
            holder.setVisible(R.id.rtv_logo_buy, false)
        } else {
            holder.setVisible(R.id.rtv_logo_buy, true)
            val rtvSubLogoBuy = holder.getView<RoundTextView>(R.id.rtv_logo_buy)
            rtvSubLogoBuy.text = item.tag
        }
        // The placeholder drawable is shown while the picture loads and stays if loading fails.
        Glide.with(context)
            .load(item.pic)
            .apply(getMRequestOptions())
            .into(holder.getView<ImageView>(R.id.iv_icon_buy))
    }

}
