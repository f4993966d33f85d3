/*
 * Binds one bill per row: type title, header with a personal or company label, amount, state label
 * and a detail button. For company headers it also shows the company number, and it shows the
 * first order's goods as a single item or a horizontal thumbnail strip with a total count. Clicks
 * go through the companion helpers to the optional OnSubClickListener, which must be set with
 * setOnSubClickListener before anything reacts. The nested BillSkuAdapter loads images with the
 * outer adapter's lazily created Glide options.
 */
package com.valvodex.mall.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.formatMoneyString
import com.base.module_common.extension.setItemClickTrigger
import com.base.module_common.extension.setSafeClick
import com.valvodex.mall.R
import com.valvodex.model.mall.MallBillBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MallBillAllAdapter(data: MutableList<MallBillBean?>?) :
    BaseQuickAdapter<MallBillBean?, BaseViewHolder>(R.layout.item_mall_bill_all, data) {

    companion object {
        /**
         * RGB_565 decoding reduces bitmap memory, and the same grey drawable is used while loading
         * and on failure.
         */
        private fun createRequestOptions(): RequestOptions {
            return RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.shape_7b7b7b_ffffff)
                .error(R.drawable.shape_7b7b7b_ffffff)
        }

        /**
         * The companion has no outer instance, so the adapter is passed in. The position is read
         * from layoutPosition when clicked.
         */
        private fun handleDetailClick(adapter: MallBillAllAdapter, bean: MallBillBean, holder: BaseViewHolder, it: View) {
            adapter.onSubClickListener?.onBillClick(bean, holder.layoutPosition)
        }

        /**
         * A single product is always reported as position 0.
         */
        private fun handleSingleSkuImageClick(adapter: MallBillAllAdapter, bean: MallBillBean.OrdersBean.SkuInfosBean, it: ImageView) {
            adapter.onSubClickListener?.onSkuClick(bean, 0)
        }

        /**
         * i indexes the inner thumbnail adapter, whose items are SkuInfosBean, so the cast matches
         * what BillSkuAdapter holds.
         */
        private fun handleSkuItemClick(billAdapter: MallBillAllAdapter, adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
            billAdapter.onSubClickListener?.onSkuClick(adapter.getItem(i) as MallBillBean.OrdersBean.SkuInfosBean, i)
        }
    }

    interface OnSubClickListener {
        fun onSkuClick(item: MallBillBean.OrdersBean.SkuInfosBean, position: Int)
        fun onBillClick(item: MallBillBean, position: Int)
    }

    private var onSubClickListener: OnSubClickListener? = null

    fun setOnSubClickListener(listener: OnSubClickListener) {
        onSubClickListener = listener
    }

    private val requestOptionsLazy by lazy { createRequestOptions() }
    val mRequestOptions: RequestOptions
        get() = requestOptionsLazy

    override fun convert(
        holder: BaseViewHolder,
        item: MallBillBean?
    ) {
        // Null items leave the row's previous content in place.
        item ?: return
        // A billType of 6 picks one title; every other value picks the other.
        val billType = if (item.billType == 6) ContextCompatUtils.getString2(R.string.str_common_bill) else ContextCompatUtils.getString2(R.string.str_other_bill)
        // The also block belongs only to the else branch. So for any billHeaderType other than 0,
        // the number line is shown as label, colon, billCompanyNo. For example, type 1 with number
        // 123 shows "label:123".
        val single = if (item.billHeaderType == 0) ContextCompatUtils.getString2(R.string.str_single_man) else ContextCompatUtils.getString2(R.string.str_company).also {
            holder.getView<View>(R.id.tv_title_number_bottom).visibility = View.VISIBLE
            holder.setText(R.id.tv_title_number_bottom, ContextCompatUtils.getString2(R.string.str_paragraph_bill) + ":" + item.billCompanyNo)
        }
        // The also block does not run for type 0, so the number line is hidden here; otherwise a
        // recycled company row would keep showing it.
        if (item.billHeaderType == 0) {
            holder.getView<View>(R.id.tv_title_number_bottom).visibility = View.GONE
        }
        // Code 0 and code 1 each get their own label. Code 2 and every unknown code show the same
        // waiting label.
        val status =  when (item.state) {
            0 -> ContextCompatUtils.getString2(R.string.str_sent_bill_state)
            1 -> ContextCompatUtils.getString2(R.string.str_cancel_bill_state)
            2 -> context.getString(R.string.str_waiting_bill_state)
            else -> ContextCompatUtils.getString2(R.string.str_waiting_bill_state)
        }
        holder.setText(R.id.tv_title_top, billType)
        holder.setText(R.id.tv_title_bottom, item.billHeader + " " + single)
        holder.setText(R.id.tv_money_bill_all, item.amount.formatMoneyString())
        holder.setText(R.id.tv_status_bill_all, status)
        holder.getView<View>(R.id.rtv_see_detail_address).setSafeClick {
            handleDetailClick(this, item, holder, it)
        }
        // Only the first order's goods are displayed, even when the bill has several orders.
        if (item.orders.isNotEmpty()) {
            val ordersBean = item.orders[0]
            // With no SKUs, both goods groups are hidden, and so is the company number line, even
            // for company headers.
            if (ordersBean.skuInfos.isEmpty()){
                holder.getView<View>(R.id.gr_single_bill_all).visibility = View.GONE
                holder.getView<View>(R.id.gr_mutiple_bill_all).visibility = View.GONE
                holder.getView<View>(R.id.tv_title_number_bottom).visibility = View.GONE
            }else if (ordersBean.skuInfos.size ==1) {
                // With one SKU, its name and image fill the single-item group, and tapping the
                // image reports that SKU.
                val skuInfosBean = ordersBean.skuInfos[0]
                holder.setText(R.id.tv_title_bill_all, skuInfosBean.name)
                val view = holder.getView<ImageView>(R.id.iv_goods_bill_all)
                Glide.with(context)
                    .load(skuInfosBean.img)
                    .apply(mRequestOptions)
                    .into(view)
                holder.getView<View>(R.id.gr_single_bill_all).visibility = View.VISIBLE
                holder.getView<View>(R.id.gr_mutiple_bill_all).visibility = View.GONE
                view.setSafeClick {
                    handleSingleSkuImageClick(this, skuInfosBean, it)
                }
            } else {
                holder.getView<View>(R.id.gr_single_bill_all).visibility = View.GONE
                holder.getView<View>(R.id.gr_mutiple_bill_all).visibility = View.VISIBLE
                val rvGoods = holder.getView<RecyclerView>(R.id.rv_goods_bill_all)
                // A horizontal GridLayoutManager with one span gives a single scrolling row of
                // thumbnails.
                val manager = GridLayoutManager(context, 1)
                manager.orientation = RecyclerView.HORIZONTAL
                rvGoods.layoutManager = manager
                // A fresh inner adapter is built on every bind, using a copy of the SKU list.
                val billSkuAdapter = BillSkuAdapter(ordersBean.skuInfos.toMutableList())
                billSkuAdapter.setItemClickTrigger { adapter, view, pos ->
                    handleSkuItemClick(this, adapter, view, pos)
                }
                rvGoods.adapter = billSkuAdapter
            }

            // The count is visible only above one item, though its text is always set. For
            // example, a totalQuantity of 3 shows the prefix, then 3, then the suffix.
            holder.setVisible(R.id.tv_count_bill_all,item.totalQuantity > 1)
                .setText(R.id.tv_count_bill_all,
                    ContextCompatUtils.getString2(R.string.str_gong_bill) + item.totalQuantity + ContextCompatUtils.getString2(
                        R.string.str_jian_bill))
        } else {
            // With no orders, the count view's visibility is not changed here.
            holder.getView<View>(R.id.gr_single_bill_all).visibility = View.GONE
            holder.getView<View>(R.id.gr_mutiple_bill_all).visibility = View.GONE
        }
    }

    inner class BillSkuAdapter(data: MutableList<MallBillBean.OrdersBean.SkuInfosBean>) :
        BaseQuickAdapter<MallBillBean.OrdersBean.SkuInfosBean, BaseViewHolder>(
            R.layout.item_sku_bill,
            data
        ) {

        /**
         * Uses the outer adapter's shared options, which this inner class can reach.
         */
        override fun convert(
            holder: BaseViewHolder,
            item: MallBillBean.OrdersBean.SkuInfosBean,
        ) {
            Glide.with(context)
                .load(item.img)
                .apply(mRequestOptions)
                .into(holder.getView<ImageView>(R.id.iv_goods_bill))
        }

    }


}
