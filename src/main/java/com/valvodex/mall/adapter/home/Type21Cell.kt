/*
 * Shows the first entry of a type-21 home item as one image and reports clicks and exposures for
 * it. bind loads the image and wires the click handler. onBind records exposure through a list of
 * positions kept in the item view's tag, so a position already in that list is not reported again.
 */
package com.valvodex.mall.adapter.home

import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.base.baseus.base.BaseActivity
import com.base.valvodex.utils.BuriedPointUtils
import com.base.module_common.extension.setSafeClick
import com.valvodex.mall.R
import com.valvodex.mall.adapter.DelegateAdapter
import com.valvodex.model.mall.MallHomeInternalBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.coroutines.launch
import java.util.Locale

class Type21Cell : MallHomeCell() {
    override fun bind(holder: BaseViewHolder, item: MultiItemEntity, parent: DelegateAdapter, activity: BaseActivity<*, *>?) {
        item as MallHomeInternalBean
        val ivImages = holder.getView<ImageView>(R.id.iv_hot_recommend)
        // takeIf turns an empty list into null, so one check covers both null and empty data; only
        // index 0 is ever used.
        val data = item.data?.takeIf { it.isNotEmpty() }
        if (data != null && activity != null) {
            if (!data[0].pic.isNullOrEmpty()) {
                // GIF is chosen by a case-insensitive URL suffix: "A.GIF" lowercases to "a.gif",
                // which ends with "gif", so it goes through asGif with DATA disk caching. Any
                // other URL gets a plain load.
                if (data[0].pic?.lowercase(Locale.getDefault())?.endsWith("gif") == true) {
                    Glide.with(activity).asGif().load(data[0].pic).diskCacheStrategy(DiskCacheStrategy.DATA).into(ivImages)
                } else {
                    Glide.with(activity).load(data[0].pic).into(ivImages)
                }
            } else {
                // A null or empty pic takes the same plain load path as a non-GIF URL.
                Glide.with(activity).load(data[0].pic).into(ivImages)
            }
            ivImages.setSafeClick {
                // The click work runs in the activity's lifecycle scope, and the reported position
                // is computed at click time from holder and parent, not at bind time.
                activity.lifecycleScope.launch {
                    jumpByDataItem(data[0])
                    BuriedPointUtils.reportMallBannerClick(getPicOriginPosition(holder, parent))
                }
            }
        }
    }

    override fun onBind(holder: BaseViewHolder?, parent: DelegateAdapter, activity: BaseActivity<*, *>?, item: MultiItemEntity) {
        // Nothing is reported when activity is null or the tag is missing.
        activity?.lifecycleScope?.launch {
            // The item view's tag holds the positions already reported as exposed
            val tag = holder?.itemView?.tag ?: return@launch
            // The tag must be a MutableList<Int>; any other type throws ClassCastException inside
            // the coroutine.
            val list = tag as MutableList<Int>
            val position = getPicOriginPosition(holder, parent)
            if (!list.contains(position)) {
                BuriedPointUtils.reportMallBannerExposure(position)
                // A null position is stored as -1.
                list.add(position ?: -1)
            }
        }
    }

    override fun getType(): Int = 21
    override fun getLayout(): Int = R.layout.item_mall_home_type_21
}
