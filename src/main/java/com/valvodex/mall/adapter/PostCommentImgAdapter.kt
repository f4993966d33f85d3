/*
 * Shows the images picked for a comment plus an add slot. Each item is a pair of an image path and
 * a flag that marks the add slot. convert switches each row between the two modes. Every tap is
 * forwarded to the optional OnImgClickListener with the adapter, the row's position and its item;
 * with no listener set, taps do nothing.
 */
package com.valvodex.mall.adapter

import android.view.View
import android.widget.ImageView
import com.base.module_common.extension.setTimerClick
import com.valvodex.mall.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PostCommentImgAdapter(data: MutableList<Pair<String, Boolean>>?) :
    BaseQuickAdapter<Pair<String, Boolean>, BaseViewHolder>(R.layout.item_mall_comment, data) {

    private var requestOptions: RequestOptions? = null

    /**
     * onAddClick fires from the add slot, onImgClick from a loaded image, and onCloseClick from
     * the close icon beside an image.
     */
    interface OnImgClickListener {
        fun onImgClick(
            adapter: PostCommentImgAdapter,
            position: Int,
            item: Pair<String, Boolean>,
        )

        fun onAddClick(
            adapter: PostCommentImgAdapter,
            position: Int,
            item: Pair<String, Boolean>,
        )

        fun onCloseClick(
            adapter: PostCommentImgAdapter,
            position: Int,
            item: Pair<String, Boolean>,
        )
    }

    private var onImgClickListener: PostCommentImgAdapter.OnImgClickListener? = null

    fun setOnImgClickListener(onImgClickListener: PostCommentImgAdapter.OnImgClickListener?) {
        this.onImgClickListener = onImgClickListener
    }

    override fun convert(helper: BaseViewHolder, item: Pair<String, Boolean>) {
        // The add slot hides the close icon and shows the gray add icon instead of loading an
        // image.
        if (item.second) {
            helper.getView<View>(R.id.iv_close_item).visibility = View.GONE
            helper.getView<ImageView>(R.id.iv_comment_item)
                .setImageResource(R.mipmap.ic_add_gray)
            helper.getView<ImageView>(R.id.iv_comment_item).setOnClickListener {
                // layoutPosition is read when the tap happens, not at bind time, so the position
                // and item passed match the row's place after inserts or removals.
                onImgClickListener?.onAddClick(this, helper.layoutPosition, getItem(helper.layoutPosition)!!)
            }
        } else {
            // Replaces the add listener a recycled holder may still carry
            helper.getView<ImageView>(R.id.iv_comment_item).setOnClickListener {

            }
            helper.getView<View>(R.id.iv_close_item).visibility = View.VISIBLE
            if (null == requestOptions) {
                requestOptions = RequestOptions().apply {
                    placeholder(R.drawable.shape_7b7b7b_ffffff)
                    error(R.drawable.shape_7b7b7b_ffffff)
                }
            }

            val commentIv = helper.getView<ImageView>(R.id.iv_comment_item)
            // Image rows load the path from the pair with a placeholder and an error drawable, and
            // show the close icon.
            Glide.with(context).load(item.first).apply(requestOptions!!)
                .into(commentIv)
            commentIv.setTimerClick {
                onImgClickListener?.onImgClick(
                    this,
                    helper.layoutPosition,
                    getItem(helper.layoutPosition)!!
                )
            }
            helper.getView<View>(R.id.iv_close_item)
                .setOnClickListener {
                    onImgClickListener?.onCloseClick(this, helper.layoutPosition, getItem(helper.layoutPosition)!!)
                }
        }
    }
}
