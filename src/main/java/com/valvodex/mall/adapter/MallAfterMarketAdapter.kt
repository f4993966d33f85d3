/*
 * Binds one after-sales record per row: item count, product name or thumbnails, status label,
 * refund amount, creation date and action buttons. convert fills the row, then calls bindButtons,
 * which uses the status code to choose which buttons show and what they say. Every click, whether
 * from the row or from the nested thumbnail adapter, goes to the one optional OnSubClickListener.
 * Clicks do nothing until that listener is set. The nested AfterMarketSkuAdapter loads images with
 * the outer adapter's lazily built Glide options.
 */
package com.valvodex.mall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.module_common.extension.buildMoneySpan
import com.base.module_common.extension.setItemClickTrigger
import com.base.module_common.extension.setSafeClick
import com.valvodex.mall.R
import com.valvodex.model.mall.MallAfterMarketBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.roundview.RoundTextView

/**
 * 售后列表适配器
 * 内置电商售后列表逻辑：状态展示、sku列表与不同按钮动作回调
 */
class MallAfterMarketAdapter(data: MutableList<MallAfterMarketBean?>?) :
    BaseQuickAdapter<MallAfterMarketBean?, BaseViewHolder>(R.layout.item_mall_after_market, data) {

    companion object {
        /**
         * 创建Glide请求选项，统一列表图片的格式/占位逻辑
         */
        private fun createRequestOptions(): RequestOptions {
            // RGB_565 decoding uses less memory per pixel than full ARGB. The same grey drawable
            // serves as both placeholder and error image.
            return RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.shape_7b7b7b_ffffff)
                .error(R.drawable.shape_7b7b7b_ffffff)
        }
    }

    /** 列表上的子项点击事件回调 */
    interface OnSubClickListener {
        /**
         * position is the index of the SKU within the record's SKU list, or 0 for the single-name
         * label.
         */
        fun onSkuClick(item: MallAfterMarketBean.MallAfterMarketSkuBean, position: Int)
        /**
         * state is the record's status read when the button is clicked; position is the row's
         * layout position at that moment.
         */
        fun onLeftButtonClick(state: Int, item: MallAfterMarketBean, position: Int)
        fun onCenterButtonClick(state: Int, item: MallAfterMarketBean, position: Int)
        fun onRightButtonClick(state: Int, item: MallAfterMarketBean, position: Int)
    }

    /** 子项点击监听 */
    private var onSubClickListener: OnSubClickListener? = null

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    fun setOnSubClickListener(listener: OnSubClickListener) {
        onSubClickListener = listener
    }

    /** 惰性初始化 Glide 请求配置 */
    private val requestOptionsLazy by lazy { createRequestOptions() }

    /** 当前使用的 Glide 请求选项 */
    val mRequestOptions: RequestOptions
        get() = requestOptionsLazy

    /**
     * 刷新单条售后数据所需的 UI 组件与点击事件
     */
    override fun convert(holder: BaseViewHolder, item: MallAfterMarketBean?) {
        // A null item binds nothing, so its row keeps whatever the view showed before.
        item ?: return
        // 售后总件数描述
        holder.getView<TextView>(R.id.tv_num_more_aftermarket).text =
            ContextCompatUtils.getString2(R.string.str_gong_bill) + item.num + ContextCompatUtils.getString2(
                R.string.str_jian_bill
            )
        // 1. 展示售后商品列表
        val skuList = item.datas
        // With one SKU, its name is shown and clickable as position 0, and the thumbnail strip
        // below is still built for it.
        if (skuList != null && skuList.isNotEmpty()) {
            if (skuList.size == 1) {
                val skuView = holder.getView<TextView>(R.id.tv_name_aftermarket)
                skuView.visibility = View.VISIBLE
                val singleSku = skuList[0]
                skuView.text = singleSku.skuName
                skuView.setSafeClick {
                    onSubClickListener?.onSkuClick(singleSku, 0)
                }
            } else {
                holder.getView<TextView>(R.id.tv_name_aftermarket).visibility = View.GONE
            }
            // 2. SKU 缩略图列表
            val rvInternal = holder.getView<RecyclerView>(R.id.rv_internal_aftermarket)
            // A horizontal GridLayoutManager with one span lays the thumbnails out as a single
            // scrolling row.
            val manager = GridLayoutManager(context, 1)
            manager.orientation = RecyclerView.HORIZONTAL
            rvInternal.layoutManager = manager
            // A new inner adapter is created on every bind, built from a separate copy of the SKU
            // list.
            val aftermarketInternalAdapter = AfterMarketSkuAdapter(skuList.toMutableList())
            // pos is the index within the thumbnail strip, and it is passed straight to
            // onSkuClick.
            aftermarketInternalAdapter.setItemClickTrigger { adapter, view, pos ->
                onSubClickListener?.onSkuClick(
                    adapter.getItem(pos) as MallAfterMarketBean.MallAfterMarketSkuBean,
                    pos
                )
            }
            rvInternal.adapter = aftermarketInternalAdapter
        } else {
            holder.getView<TextView>(R.id.tv_name_aftermarket).visibility = View.GONE
            // Clearing the adapter stops a recycled row from showing another record's thumbnails.
            holder.getView<RecyclerView>(R.id.rv_internal_aftermarket).adapter = null
        }
        // 3. 顶部状态和价格
        holder.setText(R.id.tv_status_aftermarket, getStatusText(item.status))
        holder.setText(
            R.id.tv_pay_price_aftermarket,
            item.returnAmount.buildMoneySpan()
        )
        // 4. 日期
        holder.setText(
            R.id.tv_date_aftermarket,
            DateTimeUtil.formatDateOnly(item.createTimestamp)
        )
        // 5. 按钮组合
        bindButtons(holder, item)
    }

    /**
     * 将状态码转换为状态文案
     */
    fun getStatusText(state: Int): String {
        // Codes 4, 5 and 98 share the cancellation label, and an unknown code gives an empty
        // label. The !! throws if getString2 returns null.
        return when (state) {
            1 -> ContextCompatUtils.getString2(R.string.bos_pending_review)!!
            2 -> ContextCompatUtils.getString2(R.string.bos_pending_return)!!
            3 -> ContextCompatUtils.getString2(R.string.bos_pending_refund)!!
            6 -> ContextCompatUtils.getString2(R.string.bos_refund_success)!!
            4, 5, 98 -> ContextCompatUtils.getString2(R.string.bos_refund_cancellation)!!
            else -> ""
        }
    }

    /**
     * 根据售后状态给三个按钮赋值、控制显隐并绑定点击事件
     */
    fun bindButtons(
        holder: BaseViewHolder,
        item: MallAfterMarketBean
    ) {
        // Click handlers are set again on every bind. Each reads holder.layoutPosition when
        // tapped, so it reports the row's current position.
        val btnCancel = holder.getView<RoundTextView>(R.id.tv_left_btn_aftermarket)
        val btnReturn = holder.getView<RoundTextView>(R.id.tv_center_btn_aftermarket)
        val btnLogistics = holder.getView<RoundTextView>(R.id.tv_right_btn_aftermarket)
        btnCancel.setSafeClick {
            onSubClickListener?.onLeftButtonClick(item.status, item, holder.layoutPosition)
        }
        btnReturn.setSafeClick {
            onSubClickListener?.onCenterButtonClick(item.status, item, holder.layoutPosition)
        }
        btnLogistics.setSafeClick {
            onSubClickListener?.onRightButtonClick(item.status, item, holder.layoutPosition)
        }
        // Status 1 shows only the right button, as cancel-application. Status 2 also shows the
        // centre button, as logistics entry. Codes 3 to 6 and 98 hide both. Any other code leaves
        // them as they were. This method never changes the left button's visibility or text.
        when (item.status) {
            1 -> {
                btnReturn.visibility = View.GONE
                btnLogistics.visibility = View.VISIBLE
                btnLogistics.text = btnLogistics.context.getString(R.string.str_cancel_apply)
            }
            2 -> {
                btnReturn.visibility = View.VISIBLE
                btnReturn.text = btnReturn.context.getString(R.string.str_input_logistics)
                btnLogistics.visibility = View.VISIBLE
                btnLogistics.text = btnLogistics.context.getString(R.string.str_cancel_apply)
            }
            3, 4, 5, 6, 98 -> {
                btnReturn.visibility = View.GONE
                btnLogistics.visibility = View.GONE
            }
        }
    }

    /**
     * 单个售后 item 中的 SKU 缩略图列表
     */
    inner class AfterMarketSkuAdapter(data: MutableList<MallAfterMarketBean.MallAfterMarketSkuBean>) :
        BaseQuickAdapter<MallAfterMarketBean.MallAfterMarketSkuBean, BaseViewHolder>(
            R.layout.item_aftermarket_list_img,
            data
        ) {

        /**
         * Being an inner class, it reaches the outer adapter's mRequestOptions, so every thumbnail
         * shares one options object.
         */
        override fun convert(
            holder: BaseViewHolder,
            item: MallAfterMarketBean.MallAfterMarketSkuBean
        ) {
            Glide.with(context)
                .load(item.skuImg)
                .apply(mRequestOptions)
                .into(holder.getView<ImageView>(R.id.iv_logo_after_market))
        }
    }

}
