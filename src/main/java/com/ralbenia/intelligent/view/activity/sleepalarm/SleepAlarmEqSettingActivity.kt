/*
 * Binds to the current device, loads the model's mode list from the server into a two-column grid,
 * and keeps the highlight and curve in step with what the device reports. A tap writes the mode's
 * dictSort through the view model and starts a timeout. The device's packets arrive on the event
 * bus and go to the view model, which sends results back as UiState on a flow collected while the
 * screen is started. The selection changes only in showSelectedMode, driven by the device report
 * or by the list arriving, never by the tap itself.
 */
package com.ralbenia.intelligent.view.activity.sleepalarm

import io.reactivex.rxjava3.core.Flowable
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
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
import com.ralbenia.intelligent.databinding.ActivitySleepAlarmEqSettingBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.sleepalarm.adapter.SleepEqModeAdapter
import com.ralbenia.intelligent.view.activity.sleepalarm.protocol.SleepAlarmPacket
import com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel.SleepAlarmSettingViewModel
import com.ralbenia.intelligent.view.activity.sleepalarm.viewmodel.UiState
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Sound mode (EQ) of the sleep device, opened from the setting screen's EQ row: lists the modes
 * the server gives for the model, shows the curve of the selected one, and writes a tapped mode
 * to the device (command 18), which answers with the mode it now uses.
 */
@Route(path = "/control_center/activities/SleepAlarmEqSettingActivity")
class SleepAlarmEqSettingActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private var binding: ActivitySleepAlarmEqSettingBinding? = null
    private val viewModel: SleepAlarmSettingViewModel by viewModels()
    private val adapter = SleepEqModeAdapter()

    override fun getLayoutId(): Int = R.layout.activity_sleep_alarm_eq_setting

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Binds to the first child of the activity's content view rather than inflating the layout
        // again.
        binding = ActivitySleepAlarmEqSettingBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        // Must come before loadSoundModes, which returns without loading anything while the device
        // has no model.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, viewModel).register()
        // Mode rows are shown in two columns.
        binding?.gridViewEq?.layoutManager = GridLayoutManager(this, 2)
        binding?.gridViewEq?.adapter = adapter
        loadSoundModes()
    }

    override fun onEvent() {
        binding?.imBack?.setTriggerClick { finish() }
        adapter.setOnItemClickListener { _, _, position ->
            if (!viewModel.isConnected()) {
                toastShow(R.string.str_device_unresponsive)
                return@setOnItemClickListener
            }
            // The row's dictSort is the id the device uses. The highlight waits for the device's
            // answer instead of moving on the tap.
            viewModel.setEqId(adapter.getItem(position).dictSort)
            viewModel.startTimeout()
        }
        // Collection is cancelled when the screen drops below STARTED and is relaunched when it
        // starts again.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { handleState(it) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks the device for its settings on every resume, so the selection is refreshed after
        // returning to the screen.
        viewModel.requestSettingsStatus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        // Packets of other devices are dropped by serial number.
        if (viewModel.deviceDto?.sn == bean.sn) {
            viewModel.handleSettingPacket(bean.data)
        }
    }

    private fun handleState(state: UiState<*>) {
        // Every state cancels the pending timeout first, a timeout state included.
        viewModel.cancelTimeout6()
        when (state) {
            is UiState.TimeOut -> toastShow(state.message)
            is UiState.Success<*> -> {
                // A Success that carries null data is ignored.
                val data = state.data as SleepAlarmPacket.Unsupported? ?: return
                // Only command 18 with at least one payload byte is handled, so payload[0] below
                // is always present.
                if (data.code != 18 || data.payload.isEmpty()) return
                // The byte is masked to 0..255, so a byte read as -1 becomes mode 255.
                when (data.behavior) {
                    // The device reports the mode it uses.
                    0x01 -> showSelectedMode(data.payload[0].toInt().and(0xFF))
                    // A write result: a known message is shown, otherwise the mode is read again.
                    0x02 -> viewModel.getResultMessageRes(data.payload[0].toInt().and(0xFF))
                        ?.let { toastShow(it) } ?: viewModel.requestSettingsStatus()
                }
            }
            else -> {}
        }
    }

    private fun showSelectedMode(mode: Int) {
        // The adapter's setter redraws the grid, highlighting the row whose dictSort matches.
        adapter.selectedMode = mode
        // Null when the list has not arrived yet or has no row for this mode.
        val gains = adapter.data.find { it.dictSort == mode }?.eqRelatedValueBeanList
        // A mode without gains, or one not listed yet, draws a flat line.
        val values = gains?.map { it.gain }?.toFloatArray() ?: floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f)
        // The y range is the largest absolute gain rounded up: gains of -3.5 and 2 give 4. The
        // flat line and an empty gain list both give 0.
        binding?.chartView?.setYRange(values.maxOfOrNull { Math.abs(it) }?.let { Math.ceil(it.toDouble()).toInt() } ?: 0)
        binding?.chartView?.setyValues(values)
    }

    private fun loadSoundModes() {
        // Without a model, no request is sent and the grid stays empty.
        val model = viewModel.deviceDto?.model ?: return
        (ControlImpl().getModelParamsByChannel(model, "100") as Flowable<EqRegulationBean>)
            .compose(bindToLifecycle())
            .subscribe(object : RxSubscriber<EqRegulationBean>() {
                override fun onSuccess(t: EqRegulationBean?) {
                    adapter.setList(t?.eq_sound_mode)
                    // Re-applies any mode the device reported before the list arrived. Before any
                    // report the mode is -1, which matches no row and draws the flat line.
                    showSelectedMode(adapter.selectedMode)
                }

                override fun onError(e: ResponseThrowable?) {
                    // Shows the error text when there is one.
                    e?.ErrorMsg?.let { toastShow(it) }
                }
            })
    }
}
