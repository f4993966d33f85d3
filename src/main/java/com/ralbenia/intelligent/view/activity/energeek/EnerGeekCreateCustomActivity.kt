/*
 * Edits one custom port power profile, either a new blank one or one passed in the intent, and
 * saves it through the device. Sliders for ports C1 to C5 and A, plus the fan-mode controls, write
 * straight into portInfo, and refreshUi redraws every label and slider from it. Saving hands the
 * named profile to the shared view model and shows a dialog. A collector on generalSettings waits
 * for the device reply, and only an accepted reply stores the profile locally and closes the
 * screen. Device packets reach the view model through the EventBus handler, which drops packets
 * from other devices.
 */
package com.ralbenia.intelligent.view.activity.energeek

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivityEnergeekCreateCustomBinding
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekActionBean
import com.ralbenia.intelligent.view.activity.energeek.bean.PortInfoData
import com.ralbenia.intelligent.view.activity.energeek.viewmodel.EnerGeekMainViewModel
import com.ralbenia.intelligent.view.activity.energeek.widget.SimpleSliderLayoutV2
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.widget.CommonBottomPopWindow
import com.orhanobut.logger.Logger
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 创建和编辑自定义界面
 */
@Route(path = "/control_center/activities/EnerGeekCreateCustomActivity")
class EnerGeekCreateCustomActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_energeek_create_custom
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * The same view model instance is given to the BLE receiver in initBleReceiver, so packets
     * parsed there surface in the generalSettings flow collected here.
     */
    private val viewModel by viewModels<EnerGeekMainViewModel>()

    /**
     * Stays null until onInitView binds the root view, so every view access goes through a null
     * check.
     */
    private var binding: ActivityEnergeekCreateCustomBinding? = null

    private var bottomPopWindow: CommonBottomPopWindow? = null

    /**
     * 0 means create a new profile; any other value means edit the profile passed in the intent.
     */
    private var actionType = 0

    /**
     * The profile being edited: the slider and fan handlers write into it, and refreshUi reads
     * every shown value back from it.
     */
    private var portInfo: PortInfoData? = null

    private val logTag = "EnerGeekCreateCustomActivity"

    /**
     * Total power cap. It is passed to checkSelectValue and shown as the maximum and in the limit
     * toast.
     */
    private val powerLimit = 200

    override fun onEvent() {
        initLiveData()
        binding?.apply {
            ivBack.setTriggerClick {
                finish()
            }
            ivChoose.setTriggerClick {
                //保存设置
                val name = etName.text?.toString()
                // A null or empty name stops the save before the dialog opens, so no dialog is
                // left waiting for a reply.
                if (name.isNullOrEmpty()) {
                    toastShow("请输入名称")
                    return@setTriggerClick
                }
                // The dialog is dismissed only when an action "01" reply reaches
                // handleGeneralSettings. The name is copied into portInfo before the profile goes
                // to the view model.
                showDialog()
                portInfo?.name = name
                viewModel.setPortInfo(portInfo)
            }
            // While dragging, onProgressChanged only relabels the port. On release,
            // onProgressCommitted sends the stored old value and the new one to updatePortValue,
            // which may lower the value and then resets the slider through refreshUi.
            seekbarC1.setOnSeekBarChangeListener(object : SimpleSliderLayoutV2.OnSeekBarChangeListener {
                override fun onProgressCommitted(progress: Int) {
                    updatePortValue("C1", portInfo?.valueC1 ?: 0, progress)
                }

                override fun onProgressChanged(progress: Int) {
                    binding?.tvC1Result?.text =
                        getString(R.string.str_port_power, "C1", progress.toString())
                }

            })
            seekbarC2.setOnSeekBarChangeListener(object : SimpleSliderLayoutV2.OnSeekBarChangeListener {
                override fun onProgressCommitted(progress: Int) {
                    updatePortValue("C2", portInfo?.valueC2 ?: 0, progress)
                }

                override fun onProgressChanged(progress: Int) {
                    binding?.tvC2Result?.text =
                        getString(R.string.str_port_power, "C2", progress.toString())
                }

            })
            seekbarC3.setOnSeekBarChangeListener(object : SimpleSliderLayoutV2.OnSeekBarChangeListener {
                override fun onProgressCommitted(progress: Int) {
                    updatePortValue("C3", portInfo?.valueC3 ?: 0, progress)
                }

                override fun onProgressChanged(progress: Int) {
                    binding?.tvC3Result?.text =
                        getString(R.string.str_port_power, "C3", progress.toString())
                }

            })
            seekbarC4.setOnSeekBarChangeListener(object : SimpleSliderLayoutV2.OnSeekBarChangeListener {
                override fun onProgressCommitted(progress: Int) {
                    updatePortValue("C4", portInfo?.valueC4 ?: 0, progress)
                }

                override fun onProgressChanged(progress: Int) {
                    binding?.tvC4Result?.text =
                        getString(R.string.str_port_power, "C4", progress.toString())
                }

            })
            seekbarC5.setOnSeekBarChangeListener(object : SimpleSliderLayoutV2.OnSeekBarChangeListener {
                override fun onProgressCommitted(progress: Int) {
                    updatePortValue("C5", portInfo?.valueC5 ?: 0, progress)
                }

                override fun onProgressChanged(progress: Int) {
                    binding?.tvC5Result?.text =
                        getString(R.string.str_port_power, "C5", progress.toString())
                }

            })
            // Port A labels go through formatValue, so its top step, 23, reads as 22.5 while
            // dragging.
            seekbarA.setOnSeekBarChangeListener(object : SimpleSliderLayoutV2.OnSeekBarChangeListener {
                override fun onProgressCommitted(progress: Int) {
                    updatePortValue("A", portInfo?.valueA1 ?: 0, progress)
                }

                override fun onProgressChanged(progress: Int) {
                    binding?.tvAResult?.text =
                        getString(R.string.str_port_power, "A", formatValue(progress))
                }

            })
            sbSpeed.setOnClickListener {
                // The tap has already toggled isChecked. Mode 1 turns the level choices off. Any
                // other mode shows them, and the plain switch path falls back to mode 5.
                val newFanModel = if (sbSpeed.isChecked){
                    5
                }else{
                    1
                }
                setFanMode(newFanModel)
            }
            // The level buttons map to modes: adaptive 5, low 2, middle 3, high 4.
            tvAdaptive.setTriggerClick {
                setFanMode(5)
            }
            tvLower.setTriggerClick {
                setFanMode(2)
            }
            tvMiddleTest.setTriggerClick {
                setFanMode(3)
            }
            tvHigh.setTriggerClick {
                setFanMode(4)
            }

            ivHelp.setTriggerClick {
                showPowerPopup()
            }
        }
    }

    private fun initLiveData() {
        lifecycleScope.launch {
            // The collector runs for the lifetime of lifecycleScope. It skips null values and
            // handles only replies with code "02".
            viewModel.generalSettings.collect {
                it ?: return@collect
                Logger.d("$logTag mGeneralSettingsQueryRespond it = $it")
                if (it.code == "02") {
                    handleGeneralSettings(it)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        // Packets are dropped when no device is set or when the packet's sn differs from the
        // current device.
        viewModel.deviceDto?.let {
            if (it.sn == bean.sn) {
                viewModel.onRawData(bean.data)
            }
        }
    }

    override fun onInitView(bundle: Bundle?) {
        binding = ActivityEnergeekCreateCustomBinding.bind(findViewById(R.id.root_view))
        initBleReceiver()
        actionType = intent.getIntExtra("key_action_type", 0)
        if (actionType == 0) {
            portInfo = PortInfoData(0L, 0, 0, 0, 0, 0, 0, 0, 5, "")
        } else {
            // A nonzero action type requires a PortInfoData under "key_model_info". If the extra
            // is missing, casting null to the non-null type throws.
            portInfo = intent.getSerializableExtra("key_model_info") as PortInfoData
        }
        binding?.etName?.setText(portInfo?.name)
        initView()
        // initView sets the slider ranges before refreshUi sets progress, so stored values are
        // placed within those ranges.
        refreshUi()
    }

    private fun initView() {
        binding?.apply {
            // Ranges are 0 to 140 for C1 and C2, 0 to 65 for C3 to C5, and 0 to 23 for A, whose
            // end label reads 22.5.
            seekbarC1.setProgressNum(0, 140)
            seekbarC2.setProgressNum(0, 140)
            seekbarC3.setProgressNum(0, 65)
            seekbarC4.setProgressNum(0, 65)
            seekbarC5.setProgressNum(0, 65)
            seekbarA.setProgressNum(0, 23)
            seekbarA.setShowProgressText("0", "22.5")
            setFanMode(portInfo?.fanModel ?: 5)
        }
    }

    private fun handleGeneralSettings(bean: GeekActionBean) {
        when (bean.action) {
            "01" -> {
                //普通设置返回
                dismissDialog()
                // Value "01" is the only accepted reply. Even then, the screen closes only if
                // saveCustomPort returns true; otherwise it shows the failure toast and stays open
                // for a retry.
                if (bean.value == "01") {
                    if (viewModel.saveCustomPort(portInfo)) {
                        finish()
                    } else {
                        toastShow(getString(R.string.gesture_setting_fail))
                    }
                } else {
                    toastShow(getString(R.string.gesture_setting_fail))
                }
            }
        }
    }

    /**
     * Mode 1 unchecks the switch and hides the level row. Any other mode checks the switch, shows
     * the row and selects the matching button; for example, 3 selects only the middle button. A
     * mode outside 2 to 5 shows the row with no button selected.
     */
    private fun setFanMode(type: Int) {
        val binding = binding ?: return
        portInfo?.fanModel = type
        if (type == 1){
            binding.sbSpeed.isChecked = false
            binding.viewLine.visibility = View.GONE
            binding.layoutLevel.visibility = View.GONE
            return
        }
        binding.sbSpeed.isChecked = true
        binding.viewLine.visibility = View.VISIBLE
        binding.layoutLevel.visibility = View.VISIBLE
        binding.tvAdaptive.isSelected = type == 5
        binding.tvLower.isSelected = type == 2
        binding.tvMiddleTest.isSelected = type == 3
        binding.tvHigh.isSelected = type == 4
    }

    /**
     * Rewrites every label and slider from portInfo, so a value that updatePortValue lowered
     * replaces where the user let go.
     */
    private fun refreshUi() {
        portInfo?.let { model ->
            binding?.tvMax?.text = powerLimit.toString()
            binding?.tvCurrent?.text =
                getString(R.string.str_cur_total_power, model.getShowTotalValue())
            // The save button is enabled only when the total is above 0, so a profile with no
            // power cannot be saved.
            binding?.ivChoose?.setImageResource(if (model.valueTotal > 0) R.mipmap.ic_e_choose_pre else R.mipmap.ic_e_choose_dis)
            binding?.ivChoose?.isEnabled = model.valueTotal > 0
            binding?.tvC1Result?.text =
                getString(R.string.str_port_power, "C1", model.valueC1.toString())
            binding?.seekbarC1?.setProgressValue(model.valueC1)
            binding?.tvC2Result?.text =
                getString(R.string.str_port_power, "C2", model.valueC2.toString())
            binding?.seekbarC2?.setProgressValue(model.valueC2)
            binding?.tvC3Result?.text =
                getString(R.string.str_port_power, "C3", model.valueC3.toString())
            binding?.seekbarC3?.setProgressValue(model.valueC3)
            binding?.tvC4Result?.text =
                getString(R.string.str_port_power, "C4", model.valueC4.toString())
            binding?.seekbarC4?.setProgressValue(model.valueC4)
            binding?.tvC5Result?.text =
                getString(R.string.str_port_power, "C5", model.valueC5.toString())
            binding?.seekbarC5?.setProgressValue(model.valueC5)
            binding?.tvAResult?.text =
                getString(R.string.str_port_power, "A", model.getShowAValue())
            binding?.seekbarA?.setProgressValue(model.valueA1)
            setFanMode(model.fanModel)
        }
    }

    /**
     * 蓝牙指令监听
     */
    private fun initBleReceiver() {
        // The device is set before the receiver is registered, so onGetData has an sn to compare
        // against.
        viewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, viewModel).register()
    }

    /**
     * checkSelectValue returns a pair: the first part is a limit flag that triggers the toast, and
     * the second is the value to store. When the limit is hit, anything under 15 becomes 0: (true,
     * 10) stores 0, (true, 40) stores 40, and (false, 10) stores 10.
     */
    private fun updatePortValue(portType: String, oldValue: Int, newValue: Int) {
        portInfo?.let {
            val result = it.checkSelectValue(powerLimit, oldValue, newValue)
            var value = result.second
            if (result.first) {
                //限制toast提示
                showLimitToast()
                if (value < 15) {
                    value = 0
                }
            }
            // An unknown port name changes no value, but the total is still recomputed and the UI
            // is still refreshed.
            when (portType) {
                "C1" -> it.valueC1 = value
                "C2" -> it.valueC2 = value
                "C3" -> it.valueC3 = value
                "C4" -> it.valueC4 = value
                "C5" -> it.valueC5 = value
                "A" -> it.valueA1 = value
            }
            it.updateTotalValue()
            refreshUi()
        }
    }

    private fun showLimitToast() {
        toastShow(getString(R.string.str_limit_toast, powerLimit.toString()))
    }

    private fun showPowerPopup() {
        // The popup is built once on first use and reused afterwards.
        if (bottomPopWindow == null) {
            val popWindow = CommonBottomPopWindow(this)
            bottomPopWindow = popWindow
            popWindow.setTitleRes(R.string.str_total_power)
                ?.setContentRes(R.string.str_total_power_tip)
        }
        // Also returns when bottomPopWindow is null, because null != false is true; a popup that
        // is already open is not shown again.
        if (bottomPopWindow?.isShowing != false) return
        bottomPopWindow?.showPopupWindow()
    }

    private fun formatValue(value: Int): String {
        // 23 is the A slider's top step and is shown as 22.5; every other step is shown as its
        // integer.
        return if (value == 23) {
            "22.5"
        } else {
            value.toString()
        }
    }
}
