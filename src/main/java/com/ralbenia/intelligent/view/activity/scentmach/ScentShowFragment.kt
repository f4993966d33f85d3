/*
 * Shows the live status of one scent machine and forwards user choices to two view models shared
 * with the host activity. onInitView must run before onEvent, because onEvent uses the lateinit
 * views. onEvent wires click handlers and LiveData observers, then loads the current device.
 * Device data sets the name and pushes the mode list to the main view model. Mode data fills the
 * battery, density, timing and mode-name views, and the connect state decides which views show and
 * whether the grade-based video plays. EventBus events replace the device, or refresh the view
 * when resources for its model arrive.
 */
package com.ralbenia.intelligent.view.activity.scentmach

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.safeCall
import com.base.baseus.widget.videoview.MyVideoView
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.util.H5LinkUtil
import com.base.module_common.widget.BatteryView
import com.valvodex.model.control.ResDownloadStateBean
import com.valvodex.model.control.ScentMachModeDTO
import com.valvodex.model.event.UpdateDeviceEvent
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.ScentMachShowViewModel
import com.ralbenia.intelligent.view.viewmodel.ScentMainViewModel
import com.flyco.roundview.RoundLinearLayout
import com.lihang.ShadowLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScentShowFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any?>, BaseModel>>() {

    /**
     * These fields are assigned only in onInitView, and reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var container: ConstraintLayout
    lateinit var nameText: TextView
    lateinit var batteryView: BatteryView
    lateinit var powerText: TextView
    lateinit var offlineText: TextView
    lateinit var retryIcon: ImageView
    lateinit var oilIcon: ImageView
    lateinit var oilNotEnoughText: TextView
    lateinit var scentBgLayout: LinearLayout
    lateinit var videoView: MyVideoView
    lateinit var offlineIcon: ImageView
    lateinit var oilStatusText: TextView
    lateinit var humidityText: TextView
    lateinit var fragrantTimeText: TextView
    lateinit var intervalTimeText: TextView
    lateinit var selectModeLayout: ShadowLayout
    lateinit var selectModeRoundLayout: RoundLinearLayout
    lateinit var selectModeText: TextView

    /**
     * Both view models are scoped to the activity, so other fragments of the same activity see the
     * same instances. They are created on the first read of value, which needs the fragment to be
     * attached.
     */
    private val mainViewModelLazy = activityViewModels<ScentMainViewModel>()
    private val scentShowViewModelLazy = activityViewModels<ScentMachShowViewModel>()

    override fun getLayoutId(): Int = R.layout.fragment_scent_show

    override fun getViewImp(): BaseView<Any?>? = null

    override fun needRegisterEvent(): Boolean = true

    override fun onInitView(savedInstanceState: Bundle?) {
        container = rootView.findViewById(R.id.container)
        nameText = rootView.findViewById(R.id.tv_name)
        batteryView = rootView.findViewById(R.id.bv)
        powerText = rootView.findViewById(R.id.tv_power)
        offlineText = rootView.findViewById(R.id.tv_offline)
        retryIcon = rootView.findViewById(R.id.iv_retry)
        oilIcon = rootView.findViewById(R.id.iv_oil)
        oilNotEnoughText = rootView.findViewById(R.id.tv_oil_not_enough)
        scentBgLayout = rootView.findViewById(R.id.ll_scent_bg)
        videoView = rootView.findViewById(R.id.videoview)
        offlineIcon = rootView.findViewById(R.id.iv_offline_icon)
        oilStatusText = rootView.findViewById(R.id.tv_oil_status)
        humidityText = rootView.findViewById(R.id.tv_humidity)
        fragrantTimeText = rootView.findViewById(R.id.fragrant_time)
        intervalTimeText = rootView.findViewById(R.id.tv_interval_time)
        selectModeLayout = rootView.findViewById(R.id.sl_select_mode)
        selectModeRoundLayout = rootView.findViewById(R.id.rll_select_mode)
        selectModeText = rootView.findViewById(R.id.tv_select_mode)
    }

    override fun onEvent() {
        // Tapping the background writes false to deviceLiveData, and tapping the mode selector
        // writes true.
        container.setOnClickListener { onContainerClick(it) }
        selectModeLayout.setTriggerClick { onSelectModeClick(it) }
        offlineText.setTriggerClick { onQuestionClick(it) }

        // Observers use the fragment itself as lifecycle owner, so they stay active until the
        // fragment is destroyed, not just its view.
        scentShowViewModel.getDeviceDtoLiveData().observe(this) { onDeviceChanged(it) }
        scentShowViewModel.scentResultLiveData.observe(this) { onModeDtoChanged(it) }
        scentShowViewModel.getConnectStateLiveData().observe(this) { onDeviceStatusChanged(it) }
        scentShowViewModel.saveState.observe(this) { onLoadingStateChanged(it) }
        // The cast assumes queryResult emits Int or null, and any other type throws
        // ClassCastException here.
        scentShowViewModel.queryResult.observe(this) { onSettingResult(it as Int?) }
        scentShowViewModel.controlRequest.setParamsSuccess.observe(this) { onRequestSuccess(it) }
        scentShowViewModel.controlRequest.setParamsError.observe(this) { onRequestError(it) }
        scentShowViewModel.scentGradeLiveData.observe(this) { onModeStateChanged(it) }

        // Runs after every observer is attached, so the device and connect state it sets reach the
        // handlers above.
        loadCurrentDevice()
    }

    override fun lazyFetchData() = Unit

    private fun onContainerClick(view: View) {
        mainViewModel.deviceLiveData.value = false
    }

    private fun onSelectModeClick(it: ShadowLayout) {
        mainViewModel.deviceLiveData.value = true
    }

    private fun onModeStateChanged(integer: Int?) {
        playModeVideo()
    }

    private fun onQuestionClick(it: TextView) {
        ARouter.getInstance()
            .build("/my/activities/WebViewActivity")
            .withString("p_webview_tit", getString(R.string.str_common_question))
            .withString("p_webview_url", H5LinkUtil.scentQuestionUrl())
            .navigation()
    }

    private fun onDeviceChanged(dto: HomeAllBean.DevicesDTO?) {
        nameText.text = dto?.name
        // toMutableList hands the main view model a new list. The value is null if the device, its
        // params or its mode list is null.
        mainViewModel.resultLiveData.value = scentShowViewModel.getDevice()?.params?.scentMachModeDTOS?.toMutableList()
    }

    private fun onModeDtoChanged(dto: ScentMachModeDTO?) {
        bindModeInfo(dto)
    }

    private fun onDeviceStatusChanged(integer: Int?) {
        updateOfflineView()
    }

    private fun onLoadingStateChanged(b: Boolean?) {
        dismissDialog()
    }

    /**
     * Only a result of exactly 1 counts as success; null or any other value shows the error toast.
     * On success, deviceLiveData gets false, as with a background tap.
     */
    private fun onSettingResult(result: Int?) {
        dismissDialog()
        if (result != 1) {
            toastShow(getString(R.string.str_setting_erro))
            return
        }

        mainViewModel.deviceLiveData.value = false
        toastShow(getString(R.string.str_setting_success))
    }

    private fun onRequestSuccess(o: Any?) {
        dismissDialog()
    }

    private fun onRequestError(throwable: ResponseThrowable?) {
        dismissDialog()
    }

    fun playModeVideo() {
        // The cache path combines the device model with a file name chosen from the current scent
        // grade. A null model is passed on unchanged to buildCachePath.
        val path = FileUtils.buildCachePath(activity, scentShowViewModel.getDevice()?.model, getModeVideoName(scentShowViewModel.scentGrade))
        playVideo(path)
        loopVideo()
    }

    private fun getModeVideoName(scentGrade: Int?): String {
        // Grade 2 gives scent_g2.mp4 and grade 3 gives scent_g3.mp4. Grade 1, null or any other
        // value falls back to scent_g1.mp4.
        return when (scentGrade) {
            2 -> "scent_g2.mp4"
            3 -> "scent_g3.mp4"
            else -> "scent_g1.mp4"
        }
    }

    private fun playVideo(path: String) {
        safeCall {
            videoView.play(path, true)
        }
    }

    private fun loadCurrentDevice() {
        // Takes the globally selected device and asks the view model to refresh its connect state,
        // which later reaches onDeviceStatusChanged.
        val currentDevice = DeviceInfoModule.getInstance().currentDevice
        scentShowViewModel.setDevice(currentDevice)
        scentShowViewModel.syncConnectState()
    }

    private fun updateOfflineView() {
        // A connect state of 2 shows the battery, power, humidity, timing, video and mode
        // selector, and hides the offline text and icon. Every other state does the reverse.
        val offline = scentShowViewModel.getConnectState() == 2
        offlineText.visibility = if (offline) View.GONE else View.VISIBLE
        batteryView.visibility = if (offline) View.VISIBLE else View.GONE
        powerText.visibility = if (offline) View.VISIBLE else View.GONE
        // In state 2 this line shows the mode name; otherwise it shows the offline string.
        oilStatusText.text = if (offline) scentShowViewModel.scentData.modeName else getString(R.string.scent_offline)
        humidityText.visibility = if (offline) View.VISIBLE else View.GONE
        fragrantTimeText.visibility = if (offline) View.VISIBLE else View.GONE
        intervalTimeText.visibility = if (offline) View.VISIBLE else View.GONE
        offlineIcon.visibility = if (offline) View.GONE else View.VISIBLE
        videoView.visibility = if (offline) View.VISIBLE else View.GONE
        // The video starts only in state 2, after its view has been made visible.
        if (offline) {
            playModeVideo()
        }

        selectModeLayout.visibility = if (offline) View.VISIBLE else View.GONE
        selectModeText.visibility = if (offline) View.VISIBLE else View.GONE
        // The same boolean is published so that observers of the main view model can follow this
        // state.
        mainViewModel.queryLiveData.value = offline
    }

    private fun bindModeInfo(bean: ScentMachModeDTO?) {
        // A missing power shows 0 on the battery view, while powerText keeps whatever text it had
        // before.
        batteryView.power = bean?.power ?: 0
        bean?.power?.let {
            powerText.text = "$it%"
            // The level 10 or below is painted with the red colour resource. For example, 10 turns
            // red and 11 stays black.
            if (it <= 10) {
                powerText.setTextColor(ContextCompatUtils.getColor(R.color.c_FF3100))
            } else {
                powerText.setTextColor(ContextCompatUtils.getColor(R.color.c_000000))
            }
        }
        bean?.density?.let {
            // toInt drops any fractional density. adjustGrade runs only when a density is present,
            // so the grade is recomputed from fresh data.
            humidityText.text = "${it.toInt()}%"
            scentShowViewModel.adjustGrade()
        }
        // The fragrant time is printed as a double, so 5 appears as "5.0s", while the interval is
        // truncated to whole minutes.
        bean?.fragrant?.let { fragrantTimeText.text = "${it.toDouble()}s" }
        bean?.interval?.let { intervalTimeText.text = "${it.toInt()}min" }
        // A null mode name shows an empty string here, but null is still sent to commandLiveData.
        oilStatusText.text = bean?.modeName ?: ""
        mainViewModel.commandLiveData.value = bean?.modeName
    }

    private fun loopVideo() {
        safeCall {
            // Looping is turned on only if playback is already running at this moment; if play has
            // not started yet, looping stays off.
            if (videoView.isPlaying()) {
                videoView.setLooping(true)
            }
        }
    }

    /**
     * Each read goes through the lazy holder, so the first read creates the view model and later
     * reads return the same instance.
     */
    private val mainViewModel: ScentMainViewModel
        get() = mainViewModelLazy.value

    val scentShowViewModel: ScentMachShowViewModel
        get() = scentShowViewModelLazy.value

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateParam(event: UpdateDeviceEvent) {
        val newDevicesDTO = event.newDevicesDTO
        // An event without a device is ignored, and the current device stays.
        if (newDevicesDTO != null) {
            scentShowViewModel.setDevice(newDevicesDTO)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverResUpdateInfo(resDownloadStateBean: ResDownloadStateBean?) {
        if (resDownloadStateBean == null) return
        // The view refreshes only when the downloaded resource belongs to the shown device's
        // model. Because Kotlin's == treats two nulls as equal, a null model on both sides also
        // triggers the refresh.
        if (resDownloadStateBean.model == scentShowViewModel.getDevice()?.model) {
            updateOfflineView()
        }
    }
}
