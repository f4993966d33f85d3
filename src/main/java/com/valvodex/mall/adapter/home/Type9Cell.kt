/*
 * Binds a combination-promotion row with a header list of data entries and a product list showing
 * the skuList of the entry at bean.currentIndex. Tapping a header stores its position in
 * currentIndex and has the parent adapter rebind the row, so the banner, products, arrows and
 * prices are rebuilt from the new entry. A list of floor numbers held in the itemView tag records
 * which 1-based floors have had exposure reported.
 */
package com.valvodex.mall.adapter.home

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.BaseActivity
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.formatMoneyString
import com.base.module_common.extension.setTriggerClick
import com.valvodex.mall.R
import com.valvodex.mall.adapter.DelegateAdapter
import com.valvodex.model.mall.MallHomeInternalBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.math.BigDecimal
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

class Type9Cell(private val callback9: Type9CallBack) : MallHomeCell() {
    override fun getLayout(): Int = R.layout.item_mall_home_type_9
    override fun getType(): Int = 9

    /**
     * Passed unchanged to onBuyClick; nothing in this class reassigns it.
     */
    private var cartType: Int = 2

    override fun bind(
        holder: BaseViewHolder,
        item: MultiItemEntity,
        parent: DelegateAdapter,
        activity: BaseActivity<*, *>?
    ) {
        val bean = item as MallHomeInternalBean
        bindTitleAndIcons(bean, holder, bean, activity)
        val data = bean.data?.let {
            if (it.isEmpty()) {
                null
            } else {
                it
            }
        } ?: return
        activity ?: return

        // The options are built on the first bind and reused for every later bind of this cell
        // instance.
        if (requestOptions == null) {
            requestOptions = RequestOptions().transform(
                CenterCrop(),
                RoundedCorners(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp10))
            ).format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.shape_7b7b7b_ffffff)
                .error(R.drawable.shape_7b7b7b_ffffff)
        }
        // bean.currentIndex must be a valid index into data; the same index selects the product
        // list, arrows, prices and buy target below.
        Glide.with(activity).load(data[bean.currentIndex]?.bigPic).apply(requestOptions!!)
            .into(holder.getView<ImageView>(R.id.iv_title_bg))

        //title floor
        val recyclerViewHeader: RecyclerView = holder.getView(R.id.rv_title_icon)
        recyclerViewHeader.layoutManager =
            LinearLayoutManager(appContext, RecyclerView.HORIZONTAL, false)
        // A new header adapter and listener are made on every bind, so the listener closes over
        // the current bean and holder.
        val headerAdapter = Type9ListAdapter(null)
        // Positions are 0-based while floors are 1-based: a tap on the first header reports floor
        // 1, records its exposure and switches currentIndex to 0.
        headerAdapter.setOnItemClickListener { _, _, position ->
            BuriedPointUtils.reportMallCombinationPromoClick(position + 1)
            recordExposure(holder, position + 1)
            updateCurrentIndex(bean, position, parent, holder)
        }
        recyclerViewHeader.adapter = headerAdapter
        headerAdapter.setList(data)
        headerAdapter.setSelectedPosition(bean.currentIndex)


        //product floor
        val recyclerViewProduct: RecyclerView = holder.getView(R.id.rv_product_icon)
        recyclerViewProduct.layoutManager =
            LinearLayoutManager(appContext, RecyclerView.HORIZONTAL, false)
        val productAdapter = Type9SubListAdapter(null, callback9)
        recyclerViewProduct.adapter = productAdapter
        productAdapter.setList(data[bean.currentIndex].skuList)
        holder.getView<View>(R.id.iv_left_arrow)?.setOnClickListener {
            val linearLayoutManager =
                recyclerViewProduct.layoutManager as LinearLayoutManager
            scrollToPrevious(linearLayoutManager, recyclerViewProduct)
        }
        holder.getView<View>(R.id.iv_right_arrow)?.setOnClickListener {
            val linearLayoutManager =
                recyclerViewProduct.layoutManager as LinearLayoutManager
            scrollToNext(
                linearLayoutManager,
                recyclerViewProduct,
                recyclerViewProduct.adapter?.itemCount ?: 0
            )
        }
        productAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MallHomeInternalBean.SkuDto
            jumpBySku(item)
        }
        // Arrows appear only when the current entry has more than four SKUs: with five SKUs both
        // show, and with four or fewer both hide.
        holder.getView<View>(R.id.iv_left_arrow)?.visibility =
            if ((data[bean.currentIndex]?.skuList?.size ?: 0) > 4) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.iv_right_arrow)?.visibility =
            if ((data[bean.currentIndex]?.skuList?.size ?: 0) > 4) View.VISIBLE else View.GONE

        // Null SKUs and null prices count as zero, and a missing discount counts as 1.0. For
        // prices 30 and 70 with discount 0.8, total is 100 and allCount is 80.
        val total = totalPrice(data[bean.currentIndex].skuList)
        val allCount = BigDecimal(total).multiply(BigDecimal(data[bean.currentIndex]?.discount ?: 1.0))
        holder.setText(R.id.tv_all_cost, allCount.toDouble().formatMoneyString())
        val financialFor = holder.getView<TextView>(R.id.tv_all_original)
        // The struck-through original total shows only when a discount below 1.0 applies.
        financialFor.visibility =
            if ((data[bean.currentIndex]?.discount ?: 1.0) < 1.0) View.VISIBLE else View.GONE
        financialFor.text = total.formatMoneyString()
        financialFor.paintFlags = financialFor.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        holder.getView<View>(R.id.rtv_all_buy)?.setTriggerClick {
            BuriedPointUtils.reportMallCombinationPromoOnekeyClick(bean.currentIndex + 1)
            callback9.onBuyClick(data[bean.currentIndex], cartType)
        }
    }

    private fun updateCurrentIndex(
        item: MallHomeInternalBean,
        index: Int,
        parent: DelegateAdapter,
        holder: BaseViewHolder
    ) {
        // Rebinding only on a real change avoids redrawing the row when the selected header is
        // tapped again.
        if (item.currentIndex != index) {
            item.currentIndex = index
            parent.notifyItemChanged(holder.layoutPosition)
        }
    }

    override fun onBind(
        holder: BaseViewHolder?,
        parent: DelegateAdapter,
        activity: BaseActivity<*, *>?,
        item: MultiItemEntity
    ) {
        val bean = item as MallHomeInternalBean
        ((holder ?: return).itemView.tag ?: return) as MutableList<Int>
        recordExposure(holder, bean.currentIndex + 1)
    }

    private fun recordExposure(holder: BaseViewHolder?, floor: Int) {
        ((holder ?: return).itemView.tag ?: return) as MutableList<Int>
        val floorList = (holder.itemView.tag ?: return) as MutableList<Int>
        // Each floor is reported once per tag list. The first call for floor 2 sends both exposure
        // events and adds 2, and later calls for floor 2 do nothing.
        if (!floorList.contains(floor)) {
            BuriedPointUtils.reportMallCombinationPromoExposure(floor)
            BuriedPointUtils.reportMallCombinationPromoOnekeyExposure(floor)
            floorList.add(floor)
        }
    }

    fun scrollToPrevious(layoutManager: LinearLayoutManager?, recyclerView: RecyclerView) {
        // With no layout manager the start is 0. If nothing is visible,
        // findFirstVisibleItemPosition gives -1 and the target clamps to 0. From first visible 3,
        // the target is 2.
        val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val previousItemPosition = firstVisibleItemPosition - 1
        val target = previousItemPosition.coerceAtLeast(0)
        recyclerView.scrollToPosition(target)
        layoutManager?.scrollToPositionWithOffset(target, 0)
    }

    fun scrollToNext(
        layoutManager: LinearLayoutManager?,
        recyclerView: RecyclerView,
        itemCount: Int
    ) {
        val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val nextItemPosition = firstVisibleItemPosition + 1
        // The target stops at the last item: with 6 items and first visible 5, the next position 6
        // clamps to 5.
        val target = nextItemPosition.coerceAtMost(itemCount - 1)
        recyclerView.scrollToPosition(target)
        layoutManager?.scrollToPositionWithOffset(target, 0)
    }

    private fun totalPrice(list: List<MallHomeInternalBean.SkuDto?>?): Double {
        var price = 0.0
        list?.forEach {
            price += it?.price ?: 0.0
        }
        return price
    }

    private var requestOptions: RequestOptions? = null

    /**
     * onBuyClick gets the selected data entry and cartType. onSkuClick is not called here, but the
     * callback object is passed to Type9SubListAdapter.
     */
    interface Type9CallBack {
        fun onSkuClick(skuBean: MallHomeInternalBean.SkuDto)
        fun onBuyClick(dataBean: MallHomeInternalBean.DataDTO, cartType: Int)
    }
}
