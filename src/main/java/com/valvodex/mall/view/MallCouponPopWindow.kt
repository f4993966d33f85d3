/*
 * Shows a popup that lists coupons, with a close button and a confirm button whose enabled state
 * follows whether every coupon is used. The content view is built once in init, and the list
 * adapter's per-item apply events are forwarded there to the CouponActionListener. Callers supply
 * data with setCoupons. After a coupon changes, they call refreshItemDelayed to update the button
 * and that row.
 */
package com.valvodex.mall.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextCompatUtils
import com.base.module_common.extension.runSafely
import com.base.module_common.extension.setTriggerClick
import com.valvodex.mall.R
import com.valvodex.mall.adapter.GetCouponAdapter
import com.valvodex.model.mall.MallGiftCoupon
import com.flyco.roundview.RoundTextView
import razerdp.basepopup.BasePopupWindow

class MallCouponPopWindow(context: Context) : BasePopupWindow(context) {

    private var closeButton: View? = null
    private var couponButton: RoundTextView? = null
    private var adapter: GetCouponAdapter? = null
    private var listener: CouponActionListener? = null
    private var coupons: List<MallGiftCoupon>? = null

    init {

        setContentView(onCreateContentView())

    }


    private fun onCreateContentView(): View {
        setShowAnimation(null)
        setDismissAnimation(null)
        setOutSideDismiss(true)
        return LayoutInflater.from(context).inflate(
            R.layout.layout_coupon_slide,
            null,
            true
        ).apply {
            closeButton = findViewById(R.id.iv_close_coupon)
            couponButton = findViewById(R.id.rtv_get_coupon)
            findViewById<RecyclerView>(R.id.rv_coupon).run {
                layoutManager = LinearLayoutManager(BaseApplication.appContext)
                // Qualified with this@MallCouponPopWindow because, inside run, the bare name
                // adapter refers to the RecyclerView's own adapter.
                this@MallCouponPopWindow.adapter = GetCouponAdapter(null).apply {
                   setListener(object : GetCouponAdapter.CouponApplyListener {
                        override fun onCouponApply(bean: MallGiftCoupon, position: Int) {
                            // The listener is read at click time, so one set after construction
                            // still receives apply events.
                            this@MallCouponPopWindow.listener?.onCouponApplied(bean, position)
                        }
                    })
                }
                adapter = this@MallCouponPopWindow.adapter
            }
        }.apply { bindClickListeners() }
    }

    private fun bindClickListeners() {
        closeButton?.setOnClickListener { dismiss() }
        // Sends the stored list, which is null until setCoupons has been called.
        couponButton?.setTriggerClick{ listener?.onConfirm(coupons) }
    }

    fun setCoupons(coupons: List<MallGiftCoupon>): MallCouponPopWindow {
        this.coupons = coupons
        refreshButtonState()
        // The adapter gets a mutable copy, so items it adds or removes do not change the stored
        // coupons list.
        adapter?.setList(coupons.toMutableList())
        return this
    }

    fun setCouponActionListener(listener: CouponActionListener) {
        this.listener = listener
    }

    fun refreshButtonState() {
        // Counts as all used when coupons is null or empty, or when every isUsed is true. A null
        // isUsed counts as unused.
        val allUsed = coupons?.all { it.isUsed == true }?:true
        couponButton?.delegate?.setBackgroundColor(ContextCompatUtils.getColor(if(allUsed) R.color.c_FFD1B3 else R.color.c_fd6d06))
        couponButton?.isEnabled = !allUsed
        if (allUsed) {
            // Fires only when a listener is already set, so calling setCoupons before
            // setCouponActionListener never reports an all-used list.
            listener?.onAllUsed()
        }
    }

    fun refreshItemDelayed(position: Int) = runSafely {
        refreshButtonState()
        adapter?.notifyItemChanged(position)
    }



    interface CouponActionListener {
        fun onConfirm(data:List<MallGiftCoupon>?)
        fun onAllUsed()
        fun onCouponApplied(item: MallGiftCoupon, index: Int)

    }
}
