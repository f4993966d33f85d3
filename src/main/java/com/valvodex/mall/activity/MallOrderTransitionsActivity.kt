/*
 * Shown after an order's status changes. It reads the status and the order id from the intent
 * extras, notifies other screens over the default EventBus, and shows a matching message. Status 5
 * and status 4 each post a MallOrderListEvent and a MallOrderDetailEvent(0) and set their own
 * text. Any other status posts nothing and leaves the text as the layout defines it. The back
 * controls close the page, and the detail button opens the order detail route for the id and then
 * closes this page.
 */
package com.valvodex.mall.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.mall.R
import com.valvodex.model.event.MallOrderDetailEvent
import com.valvodex.model.event.MallOrderListEvent
import org.greenrobot.eventbus.EventBus

/**
 * 改变状态之后的转场页
 */
@Route(path = "/mall/activities/MallOrderTransitionsActivity", name = "订单改变状态后的转场页",extras = 1)
class MallOrderTransitionsActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    var orderStatus: Int = 0
    var statusView: TextView? = null
    /**
     * Defaults to -1 when "p_order_id" is missing, and is passed unchanged to the detail route.
     */
    var orderId = -1L

    private fun getIntentData() {
        intent.also {
            orderStatus = it.getIntExtra("p_order_status", 0)
            orderId = it.getLongExtra("p_order_id", -1)

        }
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mall_order_transition
    }

    override fun onInitView(savedInstanceState: Bundle?) {

        getIntentData()
        statusView = findViewById<TextView>(R.id.tv_status)
        // Events are posted each time onInitView runs, before the user acts on this page.
        when (orderStatus) {
            5 -> {
                EventBus.getDefault().post(MallOrderListEvent(0, 3))
                EventBus.getDefault().post(MallOrderDetailEvent(0))
                statusView?.text = getString(R.string.order_status_cancel)
            }

            4 -> {
                EventBus.getDefault().post(MallOrderListEvent(0, 9))
                EventBus.getDefault().post(MallOrderDetailEvent(0))
                statusView?.text = getString(R.string.order_status_received)
            }
        }

    }

    override fun onEvent() {
        findViewById<ComToolBar>(R.id.toolbar).setOnBackClickListener { onBackClick(it) }
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
        // Finishing after navigating removes this page, so going back from the detail screen skips
        // it.
        findViewById<TextView>(R.id.tv_detail).setOnClickListener {
            openOrderDetail(orderId)
            finish()
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    fun openOrderDetail(id: Long) {
        ARouter.getInstance().build("/mall/activities/MallOrderDetailActivity").
            withLong("p_order_id",id).navigation()

    }
}
