/*
 * Lets the user pick an alarm bell and its volume for the current device, sends each change
 * through SleepAlarmEditViewModel, and returns the chosen bell id and volume as the activity
 * result. onInitView binds the layout, attaches the current device to the view model, registers a
 * BLE receiver, reads the starting values from the intent and loads the bell list. onEvent then
 * wires the observers, the buttons and the seek bar. Editing depends on volumeEditable, which
 * follows the view model's volume mode; onResume requests the alarm status that refreshes that
 * mode. Device packets arrive through an EventBus subscriber that filters by serial number.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.SeekBar
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivitySleepAlarmBellVolumeBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.sleepalarm.adapter.SleepBellAdapter
import com.ralbenia.intelligent.view.activity.sleepalarm.protocol.SleepAlarmPacket
import com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel.SleepAlarmEditViewModel
import com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel.UiState
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/SleepAlarmBellVolumeActivity")
class SleepAlarmBellVolumeActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private val tag = "SleepAlarmSettingActivity"
    private var binding: ActivitySleepAlarmBellVolumeBinding? = null
    private val viewModel: SleepAlarmEditViewModel by viewModels()

    /**
     * True only while viewModel.volumeMode is 2; while false, bell taps, seek bar moves and
     * confirm are ignored.
     */
    private var volumeEditable: Boolean = false
    private var bellAdapter: SleepBellAdapter? = null
    /**
     * Kept within 10..100 by the seek listener and onInitView; starts at 50.
     */
    private var volume = 50
    /**
     * -1 means no bell is selected, which leaves confirm disabled and skips volume sends and
     * saves.
     */
    private var bellId = -1


    override fun getLayoutId(): Int {
        return R.layout.activity_sleep_alarm_bell_volume
    }


    private fun initLiveData() {
        // Bell list and volume are only editable in volume mode 2
        viewModel.volumeLiveData.observe(this) {
            volumeEditable = viewModel.volumeMode == 2
            updateAlpha()
        }
        // Set once right away so the alpha is correct before volumeLiveData first emits.
        volumeEditable = viewModel.volumeMode == 2
        updateAlpha()
        lifecycleScope.launch {
            // Collection restarts each time the screen reaches STARTED and is cancelled at
            // STOPPED, so device state is not handled in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect {
                    handleDeviceState(it)
                }
            }
        }
    }

    private fun initView() {
        showVolume(volume)
        binding?.rvList?.apply {
            layoutManager = LinearLayoutManager(context)
            // The callback returns whether the tap is accepted. When it is, the new bell is sent
            // at once with the seek bar's current progress, or 50 if the binding is gone.
            bellAdapter = SleepBellAdapter { item ->
                if (!volumeEditable) {
                    return@SleepBellAdapter false
                }
                val volume: Int = binding?.seekVolume?.progress ?: 50
                setBellId(item.id)
                viewModel.setAlarmVolume(bellId, volume)
                return@SleepBellAdapter true
            }
            adapter = bellAdapter
        }
    }

    private fun bindDevice() {
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, viewModel).register()
    }

    private fun updateAlpha() {
        // Half transparency marks the volume row and bell list as read-only.
        val alpha = if (volumeEditable) 1f else 0.5f
        binding?.layoutVolume?.alpha = alpha
        binding?.rvList?.alpha = alpha
    }

    private fun handleDeviceState(state: UiState<*>) {
        when (state) {
            is UiState.Success<*> -> {
                // A null result returns early without a toast.
                val data = state.data as SleepAlarmPacket.Unsupported? ?: return
                // Only a packet with code 5, behavior 2 and at least one payload byte can produce
                // a toast.
                if (data.code != 5 || data.behavior != 2 || data.payload.isEmpty()) {
                    return
                }
                // The byte is masked to read it as unsigned, so a byte of -1 becomes 255; a toast
                // appears only if the view model maps the value to a message resource.
                viewModel.getResultMessageRes(data.payload[0].toInt() and 0xFF)?.let {
                    toastShow(it)
                }
            }

            else -> {}
        }
    }

    private fun loadBells() {
        // A null list leaves the adapter's current items unchanged.
        viewModel.loadAlarmBellList("") { list ->
            list?.let { bellAdapter?.setNewData(it.toMutableList()) }
        }
    }

    private fun setBellId(value: Int) {
        // Confirm is updated only when the id actually changes.
        if (bellId != value) {
            bellId = value
            setConfirmEnabled(value)
        }
    }

    private fun setConfirmEnabled(value: Int) {
        binding?.ivConfirm?.isEnabled = value != -1
    }

    override fun onEvent() {
        initLiveData()
        binding?.apply {
            ivBack.setTriggerClick {
                finish()
            }
            ivConfirm.setTriggerClick {
                if (!volumeEditable) {
                    return@setTriggerClick
                }
                finishActivity()
            }
        }
        binding?.seekVolume?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!volumeEditable) {
                    return
                }
                // A drag to 4 gives a volume of 10 and snaps the bar back to 10. The snap fires
                // this listener again with 10, which already matches, so it does not loop.
                volume = progress.coerceIn(10, 100)
                if (seekBar?.progress != volume) {
                    seekBar?.progress = volume
                }
                showVolume(volume)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // On release, the volume is sent only if a bell is selected. When editing is off, the
            // bar is returned to the last accepted volume, since onProgressChanged does not move
            // it back.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (!volumeEditable) {
                    seekBar?.progress = volume
                    return
                }
                if (bellId != -1) {
                    viewModel.setAlarmVolume(bellId, seekBar?.progress ?: volume)
                }
            }
        })
    }

    override fun onInitView(bundle: Bundle?) {
        binding = ActivitySleepAlarmBellVolumeBinding.bind(findViewById(R.id.root_view))
        bindDevice()
        initView()
        // initView must run first so the adapter exists when setSelectedId is called below.
        setBellId(intent.getIntExtra(EXTRA_BELL_ID, -1))
        volume = intent.getIntExtra(EXTRA_BELL_VOLUME, 50).coerceIn(10, 100)
        binding?.seekVolume?.progress = volume
        showVolume(volume)
        bellAdapter?.setSelectedId(bellId)
        loadBells()
    }

    override fun onResume() {
        super.onResume()
        // The device's mode decides whether bells and volumes can be edited.
        viewModel.requestAlarmStatus()
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onStop() {
        super.onStop()
        // The current progress for the selected bell is passed to clearAlarmVolume whenever the
        // screen stops, including after confirm.
        saveVolume()
    }

    private fun saveVolume() {
        if (bellId > -1) {
            val cVolume = binding?.seekVolume?.progress ?: 50
            viewModel.clearAlarmVolume(bellId, cVolume)
        }
    }

    private fun finishActivity() {
        val intent = Intent()
        intent.putExtra(EXTRA_BELL_ID, bellId)
        // The result carries the clamped volume under the same keys that the incoming intent used.
        intent.putExtra(EXTRA_BELL_VOLUME, volume)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        // Packets for another device, or any packet when no device is set, are ignored.
        viewModel.deviceDto?.takeIf { it.sn == bean.sn } ?: return
        viewModel.handleAlarmPacket(bean.data)
    }

    @SuppressLint("SetTextI18n")
    private fun showVolume(volume: Int) {
        binding?.tvVolume?.text = "${volume}%"
    }

    companion object {
        private const val EXTRA_BELL_ID = "bell_id"
        private const val EXTRA_BELL_VOLUME = "bell_volume"
    }

}
