/*
 * Shows cart entries that carry a state, binding each row's image, name, a status label and the
 * item's attribute values joined into one line. The Glide options are built on the first bind and
 * reused for later rows. getStatusText and getAttrsText are public, so other code can produce the
 * same strings.
 */
package com.valvodex.mall.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.base.baseus.base.application.BaseApplication
import com.valvodex.mall.R
import com.valvodex.model.mall.MallCartListBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CartExpiredGoodsAdapter(data: MutableList<MallCartListBean.ContentDTO>?):BaseQuickAdapter<MallCartListBean.ContentDTO,BaseViewHolder>(R.layout.item_goods_expired,data) {

    private var requestOptions:RequestOptions? = null

    override fun convert(helper: BaseViewHolder, item: MallCartListBean.ContentDTO) {
        // The options are built once, on the first bind. Every later image reuses RGB_565 decoding
        // and the same drawable as both placeholder and error image.
        if (requestOptions == null){
            requestOptions = RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(com.base.valvodex.R.drawable.shape_7b7b7b_ffffff)
                .error(com.base.valvodex.R.drawable.shape_7b7b7b_ffffff)
        }
        helper.getView<ImageView>(R.id.iv_logo)?.let { ivLogo ->
            Glide.with(BaseApplication.getAppContext()!!).apply {
                load(item?.pic).apply(requestOptions!!).into(ivLogo)
            }
        }
        helper.setText(R.id.tv_name,item?.name ?: "")
            .setText(R.id.tv_status,getStatusText(item))
            .setText(R.id.tv_spec,getAttrsText(item))
    }

    fun getAttrsText(item: MallCartListBean.ContentDTO?): String {
        // Joins every attr value with single spaces, so values Red and XL give "Red XL". A null
        // item, a null attrs list or an empty attrs list gives an empty string.
        return item?.attrs?.takeIf { it.size > 0 }?.let { list ->
            mutableListOf<String?>().let {
                list.forEach { attrDto ->
                    it.add(attrDto.value)
                }
                TextUtils.join(" ",it)!!
            }
        }?: ""
    }

    /**
     * State 1 maps to the cart_off_shelf string and state 2 to cart_sold_out. Any other state, a
     * null item or a null application context yields an empty string.
     */
    fun getStatusText(item: MallCartListBean.ContentDTO?): String = when (item?.state) {
        1 -> BaseApplication.getAppContext()?.getString(R.string.cart_off_shelf) ?: ""
        2 -> BaseApplication.getAppContext()?.getString(R.string.cart_sold_out) ?: ""
        else -> ""
    }
}
