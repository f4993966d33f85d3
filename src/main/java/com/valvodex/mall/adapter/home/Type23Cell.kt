/*
 * Shows one banner image taken from the first data entry of the home item. It picks GIF or static
 * decoding from the URL and wires a tap to navigation plus a click report. bind sets the image and
 * listener each time the row is bound. onBind separately reports one exposure per banner position,
 * using a list kept in the row view's tag so that scrolling past the same banner again does not
 * repeat the report. Both reports use the position returned by getPicOriginPosition.
 */
package com.valvodex.mall.adapter.home

import android.text.TextUtils
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.base.baseus.base.BaseActivity
import com.base.valvodex.utils.BuriedPointUtils
import com.base.module_common.extension.setTriggerClick
import com.valvodex.mall.R
import com.valvodex.mall.adapter.DelegateAdapter
import com.valvodex.model.mall.MallHomeInternalBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.coroutines.launch
import java.util.Locale

class Type23Cell:MallHomeCell() {
    companion object {
        /**
         * Navigates with the first entry, then reports the click with the cell's position; both
         * steps run in a coroutine tied to the activity lifecycle, so nothing happens when
         * activity is null.
         */
        fun clickItem(activity: BaseActivity<*, *>?, instance: Type23Cell, data: List<MallHomeInternalBean.DataDTO>, helper: BaseViewHolder, adapter: DelegateAdapter, it: ImageView) {
            activity?.run {
                lifecycleScope.launch {
                    instance.jumpByDataItem(data[0])
                    val position = instance.getPicOriginPosition(helper, adapter)
                    BuriedPointUtils.reportMallBannerClick(position)

                }
            }
        }
    }
    override fun getLayout(): Int {
        return R.layout.item_mall_home_type_23
    }

    override fun getType(): Int {
        return 23
    }

    override fun bind(helper: BaseViewHolder, item: MultiItemEntity, adapter: DelegateAdapter, activity: BaseActivity<*, *>?) {
        val item = item as MallHomeInternalBean
        val imageView = helper.getView<ImageView>(R.id.iv_hot_recommend)
        val data = item.data
        // Only entry 0 is used; a null or empty list leaves the image and its click listener
        // untouched.
        if (data != null && data.isNotEmpty()) {
            activity?.run {
                val imageUrl: String? = data[0].pic
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Case is ignored, so a URL ending in "GIF" takes the GIF branch, while one
                    // with a query string after the extension does not.
                    val lowerCaseUrl = imageUrl?.lowercase(Locale.getDefault())
                    val isGif = lowerCaseUrl?.endsWith("gif")
                    if (isGif == true) {
                        Glide.with(this).asGif()
                            .load(imageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(imageView)
                    } else {
                        Glide.with(this).load(imageUrl)
                            .into(imageView)
                    }
                }
                else{
                    // An empty or null URL is still handed to Glide on this path.
                    Glide.with(this).load(imageUrl)
                        .into(imageView)
                }
                imageView.setTriggerClick {
                    clickItem(activity,this@Type23Cell,data,helper,adapter,it)
                }
            }

        }

    }

    override fun onBind(holder: BaseViewHolder?, adapter: DelegateAdapter, activity: BaseActivity<*, *>?, item: MultiItemEntity) {
        activity?.run {
            lifecycleScope.launch {
                holder?.itemView?.run {
                    //避免滑动过程中一直曝光
                    val list = tag as MutableList<Int?>? ?: return@run
                    val position = getPicOriginPosition(holder, adapter)
                    // Example: with the tag list [0] and position 2, the exposure is reported and
                    // the list becomes [0, 2], so a later bind at position 2 reports nothing; a
                    // null position is stored as -1.
                    if (!list.contains(position)) {
                        BuriedPointUtils.reportMallBannerExposure(position)
                        list.add(position ?: -1)
                    }
                }
            }
        }

    }
}
