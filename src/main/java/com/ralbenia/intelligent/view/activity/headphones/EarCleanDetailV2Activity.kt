/*
 * Detail screen for one earphone self-cleaning reminder type. Content (media items, clean
 * interval, days used, health) comes from a serialized bean in the intent. When come_from is 1, it
 * is fetched from the server by model instead. Device replies arrive as DistributionNetBean events
 * and are parsed by the view model, which emits resultEvents for a timer reset and infoEvents for
 * wear time. The collectors in onEvent update content and redraw through refreshHealthView. The
 * reset button asks for confirmation, then sends startClearing and reports analytics.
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
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.valvodex.utils.StatSDKWrapper
import com.base.baseus.widget.popwindow.BasePopWindowManager
import com.base.module_common.extension.setSafeClick
import com.base.module_common.util.Utils
import com.valvodex.model.analysis.AiBaseEvent
import com.valvodex.model.analysis.AiBasePayLoad
import com.valvodex.model.control.EarCleanContentBean
import com.valvodex.model.control.EarCleanItemBean
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean.DevicesDTO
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

/**
 * @Description 耳机自清理
 */
@Route(path = "/control_center/activities/headphones/EarCleanDetailV2Activity")
class EarCleanDetailV2Activity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private val logTag = "EarCleanDetailActivity"
    private var binding: ActivityEarCleanDetailBinding? = null
    private val viewModel: EarCleanViewModel by viewModels()
    private var adapter: EarCleanDetailAdapter? = null
    /**
     * Set from the current device in onInitView and replaced in both branches of initIntent.
     */
    private var device: DevicesDTO? = null
    /**
     * Null until fetched or read from the intent; refreshHealthView does nothing while it is null.
     */
    private var content: EarCleanContentBean? = null
    /**
     * 1 means model and serial come from extras and content is fetched; any other value reads the
     * bean from the intent.
     */
    private var comeFrom: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_ear_clean_detail
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityEarCleanDetailBinding.bind(findViewById(R.id.root_view));
        device = DeviceInfoModule.getInstance().currentDevice
        initIntent()
    }

    private fun requestEarphoneClearFunction(model: String?) {
        lifecycleScope.launch {
            // A null response or failed result leaves content unset, so no title, list or health
            // view is drawn.
            val response = viewModel.fetchEarphoneClearInfo(model.orEmpty())
            response?.getOrNull()?.let { model ->
                val type = intent?.getIntExtra("ear_func_type", 0) ?: EarCleanViewModel.getEarTimeType()
                // The first entry whose clearType matches is used; with no match, content becomes
                // null.
                content = model.contentList?.firstOrNull {
                    it.clearType == type
                }
                initView()
                // Only the wear-time type asks the device for its value. The reply comes back
                // through onGetData and infoEvents.
                if (type == EarCleanViewModel.getEarTimeType()) {
                    //查询戴机时间
                    viewModel.sendQuery(device?.model.orEmpty(), device?.sn)
                }
            }
        }
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecycler() {
        binding?.let {
            val recycleManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            it.recyclerView.layoutManager = recycleManager
            // The adapter gets its own list, copied from fileList, so the two lists are separate.
            val testList = mutableListOf<EarCleanItemBean>()
            if (!content?.fileList.isNullOrEmpty()) {
                testList.addAll(content?.fileList!!)
            }
            adapter = EarCleanDetailAdapter(lifecycleScope, testList)
            it.recyclerView.adapter = adapter

            // Only items of the adapter's video type that pass the value check get a first frame,
            // so the non-null assertion below holds.
            val imageItemList = content?.fileList?.filter {
                it.type == EarCleanDetailAdapter.TYPE_VIDEO && !TextUtils.isEmpty(it.value)
            }
            imageItemList?.forEach { imageItem ->
                lifecycleScope.launch {
                    val frame = viewModel.loadVideoFirstFrame(this@EarCleanDetailV2Activity, imageItem.value!!)
                    Logger.d("$logTag getEarphoneClearFunction value url = ${imageItem.value}, size = ${frame?.width} : ${frame?.height}")
                    frame?.let { bitmap ->
                        adapter?.setBitmapForUrl(imageItem.value, bitmap)
                    }
                }
            }
        }
    }

    private fun initIntent() {
        comeFrom = intent?.getIntExtra("come_from", 0) ?: 0
        // Builds a device from the model and serial extras, with an empty string for a missing
        // extra, then fetches content by model.
        if (comeFrom == 1) {
            device = DevicesDTO().apply {
                model = intent?.getStringExtra("device_model") ?: ""
                sn = intent?.getStringExtra("device_sn") ?: ""
            }
            requestEarphoneClearFunction(device?.model)
            val type = intent?.getIntExtra("ear_func_type", 0) ?: EarCleanViewModel.getEarTimeType()
            // Analytics are skipped only when is_on_site is true.
            if (intent?.getBooleanExtra("is_on_site",false) != true){
                QtBuriedPointManager.trackEvent(getQtEventCode(type))
            }
        } else {
            // The content bean is read from the intent and the view is drawn at once, with no
            // server request.
            device = DeviceInfoModule.getInstance().currentDevice
            if (intent != null) {
                content = intent.getSerializableExtra("ear_clean_info") as EarCleanContentBean
            }
            initView()
        }
    }

    private fun initView() {
        binding?.apply {
            toolbar.tvTitle.text = getClearTypeText(content?.clearType)
        }
        initRecycler()
        refreshHealthView()
    }

    fun getClearTypeText(type: Int?): String {
        // Any type other than the three constants gives an empty string, used for both the title
        // and the confirm text.
        return when (type) {
            EarCleanViewModel.getEarTimeType() -> {
                getString(R.string.str_clean_cap)
            }

            EarCleanViewModel.getEarStateType() -> {
                getString(R.string.str_clean_hole)
            }

            EarCleanViewModel.getEarResultType() -> {
                getString(R.string.str_clean_pin)
            }

            else -> {
                ""
            }
        }
    }

    override fun onEvent() {
        binding?.apply {
            toolbar.ivBack.setOnClickListener { finish() }
            resetButton.setSafeClick {
                // Only the confirm button sends startClearing and reports the event with the
                // current clearType, or 0 when there is none.
                BasePopWindowManager.showFullContentSinglePopup(
                    this@EarCleanDetailV2Activity,
                    getString(R.string.str_clean_ear_time_tip, getClearTypeText(content?.clearType)),
                    null,
                    getString(R.string.str_cancel),
                    getString(R.string.str_sure)
                ) {
                    //重置自清理时间
                    viewModel.startClearing(device?.model.orEmpty(), device?.sn)
                    trackEvent("app_ear_clear_confirm_replace", content?.clearType ?: 0)
                }
            }
        }

        lifecycleScope.launch {
            viewModel.resultEvents.collect { response ->
                if (response.type == viewModel.clearStatus) {//设备无响应
                    toastShow(R.string.str_device_unresponsive)
                    EarSetFailedUtil.reportDeviceSettingEvent(device?.model, device?.sn, response.code, "FF")
                } else if (response.type == viewModel.okCode) {
                    // "01" resets the timer locally. For example, clearDays 30 gives userDays 0,
                    // health 100 and remainingTime "30". Any other result shows the failure popup.
                    if (response.result == "01") {//成功
                        content?.let {
                            it.userDays = 0
                            it.health = 100
                            it.remainingTime = "${it.clearDays ?: 0}"
                            refreshHealthView()
                        }
                    } else {
                        EarSetFailedUtil.showSetFailedPopWindow(
                            context = this@EarCleanDetailV2Activity,
                            model = device?.model,
                            sn = device?.sn,
                            code = response.code,
                            state = response.result
                        )
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.infoEvents.collect { response ->
                content?.userDays = response.value
                // Converts the clean interval from days to seconds: 30 days × 1440 × 60 =
                // 2,592,000.
                val clearTimeSecond = (content?.clearDays ?: 0) * 1440 * 60L
                val serverResult = response.value
                content?.remainingTime = Utils.formatDaysRemaining(response.value, clearTimeSecond).toString()
                var percent = Utils.calculatePercent(clearTimeSecond, response.value)
                // The percentage is clamped to 0..100 before it becomes health.
                if (percent > 100) {
                    percent = 100
                }
                if (percent < 0) {
                    percent = 0
                }
                content?.health = percent
                refreshHealthView()
            }
        }

    }

    fun refreshHealthView() {
        if (content == null) return
        val days = content?.userDays
        // A null or negative userDays shows only the suggested interval and hides the bar and
        // reset button.
        if (days != null && days >= 0) {
            binding?.apply {
                descriptionText.text = getString(
                    R.string.str_remaining_cleaning_time,
                    content?.remainingTime
                )
                val health = content?.health ?: 0
                // health 10 and above picks the first drawable, 9 and below the second.
                val drawableId =
                    if (health >= 10) R.drawable.shape_circle_seekbar_3fd9bf else R.drawable.shape_circle_seekbar_ff5500
                progressBar.progressDrawable =
                    ContextCompat.getDrawable(this@EarCleanDetailV2Activity, drawableId)?.mutate()
                progressBar.progress = health
                progressBar.visibility = View.VISIBLE
                resetButton.visibility = View.VISIBLE
            }
        } else {
            val clearDays = content?.clearDays ?: 0
            binding?.apply {
                descriptionText.text =
                    getString(R.string.str_cleaning_suggest_time, "$clearDays")
                progressBar.visibility = View.GONE
                resetButton.visibility = View.GONE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(response: DistributionNetBean?) {
        response?.let {
            var data = it.data
            // Parses only replies whose serial matches this device, ignoring case, and whose data
            // is at least 6 characters long.
            if (data != null
                && device?.let { device ->
                    device.sn.equals(it.sn, ignoreCase = true) && data.length >= 6
                } == true) {
                viewModel.parseResponse(it.data)
            }
        }
    }

    /**
     * 通过指令判断，记录功能的code
     */
    fun getQtEventCode(type: Int): String {
        // An unknown type gives an empty event code.
        return when (type) {
            EarCleanViewModel.getEarTimeType() -> {
                QtConstant.QtEventCode.EAR_LEANER_DETAIL_CAP
            }

            EarCleanViewModel.getEarStateType() -> {
                QtConstant.QtEventCode.EAR_LEANER_DETAIL_HOLE
            }

            EarCleanViewModel.getEarResultType() -> {
                QtConstant.QtEventCode.EAR_LEANER_DETAIL_PIN
            }

            else -> {
                ""
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter's players are released when the screen is destroyed.
        adapter?.releasePlayers()
    }

    fun trackEvent(eventType: String, function: Int) {
        // With no device nothing is logged; function carries the clear type.
        device?.let {
            val aiBaseEvent = AiBaseEvent(System.currentTimeMillis(), eventType, AiBasePayLoad(function))
            StatSDKWrapper.init(this).logEventWithExtra(it.model, it.sn, aiBaseEvent)
        }
    }
}
