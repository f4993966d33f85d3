/*
 * Binds the mall home list, where each entry is a MallHomeInternalBean whose integer itemType
 * picks both a layout, registered in init, and a branch of convert. Each typed branch loads its
 * images with the shared imageRequestOptions and puts each data element it shows on the matching
 * ImageView's tag. Branches that show a heading first call bindTitleAndIcons. Taps on the
 * registered child view ids go through the base adapter's child-click mechanism, where the tagged
 * element can be read back from the clicked view.
 */
package com.valvodex.mall.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.mall.R
import com.valvodex.model.mall.MallHomeInternalBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * toMutableList always builds a new list, so later changes made through the adapter never touch
 * the caller's list.
 */
class MallHomeAdapter(dataList: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(dataList.toMutableList()) {
    /**
     * Every load shares these options. The decode format prefers RGB_565 at 2 bytes per pixel with
     * no alpha. One shape drawable serves as both placeholder and error. All variants are
     * disk-cached. Int.MIN_VALUE is Glide's original-size value, so images are not sized to the
     * view. Corners are then rounded by the dp5 dimension in pixels.
     */
    private val imageRequestOptions = RequestOptions()
        .format(DecodeFormat.PREFER_RGB_565)
        .placeholder(R.drawable.shape_r5_f5f5f5)
        .error(R.drawable.shape_r5_f5f5f5)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .override(Int.MIN_VALUE, Int.MIN_VALUE)
        .transform(RoundedCorners(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp5)))

    var mOnInternalClickListener: OnInternalClickListener? = null

    init {
        // Type numbers and layout names do not line up for every entry: 4 uses the type_6 layout,
        // 5 uses type_4 and 6 uses type_5, while 1, 3, 7 and 8 keep matching names.
        addItemType(1, R.layout.item_mall_home_type_1)
        addItemType(4, R.layout.item_mall_home_type_6)
        addItemType(3, R.layout.item_mall_home_type_3)
        addItemType(5, R.layout.item_mall_home_type_4)
        addItemType(6, R.layout.item_mall_home_type_5)
        addItemType(7, R.layout.item_mall_home_type_more)
        addItemType(8, R.layout.item_mall_home_type_bottom)
        // Ids such as iv_find_1 appear in several layouts, so a child-click handler must tell the
        // item types apart from the item, not from the view id alone.
        addChildClickViewIds(
            R.id.tv_new_user,
            R.id.iv_find_1,
            R.id.iv_find_2,
            R.id.iv_find_3,
            R.id.iv_find_4,
            R.id.iv_find_5,
            R.id.iv)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // The cast throws ClassCastException if any other MultiItemEntity is in the list, so the
        // list must hold only MallHomeInternalBean.
        val bean = item as MallHomeInternalBean

        // Each branch reads fixed indices from a non-null data list, which must therefore hold
        // enough entries: 1 for types 1, 7 and 8, 2 for type 4, 3 for type 3, 4 for type 5 and 5
        // for type 6. Elements may be null. Unregistered types fall to the empty else branch and
        // bind nothing.
        when (bean.itemType) {
            1 -> {
                bindTitleAndIcons(bean, holder, bean)
                val newUserImg = holder.getView<ImageView>(R.id.tv_new_user)
                with(bean.data) {
                    if (this != null) {
                        // The application context ties this load to the app's lifetime rather than
                        // to the list's host, and !! throws if getAppContext returns null. A null
                        // element gives a null model, which Glide shows as the error drawable
                        // because no fallback is set.
                        Glide.with(BaseApplication.getAppContext()!!).load(this[0]?.pic)
                            .apply(imageRequestOptions).into(newUserImg)
                        // The whole element goes on the tag, not just its pic, so a click on
                        // tv_new_user can recover the full entry.
                        newUserImg.tag = this[0]
                    }
                }
            }
            3 -> {
                bindTitleAndIcons(bean, holder, bean)
                val imageView1 = holder.getView<ImageView>(R.id.iv_find_1)
                val imageView2 = holder.getView<ImageView>(R.id.iv_find_2)
                val imageView3 = holder.getView<ImageView>(R.id.iv_find_3)
                with(bean.data) {
                    if (this != null) {
                        // Types 3, 4, 5 and 6 load through the adapter's context, unlike types 1,
                        // 7 and 8.
                        Glide.with(context).load(this[0]?.pic)
                            .apply(imageRequestOptions).into(imageView1)
                        Glide.with(context).load(this[1]?.pic)
                            .apply(imageRequestOptions).into(imageView2)
                        Glide.with(context).load(this[2]?.pic)
                            .apply(imageRequestOptions).into(imageView3)
                        imageView1.tag = this[0]
                        imageView2.tag = this[1]
                        imageView3.tag = this[2]

                    }
                }
            }
            // Like type 3 but with a fourth image; init maps it to the item_mall_home_type_4
            // layout.
            5 -> {
                bindTitleAndIcons(bean, holder, bean)
                val imageView1 = holder.getView<ImageView>(R.id.iv_find_1)
                val imageView2 = holder.getView<ImageView>(R.id.iv_find_2)
                val imageView3 = holder.getView<ImageView>(R.id.iv_find_3)
                val imageView4 = holder.getView<ImageView>(R.id.iv_find_4)
                with(bean.data) {
                    if (this != null) {
                        Glide.with(context).load(this[0]?.pic)
                            .apply(imageRequestOptions).into(imageView1)
                        Glide.with(context).load(this[1]?.pic)
                            .apply(imageRequestOptions).into(imageView2)
                        Glide.with(context).load(this[2]?.pic)
                            .apply(imageRequestOptions).into(imageView3)
                        Glide.with(context).load(this[3]?.pic)
                            .apply(imageRequestOptions).into(imageView4)

                        imageView1.tag = this[0]
                        imageView2.tag = this[1]
                        imageView3.tag = this[2]
                        imageView4.tag = this[3]
                    }
                }
            }
            // iv_find_1 shows bean.backgroundPic and gets no tag, while data[0] and data[1] go to
            // iv_find_2 and iv_find_3.
            4 -> {
                bindTitleAndIcons(bean, holder, bean)
                val imageView1 = holder.getView<ImageView>(R.id.iv_find_1)
                val imageView2 = holder.getView<ImageView>(R.id.iv_find_2)
                val imageView3 = holder.getView<ImageView>(R.id.iv_find_3)
                // This load sits outside the null check, so the background loads even when data is
                // null.
                Glide.with(context).load(bean.backgroundPic)
                    .apply(imageRequestOptions).into(imageView1)
                with(bean.data) {
                    if (this != null) {
                        Glide.with(context).load(this[0]?.pic)
                            .apply(imageRequestOptions).into(imageView2)
                        Glide.with(context).load(this[1]?.pic)
                            .apply(imageRequestOptions).into(imageView3)
                        imageView2.tag = this[0]
                        imageView3.tag = this[1]
                    }
                }
            }
            // Five images come from data[0] through data[4], in the type_5 layout.
            6 -> {
                bindTitleAndIcons(bean, holder, bean)
                val imageView1 = holder.getView<ImageView>(R.id.iv_find_1)
                val imageView2 = holder.getView<ImageView>(R.id.iv_find_2)
                val imageView3 = holder.getView<ImageView>(R.id.iv_find_3)
                val imageView4 = holder.getView<ImageView>(R.id.iv_find_4)
                val imageView5 = holder.getView<ImageView>(R.id.iv_find_5)
                with(bean.data) {
                    if (this != null) {
                        Glide.with(context).load(this[0]?.pic)
                            .apply(imageRequestOptions).into(imageView1)
                        Glide.with(context).load(this[1]?.pic)
                            .apply(imageRequestOptions).into(imageView2)
                        Glide.with(context).load(this[2]?.pic)
                            .apply(imageRequestOptions).into(imageView3)
                        Glide.with(context).load(this[3]?.pic)
                            .apply(imageRequestOptions).into(imageView4)
                        Glide.with(context).load(this[4]?.pic)
                            .apply(imageRequestOptions).into(imageView5)
                        imageView1.tag = this[0]
                        imageView2.tag = this[1]
                        imageView3.tag = this[2]
                        imageView4.tag = this[3]
                        imageView5.tag = this[4]
                    }
                }
            }

            // No heading is bound for this type; only the single tv_new_user image is filled, as
            // in type 1.
            7 -> {
                val newUserImg = holder.getView<ImageView>(R.id.tv_new_user)
                with(bean.data) {
                    if (this != null) {
                        Glide.with(BaseApplication.getAppContext()!!).load(this[0]?.pic)
                            .apply(imageRequestOptions).into(newUserImg)
                        newUserImg.tag = this[0]
                    }
                }

            }
            // A single image goes into the view with id iv, and no heading is bound.
            8 -> {
                val iv = holder.getView<ImageView>(R.id.iv)
                with(bean.data) {
                    if (this != null) {
                        Glide.with(BaseApplication.getAppContext()!!).load(this[0]?.pic)
                            .apply(imageRequestOptions).into(iv)
                        iv.tag = this[0]
                    }
                }
            }
            else -> {

            }
        }


    }

    interface OnInternalClickListener {

    }

    fun setOnInternalClickListener(listener: OnInternalClickListener) {
        mOnInternalClickListener = listener
    }

    /**
     * Every caller passes the same bean as titleBean and bean, so the title check and the icon
     * list come from one item.
     */
    private fun bindTitleAndIcons(
        titleBean: MallHomeInternalBean,
        viewHolder: BaseViewHolder,
        bean: MallHomeInternalBean,
    ) {
        // A null title and a zero-length title both take the hiding branch.
        if (!TextUtils.isEmpty(titleBean.title)) {
            // tit is made visible explicitly because a recycled holder may have hidden it for an
            // earlier item.
            viewHolder.setGone(R.id.tit, false)
            viewHolder.setText(R.id.tit, titleBean.title)
            // Icons load only when a title exists. A non-null icon list needs at least two
            // entries: index 0 for iv_left and 1 for iv_right.
            with(bean.icon) {
                if (this != null) {
                    Glide.with(BaseApplication.getAppContext()!!).load(this[0]?.url)
                        .apply(imageRequestOptions).into(viewHolder.getView<ImageView>(R.id.iv_left))
                    Glide.with(BaseApplication.getAppContext()!!).load(this[1]?.url)
                        .apply(imageRequestOptions).into(viewHolder.getView<ImageView>(R.id.iv_right))

                }
            }
        } else {
            // Only tit is hidden here; iv_left and iv_right are left as they were.
            viewHolder.setGone(R.id.tit, true)
        }
    }
}
