/*
 * Lets the user choose the device's sleep auto-off time: either never shut down, which sends
 * minute 0, or a custom minute picked on a seek bar. Taps and seek-bar releases go through
 * applySleepMinute to the view model. Device replies arrive as EventBus packets, are filtered by
 * serial number and handed to handleSettingPacket, then come back through the view model's state
 * flow into handleResponse, which redraws the choice. isTimerEnabled is refreshed from timerState
 * on every minuteLiveData change, and while it is false the controls only restore the last shown
 * state instead of sending anything.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivitySleepAlarmOffTimeBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.sleepalarm.protocol.SleepAlarmPacket
import com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel.SleepAlarmSettingViewModel
import com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel.UiState
import com.ralbenia.intelligent.view.manager.DeviceSettingManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/SleepAlarmOffTimeActivity")
class SleepAlarmOffTimeActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private var binding: ActivitySleepAlarmOffTimeBinding? = null
    private var settingManager: DeviceSettingManager? = null

    private val TAG = "SleepAlarmSettingActivity"
    /**
     * 是否开启定时功能
     */
    private var isTimerEnabled: Boolean = false
    /**
     * Minute last applied to the screen, 0 meaning never shut down; taps and seek drags made while
     * the timer is disabled restore the screen from this value.
     */
    private var selectedMinute: Int = 0
    /**
     * Last positive custom minute, kept while never shut down is selected so switching back to
     * custom can reuse it; null until one is known, and readers then fall back to 30.
     */
    private var customMinute: Int? = null

    private val viewModel: SleepAlarmSettingViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.activity_sleep_alarm_off_time

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivitySleepAlarmOffTimeBinding.bind(findViewById(R.id.root_view))
        initBleReceiver()

        settingManager = DeviceSettingManager(this)
        initView()

    }

    override fun onResume() {
        super.onResume()


        viewModel.requestVolumeStatus()
        // The device's mode decides whether the timer can be set.
        viewModel.requestAlarmStatus()
    }

    private fun initLiveData() {
        viewModel.minuteLiveData.observe(this) {
            // Only a timerState of 2 enables the controls; otherwise the scroll view is dimmed to
            // half alpha.
            isTimerEnabled = viewModel.timerState == 2
            binding?.scrollView?.alpha = if (isTimerEnabled) 1f else 0.5f
        }
        // Applied once here as well so the dimming is right before minuteLiveData emits anything.
        isTimerEnabled = viewModel.timerState == 2
        binding?.scrollView?.alpha = if (isTimerEnabled) 1f else 0.5f


        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect {
                    handleCommonState(it)
                }
            }
        }
    }

    private fun handleCommonState(state: UiState<*>) {
        // Runs for every emitted state, before the branch below.
        viewModel.cancelTimeout6()

        when (state) {
            is UiState.TimeOut -> {

                toastShow(state.code)
            }

            is UiState.Success<*> -> {
                // Success data must be null or an Unsupported packet, since a different type makes
                // this cast throw; only code 7 packets reach handleResponse.
                val data = state.data as SleepAlarmPacket.Unsupported?
                if (data?.code == 7) {
                    handleResponse(data.behavior, data.payload)
                }
            }

            else -> {}
        }
    }

    private fun initView() {
        binding?.neverShutDownLayout?.setCheckBoxResourceRid(R.drawable.sb_check_on_off_v2)
        binding?.customLayout?.setCheckBoxResourceRid(R.drawable.sb_check_on_off_v2)

        // 平铺默认状态
        updateTimerState(false, null)
    }

    private fun initBleReceiver() {
        // The device is set before the receiver is registered, and onGetData later matches
        // incoming packets against this device's sn.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)

        val commBleBroadcastReceiver = CommBleBroadcastReceiver(this, viewModel)
        commBleBroadcastReceiver.register()
    }

    private fun handleResponse(behavior: Int, payload: ByteArray) {
        when (behavior) {
            0x01 -> {
                // The first payload byte is the minute: 45 checks custom and moves the seek bar to
                // 45, while 0 checks never shut down and hides the seek bar.
                val minute = payload[0].toInt()
                val isCustom = minute > 0
                updateTimerState(isCustom, minute)
            }

            else -> {
                // 通用返回
                if (payload.isEmpty()) return
                // The mask reads the result byte as 0 to 255; a result with no message resource
                // shows no toast, but the volume status is requested again either way.
                viewModel.getResultMessageRes(payload[0].toInt().and(0xFF))?.let { toastShow(it) }


                viewModel.requestVolumeStatus()
            }
        }
    }


    private fun updateSeekProgress(progress: Int?) {
        if (progress != null) {
            binding?.customTimerLayout?.tvProgress?.text = getString(R.string.erg_save_time, progress.toString())
            binding?.customTimerLayout?.seekTime?.progress = progress
        } else {
            binding?.customTimerLayout?.tvProgress?.text = getString(R.string.erg_save_time, "0")
            binding?.customTimerLayout?.seekTime?.progress = 0
        }
    }
    private fun updateTimerState(isCustom: Boolean, value: Int?) {
        // With null, as from initView, selectedMinute becomes 0, never shut down is checked, the
        // seek bar is hidden and customMinute is left unchanged.
        selectedMinute = value ?: 0
        // 记录自定义分钟
        if (isCustom && selectedMinute > 0) {
            customMinute = selectedMinute
        }

        // 永不自动关机（minute = 0）
        binding?.neverShutDownLayout?.setCheckBoxCheckState(!isCustom)

        // 自定义
        binding?.customLayout?.setCheckBoxCheckState(isCustom)


        binding?.customTimerLayout?.root?.visibility = if (isCustom) View.VISIBLE else View.GONE

        if (isCustom) {
            // The seek bar shows the remembered custom minute, or 30 when none has been recorded
            // yet.
            updateSeekProgress(customMinute ?: 30)
        }
    }

    override fun onEvent() {
        initLiveData()

        binding?.apply {
            imBack.setTriggerClick {
                finishActivity()
            }

            neverShutDownLayout.setTriggerClick {
                // 设备本身就是 永不关闭
                if (!isTimerEnabled) {
                    // Timer disabled: redraw the checkboxes from selectedMinute, so the screen
                    // keeps the device's last value rather than the tap, and send nothing.
                    val isCustom = selectedMinute > 0
                    updateTimerState(isCustom, selectedMinute)
                    return@setTriggerClick
                }
                applySleepMinute(0)
            }

            customLayout.setTriggerClick {
                // 设备本身就是 永不关闭
                if (!isTimerEnabled) {
                    val isCustom = selectedMinute > 0
                    updateTimerState(isCustom, selectedMinute)
                    return@setTriggerClick
                }
                // The default of 30 is stored, so a later redraw shows the same value that was
                // sent.
                customMinute = customMinute ?: 30
                applySleepMinute(customMinute!!)
            }




            customTimerLayout.seekTime.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // 设备本身就是 永不关闭
                    if (!isTimerEnabled) {
                        return
                    }
                    // Only the label and bar move while dragging; the minute is sent once the drag
                    // ends.
                    updateSeekProgress(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    if (!isTimerEnabled) {
                        // While disabled, the bar snaps back to the last applied minute.
                        seekBar?.progress = selectedMinute
                        return
                    }
                    val minute =seekBar?.progress ?: 0
                    // Releasing at 0 sends never shut down but keeps the earlier custom minute for
                    // later use.
                    if (minute > 0) {
                        customMinute = minute
                    }

                    applySleepMinute(minute)
                }
            })
        }


    }

    private fun applySleepMinute(minute: Int) {
        // The timeout is started before the minute is sent, so it is already running when the
        // request goes out.
        viewModel.startTimeout()
        viewModel.setSleepMinute(minute)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        val dto = viewModel.deviceDto

        // The let yields null when the serial numbers differ, and the whole expression is null
        // when no device is set, so only packets for the current device are handled.
        if (dto?.let {
                if (it.sn != bean.sn) return@let null
                dto
            } != null) {
            viewModel.handleSettingPacket(bean.data)
        }

    }

    private fun finishActivity() {
        // Reports RESULT_OK to the caller before closing.
        setResult(RESULT_OK)
        finish()
    }

    companion object


}
