/*
 * Binds one product review per row: date, text, account, SKU attributes, star rating, an optional
 * merchant reply, an optional follow-up review, and two three-column picture grids. Each grid gets
 * its own MallCommentImgAdapter. Taps in either grid go to the single imgClickListener together
 * with that grid's own picture list, so the receiver can open the right set. formatSkuAttrs turns
 * the attribute JSON into the spec line, and hasReply decides whether the reply line is shown.
 */
package com.valvodex.mall.adapter

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.module_common.extension.setItemClickTrigger
import com.valvodex.mall.R
import com.valvodex.model.mall.SpuCommentListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.willy.ratingbar.BaseRatingBar
import org.json.JSONArray
import org.json.JSONObject

class MallCommentAdapter(data: MutableList<SpuCommentListBean.ContentDTO>?) :
    BaseQuickAdapter<SpuCommentListBean.ContentDTO, BaseViewHolder>(R.layout.item_spu_comment, data) {

    /**
     * Read at tap time, so it can be set or replaced after rows are bound; while it is null,
     * picture taps do nothing.
     */
    var imgClickListener: OnImgClickListener? = null

    fun setOnImgClickListener(listener: OnImgClickListener?) {
        this.imgClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: SpuCommentListBean.ContentDTO) {
        val rateBar = helper.getView<BaseRatingBar>(R.id.rateBar)
        val rv = helper.getView<RecyclerView>(R.id.rv)
        val rvAppend = helper.getView<RecyclerView>(R.id.rv_append)


        // A new adapter on every bind means a review with no pictures shows an empty grid, because
        // setList below is skipped in that case, rather than pictures left over from the row's
        // previous item.
        val adapter = MallCommentImgAdapter(null)
        rv.adapter = adapter
        rv.layoutManager=GridLayoutManager(context,3)


        //点击图片加载
        adapter.setItemClickTrigger { baseQuickAdapter, view, position ->
            imgClickListener?.onImgClick(item?.picList,position,baseQuickAdapter.getItem(position).toString(),baseQuickAdapter)
        }

        helper.setText(R.id.tv_date, DateTimeUtil.formatDateOnly(item?.createTimestamp?: 0))
        helper.setText(R.id.tv_comment, item?.content?:"")
        helper.setText(R.id.tv_account, item?.account?:"")
        helper.setText(R.id.tv_specs, formatSkuAttrs(item?.productAttribute)?:"")

        // A missing rating shows as one star, and the bar cannot be changed by the user.
        rateBar.rating=item?.rating?.toFloat()?:1f
        rateBar.isScrollable = false
        if (item?.picList?.isNotEmpty() == true) {
            adapter.setList(item?.picList)
        }

        // The reply line is hidden unless the reply text is non-empty, so a blank reply shows
        // nothing.
        helper.setGone(R.id.tv_reply,!hasReply(item))
        if (hasReply(item)){
            helper.setText(R.id.tv_reply,ContextCompatUtils.getString(R.string.merchant_reply).format(item?.reply?:""))
        }
        // Each follow-up line hides based on its own field: the date when its timestamp is null,
        // and the text or reply when empty. A follow-up with only text therefore shows just that
        // line.
        helper.setText(R.id.tv_append_date,ContextCompatUtils.getString(R.string.mall_list_append_date).format(DateTimeUtil.formatDateOnly(item?.appendComment?.createTimestamp?: 0)))
            .setText(R.id.tv_append_comment,item?.appendComment?.content?:"")
            .setText(R.id.tv_append_reply,ContextCompatUtils.getString(R.string.merchant_reply).format(item?.appendComment?.reply?:""))
            .setGone(R.id.tv_append_date,item?.appendComment?.createTimestamp==null)
            .setGone(R.id.tv_append_comment,item?.appendComment?.content.isNullOrEmpty())
            .setGone(R.id.tv_append_reply,item?.appendComment?.reply.isNullOrEmpty())

        // The follow-up grid is built only when it has pictures and is hidden otherwise, so a
        // recycled row never keeps an earlier grid visible.
        if (!item?.appendComment?.picList.isNullOrEmpty()){
            rvAppend.visibility=View.VISIBLE
            val adapter = MallCommentImgAdapter(null)
            rvAppend.adapter = adapter
            rvAppend.layoutManager=GridLayoutManager(context,3)
            adapter.setList(item?.appendComment?.picList)
            adapter.setItemClickTrigger { baseQuickAdapter, view, position ->
                imgClickListener?.onImgClick(item?.appendComment?.picList,position,baseQuickAdapter.getItem(position).toString(),baseQuickAdapter)
            }

        }else{
            rvAppend.visibility=View.GONE
        }
    }



    /**
     * Builds "name：value" pairs from a JSON array of objects, separated by two spaces, with
     * nothing after the last pair. For example,
     * [{"name":"Color","value":"Red"},{"name":"Size","value":"L"}] gives "Color：Red  Size：L". Null
     * or empty input returns null, which the caller shows as an empty string. Text that is not a
     * JSON array makes JSONArray throw JSONException.
     */
    fun formatSkuAttrs(skuAttrs: String?): String? {
        val sb = StringBuilder()
        if (TextUtils.isEmpty(skuAttrs)) return null
        val jsonArray=JSONArray(skuAttrs)
        for (i in 0 until jsonArray.length()) {
            // Each element is re-parsed from its string form, and reading "name" or "value" throws
            // JSONException when an object lacks that key.
            val skuAttr:JSONObject = JSONObject(jsonArray.get(i).toString())
            if (i != jsonArray.length() - 1) {
                sb.append(skuAttr["name"])
                sb.append("：")
                sb.append(skuAttr["value"])
                sb.append(" ")
                    .append(" ")
            } else {
                sb.append(skuAttr["name"])
                .append("：")
                .append(skuAttr["value"])
            }
        }
        return sb.toString()
    }

    fun hasReply(item: SpuCommentListBean.ContentDTO?): Boolean {
        return !item?.reply.isNullOrEmpty()
    }



    /**
     * Receives the tapped grid's full picture list, the tapped index, that picture's string, and
     * the grid's adapter.
     */
    interface OnImgClickListener {
        fun onImgClick(
            imgList: MutableList<String>?,
            clickedImgPosition: Int,
            clickImgPath: String,
            adapter: BaseQuickAdapter<*, *>
        )
    }

}
