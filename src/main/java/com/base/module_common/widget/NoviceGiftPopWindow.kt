/*
 * A popup that lists coupons and has a close button and a use button. The layout, list and adapter
 * are built in init. setGiftList and setOnUseListener return the popup for chaining; they replace
 * the adapter's data and the stored callback.
 */
package com.base.module_common.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.module_common.R
import com.base.module_common.widget.adapter.NoviceGiftAdapter
import com.valvodex.model.mall.CouponItemDTO
import razerdp.basepopup.BasePopupWindow

class NoviceGiftPopWindow(context: Context) :
    BasePopupWindow(context), View.OnClickListener {
    private var recyclerView: RecyclerView? = null
    private var adapter: NoviceGiftAdapter? = null
    private var listener: (() -> Unit)? = null

    interface OnBtnClickListener {

    }

    private fun onCreateContentView(): View {
        val view = createPopupById(R.layout.popwindow_novice_gift)
        val iv_close = view.findViewById<ImageView>(R.id.iv_close)
        val tv_use = view.findViewById<TextView>(R.id.tv_use)
        recyclerView = view.findViewById<RecyclerView>(R.id.rv_novice)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // The adapter starts empty, and data arrives only through setGiftList.
        adapter = NoviceGiftAdapter(null)
        recyclerView?.adapter = adapter
        setViewClickListener(this, iv_close, tv_use)
        return view
    }

    fun setGiftList(list: List<CouponItemDTO>?): NoviceGiftPopWindow {
        adapter?.setList(list)
        return this
    }

    fun setOnUseListener(listener: (() -> Unit)?): NoviceGiftPopWindow {
        this.listener = listener
        return this
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                dismiss()
            }
            R.id.tv_use -> {
                // The callback runs before the popup closes; the close button dismisses without
                // calling it.
                listener?.invoke()
                dismiss()
            }
        }
    }

    /**
     * This block stays after the property declarations. Kotlin runs initializers and init blocks
     * in source order, so placing it earlier would let the null initializers overwrite the views
     * and adapter it creates.
     */
    init {
        setContentView(onCreateContentView())
    }
}
