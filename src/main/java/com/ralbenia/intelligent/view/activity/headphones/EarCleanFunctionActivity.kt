/*
 * Shows the ear-cleaning care topics for the current headphone device and keeps the values shown
 * on each item up to date. On start, the activity binds its views and reads the current device
 * from DeviceInfoModule. It then fetches the topic list by device model and sends a device query
 * only after that fetch succeeds; later resumes send the query again. Device replies arrive as
 * DistributionNetBean events and are filtered by serial number before being passed to
 * parseResponse. The view model's infoEvents flow then pushes the parsed type and value pairs into
 * the adapter.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.StatSDKWrapper
import com.valvodex.model.analysis.CommonEvent
import com.valvodex.model.control.EarCleanContentBean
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

@Route(path = "/control_center/activities/headphones/EarCleanFunctionActivity")
class EarCleanFunctionActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private var binding: ActivityEarCleanFunctionBinding? = null
    private var adapter: EarCleanFunctionAdapter? = null
    private var device: HomeAllBean.DevicesDTO? = null
    private val TAG: String = "EarCleanFunctionActivity"
    private val viewModelLazy by viewModels<EarCleanViewModel>()

    override fun getLayoutId(): Int {
        return R.layout.activity_ear_clean_function
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onEvent() {
        binding?.toolbar?.tvTitle?.text = getString(R.string.str_clean_maintenance)
        binding?.toolbar?.ivBack?.setOnClickListener {
            onBackClick(it)
        }
        // The collector lives as long as lifecycleScope, and each emission updates the adapter
        // rows that match data.type.
        lifecycleScope.launch {
            viewModelLazy.infoEvents.collect { data ->
                adapter?.updateUserDays(data.type, data.value)
            }
        }
    }

    /**
     * Runs on the main thread because a parsed reply ends up updating the adapter through
     * infoEvents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(data: DistributionNetBean?) {
        data?.let {
            val rawData = it.data
            val currentDevice = device
            // A reply is parsed only if it has a payload, a device is loaded, the serial matches
            // ignoring case, and the payload is at least six characters. A five-character payload,
            // or one from another serial, is dropped.
            val clearData = if (rawData != null && currentDevice != null && currentDevice.sn.equals(it.sn, ignoreCase = true) && rawData.length >= 6) {
                rawData
            } else null
            clearData?.let {
                viewModelLazy.parseResponse(data.data)
            }
        }
    }

    override fun onInitView(save: Bundle?) {
        binding = ActivityEarCleanFunctionBinding.bind(findViewById(R.id.root_view))
        device = DeviceInfoModule.getInstance().currentDevice
        initRecyclerView()
        loadClearFunction(device?.model)
        trackEvent("app_ear_clear_list")
    }

    private fun loadClearFunction(model: String?) {
        lifecycleScope.launch {
            // A null model is sent as an empty string.
            val result = viewModelLazy.fetchEarphoneClearInfo(model.orEmpty())
            // A null or failed result leaves the list empty and sends no query.
            result?.getOrNull()?.let {
                adapter?.setList(it.contentList)
                viewModelLazy.sendQuery(device?.model.orEmpty(), device?.sn)
            }
        }
    }

    /**
     * The first onResume follows onInitView, whose load already sends the query once the fetch
     * completes. Skipping it avoids a duplicate query; later resumes, such as returning from the
     * detail screen, refresh the values.
     */
    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
            return
        }
        viewModelLazy.sendQuery(device?.model.orEmpty(), device?.sn)
    }

    /**
     * An unmatched or null type yields an empty string, which trackEvent still logs.
     */
    private fun getClickEventType(type: Int?): String {
        return when (type) {
            EarCleanViewModel.getEarTimeType() -> "app_ear_clear_click_cover"
            EarCleanViewModel.getEarStateType() -> "app_ear_clear_click_output_hole"
            EarCleanViewModel.getEarResultType() -> "app_ear_clear_click_contact_point"
            else -> ""
        }
    }

    // 初始化 RecyclerView
    private fun initRecyclerView() {
        binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@EarCleanFunctionActivity, LinearLayoutManager.VERTICAL, false)
            // Inside apply, the unqualified adapter on the next line is the RecyclerView's own
            // property, so the activity field is set first and then attached.
            this@EarCleanFunctionActivity.adapter = EarCleanFunctionAdapter(ArrayList())
            adapter = this@EarCleanFunctionActivity.adapter
            this@EarCleanFunctionActivity.adapter?.setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItemOrNull(position) ?: return@setOnItemClickListener
                // Items that are not EarCleanContentBean are ignored, with no tracking or
                // navigation.
                val earCleanInfo = item as? EarCleanContentBean ?: return@setOnItemClickListener
                trackEvent(getClickEventType(earCleanInfo.clearType))
                ARouter.getInstance().build("/control_center/activities/headphones/EarCleanDetailActivity")
                    .withSerializable("ear_clean_info", earCleanInfo)
                    .navigation()
            }
        }
    }

    private fun trackEvent(eventType: String) {
        // Nothing is logged when no current device was loaded.
        device?.run {
            StatSDKWrapper.init(this@EarCleanFunctionActivity).logEventWithExtra(
                model,
                sn,
                CommonEvent(
                    System.currentTimeMillis(),
                    eventType
                )
            )
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }
}
