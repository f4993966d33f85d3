/*
 * Shows a list of ear-cleaning functions for one headphone device and keeps each item's day value
 * up to date. onInitView first picks the device, from intent extras or from DeviceInfoModule. It
 * then builds an empty adapter and asks the view model for the list. After the list arrives, a
 * query is sent for the device. Replies come in as DistributionNetBean events on the main thread
 * and go to the view model to be parsed. The view model's infoEvents, collected in onEvent, then
 * update the adapter items. onResume sends the query again on every resume except the first.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.valvodex.utils.StatSDKWrapper
import com.valvodex.model.analysis.CommonEvent
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityEarCleanFunctionBinding
import com.ralbenia.intelligent.view.activity.headphones.adapter.EarCleanFunctionAdapter
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.EarCleanViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * V2 View 层 - 耳机清洁功能列表页
 */
@Route(path = "/control_center/activities/headphones/EarCleanFunctionV2Activity")
class EarCleanFunctionV2Activity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Null until onInitView binds it; setupRecyclerView returns early while it is null.
     */
    private var binding: ActivityEarCleanFunctionBinding? = null

    override fun getPageName(): String = QtConstant.QtPageCode.earCleanFunctionPage()

    private var device: HomeAllBean.DevicesDTO? = null

    private var comeFrom: Int = 0

    private var adapter: EarCleanFunctionAdapter? = null
    private val tag = "EarCleanFunctionActivity"
    
    /**
     * skipResume starts true so the first onResume does not query. loadClearFunction already sends
     * the first query once the list has loaded.
     */
    private val viewModel: EarCleanViewModel by viewModels()
    private var skipResume = true

    override fun getLayoutId(): Int = R.layout.activity_ear_clean_function

    override fun getView(): BaseView<Any>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        // Must run before setupRecyclerView, which needs the binding.
        binding = ActivityEarCleanFunctionBinding.bind(findViewById(R.id.root_view))
        initIntent()
        setupRecyclerView()
        // A null model becomes an empty string inside loadClearFunction.
        loadClearFunction(device?.model)
        trackEvent("app_ear_clear_list")
    }

    private fun setupRecyclerView() {
        val binding = binding ?: return
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@EarCleanFunctionV2Activity, LinearLayoutManager.VERTICAL, false)
        }
        // Starts empty and is filled only when the fetch succeeds with data.
        adapter = EarCleanFunctionAdapter(mutableListOf())
        binding.recyclerView.adapter = adapter
        // getItemOrNull skips positions that have no item. A clearType with no mapping is still
        // logged, with an empty event name.
        adapter?.setOnItemClickListener { _, _, position ->
            adapter?.getItemOrNull(position)?.let { item ->
                trackEvent(getClearEventName(item.clearType))
                ARouter.getInstance().build("/control_center/activities/headphones/EarCleanDetailV2Activity")
                    .withSerializable("ear_clean_info", item)
                    .navigation()
            }
        }
    }

    private fun loadClearFunction(name: String?) {
        with(this) {
            lifecycleScope.launch {
                // Nothing happens if the fetch result is null or its data is null. The query goes
                // out only after setList, so replies reach items already in the adapter.
                viewModel.fetchEarphoneClearInfo(name.orEmpty())?.onSuccess { data ->
                    if (data != null) {
                        adapter?.setList(data.contentList)
                        viewModel.sendQuery(device?.model.orEmpty(), device?.sn)
                    }
                }
            }
        }
    }

    override fun onEvent() {
        binding?.toolbar?.tvTitle?.text = getString(R.string.str_clean_maintenance)
        binding?.toolbar?.ivBack?.setOnClickListener { finish() }

        with(this) {
            lifecycleScope.launch {
                // collect suspends for the life of lifecycleScope. Each event updates the adapter
                // entry for its type.
                viewModel.infoEvents.collect { event ->
                    adapter?.updateUserDays(event.type, event.value)
                }
            }
        }
    }

    private fun trackEvent(eventName: String) {
        // With no device, no statistics event is logged.
        device?.let { device ->
            StatSDKWrapper.init(this).logEventWithExtra(
                device.model, device.sn, CommonEvent(System.currentTimeMillis(), eventName)
            )
        }
    }

    private fun initIntent() {
        // A come_from of 1 means the extras describe the device. Any other value, including a
        // missing extra (0), uses the current device.
        comeFrom = intent?.getIntExtra("come_from", 0) ?: 0
        if (comeFrom == 1) {
            device = HomeAllBean.DevicesDTO().apply {
                model = intent?.getStringExtra("device_model") ?: ""
                sn = intent?.getStringExtra("device_sn") ?: ""
            }
            // The enter event is tracked unless is_on_site is true.
            if (intent?.getBooleanExtra("is_on_site", false) != true) {
                QtBuriedPointManager.trackEvent(QtConstant.QtEventCode.earCleanFunctionEnter())
            }
        } else {
            device = DeviceInfoModule.getInstance().currentDevice
        }
    }

    /**
     * Maps the three EarCleanViewModel types to click event names. For example, getEarStateType()
     * gives "app_ear_clear_click_output_hole".
     */
    fun getClearEventName(clearType: Int?): String {
        return when (clearType) {
            EarCleanViewModel.getEarTimeType() -> "app_ear_clear_click_cover"
            EarCleanViewModel.getEarStateType() -> "app_ear_clear_click_output_hole"
            EarCleanViewModel.getEarResultType() -> "app_ear_clear_click_contact_point"
            else -> ""
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean?) {
        bean?.let {
            val data = it.data
            // A reply is parsed only if its sn matches the device sn, ignoring case ("ABC" matches
            // "abc"), and its data has at least 6 characters. All other replies are dropped.
            if (data != null && device != null && device?.sn.equals(it.sn, true) && data.length >= 6) {
                viewModel.parseResponse(bean.data)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (skipResume) {
            skipResume = false
            return
        }
        // With no device, this still sends an empty model and a null sn.
        viewModel.sendQuery(device?.model.orEmpty(), device?.sn)
    }
}
