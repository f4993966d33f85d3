/*
 * Shows the first entry of a home-feed item as a single image and reports its clicks and
 * exposures. bind casts the item to MallHomeInternalBean, loads the first data entry's picture
 * with Glide and sets a click handler that opens the entry's target and reports the click. onBind
 * reports an exposure at most once per position, keeping the reported positions in a list stored
 * in the holder's itemView tag.
 */
package com.valvodex.mall.adapter.home

import android.annotation.SuppressLint
import android.text.TextUtils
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

class Type1Cell : MallHomeCell() {

    @SuppressLint("CheckResult")
    override fun bind(
        helper: BaseViewHolder,
        items: MultiItemEntity,
        adapter: DelegateAdapter,
        context: BaseActivity<*, *>?
    ) {
        val item = items as MallHomeInternalBean;
        val imgView = helper.getView<ImageView>(R.id.tv_new_user)
        // A null or empty data list leaves the image view and its click handler unchanged.
        item.data?.let { dataList ->
            if (dataList.isEmpty()) {
                return@let
            }
            dataList[0].let { data ->
                context?.let {
                    val pic = data.pic
                    // The picture loads only when context is non-null, because Glide.with needs
                    // it; a non-empty URL ending in "gif" in any case, such as "a.GIF", is loaded
                    // as an animated GIF.
                    if (TextUtils.isEmpty(pic).not()) {
                        if (pic!!.lowercase(Locale.getDefault()).endsWith("gif").not()) {
                            Glide.with(it).load(pic)
                                .into(imgView)
                        } else {
                            // DiskCacheStrategy.DATA caches the downloaded source bytes.
                            Glide.with(it).asGif().load(pic)
                                .diskCacheStrategy(DiskCacheStrategy.DATA).into(imgView)
                        }
                    } else {
                        Glide.with(it).load(pic).into(imgView)
                    }
                }
                imgView.setSafeClick {
                    // The jump and the click report run in a coroutine tied to the activity's
                    // lifecycle, so nothing runs once that scope is cancelled.
                    context?.lifecycleScope?.launch {
                        jumpByDataItem(data)
                        BuriedPointUtils.reportMallBannerClick(getPicOriginPosition(helper, adapter))
                    }
                }

            }
        }
    }

    override fun getType(): Int {
        return 1
    }

    override fun onBind(
        holder: BaseViewHolder?,
        parent: DelegateAdapter,
        context: BaseActivity<*, *>?,
        item: MultiItemEntity
    ) {
        context?.lifecycleScope?.launch {
            // The tag must already hold a MutableList<Int>; when there is no tag, nothing is
            // reported.
            holder?.itemView?.tag?.let {
                (it as MutableList<Int>).run {
                    val position = getPicOriginPosition(holder, parent)
                    // Checking before adding keeps rebinding the same position from reporting the
                    // exposure again.
                    if (!contains(position)) {
                        BuriedPointUtils.reportMallBannerExposure(position)
                        add(position ?: -1)
                    }
                }
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.item_mall_home_type_1
    }
}
