/*
 * Shows and edits a receptacle's energy-saving mode: an on/off switch, a power level of 1 to 5 W
 * and a daily time of 30 to 150 minutes. onInitView binds the views, registers the view-model
 * observers, then fills the page from an intent DTO or asks the device for its settings. The
 * switch and the pickers write into currentDto, after first copying it to backupDto. The save
 * button sends a copy of currentDto and waits for setEnergySave: an empty reply restores the
 * backup, and a full reply sets the activity result and finishes. MQTT events from EventBus are
 * passed to the view model.
 */
package com.ralbenia.intelligent.view.activity.receptacles

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.button.SwitchButton
import com.base.module_common.mqtt.bean.EnergySavingModeDto
import com.base.module_common.mqtt.bean.MqttDataEvent
import com.valvodex.model.event.MqttOnlineEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.ReceptaclesViewModel
import com.ralbenia.intelligent.view.widget.TagPickerPopWindow
import com.flyco.roundview.RoundTextView
import com.hjq.toast.ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable

@Route(path = "/control_center/activities/RecepEnergySaveActivity", name = "节能模式页", extras = 1)
class RecepEnergySaveActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    private val viewModel: ReceptaclesViewModel by viewModels()
    var currentDto = EnergySavingModeDto(null, null, null)
    /**
     * Overwritten before every switch or picker change, so it holds the state before the latest
     * single edit. For example, after picking power 2 and then 4, it holds power 2.
     */
    private var backupDto = EnergySavingModeDto(null, null, null)
    /**
     * Once true, further reqEnergySave emissions are ignored, so later reports do not overwrite
     * values the user has picked.
     */
    var hasLoadedData = false

    private lateinit var toolbar: ComToolBar
    private lateinit var tvSwitchTit: RoundTextView
    private lateinit var tvSwitchSubTit: TextView
    private lateinit var sbLock: SwitchButton
    private lateinit var tvDailyPower: TextView
    private lateinit var tvPower: TextView
    private lateinit var tvDailyTime: RoundTextView
    private lateinit var tvTime: TextView
    private lateinit var tvDeclare: TextView
    private lateinit var gpOpenModule: Group
    private lateinit var tvBtn: RoundTextView

    override fun getLayoutId(): Int {
        return R.layout.activity_recep_energy_save
    }

    override fun getView(): BaseView<*>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {

        toolbar = findViewById(R.id.toolbar)
        tvSwitchTit = findViewById(R.id.tv_switch_tit)
        tvSwitchSubTit = findViewById(R.id.tv_switch_sub_tit)
        sbLock = findViewById(R.id.sb_lock)
        tvDailyPower = findViewById(R.id.tv_daily_power)
        tvPower = findViewById(R.id.tv_power)
        tvDailyTime = findViewById(R.id.tv_daily_time)
        tvTime = findViewById(R.id.tv_time)
        tvDeclare = findViewById(R.id.tv_declare)
        gpOpenModule = findViewById(R.id.gp_open_module)
        tvBtn = findViewById(R.id.tv_btn)

        // Observers are registered before getIntentData pushes values into the view model.
        observeData()
        val currentDevice = DeviceInfoModule.getInstance().currentDevice
        if (currentDevice != null) {
            // When the module has no current device, deviceDto is left unchanged.
            viewModel.deviceDto.setValue(currentDevice)
        }
        getIntentData()

        updateDeclareText()
    }

    private fun backupCurrentDto() {
        backupDto = currentDto.copy()
    }

    private fun getIntentData() {
        intent?.let {
            // A missing extra counts as online.
            val isWifiConnected = it.getBooleanExtra("p_is_online", true)
            viewModel.mqttOnlineStatus.setValue(isWifiConnected)
        }
        // A non-empty DTO passed in ends here only when it is applied; otherwise the device is
        // asked for its settings.
        val dto = intent.getSerializableExtra("p_energy_save_dto") as EnergySavingModeDto?

        if (dto != null && !dto.isEmpty()) {
            // 仅在开启且时间、电量都不为0时使用传入的数据
            if (dto.isOpen == true && dto.minutes != 0 && dto.power != 0) {
                // The DTO goes through the same reqEnergySave observer that a device reply uses.
                viewModel.reqEnergySave.setValue(dto)
                currentDto = dto
                return
            }
        }
        // The page is filled only when reqEnergySave later emits a DTO with every field set.
        viewModel.sendRequestEnergySave()
    }

    private fun observeData() {
        // When offline, the controls are disabled and the button is greyed whatever currentDto
        // holds. When online, the button is checked again.
        viewModel.mqttOnlineStatus.liveData.observe(this) {
            sbLock.isEnabled = it
            tvDailyPower.isEnabled = it
            tvDailyTime.isEnabled = it
            if (it) {
                refreshButton()
            } else {
                updateButtonState(false)
            }
        }
        viewModel.reqEnergySave.liveData.observe(this, Observer {
            if (hasLoadedData) {
                return@Observer
            }
            // A partial DTO is skipped and leaves hasLoadedData false, so a later complete one can
            // still fill the page.
            if (it.isAllNotEmpty()) {
                hasLoadedData = true
                updateSwitchState(it.isOpen == true)
                updatePowerText(it.power)
                updateTimeText(it.minutes)
                currentDto = it
            }
        })
        // This is the reply to saveSettings. The timeout is cancelled first, so its callback does
        // not also report failure.
        viewModel.setEnergySave.liveData.observe(this, Observer {
            dismissDialog()
            viewModel.cancelTimeOut()

            if (it.isEmpty()) {
                ToastUtils.show(R.string.save_fail)
                // This undoes only the most recent edit, not every edit made since the page
                // loaded.
                restoreBackup()
            } else {
                ToastUtils.show(R.string.recep_save_success)
                updateSwitchState(it.isOpen == true)
                updatePowerText(it.power)
                updateTimeText(it.minutes)
                setResultData()
                finish()
            }
        })
    }

    private fun restoreBackup() {
        // It copies, so edits made after the restore do not alter backupDto.
        currentDto = backupDto.copy()
        updateSwitchState(backupDto.isOpen == true)
        val power = backupDto.power
        val time = backupDto.minutes
        updatePowerText(power)
        updateTimeText(time)
    }

    override fun onEvent() {

        toolbar.setOnBackClickListener { onBackPressed() }
        viewModel.setSettingsReportEnabled(true)

        // The new state is worked out from isChecked and applied through updateSwitchState, which
        // also sets isChecked.
        sbLock.setOnPressInterceptListener {
            backupCurrentDto()
            val isOpen = !sbLock.isChecked
            currentDto.isOpen = isOpen
            updateSwitchState(isOpen)
            // Uses the same online gate as the mqttOnlineStatus observer.
            if (viewModel.mqttOnlineStatus.value as Boolean) refreshButton() else updateButtonState(false)
            return@setOnPressInterceptListener true
        }

        tvDailyPower.setOnClickListener {
            showPowerPicker()
        }

        tvDailyTime.setOnClickListener {
            showTimePicker()
        }

        tvBtn.setOnClickListener {
            saveSettings()
        }
    }

    /**
     * 刷新save按钮
     */
    fun refreshButton() {
        // Uses the same rule as saveSettings. isOpen false enables the button even with power and
        // time unset, while isOpen true with minutes still null disables it.
        val enable = (currentDto.isOpen != null && currentDto.isOpen == false) || currentDto.isAllNotEmpty()
        updateButtonState(enable)
    }

    private fun updateButtonState(enable: Boolean) {
        // The background colour and the enabled flag are always set together.
        tvBtn.delegate.setBackgroundColor(
            ContextCompatUtils.getColor(
                if (enable) R.color.c_FFE800
                else R.color.c_e8e8e8
            )
        )
        tvBtn.setEnabled(enable)
    }

    private fun saveSettings() {
        // Nothing is sent unless switching off, or power, time and the switch are all set.
        if (!(currentDto.isOpen == false || currentDto.isAllNotEmpty())) {
            return
        }
        showDialog()
        // Switching off with power or time unset sends 0 for them, the form the device reports
        // when off and not configured, so the frame keeps its five bytes.
        viewModel.sendEnergySave(currentDto.copy(power = currentDto.power ?: 0, minutes = currentDto.minutes ?: 0))

        // On timeout only a failure toast is shown. Unlike an empty reply, it does not restore
        // backupDto.
        viewModel.timeOutHandle {
            ToastUtils.show(R.string.save_fail)
            dismissDialog()
        }
    }

    /**
     * No threadMode is given, so EventBus calls this on the posting thread, unlike the MAIN-thread
     * online handler below.
     */
    @Subscribe
    fun onSubscribeMqttData(mqttDataEvent: MqttDataEvent) {
        // Events without a payloadDto are ignored.
        mqttDataEvent.payloadDto?.let {
            viewModel.handleMqttPayload(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeOnlineChange(mqttOnlineEvent: MqttOnlineEvent) {
        viewModel.updateWifiConnectState()
    }

    override fun onBackPressed() {
        // The result is set before super finishes the activity.
        setResultData()
        super.onBackPressed()
    }

    private fun setResultData() {
        // A result is only set when setEnergySave holds a DTO with every field set. After a failed
        // save, the caller's result is left untouched.
        if ((viewModel.setEnergySave.value as EnergySavingModeDto).isAllNotEmpty()) {
            val intent = Intent()
            val data = viewModel.setEnergySave.value
            intent.putExtra("p_energy_save_dto", data as Serializable)
            setResult(RESULT_OK, intent)
        }
    }

    // 分钟范围：30-150
    fun showTimePicker() {
        val items: ArrayList<String> = ArrayList()
        // i runs from 1 to 5, giving 30, 60, 90, 120 and 150.
        for (i in 1 until 6) {
            items.add((30 * i).toString())
        }
        TagPickerPopWindow(this)
            .setTitle(getString(R.string.erg_save_daily_time))
            .setItems(items)
            .setTag(getString(R.string.str_time_minutes))
            .setSelected(items[0])
            .setMaxMode(true)
            .setListener {
                backupCurrentDto()
                // Every item is a numeric string, so toInt parses it.
                val value = it.toInt()
                currentDto.minutes = value
                updateTimeText(value)
                if (viewModel.mqttOnlineStatus.value as Boolean) refreshButton() else updateButtonState(false)
            }
            .showPopupWindow()
    }

    // 单位：W
    fun showPowerPicker() {
        val items: ArrayList<String> = ArrayList()
        for (i in 1 until 6) {
            // Gives "1" to "5". The list opens on "1" whatever the current power is.
            items.add((i).toString())
        }
        TagPickerPopWindow(this)
            .setTitle(getString(R.string.erg_save_daily_power))
            .setItems(items)
            .setTag("W")
            .setMaxMode(false)
            .setSelected("1")
            .setListener {
                backupCurrentDto()
                val value = it.toInt()
                currentDto.power = value
                updatePowerText(value)
                if (viewModel.mqttOnlineStatus.value as Boolean) refreshButton() else updateButtonState(false)
            }.showPopupWindow()
    }

    fun updateDeclareText() {
        // Each null field shows as "-". For example, power 2 with minutes null fills the pattern
        // with 2 and "-".
        val str = String.format(
            getString(R.string.declare_energy_save),
            currentDto.power ?: "-",
            currentDto.minutes ?: "-"
        )
        tvDeclare.text = str
    }

    fun updateSwitchState(isOpen: Boolean) {
        sbLock.isChecked = isOpen

        tvSwitchTit.delegate.setCornerRadius_TL(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp6))
        tvSwitchTit.delegate.setCornerRadius_TR(ContextCompatUtils.getDimensionPixelSize(R.dimen.dp6))
        // When open, the bottom corners are square because the option group shows below the title.
        // When closed, all four corners are rounded.
        tvSwitchTit.delegate.setCornerRadius_BL(if (isOpen) 0 else ContextCompatUtils.getDimensionPixelSize(R.dimen.dp6))
        tvSwitchTit.delegate.setCornerRadius_BR(if (isOpen) 0 else ContextCompatUtils.getDimensionPixelSize(R.dimen.dp6))

        // Hiding the Group hides every view it references.
        gpOpenModule.visibility = if (isOpen) View.VISIBLE else View.GONE
    }

    fun updatePowerText(power: Int?) {
        // The declaration line reads currentDto, not this argument.
        tvPower.text =
            if (power == null) ""
            else String.format(getString(R.string.erg_save_power), power)
        updateDeclareText()
    }

    fun updateTimeText(minutes: Int?) {
        tvTime.text =
            if (minutes == null) ""
            else String.format(getString(R.string.erg_save_time), minutes)
        updateDeclareText()
    }
}
