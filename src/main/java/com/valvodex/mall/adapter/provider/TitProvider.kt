/*
 * Binds view-type-1 title rows from TitNode. It sets the name, or an empty string when the name is
 * null, and loads two images with app-context Glide, one from imageUrl and one from description. A
 * click opens the category filter screen with the node's categoryId and name.
 */
package com.valvodex.mall.adapter.provider

import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.application.BaseApplication
import com.valvodex.mall.R
import com.valvodex.mall.adapter.node.TitNode
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TitProvider : BaseNodeProvider() {
    /**
     * Pairs with ContentProvider's type 2 within the same node list.
     */
    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.item_categaries_right_tit


    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        item as TitNode
        helper.setText(R.id.tv_tit, item.name ?: "")
        Glide.with(BaseApplication.appContext!!).load(item.imageUrl).into(helper.getView<ImageView>(R.id.iv_left))
        // The description field is used as the source URL of the right-hand image.
        Glide.with(BaseApplication.appContext!!).load(item.description).into(helper.getView<ImageView>(R.id.iv_right))
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val item = data as TitNode

        // Passes category_2_c2 and category_2_c2_name, unlike the child rows, so the filter screen
        // receives a different pair of keys from title clicks.
        ARouter.getInstance().build(
            "/mall/activities/MallCategoryFilterActivity"
        ).withLong("category_2_c2", item.categoryId).withString("category_2_c2_name", item.name).navigation()
    }
}
