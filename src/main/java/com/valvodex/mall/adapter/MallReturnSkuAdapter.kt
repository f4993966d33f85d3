/*
 * Shows the items of a return request as list rows where the user ticks rows and picks a count for
 * each, and totals the ticked rows. Each bind of a row in convert records its count in numMap and
 * its tick state in selectedMap, both keyed by adapter position. The count buttons and the
 * checkbox change those maps, ask for a rebind and then tell the OnAmountChangeListener. The
 * suspend getters copy both maps on the calling thread, then compute on Dispatchers.Default, so
 * only rows that have been bound and ticked count.
 */
package com.valvodex.mall.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.formatMoneyString
import com.valvodex.mall.R
import com.valvodex.mall.view.widget.CartNumView
import com.valvodex.model.mall.MallRequestReturnBean
import com.valvodex.model.mall.RequestReturnAttr
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.math.BigDecimal

class MallReturnSkuAdapter(
    data: MutableList<MallRequestReturnBean?>
) : BaseQuickAdapter<MallRequestReturnBean?,
        BaseViewHolder>(R.layout.item_sku_request_retun, data) {

    /**
     * Stays null until setAmountChangeListener is called, so changes before then notify no one.
     */
    private var amountChangeListener: OnAmountChangeListener? = null
    /**
     * A position with no entry counts as unticked; convert writes false for each position the
     * first time it binds.
     */
    private val selectedMap = HashMap<Int, Boolean>()
    /**
     * Maps position to chosen count. It is filled the first time a row binds.
     */
    private val numMap = HashMap<Int, Int>()
    /**
     * Holds the count the first bound CartNumView started with. Later new positions reuse it
     * instead of reading their own view, which may be a recycled view still holding another row's
     * count.
     */
    private var defaultNum: Int? = null

    /**
     * Built once on first use and shared by every row; the same grey shape serves as placeholder
     * and error image.
     */
    val mRequestOptions: RequestOptions by lazy {
        RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.drawable.shape_7b7b7b_ffffff)
            .error(R.drawable.shape_7b7b7b_ffffff)
    }

    /**
     * A row is included only if it is bound, ticked and has a count above zero. If two rows share
     * a skuId, the later row's count wins.
     */
    suspend fun getSkuNumMap(): HashMap<Long, Int> {
        val nums = HashMap(numMap)
        val selected = HashMap(selectedMap)
        return withContext(Dispatchers.Default) {
            HashMap<Long, Int>().apply {
                for (index in 0 until itemCount) {
                    val skuInfo = getItem(index) ?: continue
                    val num = nums[index] ?: continue
                    if (selected[index] == true && num > 0) this[skuInfo.skuId] = num
                }
            }
        }
    }

    /**
     * A null bean or an empty attrs list gives "". Two attrs (Color, Red) and (Size, L) give
     * "Color：Red  Size：L", with two spaces between pairs and none after the last.
     */
    fun getAttrText(skuInfo: MallRequestReturnBean?): String {
        val attr: List<RequestReturnAttr>? = skuInfo?.attrs
        return with(StringBuilder()) {
            if (!attr.isNullOrEmpty()) attr.forEachIndexed() { index, infoAttr ->
                if (index != attr.size - 1) {
                    append(infoAttr.name)
                    append("：")
                    append(infoAttr.value)
                    append(" ")
                    append(" ")
                } else {
                    append(infoAttr.name)
                    append("：")
                    append(infoAttr.value)
                }
            }
            toString()
        }
    }

    /**
     * Each row's amount goes through BigDecimal from the Double's string form and is cut down to
     * two decimals before it is added. For example 3 × 19.999 = 59.997 becomes 59.99. A missing
     * item or a null realAmount counts as 0.0.
     */
    suspend fun getTotalPrice(): Double {
        val nums = HashMap(numMap)
        val selected = HashMap(selectedMap)
        return withContext(Dispatchers.Default) {
            var totalAmount = BigDecimal("0.0")
            for ((index, num) in nums) {
                if (selected[index] == true) {
                    val price = (getItem(index)?.realAmount ?: 0.0).toString()
                    val priceBigDecimal = BigDecimal(price)
                    val tempTotalAmount = BigDecimal(num.toString())
                        .multiply(priceBigDecimal)
                        .setScale(2, BigDecimal.ROUND_DOWN)
                    totalAmount = totalAmount.add(tempTotalAmount)
                }
            }
            totalAmount.toDouble()
        }
    }

    /**
     * Adds the counts of ticked rows; rows never bound have no count and add nothing.
     */
    suspend fun getAmount(): Int {
        val nums = HashMap(numMap)
        val selected = HashMap(selectedMap)
        return withContext(Dispatchers.Default) {
            var amount = 0
            for ((index, num) in nums) if (selected[index] == true) amount += num
            amount
        }
    }

    interface OnAmountChangeListener {
        fun onAmountChanged(adapter: MallReturnSkuAdapter)
    }

    override fun convert(holder: BaseViewHolder, item: MallRequestReturnBean?) {
        // A null item leaves the row showing whatever it was last bound to.
        if (item == null) return
        holder.setText(R.id.tv_name_sku, item.skuName)
        val attrText = getAttrText(item)
        // The attribute line is hidden when the item has no attributes, so it takes no space.
        holder.getView<View>(R.id.tv_attr_sku).visibility =
            if (TextUtils.isEmpty(attrText)) View.GONE else View.VISIBLE
        holder.setText(R.id.tv_attr_sku, attrText)
        holder.setText(R.id.tv_num_sku, "${ContextCompatUtils.getString2(R.string.str_num)}:${item.skuQuantity}")
        holder.setText(R.id.tv_price_sku, item.realAmount.formatMoneyString())
        Glide.with(context).load(item.skuPic).apply(mRequestOptions).into(holder.getView<ImageView>(R.id.iv_logo_sku))
        val cartNumView = holder.getView<CartNumView>(R.id.cartNum_sku)
        // Records a count for every bound row, so the totals also cover rows the user never changed.
        // A new position starts at the count a fresh view starts with; a known one keeps its count.
        val num = numMap[holder.layoutPosition]
            ?: (defaultNum ?: cartNumView.mNum.also { defaultNum = it })
        numMap[holder.layoutPosition] = num
        cartNumView.mNum = num
        cartNumView.setNumText(num)
        // The listener is replaced on every bind so that it uses this row's item and holder. When
        // clamping leaves the count unchanged, nothing is updated or notified; with skuQuantity 2
        // and count 2, add gives 3, clamps to 2 and does nothing.
        cartNumView.setCalculateListener(object : CartNumView.OnCalculateClickListener {
            override fun onAdd() {
                val count = cartNumView.mNum + 1
                val limitCount = count.coerceAtMost(item.skuQuantity)
                if (limitCount != cartNumView.mNum) {
                    cartNumView.mNum = limitCount
                    cartNumView.setNumText(limitCount)
                    notifyItemChanged(holder.layoutPosition)
                    // The map is written before the listener fires, so totals computed in response
                    // include the new count.
                    numMap[holder.layoutPosition] = cartNumView.mNum
                    amountChangeListener?.onAmountChanged(this@MallReturnSkuAdapter)
                }
            }

            override fun onLess() {
                val count = cartNumView.mNum - 1
                // Buttons never take a count below 1; only a starting count from the view could be
                // 0.
                val limitCount = count.coerceAtLeast(1)
                if (limitCount != cartNumView.mNum) {
                    cartNumView.mNum = limitCount
                    cartNumView.setNumText(limitCount)
                    notifyItemChanged(holder.layoutPosition)
                    numMap[holder.layoutPosition] = cartNumView.mNum
                    amountChangeListener?.onAmountChanged(this@MallReturnSkuAdapter)
                }
            }
        })

        val cbImg = holder.getView<ImageView>(R.id.iv_cb_sku)
        // Gives a first-bound position an explicit false so the !! below cannot fail.
        if (selectedMap[holder.layoutPosition] == null) selectedMap[holder.layoutPosition] = false
        cbImg.setBackgroundResource(if (selectedMap[holder.layoutPosition]!!) R.mipmap.icon_cart_cb_selected
        else R.mipmap.icon_cart_cb_un_select)
        // The position is read when the click happens, so the toggle hits the row's current
        // position.
        cbImg.setOnClickListener {
            if (selectedMap[holder.layoutPosition] == null) selectedMap[holder.layoutPosition] = false
            selectedMap[holder.layoutPosition] = !selectedMap[holder.layoutPosition]!!
            notifyItemChanged(holder.layoutPosition)
            amountChangeListener?.onAmountChanged(this)
        }
    }

    /**
     * Hands out the live map, not a copy; changes made by a caller affect totals and later binds.
     */
    fun getSelectedMap(): HashMap<Int, Boolean> {
        return selectedMap
    }

    /**
     * Also the live map; its keys are adapter positions, not skuIds.
     */
    fun getNumMap(): HashMap<Int, Int> {
        return numMap
    }

    fun setAmountChangeListener(listener: OnAmountChangeListener) {
        this.amountChangeListener = listener
    }

}
