/*
 * Settings screen for AI audio tuning: two range seek bars set the bass and tone preferences, and
 * a confirmed action deletes the conversation records. Setup reads the current device, sets the
 * bars from its params and clears DeviceInfoModule.isCanUseDataResolve until onDestroy restores
 * it. When a bar is released, the view model turns it into a level; the callback applies that
 * level and reports analytics. Deletion can first wait for the model to finish producing data,
 * then calls clearAllRecord. On a successful delete, recordDeleted is set, and finishWithResult
 * passes it back to the caller. Network and Bluetooth events switch a notice and a touch-blocking
 * overlay.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseView
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.baseus.model.NetWorkStatusEvent
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.baseus.widget.seekbar.OnRangeChangedListener
import com.base.baseus.widget.seekbar.RangeSeekBar
import com.base.module_common.extension.isTouchInsideView
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityAiTuningSettingsBinding
import com.ralbenia.intelligent.view.activity.headphones.BaseEarActivity
import com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm.AiTuningSettingViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * AI 音频调节 - 设置页面
 *
 * 包含：
 * - 音效风格双滑动条
 * - 删除对话记录
 */
@Route(path = "/control_center/activities/aituning/AiTuningSettingsActivity")
class AiTuningSettingsActivity : BaseEarActivity() {

    /**
     * Null until onInitView inflates it, so every view access goes through safe calls.
     */
    private var binding: ActivityAiTuningSettingsBinding? = null

    private var currentDevice: HomeAllBean.DevicesDTO? = null

    private val tuningViewModel by viewModels<AiTuningSettingViewModel>()

    /**
     * Only set on a successful delete and never reset, so after any success the result stays true
     * for the rest of this screen.
     */
    private var recordDeleted: Boolean = false

    /**
     * Holds event.isConnected() once a network event arrives, so true here means the event
     * reported a connection; it starts as true before any event.
     */
    private var noNetwork: Boolean = true

    /**
     * Read once when the activity instance is built; afterwards only receiveBluetoothState updates
     * it.
     */
    private var bluetoothConnected: Boolean = !DeviceInfoModule.getInstance().isEarpodDisconnect

    /**
     * Back presses go to defaultBackPressed, so system back returns the delete flag to the caller
     * the same way the toolbar icon does.
     */
    override fun isUseBackPressedDispatcher(): Boolean = true

    override fun defaultBackPressed() {
        finishWithResult()
    }

    override fun setPersonalSwitch(isSupported: Boolean) {}

    override fun isNeedBluetoothReceiver(): Boolean = true

    override fun updateUiState(uiState: Int) {}

    override fun getLayoutId(): Int = R.layout.activity_ai_tuning_settings

    override fun getView(): BaseView<*>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        binding = ActivityAiTuningSettingsBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        currentDevice = DeviceInfoModule.getInstance().currentDevice
        refreshSeekBars()

        // Cleared for as long as this screen lives and set back to true in onDestroy.
        DeviceInfoModule.getInstance().isCanUseDataResolve = false

        super.onInitView(savedInstanceState)
        notifyMimiStart()
        viewModel.supportsSpatialMutex.setValue(true)
        QtBuriedPointManager.trackEventMap(QtConstant.QtEventCode.aiTuningSettingsShow)
    }

    override fun onEvent() {
        binding?.toolbarAiTuning?.setLeftIconClickListener {
            finishWithResult()
        }

        binding?.soundStageSetting?.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {}

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}

            // Syncs only when the user releases the thumb, not on each move. reportPreferences
            // reads the levels from currentDevice.params, not from the level passed in.
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                val seekBar = view ?: return
                tuningViewModel.syncSeekBarLeft(seekBar) { level ->
                    setBassValue(level)
                    reportPreferences()
                }
            }
        })

        binding?.toneSetting?.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {}

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                val seekBar = view ?: return
                tuningViewModel.syncSeekBarLeft(seekBar) { level ->
                    setToneValue(level)
                    reportPreferences()
                }
            }
        })

        binding?.llSoundFitEntry?.setOnClickListener {
            openHelpPage()
        }

        binding?.deleteConversation?.setOnClickListener {
            showDeleteDialog()
        }

        // 遮罩层拦截触摸，仅放行标题栏返回按钮区域
        binding?.interrupt?.setOnTouchListener { _, event ->
            binding?.toolbarAiTuning?.mIvLeftIcon?.isTouchInsideView(event) != true
        }
    }

    override fun onSubscribeNoNetWork(event: NetWorkStatusEvent) {
        // Stores the connected state, then refreshStatusView decides which notice to show.
        noNetwork = event.isConnected()
        refreshStatusView()
    }

    override fun receiveBluetoothState(isConnect: Boolean, sn: String) {
        // Events for other devices are ignored; if currentDevice is null, no sn matches, so the
        // flag never changes.
        if (sn == currentDevice?.sn) {
            bluetoothConnected = isConnect
            refreshStatusView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DeviceInfoModule.getInstance().isCanUseDataResolve = true
    }

    private fun refreshStatusView() {
        // Connected: only the Bluetooth notice can appear. Offline: the network notice and overlay
        // show, and if Bluetooth is also down the text is replaced by the Bluetooth message.
        // Example: offline with Bluetooth down shows the Bluetooth text with the overlay visible.
        if (noNetwork) {
            showKeepBluetoothState()
            return
        }
        showNoNetworkState()
        if (!bluetoothConnected) {
            showKeepBluetoothState()
        }
    }

    private fun showNoNetworkState() {
        binding?.exceptionNotice?.text = getString(R.string.str_net_exception)
        binding?.exceptionNotice?.visibility = if (noNetwork) android.view.View.GONE else android.view.View.VISIBLE
        binding?.interrupt?.visibility = if (noNetwork) android.view.View.GONE else android.view.View.VISIBLE
    }

    private fun showKeepBluetoothState() {
        binding?.exceptionNotice?.text = getString(R.string.str_ai_keep_bluetooth_connect)
        binding?.exceptionNotice?.visibility = if (bluetoothConnected) android.view.View.GONE else android.view.View.VISIBLE
        binding?.interrupt?.visibility = if (bluetoothConnected) android.view.View.GONE else android.view.View.VISIBLE
    }

    private fun finishWithResult() {
        val data = Intent()
        // RESULT_OK is sent even when nothing was deleted; the caller tells the cases apart only
        // by this boolean extra.
        data.putExtra("ai_tuning_record_delete", recordDeleted)
        setResult(RESULT_OK, data)
        finish()
    }

    private fun deleteAllConversationRecords() {
        // The loading dialog is dismissed in the delete callback, whether or not the delete
        // succeeds, or when the wait for the model runs out.
        showDialog()
        // The model is still producing data, so a tuning update is sent first. Then the flag is
        // checked once per second.
        if (DeviceInfoModule.getInstance().isProduceDataByAiTuningModel) {
            tuningViewModel.sendTuningUpdate(currentDevice)
            lifecycleScope.launch {
                // 等待数据生成结束后再删除，最多等待 10 秒
                val finished = withTimeoutOrNull(10000) {
                    // Each check happens one second after the last, so deletion can start up to a
                    // second after the flag clears. For example, if the flag clears at 3.5 s,
                    // deletion starts at the 4 s check.
                    while (DeviceInfoModule.getInstance().isProduceDataByAiTuningModel) {
                        delay(1000)
                    }
                    true
                }
                // withTimeoutOrNull returns null only when the 10-second limit expires before the
                // loop finishes. In that case no delete is tried and the loading dialog is closed
                // here.
                if (finished == null) {
                    dismissDialog()
                    toastShow(R.string.str_audio_tuning_delete_failed)
                } else {
                    delete()
                }
            }
        } else {
            delete()
        }
    }

    private fun refreshSeekBars() {
        // clampLevel is an extension in the view model, brought into scope with run. A null
        // preference leaves that bar at its layout default.
        currentDevice?.params?.bass_preference?.let { value ->
            binding?.soundStageSetting?.setProgress(tuningViewModel.run { value.toFloat().clampLevel() })
        }
        currentDevice?.params?.tone_preference?.let { value ->
            binding?.toneSetting?.setProgress(tuningViewModel.run { value.toFloat().clampLevel() })
        }
    }

    private fun openHelpPage() {
        QtBuriedPointManager.trackEventMap(QtConstant.QtEventCode.aiTuningEntryClick)
        // Tracks the entry click, then hands off to handleMimiStatus for the actual navigation.
        handleMimiStatus()
    }

    private fun reportPreferences() {
        val map = HashMap<String, Any>()
        map[QtConstant.QtPropertyKey.bassLevel] =
            currentDevice?.params?.bass_preference ?: 3
        map[QtConstant.QtPropertyKey.soundStyle] =
            currentDevice?.params?.tone_preference ?: 3
        QtBuriedPointManager.trackEventMap(QtConstant.QtEventCode.aiTuningStyleChange, map)
    }

    private fun showDeleteDialog() {
        // Cancel only closes the popup. Confirm tracks the event, starts deletion and then closes
        // the popup, while the loading dialog shown by deletion stays up.
        ValvoDexNewUIPopWindow(
            this,
            PopWindowType.FullContentBtnNewStylePopWindow(
                getString(R.string.str_audio_tuning_delete_record),
                getString(R.string.str_audio_tuning_delete_record_prompt),
                resources.getString(R.string.str_cancel),
                resources.getString(R.string.str_confirm),
                { popupView -> popupView.dismiss() },
                { popupView ->
                    QtBuriedPointManager.trackEventMap(QtConstant.QtEventCode.aiTuningDeleteRecord)
                    deleteAllConversationRecords()
                    popupView.dismiss()
                },
                PopWindowPar(Gravity.CENTER, false, false),
                null
            )
        ).show()
    }

    private fun delete() {
        // Model and sn may be null when no device is selected. The callback always closes the
        // loading dialog first, then toasts the outcome.
        tuningViewModel.clearAllRecord(currentDevice?.model, currentDevice?.sn) { success ->
            dismissDialog()
            if (success) {
                // Read by finishWithResult when the screen closes.
                recordDeleted = true
                toastShow(R.string.str_audio_tuning_delete_succeed)
            } else {
                toastShow(R.string.str_audio_tuning_delete_failed)
            }
        }
    }

}
