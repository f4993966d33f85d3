package com.valvodex.mall.adapter

import android.view.View
import android.widget.ImageView
import com.base.module_common.extension.setTimerClick
import com.valvodex.mall.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The proof pictures of a return request. Each item is a pair of image path and an add-tile flag:
 * true shows the add button, false a chosen picture with a delete button. What a tap does is left
 * to the listener.
 */
class UploadProofAdapter(data: MutableList<Pair<String, Boolean>>?) :
    BaseQuickAdapter<Pair<String, Boolean>, BaseViewHolder>(R.layout.item_upload_proof, data) {

    interface OnImgClickListener {
        fun onImageClick(adapter: UploadProofAdapter?, position: Int, item: Pair<String, Boolean>)

        fun onAddClick(adapter: UploadProofAdapter?, position: Int, item: Pair<String, Boolean>)

        fun onDeleteClick(adapter: UploadProofAdapter?, position: Int, item: Pair<String, Boolean>)
    }

    private var onImgClickListener: OnImgClickListener? = null

    private val requestOptions by lazy {
        RequestOptions().placeholder(R.drawable.shape_7b7b7b_ffffff).error(R.drawable.shape_7b7b7b_ffffff)
    }

    fun setOnImgClickListener(listener: OnImgClickListener?) {
        onImgClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: Pair<String, Boolean>) {
        val image = holder.getView<ImageView>(R.id.iv_proof_item)
        val delete = holder.getView<View>(R.id.iv_proof_delete)
        // Positions are read at tap time, so they stay right after rows are added or removed.
        if (item.second) {
            delete.visibility = View.GONE
            Glide.with(context).clear(image)
            image.setImageResource(R.mipmap.ic_add_gray)
            image.setOnClickListener {
                onImgClickListener?.onAddClick(this, holder.layoutPosition, getItem(holder.layoutPosition))
            }
        } else {
            delete.visibility = View.VISIBLE
            image.setOnClickListener(null)
            Glide.with(context).load(item.first).apply(requestOptions).into(image)
            image.setTimerClick {
                onImgClickListener?.onImageClick(this, holder.layoutPosition, getItem(holder.layoutPosition))
            }
            delete.setOnClickListener {
                onImgClickListener?.onDeleteClick(this, holder.layoutPosition, getItem(holder.layoutPosition))
            }
        }
    }
}
