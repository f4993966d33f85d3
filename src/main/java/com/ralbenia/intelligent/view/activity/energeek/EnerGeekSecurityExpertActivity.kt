/*
 * Shows the charging information of the current device in a list. `onInitView` binds the layout,
 * gives the view model the current device and registers a BLE broadcast receiver built with it,
 * then sets up the list with an empty adapter. `onEvent` wires the back button, starts collecting
 * the view model's `chargingInfo`, which replaces the adapter's list on each emission, and asks
 * for battery info. Raw data arriving over EventBus reaches the view model only when its serial
 * number matches the current device.
 */
package com.ralbenia.intelligent.view.activity.energeek

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityEnergeekSecurityExpertBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.energeek.adapter.ChargingInfoAdapter
import com.ralbenia.intelligent.view.activity.energeek.viewmodel.EnerGeekMainViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/EnerGeekSecurityExpertActivity")
class EnerGeekSecurityExpertActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Created lazily by the `viewModels` delegate and scoped to this activity, so the receiver,
     * the EventBus handler and the collector all share one instance.
     */
    private val viewModelLazy by viewModels<EnerGeekMainViewModel>()
    private var binding: ActivityEnergeekSecurityExpertBinding? = null
    private val logTag = "EnerGeekSecurityExpertActivity"
    override fun getLayoutId() = R.layout.activity_energeek_security_expert
    override fun onInitView(savedInstanceState: Bundle?) {
        // Binds to the view already inflated from `getLayoutId`, so the layout must contain
        // `root_view`.
        binding = ActivityEnergeekSecurityExpertBinding.bind(findViewById(R.id.root_view))
        // Runs first so the device is set on the view model before the receiver that uses it is
        // created.
        initDeviceReceiver()
        initRecyclerView()
    }

    private val viewModel get() = viewModelLazy

    private var chargingInfoAdapter: ChargingInfoAdapter? = null

    override fun getView(): BaseView<*>? = null

    override fun onEvent() {
        binding?.ivBack?.setTriggerClick {
            finish()
        }
        initLiveData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        // With no device set, incoming data is dropped. Otherwise only a matching serial number
        // passes: a bean with sn "A" while the device sn is "B" is ignored.
        viewModel.deviceDto?.run {
            if (sn == bean.sn) {
                viewModel.onRawData(bean.data)
            }
        }
    }

    private fun initLiveData() {
        lifecycleScope.launch {
            // Each emitted list replaces the adapter's contents. The adapter is reached
            // null-safely, so nothing is shown if it has not been created yet.
            viewModel.chargingInfo.collect {
                runOnUiThread {
                    chargingInfoAdapter?.setList(it)
                }
            }
        }
        // Called after the collector's coroutine has been launched, so the result is expected to
        // come back through `chargingInfo`.
        viewModel.requestBatteryInfo()
    }

    private fun initRecyclerView() {
        binding?.rvList?.layoutManager = LinearLayoutManager(this)
        // Starts empty; rows only arrive from the `chargingInfo` collector.
        chargingInfoAdapter = ChargingInfoAdapter(ArrayList())
        binding?.rvList?.adapter = chargingInfoAdapter
    }

    private fun initDeviceReceiver() {
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, viewModel).register()
    }
}
