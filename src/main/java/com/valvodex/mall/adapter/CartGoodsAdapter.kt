/*
 * Binds cart lines with an image, name, joined attributes, a price, a checkbox and a quantity
 * stepper. When a discount applies, the row also shows a struck-through original price. Selection
 * lives in selectedItems, keyed by layout position. setSelectedItems replaces it as a whole and
 * redraws all rows, and the adapter only reads it to draw the checkbox and to report a flag.
 * Stepper taps change no data here: each callback forwards the row's current num, skuId, flag and
 * position to the OnOperateListener. The caller must update the list and rebind.
 */
package com.valvodex.mall.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.base.baseus.base.application.BaseApplication
import com.base.module_common.extension.formatMoneyString
import com.valvodex.mall.R
import com.valvodex.mall.view.widget.CartNumView
import com.valvodex.model.mall.MallCartListBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CartGoodsAdapter(data:MutableList<MallCartListBean.ContentDTO>?):BaseQuickAdapter<MallCartListBean.ContentDTO,BaseViewHolder>(R.layout.item_cart_goods,data) {

    /**
     * One options object is shared by every row: RGB_565 decoding with the same drawable as
     * placeholder and error image.
     */
    private var requestOptions: RequestOptions = RequestOptions()
        .format(DecodeFormat.PREFER_RGB_565)
        .placeholder(com.base.valvodex.R.drawable.shape_7b7b7b_ffffff)
        .error(com.base.valvodex.R.drawable.shape_7b7b7b_ffffff)

    //选中的购物车商品下标
    private var selectedItems:HashMap<Int,Any> = HashMap()
    /**
     * Stays null until one of the setters runs. While it is null, stepper taps are silently
     * dropped through the safe calls.
     */
    private var onOperateListener:OnOperateListener ? = null;

    init {
        // Registering these ids makes taps on the checkbox, image and name reach any child-click
        // listener set on the adapter.
        addChildClickViewIds(R.id.iv_cb,R.id.iv_logo,R.id.tv_name)
    }

    override fun convert(helper: BaseViewHolder, item: MallCartListBean.ContentDTO) {
        // view_holder is hidden only for the row at layoutPosition 0.
        helper.setGone(R.id.view_holder,helper.layoutPosition == 0)
        val tvPriceGray = helper.getView<TextView>(R.id.tv_price_gray)
        Glide.with(BaseApplication.getAppContext()!!).load(item?.pic).apply(requestOptions).into(helper.getView<ImageView>(R.id.iv_logo))
        helper.setText(R.id.tv_name,item?.name ?: "")
        helper.setText(R.id.tv_sku,getAttrsText(item))
        // INVISIBLE rather than GONE keeps the gray price's space in the layout when there is no
        // discount.
        tvPriceGray.visibility = if (!hasNoDiscount(item)) View.VISIBLE else View.INVISIBLE
        // Example: price 100 with discountPrice 80 shows 80 in red and 100 struck through in gray.
        // A discountPrice of 0 or below shows only price, in red.
        if (hasNoDiscount(item)){
            helper.setText(R.id.tv_price_red, item?.price?.formatMoneyString())
        }else{
            helper.setText(R.id.tv_price_red, item?.discountPrice?.formatMoneyString())
            tvPriceGray.text = item?.price?.formatMoneyString()
            tvPriceGray.paintFlags = tvPriceGray.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        val cartNumView = helper.getView<CartNumView>(R.id.cartNum)
        cartNumView.setSymbolDefaultColor(true);
        // A new listener is attached on every bind so the callbacks capture this row's item and
        // holder. The position is read at tap time, not at bind time.
        cartNumView.setCalculateListener(object :CartNumView.OnCalculateClickListener{
            override fun onAdd() {
                // A missing num or skuId is sent as 0 or 0L. The same argument order is used by
                // all three callbacks.
                getOnOperateListener()?.onAddClick((item?.num ?: 0),(item?.skuId ?: 0L), getSelectedFlag(helper),helper.layoutPosition)
            }

            override fun onLess() {
                getOnOperateListener()?.onReduceClick((item?.num ?: 0),(item?.skuId ?: 0L), getSelectedFlag(helper),helper.layoutPosition)
            }

            override fun onEditClick() {
                getOnOperateListener()?.onNumInput((item?.num ?: 0),(item?.skuId ?: 0L), getSelectedFlag(helper),helper.layoutPosition)
            }

        })
        // The checkbox image depends only on whether this row's position is a key in
        // selectedItems. The map's values are never read.
        helper.setImageResource(R.id.iv_cb,if (selectedItems.containsKey(helper.layoutPosition)) R.mipmap.icon_cart_cb_selected else R.mipmap.icon_cart_cb_un_select)
        // The displayed count comes from item.num, defaulting to 0. Only a rebind with new data
        // changes it.
        cartNumView.setNumText(item?.num ?: 0)
    }

    /**
     * Space-joins the attr values, the same way as CartExpiredGoodsAdapter, giving an empty string
     * when there are no attrs.
     */
    private fun getAttrsText(item: MallCartListBean.ContentDTO?): String {
        return item?.attrs?.takeIf { it.size > 0 }?.let { list ->
            mutableListOf<String?>().let {
                list.forEach { attrDto ->
                    it.add(attrDto.value)
                }
                TextUtils.join(" ",it)!!
            }
        }?: ""
    }

    fun getOnOperateListener(): OnOperateListener? {
        return onOperateListener
    }

    /**
     * Accepts null, so this setter can also remove the listener.
     */
    fun setMOnOperateListener(listener: OnOperateListener?) {
        this.onOperateListener = listener
    }

    fun setOnOperateListener(listener: OnOperateListener) {
        this.onOperateListener = listener
    }

    /**
     * Returns 1 when the row's position is not in selectedItems and 0 when it is. For example, a
     * selected row at position 2 reports 0.
     */
    fun getSelectedFlag(helper: BaseViewHolder)
                = if (!selectedItems.containsKey(helper.layoutPosition)) 1 else 0

    //是否没有优惠金额
    fun hasNoDiscount(item: MallCartListBean.ContentDTO?) = item == null || item.discountPrice <= 0

    //设置选择的item
    fun setSelectedItems(map:Map<Int,Any>){
        // The entries are copied rather than the map being kept. Later changes to the caller's map
        // have no effect until this is called again, and then every row redraws.
        selectedItems.clear()
        selectedItems.putAll(map)
        notifyDataSetChanged()
    }

    /**
     * 操作监听
     */
    interface OnOperateListener{
        //添加
        fun onAddClick(num:Int,skuId:Long,isSelected:Int,position:Int)
        //减少
        fun onReduceClick(num:Int,skuId:Long,isSelected:Int,position:Int)
        //输入数量
        fun onNumInput(num:Int,skuId:Long,isSelected:Int,position:Int)
    }

    companion object{

    }
}
