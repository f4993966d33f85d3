/*
 * Shows the state of a pet water dispenser and lets the user switch between its two water modes,
 * with all device state read from a ViewModel shared with the host activity. initViews binds the
 * widgets first, then initListener turns mode taps into requests guarded by a progress dialog and
 * a timeout. The LiveData observers in initData2 close that dialog, cancel the timeout and redraw
 * the status tip, filter text and mode buttons. EventBus handlers pass new device data to the
 * ViewModel and redraw the screen when resources for the current model finish downloading.
 */
package com.ralbenia.intelligent.view.activity.petwater

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.base.baseus.base.BaseBleFragment
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.safeCall
import com.base.baseus.widget.videoview.MyVideoView
import com.valvodex.model.control.ResDownloadStateBean
import com.valvodex.model.event.UpdateDeviceEvent
import com.valvodex.model.home.HomeAllBean
import com.bumptech.glide.Glide
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.viewmodel.PetWaterViewModel
import com.flyco.roundview.RoundLinearLayout
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 宠物饮水机详情页 Fragment。<br>
 * 负责视图层事件转发，业务状态由 [PetWaterViewModel] 统一管理。<br>
 *
 * 1、连接/离线状态 + 滤芯剩余天数 → [updateStatusTip]（含提示文字 tv_error_tip 和滤芯提示 tv_remaining_filter_pet 同步维护）<br>
 * 2、缺水/水量 → [updateStatusTip]（合并到 ① 中）<br>
 * 3、设置结果（成功/失败）→ alternateFlagLiveData 回调处理
 */
class PetWaterShowFragment : BaseBleFragment(R.layout.fragment_pet_show) {

    override fun needRegisterEvent() = true

    /** 使用 activityViewModels：与宿主 Activity 共享 ViewModel */
    private val vm: PetWaterViewModel by activityViewModels()

    /**
     * These are assigned only in initViews; touching any of them earlier throws
     * UninitializedPropertyAccessException, so initListener and initData2 must run after it.
     */
    lateinit var tvPetName: TextView
    lateinit var tvErrorTip: TextView
    lateinit var tvRemainingFilter: TextView
    lateinit var clPetBg: ConstraintLayout
    lateinit var ivInfo: ImageView
    lateinit var videoView: MyVideoView
    lateinit var slRecommend: ConstraintLayout
    lateinit var rllNormalMode: RoundLinearLayout
    lateinit var ivNormalMode: ImageView
    lateinit var tvNormalMode: TextView
    lateinit var rllIntermittenceMode: RoundLinearLayout
    lateinit var ivIntermittenceMode: ImageView
    lateinit var tvIntermittenceMode: TextView

    /**
     * Every lookup goes through rootView, so the layout given to the constructor must contain all
     * of these ids.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        tvPetName = rootView.findViewById(R.id.tv_pet_name)
        tvErrorTip = rootView.findViewById(R.id.tv_error_tip)
        tvRemainingFilter = rootView.findViewById(R.id.tv_remaining_filter_pet)
        clPetBg = rootView.findViewById(R.id.cl_pet_bg)
        ivInfo = rootView.findViewById(R.id.iv_icon_pet)
        videoView = rootView.findViewById(R.id.videoview)
        slRecommend = rootView.findViewById(R.id.sl_recommend)
        rllNormalMode = rootView.findViewById(R.id.rll_normal_mode)
        ivNormalMode = rootView.findViewById(R.id.iv_normal_mode)
        tvNormalMode = rootView.findViewById(R.id.tv_normal_mode)
        rllIntermittenceMode = rootView.findViewById(R.id.rll_intermittence_mode)
        ivIntermittenceMode = rootView.findViewById(R.id.iv_intermittence_mode)
        tvIntermittenceMode = rootView.findViewById(R.id.tv_intermittence_mode)
    }

    /**
     * Each tap starts a request whose dialog closes in one of three ways: the modeLiveData or
     * waterSwitchLiveData observer, the failure branch of alternateFlagLiveData, or the timeout
     * callback with an error toast.
     */
    override fun initListener() {
        rllNormalMode.setOnClickListener {
            // Tapping the mode that is already active sends nothing; for example, with effective
            // mode 1 this tap returns at once.
            if (vm.getEffectiveMode() == 1) return@setOnClickListener
            lifecycleScope.launch {
                // The dialog and timeout are set up only when reqSetWaterMode returns true; on
                // false the tap has no visible effect.
                if (vm.reqSetWaterMode(1)) {
                    showDialog()
                    vm.timeoutHandler {
                        toastShow(getString(R.string.str_setting_erro))
                        dismissDialog()
                    }
                }
            }
        }
        // Same flow as the normal-mode button, but for mode 2.
        rllIntermittenceMode.setOnClickListener {
            if (vm.getEffectiveMode() == 2) return@setOnClickListener
            lifecycleScope.launch {
                if (vm.reqSetWaterMode(2)) {
                    showDialog()
                    vm.timeoutHandler {
                        toastShow(getString(R.string.str_setting_erro))
                        dismissDialog()
                    }
                }
            }
        }
    }

    /**
     * Left empty; all observers are registered in initData2.
     */
    override fun initObserver() {
    }

    /**
     * Observers use the fragment itself as lifecycle owner, so they stop when the fragment's
     * lifecycle ends.
     */
    override fun initData2() {
        // A connection change can alter every area of the screen, so everything is redrawn.
        vm.getConnectStateLiveData().observe(this) { refreshAll() }
        // A mode update counts as the answer to a pending request: the dialog closes and the
        // timeout is cancelled before it can show the error toast.
        vm.modeLiveData.observe(this) {
            dismissDialog()
            vm.cancelTimeout()
            updateModeViews()
        }
        // A null device object leaves the name text null.
        vm.getDeviceDtoLiveData().observe(this) { dto -> tvPetName.text = dto?.name }
        // Filter days affect both the priority check in updateStatusTip and the remaining-days
        // text.
        vm.filterDayLiveData.observe(this) { updateStatusTip(); updateRemainingFilter() }
        vm.waterLackLiveData.observe(this) { updateStatusTip(); updateModeViews() }
        // A switch update ends the wait that started when alternateFlagLiveData reported success
        // and requestWaterSwitch was called.
        vm.waterSwitchLiveData.observe(this) {
            dismissDialog()
            vm.cancelTimeout()
            updateStatusTip()
            updateModeViews()
        }
        // Both false and null count as failure; only true moves on to requestWaterSwitch, and the
        // dialog stays open until the switch update or the timeout.
        vm.alternateFlagLiveData.observe(this) { success ->
            if (success != true) {
                vm.cancelTimeout()
                dismissDialog()
                toastShow(getString(R.string.str_setting_erro))
            } else {
                vm.requestWaterSwitch()
            }
        }
    }

    /**
     * 刷新所有 UI（连接状态变化 / 资源更新时调用）。<br>
     *
     * 1、updateStatusTip 内部按优先级判定，通过 tv_error_tip + tv_remaining_filter_pet 双控件合并输出<br>
     * 2、updateModeViews 按 effectiveMode 切换选中态 + 控制 videoview 的 VISIBLE/GONE
     */
    private fun refreshAll() {
        // The status tip runs first because it sets the filter text's visibility, and the next
        // call sets that text's content.
        updateStatusTip()
        updateRemainingFilter()
        updateModeViews()
    }

    /**
     * 更新宠物主图与状态提示区域（① + ② 合并）。<br>
     *
     * 显示逻辑（互斥优先级，从上到下）：<br>
     * 1、离线 → tv_error_tip VISIBLE + 内容 nrg_offline + 滤芯提示 GONE<br>
     * 2、电源关闭 → tv_error_tip VISIBLE + 内容 str_poweroff + 滤芯提示 GONE<br>
     * 3、缺水 → tv_error_tip VISIBLE + 内容 str_water_lack + 滤芯提示 GONE<br>
     * 4、水量偏少 → tv_error_tip VISIBLE + 内容 str_water_little + 滤芯提示 GONE<br>
     * 5、滤芯 = 0 → tv_error_tip VISIBLE + 内容 str_replace_filter + 滤芯提示 GONE<br>
     * 6、其他 → tv_error_tip GONE，滤芯 > 0 时滤芯提示 VISIBLE
     */
    fun updateStatusTip() {
        // 宠物主图
        Glide.with(this)
            .load(FileUtils.buildCachePath(activity, vm.deviceDto?.model, STR_ERROR_PIC))
            .placeholder(R.mipmap.ic_petwater_logo)
            .error(R.mipmap.ic_petwater_logo)
            .into(ivInfo)

        // Any connection state other than 2, for example 0 or 1, counts as offline, and the return
        // skips every later check.
        when {
            // ① 离线
            vm.connectState != 2 -> {
                tvRemainingFilter.visibility = android.view.View.GONE
                tvErrorTip.visibility = android.view.View.VISIBLE
                tvErrorTip.text = getString(R.string.nrg_offline)
                return
            }
        }

        when {
            // 电源关闭
            vm.getWaterSwitch() == 0 -> {
                tvRemainingFilter.visibility = android.view.View.GONE
                tvErrorTip.visibility = android.view.View.VISIBLE
                tvErrorTip.text = getString(R.string.str_poweroff)
                return
            }
        }

        when {
            // 水箱缺水
            vm.getWaterLack() == 1 -> {
                // Each check returns early, so the first match wins; with connectState 2, water
                // switch 1, water lack 2 and filter days 0, the "water little" message shows and
                // the filter-zero check is never reached.
                tvRemainingFilter.visibility = android.view.View.GONE
                tvErrorTip.visibility = android.view.View.VISIBLE
                tvErrorTip.text = getString(R.string.str_water_lack)
                return
            }
        }

        when {
            // 水量偏少
            vm.getWaterLack() == 2 -> {
                tvRemainingFilter.visibility = android.view.View.GONE
                tvErrorTip.visibility = android.view.View.VISIBLE
                tvErrorTip.text = getString(R.string.str_water_little)
                return
            }
        }

        when {
            // 滤芯剩余天数为 0
            vm.getFilterDay() == 0 -> {
                tvRemainingFilter.visibility = android.view.View.GONE
                tvErrorTip.visibility = android.view.View.VISIBLE
                tvErrorTip.text = getString(R.string.str_replace_filter)
                return
            }
        }

        // 滤芯有剩余时显示剩余天数
        tvRemainingFilter.visibility = if (vm.getFilterDay() > 0) android.view.View.VISIBLE else android.view.View.GONE
        // 滤芯状态显示时，告警提示隐藏
        tvErrorTip.visibility = android.view.View.GONE
    }

    /** 更新滤芯剩余有效期显示提示 */
    private fun updateRemainingFilter() {
        // Negative days are shown as 0; the text is set even while updateStatusTip keeps it
        // hidden.
        tvRemainingFilter.text = String.format(
            resources.getString(R.string.str_filter_remainder_day),
            vm.getFilterDay().coerceAtLeast(0)
        )
    }

    /**
     * 更新模式选中态 + videoview 显示。<br>
     * 1、effectiveMode = -1：两边取消选中，videoview GONE<br>
     * 2、effectiveMode = 1（普通模式）：普通模式选中，videoview 播放 normal mode 视频<br>
     * 3、effectiveMode = 2（间歇模式）：间歇模式选中，videoview 播放 intermittentMode mode 视频
     */
    private fun updateModeViews() {
        // Both branches set the same button styles from mode; they differ only in the video.
        when (val mode = vm.getEffectiveMode()) {
            -1 -> {
                // In this branch mode is -1, so every mode == 1 and mode == 2 test is false and
                // both buttons get the unselected colours and icons.
                rllNormalMode.delegate.setBackgroundColor(
                    ContextCompatUtils.getColor(if (mode == 1) R.color.c_FFE800 else R.color.c_ffffff)
                )
                rllIntermittenceMode.delegate.setBackgroundColor(
                    ContextCompatUtils.getColor(if (mode == 2) R.color.c_FFE800 else R.color.c_ffffff)
                )
                ivNormalMode.background = ContextCompatUtils.getDrawable(
                    if (mode == 1) R.mipmap.ic_pet_normal_selected else R.mipmap.ic_pet_normal_unselected
                )
                ivIntermittenceMode.background = if (mode == 2) ContextCompatUtils.getDrawable(R.mipmap.ic_pet_burst_selected) else ContextCompatUtils.getDrawable(
                    R.mipmap.ic_pet_burst_unselected
                )
                tvNormalMode.setTextColor(if (mode == 1) ContextCompatUtils.getColor(R.color.c_111113) else ContextCompatUtils.getColor(R.color.c_999999))
                tvIntermittenceMode.setTextColor(if (mode == 2) ContextCompatUtils.getColor(R.color.c_111113) else ContextCompatUtils.getColor(R.color.c_999999))
                // With no effective mode, the video is hidden and nothing is played.
                videoView.visibility = View.GONE
            }

            else -> {
                rllNormalMode.delegate.setBackgroundColor(
                    ContextCompatUtils.getColor(if (mode == 1) R.color.c_FFE800 else R.color.c_ffffff)
                )
                rllIntermittenceMode.delegate.setBackgroundColor(
                    ContextCompatUtils.getColor(if (mode == 2) R.color.c_FFE800 else R.color.c_ffffff)
                )
                ivNormalMode.background = ContextCompatUtils.getDrawable(
                    if (mode == 1) R.mipmap.ic_pet_normal_selected else R.mipmap.ic_pet_normal_unselected
                )
                ivIntermittenceMode.background = if (mode == 2) ContextCompatUtils.getDrawable(R.mipmap.ic_pet_burst_selected) else ContextCompatUtils.getDrawable(
                    R.mipmap.ic_pet_burst_unselected
                )
                tvNormalMode.setTextColor(if (mode == 1) ContextCompatUtils.getColor(R.color.c_111113) else ContextCompatUtils.getColor(R.color.c_999999))
                tvIntermittenceMode.setTextColor(if (mode == 2) ContextCompatUtils.getColor(R.color.c_111113) else ContextCompatUtils.getColor(R.color.c_999999))
                // Any value other than -1 reaches this branch; for 0 or 3 both buttons look
                // unselected, yet the video still shows and playModeVideo falls back to the
                // normal-mode clip.
                videoView.visibility = View.VISIBLE
                playModeVideo(mode)
            }
        }
    }

    /**
     * 按 effectiveMode 切换 videoview 播放的视频。<br>
     * 1、普通模式：播放 normal mode 视频<br>
     * 2、间歇模式：播放 intermittentMode mode 视频<br>
     *
     * 1. 播放后若正在播放则设为循环播放
     */
    fun playModeVideo(mode: Int) {
        // The file is found through FileUtils.buildCachePath from the device model and a fixed
        // file name; a null model is passed on as is.
        when (mode) {
            1 -> playVideo(
                FileUtils.buildCachePath(
                    context,
                    vm.deviceDto?.model,
                    STR_NORMAL_VIDEO
                )
            )

            2 -> playVideo(
                FileUtils.buildCachePath(
                    context,
                    vm.deviceDto?.model,
                    STR_INTERMITTENT_VIDEO
                )
            )

            else -> playVideo(
                FileUtils.buildCachePath(
                    context,
                    vm.deviceDto?.model,
                    STR_NORMAL_VIDEO
                )
            )
        }
        // Looping is set only if the video reports playing at this moment, right after startPlay.
        applyVideoLooping()
    }

    /** 播放指定路径的视频 */
    fun playVideo(path: String) {
        // safeCall wraps the start, so errors thrown by the player do not reach the caller.
        safeCall { videoView.startPlay(path, true) }
    }

    /** 视频正在播放时设为循环播放 */
    fun applyVideoLooping() {
        // safeCall also wraps the isPlaying check and setLooping.
        safeCall {
            if (videoView.isPlaying()) videoView.setLooping(true)
        }
    }

    /**
     * Fixed file names that buildCachePath joins with the device model to find the cached clips
     * and the main image.
     */
    companion object
    {
        private const val STR_INTERMITTENT_VIDEO = "petwater_interval.mp4"
        private const val STR_NORMAL_VIDEO = "petwater_normal.mp4"
        private const val STR_ERROR_PIC = "petwater.png"
    }

    /**
     * Delivered on the main thread; events whose newDevicesDTO is null are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateParam(event: UpdateDeviceEvent)
    {
        event.newDevicesDTO?.let {
            vm.setDeviceDto(it)
        }
    }

    /**
     * Redraws only when the download belongs to this device's model; if both models are null they
     * compare equal and the screen is still redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverResUpdateInfo(resDownloadStateBean: ResDownloadStateBean?)
    {
        resDownloadStateBean?.let {
            if (it.model == vm.deviceDto?.model)
            {
                refreshAll()
            }
        }
    }

}
