/*
 * Builds one timed switching task from a time, an on or off mode and a set of weekdays, and sends
 * it to the current device through ReceptaclesViewModel. The existing tasks arrive as an intent
 * extra and are split into boot and non-boot lists sorted by index. Those lists drive the per-mode
 * limit and the choice of the new task's index, and the whole original list drives the duplicate
 * check. After sending, the activity waits for the view model's result flows or its timeout. It
 * finishes only when the echoed task matches currentTask on type, time, index and status.
 */
package com.ralbenia.intelligent.view.activity.receptacles

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.mqtt.bean.MqttDataEvent
import com.base.module_common.mqtt.bean.TimingTaskDto
import com.valvodex.model.event.RecepTimeListEvent
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.ReceptaclesViewModel
import com.ralbenia.intelligent.view.widget.HourMinutesPopWindow
import com.ralbenia.intelligent.widget.ChoiceWeekPopWindow
import com.flyco.roundview.RoundTextView
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(extras = 1, name = "添加定时任务", path = "/control_center/activities/RecepAddTimingTaskActivity")
class RecepAddTimingTaskActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    lateinit var toolbar: ComToolBar
    lateinit var openCheckBox: CheckBox      // 开启模式复选框
    lateinit var closeCheckBox: CheckBox      // 关闭模式复选框
    lateinit var choiceTimeAction: RoundTextView  // 选择时间按钮
    lateinit var timeContent: TextView            // 时间显示
    lateinit var choiceFrequency: RoundTextView   // 选择频率按钮
    lateinit var weekContent: TextView            // 星期显示
    lateinit var sureButton: RoundTextView        // 确定按钮

    /**
     * Null until either checkbox is first toggled, which keeps the confirm button disabled; true
     * selects the boot list and type 1, false the non-boot list and type 0.
     */
    private var openState: Boolean? = null
    /**
     * Every task passed in, of both kinds; the duplicate check compares the new task against all
     * of them.
     */
    private var originalTaskList: MutableList<TimingTaskDto>? = null
    /**
     * The task most recently submitted, kept so the device's echo and the success toast can be
     * matched against it.
     */
    private var currentTask: TimingTaskDto? = null
    private var selectedWeeks = arrayListOf<Int>()
    private var bootTaskList = mutableListOf<TimingTaskDto>()   // 开机任务
    private var normalTaskList = mutableListOf<TimingTaskDto>() // 非开机任务
    /**
     * Limit applied separately to bootTaskList and normalTaskList, not to their total.
     */
    private val maxTaskCount = 5

    val viewModel: ReceptaclesViewModel by viewModels()

    override fun getView(): BaseView<Any>? = null

    override fun getLayoutId(): Int = R.layout.activity_recep_add_timing_task

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        openCheckBox = findViewById(R.id.cb_open)
        closeCheckBox = findViewById(R.id.cb_close)
        choiceTimeAction = findViewById(R.id.tv_choice_time_action)
        timeContent = findViewById(R.id.tv_time_content)
        choiceFrequency = findViewById(R.id.tv_choice_frequency)
        weekContent = findViewById(R.id.tv_week_content)
        sureButton = findViewById(R.id.tv_sure)

        // The view model only receives a device when one is set; otherwise its deviceDto is left
        // as it was.
        if (DeviceInfoModule.getInstance().currentDevice != null) {
            viewModel.deviceDto.set(DeviceInfoModule.getInstance().currentDevice)
        }

        getIntentData()
        // The default uses entry 9, the same entry updateWeekText shows when no weekday is
        // selected.
        weekContent.text = resources.getStringArray(R.array.receptacles_week_frequency)[9]
        // The time starts at the current hour and minute, so the time text is never empty and
        // openState alone decides the button state at first.
        timeContent.text = DateTimeUtil.formatHourMinute(System.currentTimeMillis())
        updateSureButton()
    }

    /**
     * 获取传入的定时任务列表并分类
     */
    private fun getIntentData() {
        intent?.let {
            // A missing extra leaves all three lists empty, so the new task gets index 0 and no
            // duplicate check runs.
            it.getSerializableExtra("p_timing_task_list")?.let { extra ->
                val list = extra as MutableList<TimingTaskDto>
                originalTaskList = list
                if (originalTaskList.isNullOrEmpty().not()) {
                    for (dto in list) {
                        if (dto.isBootTask) {
                            bootTaskList.add(dto)
                        } else {
                            normalTaskList.add(dto)
                        }
                    }
                }
                if (bootTaskList.size > 1) {
                    // Sorting by index is required by onSureClick, which treats the last element
                    // as holding the highest index.
                    bootTaskList.sortBy { it.index }
                }
                if (normalTaskList.size > 1) {
                    normalTaskList.sortBy { it.index }
                }
            }
        }
    }

    override fun onEvent() {
        toolbar.setBackClickListener { v -> onBackClick(v) }
        observeViewModel()
        openCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onOpenChecked(buttonView, isChecked)
        }
        closeCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onCloseChecked(
                buttonView,
                isChecked
            )
        }
        choiceTimeAction.setTriggerClick { v -> onTimeActionClick(v) }
        choiceFrequency.setOnClickListener { v -> onWeekActionClick(v) }
        sureButton.setOnClickListener { v -> onSureClick(v) }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    /**
     * 设备相关事件观察，包含下发任务成功与失败事件
     */
    private fun observeViewModel() {
        // Success and failure come from the view model as flows and are observed as LiveData tied
        // to this activity's lifecycle.
        viewModel.editTimingTaskSuccess.asLiveData().observe(this) { onTaskResult(it) }
        viewModel.editTimingTaskFail.asLiveData().observe(this) { onAddFailed(it) }
    }

    @Subscribe
    fun onSubscribeMqttData(event: MqttDataEvent) {
        (event.payloadDto)?.let { viewModel.handleMqttPayload(it) }
    }

    /**
     * 处理设备返回的定时任务列表
     */
    private fun onTaskResult(data: ArrayList<TimingTaskDto>) {
        // Only a one-element list that equals currentTask on all four fields counts as
        // confirmation; any other list is only logged, and the dialog stays up until a match or
        // the timeout.
        val response =
            data.isEmpty().not() && data.size == 1 && data[0].type == currentTask?.type
                    && data[0].time == currentTask?.time && data[0].index == currentTask?.index
                    && data[0].status == currentTask?.status
        if (response) {
            dismissDialog()
            showSuccessToast()
            EventBus.getDefault().post(RecepTimeListEvent(true))
            finish()
        }
        Logger.d("RecepAddTimingTaskActivity ---------------: ${data.toTypedArray().contentToString()}")
    }

    private fun onAddFailed(data: Boolean) {
        dismissDialog()
        ToastUtils.show(R.string.add_failure)
    }

    /**
     * 点击添加时间
     */
    private fun onTimeActionClick(v: RoundTextView) {
        showTimePicker()
    }

    /**
     * 点击选择频率
     */
    private fun onWeekActionClick(v: View) {
        ChoiceWeekPopWindow(this).setSelectedDays(selectedWeeks)
            .setListener { days ->
                selectedWeeks.clear()
                if (days.isNotEmpty()) {
                    selectedWeeks.addAll(days)
                }
                updateWeekText(selectedWeeks)
            }.showPopupWindow()
    }

    /**
     * 开机任务状态切换，互斥处理
     */
    private fun onOpenChecked(buttonView: CompoundButton, isChecked: Boolean) {
        openState = isChecked
        // Setting the other box to the opposite state fires its listener, which writes the same
        // openState back; CompoundButton fires only on a change, so the pair settles after one
        // round and exactly one box stays checked.
        closeCheckBox.isChecked = !isChecked
        updateSureButton()
    }

    /**
     * 关闭模式切换，互斥处理
     */
    private fun onCloseChecked(buttonView: CompoundButton, isChecked: Boolean) {
        // Unchecking close therefore means open mode, so any toggle leaves openState non-null.
        openState = !isChecked
        openCheckBox.isChecked = !isChecked
        updateSureButton()
    }

    /**
     * 点击确定，提交任务
     */
    private fun onSureClick(v: View) {
        val timingTaskDto = TimingTaskDto()
        timingTaskDto.status = 1
        timingTaskDto.type = if (openState == true) 1 else 0
        timingTaskDto.time = timeContent.text.toString()
        // The list is shared, not copied, so later changes to selectedWeeks would also change this
        // task.
        timingTaskDto.frequencyList = selectedWeeks
        // The limit is checked only against the list for the chosen mode; for example, 5 boot
        // tasks block a new open task but not a new close task.
        if ((openState == true && bootTaskList.size == maxTaskCount) ||
            (openState == false && normalTaskList.size == maxTaskCount)
        ) {
            // 添加数量已满，点击确定时提示
            ToastUtils.show(R.string.max_timing_task_tips)
            return
        }
        var repeatTask = false
        originalTaskList?.let { originalList ->
            for (existingTask in originalList) {
                // Tasks at other times can never clash, whatever their days.
                if (existingTask.time != timingTaskDto.time) {
                    continue
                }
                // Null frequency lists on either side are not guarded before being copied into a
                // HashSet.
                val days1 = HashSet(existingTask.frequencyList)
                val days2 = HashSet(timingTaskDto.frequencyList)
                // An empty day set stands for a one-shot task. It is given a single day from the
                // view model: getWeekOfDate() when the chosen time is still after now, otherwise
                // getWeekOfDate(1).
                val weekNow = if (DateTimeUtil.isTimeAfter(
                        timingTaskDto.time,
                        DateTimeUtil.formatHourMinute(System.currentTimeMillis())
                    )
                ) {
                    viewModel.getWeekOfDate()
                } else {
                    viewModel.getWeekOfDate(1)
                }
                if (days1.isEmpty()) {
                    days1.add(weekNow)
                }
                if (days2.isEmpty()) {
                    days2.add(weekNow)
                }
                val mergedSet = HashSet<Int>()
                mergedSet.addAll(days1)
                mergedSet.addAll(days2)
                // The union is smaller than the two sizes added together exactly when the sets
                // share a day. For example, {0,2} and {2,4} merge to three days, fewer than four,
                // so the task is a repeat.
                if (mergedSet.size < days1.size + days2.size || (days1.size == 0 && days2.size == 0)) {
                    repeatTask = true
                }
            }
        }
        if (repeatTask) {
            dismissDialog()
            ToastUtils.show(R.string.timing_task_repeat_tips)
            return
        }
        // 根据现有任务计算新任务索引
        val targetList = if (openState == true) bootTaskList else normalTaskList
        val totalCount = targetList.size
        var assignedIndex = totalCount
        if (targetList.isNotEmpty()) {
            val lastTask = targetList.last()
            if (lastTask.index == null || lastTask.index != targetList.size - 1) {
                assignedIndex = targetList.indices.firstOrNull { index ->
                    targetList.none { it.index == index }
                } ?: totalCount
            }
        }
        timingTaskDto.index = assignedIndex
        // Must be set before sending so the device's echo in onTaskResult can be compared with it.
        currentTask = timingTaskDto
        showDialog()
        viewModel.sendTimingTask(timingTaskDto)
        // If the view model's timeout fires before a matching echo finishes the activity, the
        // dialog closes and a failure toast is shown.
        viewModel.timeOutHandle {
            onSubmitFailed()
        }
    }

    private fun onSubmitFailed() {
        dismissDialog()
        ToastUtils.show(R.string.add_failure)
    }

    /**
     * 更新确定按钮状态
     */
    private fun updateSureButton() {
        // Both a non-empty time and a chosen mode are required; the colours mirror the enabled
        // state.
        val enabled = timeContent.text.toString().isNotEmpty() && openState != null
        sureButton.isEnabled = enabled
        sureButton.delegate.setBackgroundColor(ContextCompatUtils.getColor(if (enabled) R.color.c_FFE800 else R.color.c_e8e8e8))
        sureButton.setTextColor(ContextCompatUtils.getColor(if (enabled) R.color.c_111113 else R.color.c_999999))
    }

    /**
     * 更新星期显示
     */
    private fun updateWeekText(selected: List<Int>) {
        val builder = StringBuilder()
        if (selected.isNotEmpty()) {
            // All seven days use entry 8. Exactly five days, all below 5, use entry 7. Any other
            // selection lists each day's own entry, using the day value as the array index.
            if (selected.size == 7) {
                builder.append(resources.getStringArray(R.array.receptacles_week_frequency)[8])
            } else {
                val weekdays = selected.filter { it < 5 }
                if (weekdays.size == 5 && selected.size == 5) {
                    builder.append(resources.getStringArray(R.array.receptacles_week_frequency)[7])
                } else {
                    for (day in selected) {
                        builder.append(
                            resources.getStringArray(R.array.receptacles_week_frequency)[day]
                        ).append(" ")
                    }
                }
            }
        } else {
            builder.append(resources.getStringArray(R.array.receptacles_week_frequency)[9])
        }
        weekContent.text = builder.toString()
    }

    /**
     * 显示提交成功提示
     */
    private fun showSuccessToast() {
        val task = currentTask
        // Only one-shot tasks (empty frequency list) whose time is not after now get the formatted
        // tomorrow message; a null frequency list falls through to the plain success toast.
        if (task != null && task.frequencyList?.isEmpty() == true) {
            if (DateTimeUtil.isTimeAfter(
                    task.time,
                    DateTimeUtil.formatHourMinute(System.currentTimeMillis())
                )
            ) {
                ToastUtils.show(R.string.add_success)
            } else {
                // Which tomorrow string is used depends on the task's isBootTask flag, and
                // task.time fills its placeholder.
                val prefix = if (task.isBootTask) {
                    getString(R.string.recep_action_open_tomorrow)
                } else {
                    getString(R.string.recep_action_close_tomorrow)
                }
                ToastUtils.show(String.format(prefix, task.time))
            }
        } else {
            ToastUtils.show(R.string.add_success)
        }
    }

    /**
     * 显示时间选择器并处理结果
     */
    fun showTimePicker() {
        // Any exception while building or showing the picker is swallowed, leaving the current
        // time text unchanged.
        try {
            val cache = timeContent.text?.toString()
            HourMinutesPopWindow(this)
                .setTitle(getString(R.string.str_bs_choose_time))
                .setDefaultTime(cache ?: "")
                .setConfirmListener { hoursAndMinutes ->
                    timeContent.text = hoursAndMinutes
                    updateSureButton()
                }.showPopupWindow()
        } catch (ignored: Exception) {
        }
    }


}
