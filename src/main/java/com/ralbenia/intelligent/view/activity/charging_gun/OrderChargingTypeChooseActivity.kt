/*
 * Lets the user choose between two kinds of scheduled charging and forwards the incoming order
 * data to the charging-gun order screen through ARouter. onInitView binds the toolbar and both
 * option layouts and reads the OrderChargingData passed in the intent. The click handlers set up
 * in onEvent use those lateinit fields, so onInitView must have run before any click. Each option
 * mutates that same object, setting its time and type, then sends it on under the key it arrived
 * with.
 */
package com.ralbenia.intelligent.view.activity.charging_gun

import android.os.Bundle
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.OrderChargingData
import com.ralbenia.intelligent.R

@Route(path = "/control_center/activities/OrderChargingTypeChooseActivity", name = "预约充电类型选择页面")
class OrderChargingTypeChooseActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

	lateinit var toolbar: ComToolBar
	lateinit var countdownAppointmentLayout: RelativeLayout
	lateinit var dateAppointmentLayout: RelativeLayout
	lateinit var orderData: OrderChargingData

	/**
	 * Writes -1 into the order time before the data is passed on, so a time carried in from the
	 * intent does not reach the next screen.
	 */
	fun resetOrderTime() {
		orderData.orderTime = -1L
	}

	override fun getLayoutId(): Int {
		return R.layout.activity_order_charging_type_choose
	}

	override fun getView(): BaseView<Any>? {
		return null
	}

	override fun onEvent() {
		toolbar.setOnBackClickListener {
			finish()
		}
		countdownAppointmentLayout.setOnClickListener {
			resetOrderTime()
			// The countdown option sends ORDER_NULL as the type, while the date option below sends
			// ORDER_DEFINE; otherwise the two handlers are identical.
			orderData.orderType = OrderType.ORDER_NULL
			ARouter.getInstance().build("/control_center/activities/ChargingGunOrderActivity")
				.withSerializable("order_charging_data", orderData)
				.navigation(this@OrderChargingTypeChooseActivity)
		}
		dateAppointmentLayout.setOnClickListener {
			resetOrderTime()
			orderData.orderType = OrderType.ORDER_DEFINE
			ARouter.getInstance().build("/control_center/activities/ChargingGunOrderActivity")
				.withSerializable("order_charging_data", orderData)
				.navigation(this@OrderChargingTypeChooseActivity)
		}
	}

	override fun onInitView(savedInstanceState: Bundle?) {
		toolbar = findViewById(R.id.order_type_choose_page_toolbar)
		countdownAppointmentLayout = findViewById(R.id.rl_countdown_appointment)
		dateAppointmentLayout = findViewById(R.id.rl_date_appointment)
		toolbar.setTitleText(resources.getString(R.string.order_charging))
		// The cast throws if the extra is absent or is not an OrderChargingData, so callers must
		// always supply it.
		orderData = intent.getSerializableExtra("order_charging_data") as OrderChargingData
	}
}
