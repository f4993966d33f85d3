/*
 * Drives the screen for one cup-scent device, showing its connection, battery, interval and time
 * parameters, perfuming mouth and a mouth-specific looping video. onInitView binds the views and
 * applies the current connect status, and onEvent subscribes to the shared view model's LiveData
 * and wires the two rows to their bottom popups. Confirming a popup stores the pending value in
 * sentParamDto or selectedMouth, shows a progress dialog with a timeout and asks the view model to
 * send it. The result LiveData then ends the request and either redraws from the pending value or
 * shows an error toast. EventBus events replace the device data and reload the offline picture.
 */
package com.ralbenia.intelligent.view.activity.cupscent.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.safeCall
import com.base.baseus.widget.battery.PureBatteryImageView
import com.base.baseus.widget.videoview.MyVideoView
import com.base.module_common.util.Utils
import com.valvodex.model.control.CupScentParamDto
import com.valvodex.model.control.ResDownloadStateBean
import com.valvodex.model.event.UpdateDeviceEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.cupscent.model.CupScentShowModel
import com.ralbenia.intelligent.view.dialog.CupScentChooseMouthBottomPopWindow
import com.ralbenia.intelligent.view.dialog.CupScentChooseParamBottomPopWindow
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CupScentShowFragment : BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Obtained through activityViewModels, so the fragment shares this state with its host
     * activity and any other fragment that asks for the same model.
     */
    private val viewModel by activityViewModels<CupScentShowModel>()

    /**
     * Set only in selectMouth from the view model's mapping. refreshMouthVideo uses it to pick the
     * video, and the mouth popup uses it to preselect a tag. While it is still empty, the video
     * falls back to the left-mouth file.
     */
    var modeCode: String = ""
    /**
     * Holds the values the user confirmed in the parameter popup until the device answers. They
     * are shown only when setParamWrap reports success.
     */
    val sentParamDto: CupScentParamDto by lazy { CupScentParamDto() }
    /**
     * Starting values given to the parameter popup, clamped in showParams, so they can differ from
     * the raw text on screen.
     */
    val displayParamDto: CupScentParamDto by lazy { CupScentParamDto() }
    
    /**
     * Lazy, so the popup is built on the first tap, after the fragment has a context.
     */
    private val mouthPopup: CupScentChooseMouthBottomPopWindow by lazy { 
        CupScentChooseMouthBottomPopWindow(context) 
    }

    private val paramPopup: CupScentChooseParamBottomPopWindow by lazy {
        CupScentChooseParamBottomPopWindow(context)
    }
    companion object {
        private val GONE = View.GONE
        private val VISIBLE = View.VISIBLE
        private val GROUP_BG_SELECTED = R.mipmap.ear_function_selected_bg
        private val GROUP_BG_OFFLINE = R.drawable.device_offline_item_bg
        private val GROUP_BG_NORMAL = R.mipmap.ear_function_unselected_bg
        private val ARROW_NORMAL = R.drawable.ear_mainpage_item_arrow_icon
        private val ARROW_OFFLINE = R.drawable.right_arrow_btn_1
        private val PARAM_ICON = R.drawable.cup_scent_param_icon
        private val PARAM_OFFLINE_ICON = R.mipmap.cup_scent_param_disconnect_icon
        private val MOUTH_ICON = R.mipmap.perfum_mouth_icon
        private val MOUTH_OFFLINE_ICON = R.mipmap.perfum_mouth_disconnect_icon
    }

    /**
     * Must run before any method that touches the lateinit views below. onInitView calls it first
     * for that reason.
     */
    private fun initViews() {
        tvHomeCupScentName = rootView.findViewById(R.id.tv_home_cup_scent_name)
        tvErrorTip = rootView.findViewById(R.id.tv_error_tip)
        ivCupScentOffline = rootView.findViewById(R.id.iv_cup_scent_offline)
        cupScentVideoView = rootView.findViewById(R.id.cup_scent_videoview)
        
        ivPower = rootView.findViewById(R.id.iv_power)
        tvPower = rootView.findViewById(R.id.tv_power)
        batteryGroup = rootView.findViewById(R.id.battery_group)
        
        clParam = rootView.findViewById(R.id.cl_param)
        ivIcon = rootView.findViewById(R.id.iv_icon)
        tvParamValue1 = rootView.findViewById(R.id.tv_param_value1)
        tvParamValue2 = rootView.findViewById(R.id.tv_param_value2)
        paramArrow = rootView.findViewById(R.id.param_arrow)
        tvDisconnectParam = rootView.findViewById(R.id.tv_disconnect_param)
        cupScentOnlineParamGroup = rootView.findViewById(R.id.cup_scent_online_param_group)
        
        clPerfumingMouth = rootView.findViewById(R.id.cl_perfuming_mouth)
        ivPerfumingMouth = rootView.findViewById(R.id.iv_perfuming_mouth)
        tvPerfumingMouth = rootView.findViewById(R.id.tv_perfuming_mouth)
        mouthArrow = rootView.findViewById(R.id.mouth_arrow)
        tvDisconnectMouth = rootView.findViewById(R.id.tv_disconnect_mouth)
        mouthGroup = rootView.findViewById(R.id.mouth_group)
    }

    private lateinit var tvHomeCupScentName: TextView
    private lateinit var tvErrorTip: TextView
    private lateinit var ivCupScentOffline: ImageView
    private lateinit var cupScentVideoView: MyVideoView
    
    private lateinit var ivPower: PureBatteryImageView
    private lateinit var tvPower: TextView
    private lateinit var batteryGroup: Group
    
    private lateinit var clParam: ConstraintLayout
    private lateinit var ivIcon: ImageView
    private lateinit var tvParamValue1: TextView
    private lateinit var tvParamValue2: TextView
    private lateinit var paramArrow: ImageView
    private lateinit var tvDisconnectParam: TextView
    private lateinit var cupScentOnlineParamGroup: Group
    
    private lateinit var clPerfumingMouth: ConstraintLayout
    private lateinit var ivPerfumingMouth: ImageView
    private lateinit var tvPerfumingMouth: TextView
    private lateinit var mouthArrow: ImageView
    private lateinit var tvDisconnectMouth: TextView
    private lateinit var mouthGroup: Group

    /**
     * Cancelling the timeout here stops the timeout callback from startSettingTimeout from also
     * toasting after a real result arrived.
     */
    fun finishRequest() {
        dismissDialog()
        viewModel.cancelTimeout()
    }

    /**
     * Greys out both rows and disables their clicks, hides the battery and video, and shows the
     * offline image and tip.
     */
    fun showOfflineState() {
        ivCupScentOffline.setVisibility(VISIBLE)
        cupScentVideoView.setVisibility(GONE)
        tvErrorTip.setVisibility(VISIBLE)
        batteryGroup.setVisibility(GONE)
        clParam.setBackgroundResource(GROUP_BG_OFFLINE)
        clParam.setEnabled(false)
        ivIcon.setImageResource(PARAM_OFFLINE_ICON)
        tvDisconnectParam.setVisibility(VISIBLE)
        cupScentOnlineParamGroup.setVisibility(GONE)
        paramArrow.setImageResource(ARROW_OFFLINE)
        clPerfumingMouth.setBackgroundResource(GROUP_BG_OFFLINE)
        clPerfumingMouth.setEnabled(false)
        ivPerfumingMouth.setImageResource(MOUTH_OFFLINE_ICON)
        tvDisconnectMouth.setVisibility(VISIBLE)
        mouthGroup.setVisibility(GONE)
        mouthArrow.setImageResource(ARROW_OFFLINE)
        
        // Offline pic logic
        showOfflinePic()
    }

    fun showBattery(battery: Int) {
        batteryGroup.setVisibility(VISIBLE)
        ivPower.setBattery(battery, false)
        // A battery of 80 shows as "80%".
        tvPower.setText("$battery%")
    }

    /**
     * When the device is connected, only the header is restored here. The parameter and mouth rows
     * leave their offline look only when showParams and selectMouth are later called from the
     * observers.
     */
    fun onConnectStatus(status: Int) {
        // 2 means the device is connected
        if (status == 2) {
            tvErrorTip.setVisibility(GONE)
            ivCupScentOffline.setVisibility(GONE)
            cupScentVideoView.setVisibility(VISIBLE)
            viewModel.refreshAll()
        } else {
            showOfflineState()
        }
    }

    /**
     * Re-enables the mouth row. It resolves mouthSide to a display name and a mode code through
     * the view model, then restarts the video for that code.
     */
    fun selectMouth(mouthSide: Int) {
        clPerfumingMouth.setEnabled(true)
        clPerfumingMouth.setBackgroundResource(GROUP_BG_NORMAL)
        ivPerfumingMouth.setImageResource(MOUTH_ICON)
        mouthGroup.setVisibility(VISIBLE)
        tvDisconnectMouth.setVisibility(GONE)
        mouthArrow.setImageResource(ARROW_NORMAL)
        tvPerfumingMouth.setText(viewModel.getSideName(mouthSide))
        modeCode = viewModel.getModeCode(mouthSide)
        refreshMouthVideo()
    }

    fun showParams(cupScentParamDto: CupScentParamDto) {
        clParam.setEnabled(true)
        clParam.setBackgroundResource(GROUP_BG_SELECTED)
        ivIcon.setImageResource(PARAM_ICON)
        cupScentOnlineParamGroup.setVisibility(VISIBLE)
        tvDisconnectParam.setVisibility(GONE)
        paramArrow.setImageResource(ARROW_NORMAL)
        
        // Each value goes through Utils.trimTrailingZeros and then gets its unit suffix, "min" for
        // the interval and "s" for the time.
        tvParamValue1.setText(Utils.trimTrailingZeros(cupScentParamDto.interval.toString()) + "min")
        tvParamValue2.setText(Utils.trimTrailingZeros(cupScentParamDto.time.toString()) + "s")

        // Raises values below the minimums before they seed the popup: an interval of 0.5 becomes
        // 1.0 and a time of 0.1 becomes 0.3. A null value stays null.
        displayParamDto.interval = cupScentParamDto.interval?.coerceAtLeast(1.0f)
        displayParamDto.time = cupScentParamDto.time?.coerceAtLeast(0.3f)
    }

    override fun getLayoutId(): Int = R.layout.fragment_cup_scent_show

    override fun lazyFetchData() {}

    override fun getViewImp(): BaseView<*>? = null

    override fun needRegisterEvent(): Boolean = true

    /**
     * Observers are bound to this fragment as lifecycle owner, so they stop delivering when it is
     * destroyed.
     */
    override fun onEvent() {
        viewModel.getConnectStateLiveData().observe(this) { status ->
            onConnectStatus(status)
        }
        viewModel.batteryWrap.liveData.observe(this) { batteryLevel ->
            showBattery(batteryLevel)
        }
        viewModel.intervalWrap.liveData.observe(this) { cupScentParamDto ->
            showParams(cupScentParamDto)
        }
        viewModel.mouthWrap.liveData.observe(this) { mouthSide ->
            selectMouth(mouthSide)
        }
        // The result carries only a boolean, so on success the screen shows the values that were
        // sent rather than values read back from the device.
        viewModel.setParamWrap.liveData.observe(this) { success ->
            finishRequest()
            if (success) {
                showParams(sentParamDto)
            } else {
                toastShow(getString(R.string.str_setting_erro))
            }
        }
        // On success the mouth recorded by the popup confirm handler is applied, in the same way
        // as the parameter result.
        viewModel.setMouthWrap.liveData.observe(this) { success ->
            finishRequest()
            if (success) {
                selectMouth(selectedMouth)
            } else {
                toastShow(getString(R.string.str_setting_erro))
            }
        }

        // The confirm listener is replaced on every tap. The single lazy popup therefore always
        // calls back into the current handler.
        clParam.setOnClickListener {
            paramPopup.setOnConfirmListener { interval, time ->
                Logger.d("interval=$interval time=$time")
                sentParamDto.interval = interval
                sentParamDto.time = time
                startSettingTimeout()
                viewModel.setIntervalAndTime(interval, time)
            }
            paramPopup.setShowAnimation(null)
            paramPopup.setDismissAnimation(null)
            // Parameters are set before showing, so the popup opens with the clamped display
            // values.
            paramPopup.setParams(displayParamDto)

            // The guard avoids a second show on repeated taps, but pushDialog still runs on each
            // tap.
            if (!paramPopup.isShowing()) {
                paramPopup.showPopupWindow()
            }
            (mContext as BaseActivity<*, *>).pushDialog(paramPopup)
        }

        clPerfumingMouth.setOnClickListener {
            mouthPopup.setOnConfirmListener { mouth ->
                Logger.d("mouth=$mouth")
                // An empty tag is ignored. Otherwise the tag string, for example "02", is stored
                // as the integer 2 for the success path and sent as is to the view model.
                if (mouth.isNotEmpty()) {
                    selectedMouth = mouth.toInt()
                    startSettingTimeout()
                    viewModel.setTag(mouth)
                }
            }
            mouthPopup.setShowAnimation(null)
            mouthPopup.setDismissAnimation(null)
            if (!mouthPopup.isShowing()) {
                mouthPopup.showPopupWindow()
            }
            // Called after showing, so the currently active mode code is highlighted.
            mouthPopup.selectByTag(modeCode)
            (mContext as BaseActivity<*, *>).pushDialog(mouthPopup)
        }
    }

    /**
     * When there is no device data, the status falls back to 0 and the fragment starts in its
     * offline look.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        initViews()
        if (isAdded) {
            onConnectStatus(viewModel.deviceDto?.status ?: 0)
        }
    }

    /**
     * The name may have changed through UpdateDeviceEvent. The video is restarted for the current
     * modeCode each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        refreshDeviceName()
        refreshMouthVideo()
    }

    private fun refreshMouthVideo() {
        // "01", "02" and "03" select the left, right and both-mouth videos. Any other code,
        // including the empty one, uses the left video.
        val fileName = when (modeCode) {
            "01" -> "scent_left_mouth_video.mp4"
            "02" -> "scent_right_mouth_video.mp4"
            "03" -> "scent_both_mouth_video.mp4"
            else -> "scent_left_mouth_video.mp4"
        }
        // The path combines the device model with the file name, so each model has its own cached
        // video.
        val videoPath = FileUtils.buildCachePath(context, viewModel.deviceDto?.model, fileName)
        playVideo(videoPath)
        // Looping is turned on only if playback has already started after play.
        loopVideoIfPlaying()
    }

    private fun playVideo(videoPath: String) {
        safeCall {
            cupScentVideoView.play(videoPath, true)
        }
    }

    private fun loopVideoIfPlaying() {
        safeCall {
            if (cupScentVideoView.isPlaying()) {
                cupScentVideoView.setLooping(true)
            }
        }
    }

    fun refreshDeviceName() {
        val deviceDTO = viewModel.deviceDto
        tvHomeCupScentName.setText(deviceDTO?.name)
    }

    /**
     * Shows the progress dialog and registers a timeout callback. If finishRequest does not cancel
     * it first, the callback dismisses the dialog and shows the same error toast as a failed
     * result.
     */
    fun startSettingTimeout() {
        showDialog()
        viewModel.timeoutHandler {
            dismissDialog()
            toastShow(getString(R.string.str_setting_erro))
        }
    }

    /**
     * The mouth chosen in the popup, kept until setMouthWrap reports the outcome.
     */
    private var selectedMouth: Int = 0

    /**
     * Delivered on the main thread. An event without device data is ignored, so the current device
     * is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateParam(event: UpdateDeviceEvent) {
        val newDevicesDTO = event.newDevicesDTO
        if (newDevicesDTO != null) {
            viewModel.setDeviceDto(newDevicesDTO)
        }
    }

    /**
     * Reloads the offline picture only when the download event names the same model as the current
     * device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverResUpdateInfo(resDownloadStateBean: ResDownloadStateBean?) {
        resDownloadStateBean?.let {
            if (it.getModel() == viewModel.deviceDto?.model) {
                showOfflinePic()
            }
        }
    }

    /**
     * Reads the cached offline image for the device model. If none is found, the previous image
     * stays, and any exception is logged instead of propagating.
     */
    private fun showOfflinePic() {
        try {
            if (FileUtils.loadCachedBitmap(context, viewModel.deviceDto?.model, "scent_offline_pic.png") != null) {
                val offlineBitmap = FileUtils.loadCachedBitmap(context, viewModel.deviceDto?.model, "scent_offline_pic.png")
                if (offlineBitmap != null) {
                    ivCupScentOffline.setImageBitmap(offlineBitmap)
                }
            }
        } catch (e: Exception) {
            Logger.d("--[method:showPic]-- " + e.message)
        }
    }
}
