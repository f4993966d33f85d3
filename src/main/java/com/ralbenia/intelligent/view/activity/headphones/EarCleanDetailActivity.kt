/*
 * Shows one ear-cleaning reminder for the current headphone device and lets the user reset its
 * cleaning timer. onInitView takes the current device and the EarCleanContentBean from the intent,
 * then fills the title, the item list and the status area. A reset sends a clearing command
 * through the view model. Device replies arrive through the EventBus subscriber onGetData and are
 * parsed by the view model. They come back as result events collected in onEvent, where a success
 * resets the bean's counters and redraws the status.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.utils.TextUtils
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.StatSDKWrapper
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.module_common.extension.setSafeClick
import com.valvodex.model.analysis.AiBaseEvent
import com.valvodex.model.analysis.AiBasePayLoad
import com.valvodex.model.control.EarCleanContentBean
import com.valvodex.model.control.EarCleanItemBean
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityEarCleanDetailBinding
import com.ralbenia.intelligent.view.activity.headphones.adapter.EarCleanDetailAdapter
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.EarCleanViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/headphones/EarCleanDetailActivity")
class EarCleanDetailActivity: BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private val viewModel by viewModels<EarCleanViewModel>()
    private var binding: ActivityEarCleanDetailBinding? = null
    private var adapter: EarCleanDetailAdapter? = null
    /**
     * Taken from DeviceInfoModule once at init; it filters incoming replies and supplies the model
     * and sn for commands and stats.
     */
    private var device: HomeAllBean.DevicesDTO? = null
    /**
     * Bean every status view reads; a successful reset changes its fields in place rather than
     * replacing it.
     */
    private var contentBean: EarCleanContentBean? = null
    private val TAG = "EarCleanDetailActivity"

    override fun getLayoutId() = R.layout.activity_ear_clean_detail

    override fun getView(): BaseView<Any>? = null

    override fun onDestroy() {
        super.onDestroy()
        // Frees the players the adapter holds once the screen is gone.
        adapter?.releasePlayers()
    }

    /**
     * The collector runs in lifecycleScope, so it stops when the activity is destroyed.
     */
    override fun onEvent() {
        binding?.toolbar?.ivBack?.setOnClickListener { onBackClick() }
        binding?.resetButton?.setSafeClick {
            // The popup text names the clear type. The callback sends the model (empty when there
            // is no device) and sn, then logs the clear type, or 0 when it is unknown.
            BasePopWindowManager.showFullContentSinglePopup(this, getString(R.string.str_clean_ear_time_tip, getClearTypeLabel(contentBean?.clearType)),  null, getString(R.string.str_cancel), getString(R.string.str_sure)) {
                viewModel.startClearing(device?.model.orEmpty(), device?.sn)
                sendStatEvent("app_ear_clear_confirm_replace", contentBean?.clearType?: 0)
            }
        }
        lifecycleScope.launch {
            val flow = viewModel.resultEvents
            flow.collect { result ->
                when (result.type) {
                    viewModel.clearStatus -> {
                        //超时
                        toastShow(R.string.str_device_unresponsive)
                        // Reports the failure with the fixed result "FF" alongside the event's
                        // code.
                        EarSetFailedUtil.reportDeviceSettingEvent(device?.model, device?.sn, result.code, "FF")
                    }

                    viewModel.okCode -> {
                        // Only result "01" counts as success; any other value shows the failure
                        // popup with that code and result.
                        when(result.result) {
                            "01" -> {
                                //记录清洁成功
                                contentBean?.apply {
                                    // A userDays of 0 sends refreshCleanStatus into its
                                    // non-negative branch, with full health and the remaining time
                                    // equal to clearDays, e.g. clearDays 30 shows "30".
                                    userDays = 0L
                                    health = 100
                                    remainingTime = ((clearDays?: 0).toString())
                                    refreshCleanStatus()
                                }
                            }
                            else -> EarSetFailedUtil.showSetFailedPopWindow(this@EarCleanDetailActivity, device?.model, device?.sn, result.code , result.result)
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onGetData(deviceNetBean: DistributionNetBean?) {
        deviceNetBean?.apply {
            val currentDevice = device
            // Only handle data of the current device
            if (data?.takeIf { currentDevice != null && currentDevice.sn.equals(sn, true) && it.length >= 6 } != null) {
                viewModel.parseResponse(deviceNetBean.data)
            }
        }
    }

    override fun onInitView(bundle: Bundle?) {
        binding = ActivityEarCleanDetailBinding.bind(findViewById(R.id.root_view))
        device = DeviceInfoModule.getInstance().currentDevice
        if(intent != null) {
            // The "ear_clean_info" extra supplies the bean behind the title, the list and the
            // status.
            contentBean = (intent.getSerializableExtra("ear_clean_info") as EarCleanContentBean)
        }
        binding?.toolbar?.tvTitle?.text = getClearTypeLabel(contentBean?.clearType)
        initRecycler()
        refreshCleanStatus()
    }

    /**
     * Maps a clear type to its title; a null or unmatched type gives an empty string.
     */
    private fun getClearTypeLabel(type: Int?): String {
        return when(type) {
            EarCleanViewModel.getEarTimeType() -> getString(R.string.str_clean_cap)
            EarCleanViewModel.getEarStateType() -> getString(R.string.str_clean_hole)
            EarCleanViewModel.getEarResultType() -> getString(R.string.str_clean_pin)
            else -> ""
        }
    }

    /**
     * With userDays null or negative, only the suggested interval is shown and the progress bar
     * and reset button are hidden. Otherwise it shows the remaining time, uses health as progress
     * and reveals the reset button.
     */
    fun refreshCleanStatus() {
        contentBean?.apply {
            if((userDays?.toLong() ?: -1L) < 0) {
                binding?.descriptionText?.text = getString(R.string.str_cleaning_suggest_time,(clearDays ?: 0).toString())
                binding?.progressBar?.visibility = View.GONE
                binding?.resetButton?.visibility = View.GONE
            } else {
                binding?.descriptionText?.text = getString(R.string.str_remaining_cleaning_time, remainingTime)
                val healthValue = health ?: 0
                // Health of 10 or more uses the 3fd9bf drawable, and anything lower uses ff5500,
                // e.g. 9 picks ff5500. mutate keeps tint and level changes from spreading to other
                // users of the same resource.
                val drawable = ContextCompat.getDrawable(
                    this@EarCleanDetailActivity,
                    if (healthValue >= 10) R.drawable.shape_circle_seekbar_3fd9bf else R.drawable.shape_circle_seekbar_ff5500
                )?.mutate()
                binding?.progressBar?.progressDrawable = drawable
                binding?.progressBar?.progress = healthValue
                binding?.progressBar?.visibility = View.VISIBLE
                binding?.resetButton?.visibility = View.VISIBLE
            }
        }

    }


    private fun initRecycler() {
        binding?.apply {
            recyclerView.layoutManager = LinearLayoutManager(this@EarCleanDetailActivity, LinearLayoutManager.VERTICAL, false)
            val data = ArrayList<EarCleanItemBean>()
            // Copies the items into a fresh list; a null or empty fileList leaves the adapter
            // empty.
            contentBean?.fileList?.takeIf { it.isNotEmpty() }?.let { data.addAll(it) }
            adapter = EarCleanDetailAdapter(lifecycleScope, data).apply {
                this@EarCleanDetailActivity.binding?.recyclerView?.adapter = this
            }
            // Each video's first frame loads in its own coroutine under lifecycleScope. The filter guarantees a
            // non-empty value for the !! below, and a null bitmap leaves the item unchanged.
            contentBean?.fileList?.filter {
                it.type == EarCleanDetailAdapter.TYPE_VIDEO && !TextUtils.isEmpty(it.value)
            }?.forEach {
                val item = it
                lifecycleScope.launch {
                    val bitmap = viewModel.loadVideoFirstFrame(this@EarCleanDetailActivity, item.value!!)
                    Logger.d("$TAG getEarphoneClearFunction value url = ${item.value}, " +
                            "size = ${bitmap?.width} : ${bitmap?.height}")
                    if (bitmap != null) {
                        adapter?.setBitmapForUrl(item.value, bitmap)
                    }
                }
            }
        }
    }

    private fun onBackClick() {
        finish()
    }

    /**
     * Logs only when a device is present; the payload carries the clear type as the function
     * value.
     */
    private fun sendStatEvent(eventType: String, function: Int) {
        if(device != null) {
            StatSDKWrapper.init(this).logEventWithExtra(device!!.model, device!!.sn,
                AiBaseEvent(System.currentTimeMillis(), eventType, AiBasePayLoad(function))
            )
        }
    }
}
