/*
 * Shows a popup listing order-status filters; tapping one marks it selected in the adapter,
 * reports its OrderStatusBean to mOnSelectedListener and closes the popup. The close icon and
 * touches outside the popup also dismiss it, without notifying the listener.
 */
package com.valvodex.mall.view.widget

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valvodex.mall.R
import com.valvodex.mall.adapter.OrderFilterAdapter
import com.valvodex.model.mall.OrderStatusBean
import razerdp.basepopup.BasePopupWindow

class OrderFilterPopWindow protected constructor(context: android.content.Context):BasePopupWindow(context),View.OnClickListener{

    var mOnSelectedListener:OnSelectedListener?=null

    init {

        setContentView(onCreateContentView())

    }


    private fun onCreateContentView(): View {
        setShowAnimation(null)
        setDismissAnimation(null)
        setOutSideDismiss(true)
        val view = createPopupById(R.layout.pop_window_order_filter)
        val close = view.findViewById<ImageView>(R.id.close)
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        // Status codes are not in display order: cancelled (5) is listed before completed (4), so
        // a code never equals its row position; the click handler indexes this same array by
        // position to find the bean.
        val options = arrayOf(
            OrderStatusBean(context.getString(R.string.bos_all), 0),
            OrderStatusBean(context.getString(R.string.bos_2be_paid),1),
            OrderStatusBean(context.getString(R.string.bos_2be_delivered),2),
            OrderStatusBean(context.getString(R.string.bos_2be_received),3),
            OrderStatusBean(context.getString(R.string.bos_cancelled),5),
            OrderStatusBean(context.getString(R.string.bos_completed),4)
        )
        val adapter = OrderFilterAdapter(options.toMutableList()).apply {
            // If no listener is set, the row is still marked selected and the popup still closes.
            setOnItemClickListener { adapter, view, position ->
                setSelectedPosition(position)
                mOnSelectedListener?.onStatusSelected(options[position])
                this@OrderFilterPopWindow.dismiss()
            }
        }
        rv.adapter = adapter
        setViewClickListener(this, close)
        return view
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close ->dismiss()
        }
    }

    interface OnSelectedListener {
        fun onStatusSelected(bean:OrderStatusBean)
    }
}
