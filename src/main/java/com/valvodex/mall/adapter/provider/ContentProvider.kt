/*
 * Renders the view-type-2 rows of a node list from ContentNode entries using
 * item_categories_right_content. Binding loads childInner.icon through Glide with the application
 * context and full disk caching, then sets childInner.name. A click opens the category filter
 * screen through ARouter, carrying the child's id and name.
 */
package com.valvodex.mall.adapter.provider

import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.application.BaseApplication
import com.valvodex.mall.R
import com.valvodex.mall.adapter.node.ContentNode
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ContentProvider : BaseNodeProvider() {

    /**
     * Built on the first convert. Unlike the home adapters, it applies no crop or rounded-corner
     * transform, and it caches with DiskCacheStrategy.ALL.
     */
    var requestOptions: RequestOptions? = null

    /**
     * Must differ from TitProvider's type 1 so the node adapter can route content rows and title
     * rows to the right provider.
     */
    override val itemViewType: Int
        get() = 2
    override val layoutId: Int
        get() = R.layout.item_categories_right_content

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Unchecked cast: any node that is not a ContentNode throws ClassCastException here.
        item as ContentNode
        if (requestOptions == null) {
            requestOptions = RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.shape_7b7b7b_ffffff)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.shape_7b7b7b_ffffff)
        }
        helper.getView<ImageView>(R.id.iv_logo)?.let {
            // Uses the application context, so the load is not tied to the lifecycle of the
            // hosting screen.
            Glide.with(BaseApplication.appContext!!).load(item.childInner.icon).apply(requestOptions!!).into(
                it
            )
        }
        helper.setText(R.id.tv_name, item.childInner.name)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onClick(helper, view, data, position)

        val result = (data as ContentNode).childInner

        // The keys category_2_filter_id and category_2_filter_name must match what the filter
        // screen reads. TitProvider uses different keys for the same screen.
        ARouter.getInstance().build(
            "/mall/activities/MallCategoryFilterActivity"
        ).withLong("category_2_filter_id", result.id).withString("category_2_filter_name", result.name).navigation()

    }
}
