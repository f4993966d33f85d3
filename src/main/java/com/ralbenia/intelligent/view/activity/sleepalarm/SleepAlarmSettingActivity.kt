/*
 * Shows and edits the sleep-alarm settings of the current device: rename, auto-off time, EQ sound
 * mode, volume mode, restore defaults and unbind. Device packets reach the view model in two ways:
 * through a BLE receiver registered at start, and through EventBus DistributionNetBean events
 * filtered by serial number. The view model emits UiState values, and handleCommonState routes
 * them by packet code to the row that each one updates. Connection state controls which rows are
 * visible. It also triggers a delayed batch of status queries, which runs on every resume and
 * every reconnect. The volume-mode row appears only after the device answers a volume query, and
 * at most one volume popup is open at a time.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm

import io.reactivex.rxjava3.core.Flowable
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivitySleepAlarmSettingBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.sleepalarm.protocol.SleepAlarmPacket
import com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel.SleepAlarmSettingViewModel
import com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel.UiState
import com.ralbenia.intelligent.view.activity.sleepalarm.widget.SleepVolumeModePopWindow
import com.ralbenia.intelligent.view.manager.DeviceSettingManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/SleepAlarmSettingActivity")
class SleepAlarmSettingActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Set to null in onDestroy, and every use goes through ?., so callbacks that arrive late do
     * nothing instead of touching released views.
     */
    private var binding: ActivitySleepAlarmSettingBinding? = null
    private var settingManager: DeviceSettingManager? = null
    /**
     * Last sound mode the device reported (code 18). It is shown only when soundModeLabels also
     * has an entry for it, and either of the two can arrive first.
     */
    private var selectedSoundMode: Int? = null
    /**
     * The pending delayed query batch. It is replaced on each schedule and cancelled on stop and
     * on disconnect.
     */
    private var deviceQueryJob: Job? = null
    /**
     * Non-null while a popup is open, which blocks a second one. The popup's onClosed callback
     * sets it back to null.
     */
    private var volumePopup: SleepVolumeModePopWindow? = null
    /**
     * Becomes true only on a volume reply with behavior 0x01. It is reset on disconnect, so the
     * row stays hidden until the device answers again.
     */
    private var volumeModeSupported = false
    private val tag = "SleepAlarmSettingActivity"
    private val viewModel by viewModels<SleepAlarmSettingViewModel>()
    private val soundModeLabels = mutableMapOf<Int, String>()
    /**
     * Last volume mode the device reported. It is preselected when the popup opens.
     */
    private var volumeMode = VOLUME_POPUP_MODE_NORMAL

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sleep_alarm_setting
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Binds to the view found by id instead of inflating a new layout.
        binding = ActivitySleepAlarmSettingBinding.bind(findViewById(R.id.root_view))

        // Must run first, because it sets the view model's deviceDto, which initView and
        // loadSoundModes read.
        initBleReceiver()
        settingManager = DeviceSettingManager(this)
        initView()
        loadSoundModes()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        updateVisibility()
        // Queries again on every resume, so values changed on the off-time or EQ screens appear
        // here when the user returns.
        scheduleDeviceQueries()
    }

    override fun onStop() {
        // Stops pending queries and closes the popup while the screen is not visible.
        deviceQueryJob?.cancel()
        volumePopup?.dismiss()
        super.onStop()
    }

    override fun onDestroy() {
        volumePopup?.dismiss()
        volumePopup = null
        binding = null
        super.onDestroy()
    }

    override fun onEvent() {
        initLiveData()

        binding?.apply {
            // Click listener for back button
            imBack.setTriggerClick {
                finish()
            }

            offTimeView.setTriggerClick {
                ARouter.getInstance()
                    .build("/control_center/activities/SleepAlarmOffTimeActivity")
                    .navigation()
            }

            eqView.setTriggerClick {
                ARouter.getInstance()
                    .build("/control_center/activities/SleepAlarmEqSettingActivity")
                    .navigation()
            }

            volumeModeView.setTriggerClick {
                showVolumePopup()
            }

            deviceNameView.setTriggerClick {
                submitSettingValue()
            }

            deviceModelView.setTriggerClick {
                // no-op
            }

            restoreText.setTriggerClick {
                confirmReset()
            }

            unbindText.setTriggerClick {
                deleteDevice()
            }
        }
    }

    /**
     * Passes a packet to the view model only when its sn matches the current device. Events for
     * other devices, or events that arrive while deviceDto is null, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        viewModel.deviceDto?.takeIf {
            it.sn == bean.sn
        }?.let {
            viewModel.handleSettingPacket(bean.data)
        }
    }

    companion object {
        private const val VOLUME_POPUP_MODE_NORMAL = 1
        private const val VOLUME_POPUP_MODE_ENHANCED = 2
    }

    private fun initBleReceiver() {
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        // The receiver gets the view model, so BLE packets and connection changes go to the same
        // place as EventBus packets.
        CommBleBroadcastReceiver(this, viewModel).register()
    }

    private fun submitSettingValue() {
        viewModel.deviceDto?.let {
            settingManager?.showRenameDialog(binding?.deviceNameView?.getRightTextValue(), it.model, it.sn, object :
                DeviceSettingManager.SettingCallback {
                override fun onConfirmClick() {
                    // A progress dialog opens when the user confirms and closes on both success
                    // and failure.
                    showDialog()
                }

                override fun onSuccess(msg: String) {
                    binding?.deviceNameView?.setRightTextValue(msg)
                    dismissDialog()
                }

                override fun onFail(msg: String) {
                    dismissDialog()
                    toastShow(msg)
                }

            })
        }
    }

    private fun confirmReset() {
        viewModel.deviceDto?.let {
            settingManager?.showRestoreDefaultDialog {
                viewModel.sendAlarmEnable()
            }
        }
    }

    private fun deleteDevice() {
        viewModel.deviceDto?.let {
            settingManager?.showRemoveOrUnbindDialog(it.shared, it.model, it.sn, it.shareId.toString(), object :
                DeviceSettingManager.SettingCallback {
                override fun onConfirmClick() {
                    showDialog()
                }

                override fun onSuccess(msg: String) {
                    // Clears this serial number's volume-guide flag before leaving the screen.
                    viewModel.clearVolumeGuideShown(it.sn)
                    dismissDialog()
                    finishActivity()
                }

                override fun onFail(msg: String) {
                    dismissDialog()
                    toastShow(msg)
                }

            })
        }
    }

    private fun initView() {
        viewModel.deviceDto?.let {
            binding?.deviceNameView?.setRightTextValue(it.name)
            binding?.deviceModelView?.setRightTextValue(it.model)
        }
    }

    private fun initLiveData() {
        // Each change in connection state updates visibility. A connected state also starts a
        // fresh query batch.
        viewModel.getConnectStateLiveData().observe(this) {
            updateVisibility()
            if (viewModel.isConnected()) {
                scheduleDeviceQueries()
            }
        }
        // Applies the current state at once instead of waiting for the first LiveData emission.
        updateVisibility()

        lifecycleScope.launch {
            // Collection runs only while the screen is at least STARTED, so no row is updated
            // while it is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { handleCommonState(it) }
            }
        }
    }

    private fun handleCommonState(state: UiState<*>) {
        // Called for every state before the Success filter, so non-success states reach it too.
        viewModel.cancelTimeout6()
        if (state !is UiState.Success<*>) return
        // Only Unsupported packets carry the raw code, behavior and payload handled below; any
        // other packet type is ignored.
        val data = (state.data as? SleepAlarmPacket.Unsupported) ?: return
        // Codes outside 7, 17, 18 and 19 fall through with no effect.
        when (data.code) {
            7 -> showAutoOffTime(data.behavior, data.payload)
            17 -> handleErrorResponse(data.behavior, data.payload)
            18 -> handleSoundModeResponse(data.behavior, data.payload)
            19 -> handleVolumeModeResponse(data.behavior, data.payload)
        }
    }

    private fun showAutoOffTime(behavior: Int, payload: ByteArray) {
        if (behavior != 0x01 || payload.isEmpty()) return
        // The byte is read unsigned, so 0xB4 gives 180 minutes rather than -76. A value of 0 shows
        // the "never shut down" text.
        val minutes = payload[0].toInt().and(0xFF)
        val displayText = if (minutes == 0) {
            getString(R.string.str_never_shut_down)
        } else {
            getString(R.string.erg_save_time, minutes.toString())
        }
        binding?.offTimeView?.setRightTextValue(displayText)
    }

    private fun handleErrorResponse(behavior: Int, payload: ByteArray) {
        if (behavior != 0x02 || payload.isEmpty()) return
        val resultByte = payload[0]
        // The unsigned value is used for the message lookup. The check below compares the signed
        // byte, which gives the same result for 1.
        val resultCode = resultByte.toInt().and(0xFF)
        val messageRes = viewModel.getResultMessageRes(resultCode)
        if (messageRes != null) {
            toastShow(messageRes)
        }
        // A result byte of 1 triggers a fresh read of the alarm status.
        if (resultByte.toInt() == 0x01) {
            viewModel.requestAlarmStatus()
        }
    }

    private fun handleSoundModeResponse(behavior: Int, payload: ByteArray) {
        if (behavior == 0x01) {
            if (payload.isEmpty()) return
            selectedSoundMode = payload[0].toInt().and(0xFF)
            // This has an effect only if the labels have already loaded. If not, the
            // loadSoundModes callback applies the label later.
            refreshSoundModeLabel()
        }
    }

    private fun handleVolumeModeResponse(behavior: Int, payload: ByteArray) {
        if (payload.isEmpty()) return
        when (behavior) {
            // Behavior 0x01 is the status reply. It records the mode and marks the feature
            // supported.
            0x01 -> {
                volumeMode = payload[0].toInt().and(0xFF)
                volumeModeSupported = true

                // The row is shown only if the connection is still up when the reply arrives.
                binding?.volumeModeLayout?.visibility = if (viewModel.isConnected()) View.VISIBLE else View.GONE

                // Any mode other than 1 or 2 shows an empty value.
                binding?.volumeModeView?.setRightTextValue(when (volumeMode) {
                    VOLUME_POPUP_MODE_NORMAL -> getString(R.string.noise_normal_mode_tit)
                    VOLUME_POPUP_MODE_ENHANCED -> getString(R.string.str_volume_mode_enhanced)
                    else -> ""
                })
            }

            0x02 -> {
                // Behavior 0x02 carries a result byte. A mapped message is shown as a toast;
                // otherwise the alarm status is requested again.
                val messageRes = viewModel.getResultMessageRes(payload[0].toInt().and(0xFF))
                if (messageRes != null) {
                    toastShow(messageRes)
                } else {
                    viewModel.requestAlarmStatus()
                }
            }
        }
    }

    private fun updateVisibility() {
        val connected = viewModel.isConnected()
        binding?.operationLayout?.visibility = if (connected) View.VISIBLE else View.GONE
        binding?.eqLayout?.visibility = if (connected) View.VISIBLE else View.GONE
        binding?.restoreText?.visibility = if (connected) View.VISIBLE else View.GONE
        // The volume row needs both a connection and a device that has confirmed support.
        binding?.volumeModeLayout?.visibility = if (connected && volumeModeSupported) View.VISIBLE else View.GONE
        // On disconnect the pending queries are cancelled, the popup is closed and support is
        // cleared, so stale state is not shown after reconnecting.
        if (!connected) {
            deviceQueryJob?.cancel()
            volumePopup?.dismiss()
            volumeModeSupported = false
        }
    }

    /**
     * Cancelling the previous job means a resume and a reconnect close together produce one batch.
     * The connection is checked again after the 500 ms delay.
     */
    private fun scheduleDeviceQueries() {
        if (!viewModel.isConnected()) return
        deviceQueryJob?.cancel()
        deviceQueryJob = lifecycleScope.launch {
            delay(500)
            if (!viewModel.isConnected()) return@launch
            viewModel.requestVolumeStatus()
            viewModel.requestSettingsStatus()
            viewModel.requestAlarmStatus()
        }
    }

    private fun showVolumePopup() {
        val snValue = viewModel.deviceDto?.sn
        // The serial number is required because the guide flag is stored per device.
        if (snValue.isNullOrBlank()) return
        if (!viewModel.isConnected() || !volumeModeSupported) return
        // The popup is not opened on a finishing or destroyed activity, or while another popup is
        // open.
        if (isFinishing || isDestroyed || volumePopup != null) return
        // When the popup appears, onShown records the guide flag only if the screen is still
        // resumed, not finishing and connected; otherwise it closes the popup at once.
        val popup = SleepVolumeModePopWindow(
            context = this,
            selectedMode = volumeMode,
            onConfirm = { mode ->
                viewModel.setVolumeMode(mode)
            },
            onShown = {
                if (!isFinishing && viewModel.isConnected() &&
                    lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                ) {
                    viewModel.setVolumeGuideShown(snValue)
                } else {
                    volumePopup?.dismiss()
                }
            },
            onClosed = { volumePopup = null }
        )
        popup.show()
        volumePopup = popup
    }

    private fun finishActivity() {
        // RESULT_OK tells the caller that the device was removed.
        setResult(RESULT_OK)
        finish()
    }

    private fun loadSoundModes() {
        // Loads sound-mode labels for this model from channel "100", keyed by dictSort. Errors are
        // ignored, which leaves the EQ row text unchanged.
        viewModel.deviceDto?.model?.let { model ->
            (ControlImpl().getModelParamsByChannel(model, "100") as Flowable<EqRegulationBean>)
                .compose(bindToLifecycle())
                .subscribe(object : RxSubscriber<EqRegulationBean>() {
                    override fun onSuccess(t: EqRegulationBean?) {
                        // Clears the map before refilling it, so labels from an earlier load do
                        // not remain. A null label is stored as an empty string.
                        soundModeLabels.clear()
                        t?.eq_sound_mode?.forEach {
                            soundModeLabels[it.dictSort] = it.label ?: ""
                        }
                        refreshSoundModeLabel()
                    }

                    override fun onError(e: ResponseThrowable?) {
                    }

                })
        }
    }

    /**
     * Called both after a device reply and after the labels load. The text changes only when the
     * selected mode has a label, so the order of the two does not matter.
     */
    private fun refreshSoundModeLabel() {
        selectedSoundMode?.let {
            soundModeLabels[it]?.let { label ->
                binding?.eqView?.setRightTextValue(label)
            }
        }
    }
}
