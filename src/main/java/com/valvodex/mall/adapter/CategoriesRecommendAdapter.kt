/*
 * Shows recommended category entries, each as a Glide-loaded image plus its title. The request
 * options are built on the first bind and shared afterwards.
 */
package com.valvodex.mall.adapter

import android.widget.ImageView
import com.valvodex.mall.R
import com.valvodex.model.mall.MallHomeInternalBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CategoriesRecommendAdapter(data:MutableList<MallHomeInternalBean.DataDTO>?
    ):BaseQuickAdapter<MallHomeInternalBean.DataDTO,BaseViewHolder>(R.layout.item_categories_recomend,data) {

    private var requestOptions: RequestOptions? = null

    override fun convert(holder: BaseViewHolder, item: MallHomeInternalBean.DataDTO) {
        if (requestOptions == null) {
            // The options carry only an error drawable, so a failed load shows that shape. No
            // placeholder is set for the time while an image is loading.
            requestOptions = RequestOptions()
                .error(R.drawable.shape_r26_f5f5f5)
                .error(R.drawable.shape_r26_f5f5f5)
        }
        // Uses the adapter's own context, so the request follows that context's lifecycle.
        Glide.with(context).apply {
            load(item?.pic).apply(requestOptions!!)
                .into(holder.getView<ImageView>(R.id.iv_logo))
        }
        holder.setText(R.id.tv_name, item?.title ?: "")
    }
}
