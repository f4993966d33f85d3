/*
 * Shows the live state of a scent device: its name, battery, density, spray and interval times,
 * current mode, and a looping video chosen by the output level. onInitView binds every view.
 * onEvent then attaches click handlers and LiveData observers, and finally sets the current
 * device, which drives the observers. Two activity-scoped view models are involved.
 * DScentShowViewModel supplies the device, connection state and scent readings, while
 * DScentShareViewModel carries the flags that open or close the mode and power panels and receives
 * the online state, mode name and mode list. EventBus subscribers swap in an updated device, or
 * redraw when a resource download reports the same device model.
 */
package com.ralbenia.intelligent.view.activity.doublescent

import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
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
import com.ralbenia.intelligent.view.viewmodel.DScentShareViewModel
import com.ralbenia.intelligent.view.viewmodel.DScentShowViewModel
import com.flyco.roundview.RoundLinearLayout
import com.lihang.ShadowLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DoubleScentShowFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>?>() {

    /**
     * Both view models come from activityViewModels, so every fragment of the host activity shares
     * these instances and their LiveData values.
     */
    private val shareViewModel by activityViewModels<DScentShareViewModel>()
    val showViewModel by activityViewModels<DScentShowViewModel>()

    /**
     * These views stay uninitialised until onInitView runs; touching any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var container: ConstraintLayout
    lateinit var tvName: TextView
    lateinit var batteryView: BatteryView
    lateinit var tvPower: TextView
    lateinit var tvOffline: TextView
    lateinit var ivRetry: ImageView
    lateinit var ivOil: ImageView
    lateinit var tvOilNotEnough: TextView
    lateinit var llScentBg: LinearLayout
    lateinit var videoView: MyVideoView
    lateinit var ivOfflineIcon: ImageView
    lateinit var tvOilStatus: TextView
    lateinit var tvHumidity: TextView
    lateinit var fragrantTime: TextView
    lateinit var tvIntervalTime: TextView
    lateinit var slSelectMode: ShadowLayout
    lateinit var rllSelectMode: RoundLinearLayout
    lateinit var slSelectMouth: ShadowLayout
    lateinit var rllSelectMouth: RoundLinearLayout
    lateinit var tvSelectMode: TextView
    lateinit var tvSelectMouth: TextView


    override fun getLayoutId(): Int {
        return R.layout.fragment_double_scent_home
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        container = rootView.findViewById(R.id.container)
        tvName = rootView.findViewById(R.id.tv_name)
        batteryView = rootView.findViewById(R.id.bv)
        tvPower = rootView.findViewById(R.id.tv_power)
        tvOffline = rootView.findViewById(R.id.tv_offline)
        ivRetry = rootView.findViewById(R.id.iv_retry)
        ivOil = rootView.findViewById(R.id.iv_oil)
        tvOilNotEnough = rootView.findViewById(R.id.tv_oil_not_enough)
        llScentBg = rootView.findViewById(R.id.ll_scent_bg)
        videoView = rootView.findViewById(R.id.videoview)
        ivOfflineIcon = rootView.findViewById(R.id.iv_offline_icon)
        tvOilStatus = rootView.findViewById(R.id.tv_oil_status)
        tvHumidity = rootView.findViewById(R.id.tv_humidity)
        fragrantTime = rootView.findViewById(R.id.fragrant_time)
        tvIntervalTime = rootView.findViewById(R.id.tv_interval_time)
        slSelectMode = rootView.findViewById(R.id.sl_select_mode)
        rllSelectMode = rootView.findViewById(R.id.rll_select_mode)
        slSelectMouth = rootView.findViewById(R.id.sl_select_mouth)
        rllSelectMouth = rootView.findViewById(R.id.rll_select_mouth)
        tvSelectMode = rootView.findViewById(R.id.tv_select_mode)
        tvSelectMouth = rootView.findViewById(R.id.tv_select_mouth)
    }

    override fun lazyFetchData() {

    }
    override fun needRegisterEvent(): Boolean {
        return true
    }

    override fun onEvent() {
        // Tapping the background clears both panel flags, so an open mode or power panel is
        // closed.
        container.setOnClickListener {

            shareViewModel.getStatusLiveData().value = false
            shareViewModel.getPowerLiveData().value = false
        }

        slSelectMode.setTriggerClick {
            shareViewModel.getStatusLiveData().value = true//显示操作面板选择mode
        }

        slSelectMouth.setTriggerClick {
            shareViewModel.getPowerLiveData().value = true//显示操作面板选择功率
        }

        // The offline label acts as a link that opens the common-questions web page through the
        // router.
        tvOffline.setTriggerClick {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit", getString(R.string.str_common_question))
                .withString("p_webview_url", H5LinkUtil.scentQuestionUrl())
                .navigation()
        }


        // Fires on every device-detail update. The mode list is read from
        // showViewModel.getDevice() rather than from the emitted value, and a fresh mutable copy
        // is pushed to the share model, or null if any part of the chain is null.
        showViewModel.getDeviceDtoLiveData().observe(this){
            //接收更新的设备详情
            tvName.text = it?.name
            shareViewModel.getLightStateLiveData().value = showViewModel.getDevice()?.params?.scentMachModeDTOS?.toMutableList()
        }

        showViewModel.resultLiveData.observe(this){
            updateScentInfo(it)
        }

        showViewModel.getConnectStateLiveData().observe(this){
            refreshViewState()
        }

        showViewModel.saveResultLiveData.observe(this){
            dismissDialog()
        }

        // Only a value of 1 counts as success: both panels close and the success toast shows. Any
        // other value shows the error toast. The dialog is dismissed in both cases.
        showViewModel.dataLiveData.observe(this){
            dismissDialog()
            if (it == 1){
                shareViewModel.getStatusLiveData().value = false
                shareViewModel.getPowerLiveData().value = false
                toastShow(getString(R.string.str_setting_success))
            } else {
                toastShow(getString(R.string.str_setting_erro))
            }
        }

        showViewModel.controlRequest.setParamsSuccess.observe(this){
            dismissDialog()
        }

        showViewModel.controlRequest.setParamsError.observe(this){
            dismissDialog()
        }

        // Every change of the current mode reloads the video, although loadVideo picks the file
        // from the mouth state, not from the mode.
        shareViewModel.getCurrentModeLiveData().observe(this){
            loadVideo()

        }

        //刷新设备详情
        loadCurrentDevice()
    }

    /**
     * Called last in onEvent, after all observers are registered, so the device-detail observer
     * reacts to this device.
     */
    private fun loadCurrentDevice() {
        //设置当前设备
        showViewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)
    }

    /**
     * Only a connection state equal to 2 counts as online. For example, a state of 1 gives
     * isOnline false: the offline text and icon show, the readings, video and selectors are
     * hidden, and tvOilStatus shows the offline string instead of the mode name.
     */
    private fun refreshViewState() {
        val status = showViewModel.getConnectState()
        val isOnline = status == 2

        tvOffline.visibility = if (isOnline) GONE else VISIBLE

        batteryView.visibility = if (isOnline) VISIBLE else GONE
        tvPower.visibility = if (isOnline) VISIBLE else GONE
        tvOilStatus.text = if (isOnline) showViewModel.scentData.modeName else getString(R.string.scent_offline)
        tvHumidity.visibility = if (isOnline) VISIBLE else GONE
        fragrantTime.visibility = if (isOnline) VISIBLE else GONE
        tvIntervalTime.visibility = if (isOnline) VISIBLE else GONE

        ivOfflineIcon.visibility = if (isOnline) GONE else VISIBLE
        videoView.visibility = if (isOnline) VISIBLE else GONE
        // The video is loaded only while online; offline it is just hidden, not stopped here.
        if (isOnline) {
            loadVideo()
        }

        slSelectMode.visibility = if (isOnline) VISIBLE else GONE
        tvSelectMode.visibility = if (isOnline) VISIBLE else GONE
        slSelectMouth.visibility = if (isOnline) VISIBLE else GONE
        tvSelectMouth.visibility = if (isOnline) VISIBLE else GONE


        // Publishes the same online flag to two share-model LiveData so the other fragments of the
        // activity can react to it.
        shareViewModel.getModeStateLiveData().value = isOnline

        shareViewModel.getLightLiveData().value = isOnline

    }


    fun loadVideo() {
        //加载视频
        val mouth = shareViewModel.getMouthState()
        // Mouth states 1, 2 and 3 map to scent_g1, scent_g2 and scent_g3. Any other value, such as
        // 0, falls back to scent_g1.
        val fileName = when(mouth){
            1 -> "scent_g1.mp4"

            2 -> "scent_g2.mp4"

            3 -> "scent_g3.mp4"

            else -> "scent_g1.mp4"
        }

        // The path is built from the cache location, the device model and the file name. When no
        // device is set, the model argument is null.
        val videoPath = FileUtils.buildCachePath(
            context,
            showViewModel.getDevice()?.model,
            fileName)

        // 设置视频路径并播放
        playVideoWhenReady(videoPath)
        // This must run after playVideoWhenReady, because enableVideoLooping checks isPlaying at
        // the moment it is called.
        loopVideoWhenReady()
    }

    private fun loopVideoWhenReady() {
        safeCall {
            enableVideoLooping()
        }
    }

    private fun playVideoWhenReady(videoPath: String) {
        safeCall {
            setVideoPath(videoPath)
        }
    }


    private fun setVideoPath(videoPath: String) {
        videoView.playVideo(videoPath, true)
    }

    private fun enableVideoLooping() {
        // Looping is only turned on when videoView.isPlaying() returns true. Otherwise the clip keeps its
        // default playback.
        if (videoView.isPlaying()) {
            videoView.setLooping(true)
        }
    }



    /**
     * Events whose newDevicesDTO is null are ignored. Otherwise the new device replaces the shown
     * one and triggers the device-detail observer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateParam(event: UpdateDeviceEvent){
        //刷新当前显示设备信息
        event.newDevicesDTO?.let {
            showViewModel.setDevice(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//刷新video
    fun receiverResUpdateInfo(resDownloadStateBean: ResDownloadStateBean?) {
        // A null bean is ignored. The view redraws only when the bean's model equals the current
        // device's model, so a null model on both sides also counts as a match.
        resDownloadStateBean?.let {
            if (it.model == showViewModel.getDevice()?.model){
                refreshViewState()
            }
        }
    }

    /**
     * When the DTO or its power is null, the battery view gets 0 but tvPower keeps its previous
     * text and colour.
     */
    fun updateScentInfo(it: ScentMachModeDTO?) {
        batteryView.setPower(it?.power ?: 0)
        it?.power?.let { power ->
            tvPower.text = "$power%"
            //电量不高于10显示红色
            if (power <= 10){
                tvPower.setTextColor(ContextCompatUtils.getColor(R.color.c_FF3100))
            } else {
                tvPower.setTextColor(ContextCompatUtils.getColor(R.color.c_000000))
            }
        }

        // Density, fragrant time and interval are each updated only when present, so a missing
        // value leaves the earlier text on screen. The grade is recalculated only when density is
        // present.
        it?.density?.toInt()?.let {
            tvHumidity.text = "$it%"
            showViewModel.updateGradeByDensity()

        }

        it?.fragrant?.toDouble()?.let {
            fragrantTime.text = "${it}s"

        }

        it?.interval?.toInt()?.let {
            tvIntervalTime.text = "${it}min"

        }

        // A null mode name shows as empty text, but the share model receives the raw value, which
        // may be null.
        tvOilStatus.text = it?.modeName?:""

        shareViewModel.getUiStateLiveData().value = it?.modeName
    }


    /**
     * Returns null, so no view implementation is supplied to the base fragment.
     */
    override fun getViewImp(): BaseView<Any?>? {
        return null
    }

}
