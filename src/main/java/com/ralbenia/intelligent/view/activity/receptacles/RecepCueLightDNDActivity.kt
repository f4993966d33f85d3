/*
 * Shows and edits the do-not-disturb setting of a receptacle's indicator light, talking to the
 * device through ReceptaclesViewModel over MQTT. Startup registers the LiveData observers, pushes
 * the current device and the online flag into the ViewModel, and then either uses a DTO passed in
 * the intent or sends a query to the device. The switch, the two checkboxes and the time picker
 * edit currentDto and the time labels in place. saveSettings sends that DTO with a timeout. The
 * reply either finishes the activity with a result or restores the UI from the savedDto snapshot.
 * EventBus subscribers pass MQTT payloads and online changes on to the ViewModel.
 */
package com.ralbenia.intelligent.view.activity.receptacles

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.button.SwitchButton
import com.base.module_common.mqtt.bean.LightNotDisturbDto
import com.base.module_common.mqtt.bean.MqttDataEvent
import com.valvodex.model.event.MqttOnlineEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.ReceptaclesViewModel
import com.ralbenia.intelligent.view.widget.HourMinutesPopWindow
import com.flyco.roundview.RoundTextView
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable

@Route(
    path = "/control_center/activities/RecepCueLightDNDActivity",
    name = "指示灯的免打扰设置页",
    extras = 1
)
class RecepCueLightDNDActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Becomes true only when a query reply has every field filled. After that, later
     * reqLightDndMode emissions are ignored, so a repeated reply cannot overwrite the user's
     * edits.
     */
    private var hasQueried = false  // 是否已查询到正确的指示灯免打扰模式数据
    /**
     * The switch, the time picker and saveSettings all mutate this one instance, and it is the
     * same object handed to sendLightDnd.
     */
    private var currentDto = LightNotDisturbDto(null, null, null)  // 当前显示的DTO
    /**
     * Set only by saveSnapshot after the first complete query reply. It stays all-null if no such
     * reply arrives, and displaySavedDto then shows the switch as closed.
     */
    private var savedDto = LightNotDisturbDto(null, null, null)    // 上次记录的DTO

    private val receptaclesViewModel by viewModels<ReceptaclesViewModel>()
    /**
     * Tracks which checkbox is chosen (true = all day). saveSettings reads it to force 00:00, and
     * every confirm-enable check reads it too.
     */
    private var allDay = true

    private lateinit var toolBar: ComToolBar
    private lateinit var switchTitle: RoundTextView
    private lateinit var lockSwitch: SwitchButton        // 开关
    private lateinit var allDayCheckBox: CheckBox
    private lateinit var timeBucketCheckBox: CheckBox
    private lateinit var startTimeTitle: TextView        // 开始时间标题
    private lateinit var startTimeText: TextView
    private lateinit var endTimeTitle: RoundTextView     // 结束时间标题
    private lateinit var endTimeText: TextView
    private lateinit var openModuleGroup: Group          // 开关打开后显示的模块
    private lateinit var openSubModuleGroup: Group       // 时间段子模块
    private lateinit var confirmButton: RoundTextView

    override fun getLayoutId(): Int {
        return R.layout.activity_recep_cue_light
    }

    override fun getView(): BaseView<Any>? = null

    override fun onInitView(savedInstanceState: Bundle?) {
        toolBar = findViewById(R.id.toolbar)
        switchTitle = findViewById(R.id.tv_switch_tit)
        lockSwitch = findViewById(R.id.sb_lock)
        allDayCheckBox = findViewById(R.id.cb_allday_tit)
        timeBucketCheckBox = findViewById(R.id.cb_time_bucket_tit)
        startTimeTitle = findViewById(R.id.tv_start_time_tit)
        startTimeText = findViewById(R.id.tv_start_time)
        endTimeTitle = findViewById(R.id.tv_end_time_tit)
        endTimeText = findViewById(R.id.tv_end_time)
        openModuleGroup = findViewById(R.id.gp_open_module)
        openSubModuleGroup = findViewById(R.id.gp_open_sub_module)
        confirmButton = findViewById(R.id.tv_btn)
        
        // The observers are registered before any device, online or intent value is written into
        // the ViewModel.
        observeData()
        val deviceInfo = DeviceInfoModule.getInstance().currentDevice
        if (deviceInfo != null) {
            receptaclesViewModel.deviceDto.setValue(deviceInfo)
        }

        // pull mqtt online status and the configuration
        getIntentData()
    }

    private fun getIntentData() {
        // The online flag defaults to true when the extra is missing.
        intent?.let {
            it.getBooleanExtra(
                "p_is_online",
                true
            ).also { status ->
                receptaclesViewModel.mqttOnlineStatus.setValue(status)
            }
        }

        // A passed DTO whose isEmpty() is true counts as absent, so the device is queried instead.
        val params = intent.getSerializableExtra("p_cue_light_dnd_dto")?.let {
            if ((it as LightNotDisturbDto).isEmpty()) {
                null // 如果是初始值，就认为不存在
            } else {
                it
            }
        }
        if (params != null) {
            val dnd = params as LightNotDisturbDto
            // A passed DTO that is not configured is neither shown nor followed by a query, so the
            // screen keeps its initial state.
            if (!dnd.isNotConfigured()) {
                receptaclesViewModel.reqLightDndMode.setValue(dnd)
                currentDto = dnd
            }
        } else {
            // 主动向机器发送查询指令
            receptaclesViewModel.sendRequestLightDnd()
        }


    }

    override fun onEvent() {
        toolBar.setOnBackClickListener { onBackPressed() }
        receptaclesViewModel.setSettingsReportEnabled(true)
        // The new state is taken from the switch's current checked state. updateSwitchState sets
        // isChecked itself and shows or hides the open-state modules to match.
        lockSwitch.setOnPressInterceptListener {
            val toChecked = !lockSwitch.isChecked
            currentDto.isOpen = toChecked
            updateSwitchState(toChecked, allDay)
            return@setOnPressInterceptListener true
        }

        startTimeTitle.setOnClickListener {
            showTimePicker(true)
        }
        endTimeTitle.setOnClickListener {
            showTimePicker(false)
        }

        // The two checkboxes mirror each other. Setting the other box's isChecked here fires its
        // listener, which writes the same consistent values back, so allDay ends up agreeing with
        // both boxes.
        allDayCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            allDay = isChecked
            timeBucketCheckBox.isChecked = !allDay
            setSubModuleVisible(!allDay)
            // Confirm is enabled only when the device is online and either all-day is chosen or
            // both time labels have text.
            setConfirmEnabled(receptaclesViewModel.mqttOnlineStatus.data && (allDay || (startTimeText.text.isNotEmpty() && endTimeText.text.isNotEmpty())))
        }

        timeBucketCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            allDay = !isChecked
            allDayCheckBox.isChecked = !isChecked
            setSubModuleVisible(isChecked)
        
            // Defaults are filled in only when both labels are empty, and only on the labels.
            // currentDto's times stay unchanged until a time is picked or saveSettings reads the
            // labels.
            if (startTimeText.text.isEmpty() && endTimeText.text.isEmpty()) {
                // 设置默认时间为 22:00 和 8:00
                startTimeText.text = "22:00"
                endTimeText.text = "8:00"
            }
            setConfirmEnabled(receptaclesViewModel.mqttOnlineStatus.data && (allDay || (startTimeText.text.isNotEmpty() && endTimeText.text.isNotEmpty())))
        }

        confirmButton.setOnClickListener {
            saveSettings()
        }
    }

    private fun observeData() {
        receptaclesViewModel.mqttOnlineStatus.liveData().observe(this) {
            updateControlsEnabled(it)
        }

        receptaclesViewModel.reqLightDndMode.liveData().observe(this) {
            // Only the first complete reply is accepted. Incomplete replies are skipped without
            // setting hasQueried, so a later complete one can still be shown.
            if (hasQueried) {
                return@observe
            }
            Logger.d("-------------------:  查询   $it")
            if (it.isAllNotEmpty()) {
                hasQueried = true
                displayDto(it)
                currentDto = it
                saveSnapshot()
            }
        }

        receptaclesViewModel.setLightDndMode.liveData().observe(this) {
            dismissDialog()
            Logger.d("-------------------:  设置   $it")
            receptaclesViewModel.cancelTimeOut()
            // An empty reply means the save failed. The UI goes back to the snapshot and the
            // activity stays open for another try.
            if (it.isEmpty()) {
                ToastUtils.show(R.string.save_fail)

                displaySavedDto() // 恢复ui到上次记录的状态
            } else {
                ToastUtils.show(R.string.recep_save_success)
                displayDto(it)    // 刷新显示
                // The result is set before finish() so the caller receives it.
                returnResult()
                finish()
            }
            // Runs for both failure and success, so the ViewModel stores even an empty reply.
            updateViewModelState(it)
        }
    }

    private fun updateControlsEnabled(isOnline: Boolean) {
        lockSwitch.isEnabled = isOnline
        startTimeTitle.isEnabled = isOnline
        endTimeTitle.isEnabled = isOnline
        setConfirmEnabled(isOnline && (allDay || (startTimeText.text.isNotEmpty() && endTimeText.text.isNotEmpty())))
    }

    override fun onBackPressed() {
        returnResult()
        super.onBackPressed()
    }

    /**
     * A result is set only when the last set-reply has every field. Otherwise nothing is set and
     * the caller gets the default result.
     */
    fun returnResult() {
        if (receptaclesViewModel.setLightDndMode.data.isAllNotEmpty()) {
            val intent = Intent()
            intent.putExtra("p_cue_light_dnd_dto", receptaclesViewModel.setLightDndMode.data as Serializable)
            setResult(Activity.RESULT_OK, intent)
        }
    }

    private fun setConfirmEnabled(isEnable: Boolean) {
        // The background colour follows the enabled state, so a disabled button also looks
        // inactive.
        confirmButton.delegate.setBackgroundColor(ContextCompatUtils.getColor(if (isEnable) R.color.c_FFE800 else R.color.c_e8e8e8))
        confirmButton.isEnabled = isEnable
    }

    @Subscribe
    fun onSubscribeMqttData(mqttDataEvent: MqttDataEvent) {
        // Events without a payload are dropped.
        mqttDataEvent.payloadDto?.let { payloadDto ->
            receptaclesViewModel.handleMqttPayload(payloadDto)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeOnlineChange(mqttOnlineEvent: MqttOnlineEvent) {
        receptaclesViewModel.updateWifiConnectState()
    }

    // 根据开关和全天模式更新 UI
    fun updateSwitchState(isOpen: Boolean, isAllDay: Boolean) {
        // When closed, the time sub-module is hidden and the checkboxes are left unchanged. Their
        // state survives until the switch is opened again.
        lockSwitch.isChecked = isOpen
        openModuleGroup.visibility = if (isOpen) View.VISIBLE else View.GONE
        if (!isOpen) {
            openSubModuleGroup.visibility = View.GONE
            return
        }
    
        allDayCheckBox.isChecked = isAllDay
        timeBucketCheckBox.isChecked = !isAllDay
        openSubModuleGroup.visibility = if (isAllDay) View.GONE else View.VISIBLE
    }

    fun showTimePicker(isStartTime: Boolean) {
        // The label's current text is passed in as the picker's starting value.
        val currentTime = if (isStartTime) startTimeText.text?.toString() else endTimeText.text?.toString()

        HourMinutesPopWindow(this).setTitle(getString(if (isStartTime) {
            R.string.cue_light_start_time
        } else {
            R.string.cue_light_end_time
        }))
            .setDefaultTime(currentTime ?: "")
            .setConfirmListener { time ->
                if (isStartTime) {
                    // 检查是否为默认时间 00:00-00:00
                    val isDefaultState = (currentDto.endTime.isNullOrEmpty() || isDefaultTime(currentDto))
                    if (!isDefaultState && isSameTime(time, currentDto.endTime!!)) {
                        ToastUtils.show(R.string.time_equals_tips)
                        return@setConfirmListener
                    }
                    currentDto.startTime = time
                    startTimeText.text = time
                } else {
                    // 检查是否为默认时间 00:00-00:00
                    val isDefaultState = (currentDto.startTime.isNullOrEmpty() || isDefaultTime(currentDto))

                    // The same rule applies to the end time, checked against currentDto.startTime.
                    if (!isDefaultState && isSameTime(currentDto.startTime!!, time)) {
                        ToastUtils.show(R.string.time_equals_tips)
                        return@setConfirmListener
                    }
                    currentDto.endTime = time
                    endTimeText.text = time
                }

                setConfirmEnabled(receptaclesViewModel.mqttOnlineStatus.data && (allDay || (startTimeText.text.isNotEmpty() && endTimeText.text.isNotEmpty())))
            }
            .showPopupWindow()
    }

    /**
     * 检查是否为默认时间 00:00-00:00
     */
    fun isDefaultTime(dto: LightNotDisturbDto): Boolean {
        // A start and end of "00:00" both together encode all-day mode.
        return "00:00" == dto.startTime && "00:00" == dto.endTime
    }

    fun displayDto(dto: LightNotDisturbDto) {
        // All-day is inferred from the times alone. In that case the labels keep their old text.
        val isAllDay = isDefaultTime(dto)
        updateSwitchState(dto.isOpen == true, isAllDay)
        if (!isAllDay) {
            startTimeText.text = dto.startTime
            endTimeText.text = dto.endTime
        }
        setConfirmEnabled(receptaclesViewModel.mqttOnlineStatus.data && (allDay || (startTimeText.text.isNotEmpty() && endTimeText.text.isNotEmpty())))
    }

    fun saveSettings() {
        // sendDto is currentDto itself, not a copy, so the times written below also change what
        // the screen holds.
        val sendDto = currentDto
        // 处理默认时间和关闭状态的时间置00:00
        if ((sendDto.isOpen == true && allDay) || sendDto.isOpen == false) {
            sendDto.startTime = "00:00"
            sendDto.endTime = "00:00"
        } else {
            sendDto.startTime = startTimeText.text.toString()
            sendDto.endTime = endTimeText.text.toString()
        }
        // The dialog is closed either by the set-reply observer or by the timeout callback. The
        // timeout path shows a failure but does not restore the snapshot.
        showDialog()
        receptaclesViewModel.sendLightDnd(sendDto)
        receptaclesViewModel.timeOutHandle {
            ToastUtils.show(R.string.save_fail)
            dismissDialog()
        }
    }

    fun updateViewModelState(dto: LightNotDisturbDto) {
        receptaclesViewModel.lightNotDisturb = dto
        
        if(dto.isOpen == true) {
            // Only for an open DTO: the time sub-module is shown unless both times are 00:00. For
            // a closed DTO its visibility is left as is.
            val isTimeEmpty = "00:00".equals(dto.startTime) && "00:00".equals(dto.endTime)
            setSubModuleVisible(!isTimeEmpty)
        }
    }

    // 记录当前设置，保存失败时用于恢复显示
    fun saveSnapshot() {
        // copy() keeps later in-place edits of currentDto out of the snapshot.
        savedDto = currentDto.copy()
    }

    // 显示上次记录的指示灯免打扰设置
    fun displaySavedDto() {
        val isTimeEmpty = isDefaultTime(savedDto)
        updateSwitchState(savedDto.isOpen == true, isTimeEmpty)
        
        if (!isTimeEmpty) {
            val startTime = savedDto.startTime
            val endTime = savedDto.endTime
            // Null times show as empty labels, which keeps confirm disabled in time-bucket mode.
            startTimeText.text = startTime ?: ""
            endTimeText.text = endTime ?: ""
        }
        
        setConfirmEnabled(receptaclesViewModel.mqttOnlineStatus.data &&
                (allDay || (startTimeText.text.isNotEmpty() && endTimeText.text.isNotEmpty())))
    }

    fun setSubModuleVisible(flag: Boolean) {
        openSubModuleGroup.visibility = if (flag) View.VISIBLE else View.GONE
    }

    /**
     * Times are compared as exact strings, so "8:00" and "08:00" count as different.
     */
    fun isSameTime(startTime: String, endTime: String) = TextUtils.equals(startTime, endTime)
}
