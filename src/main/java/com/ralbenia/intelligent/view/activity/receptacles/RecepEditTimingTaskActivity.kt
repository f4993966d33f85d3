/*
 * Edits a receptacle timing task, or adds one when no task is passed in. The existing tasks come
 * from the intent and are split into boot and normal lists, each sorted by index. The user picks a
 * time and weekdays in pop windows. On confirm, the screen checks the per-type limit, picks an
 * index slot, and checks the new task against all tasks for conflicts. It then sends the task
 * through the view model and waits for the success or fail flow, or for the timeout callback. MQTT
 * events reach the view model through the EventBus subscriber.
 */
package com.ralbenia.intelligent.view.activity.receptacles

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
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
import java.util.Arrays

@Route(name = "编辑定时任务", path = "/control_center/activities/RecepEditTimingTaskActivity", extras = 1)
class RecepEditTimingTaskActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var toolbar: ComToolBar
    private lateinit var bgView: View
    private lateinit var openCheckBox: CheckBox
    private lateinit var lineView: View
    private lateinit var closeCheckBox: CheckBox
    private lateinit var choiceTimeAction: RoundTextView
    private lateinit var timeContent: TextView
    private lateinit var choiceFrequency: RoundTextView
    private lateinit var weekContent: TextView
    private lateinit var sureButton: RoundTextView

    private val viewModel: ReceptaclesViewModel by viewModels()

    /**是否是开机任务*/
    private var bootTask: Boolean = true

    /**
     * Taken from the bound task in bindTask and sent back unchanged in the payload, so editing
     * never changes the on/off status.
     */
    private var status: Int? = 1

    /**
     * Selected weekday values, used directly as indexes into the receptacles_week_frequency array.
     * An empty list means a one-shot task.
     */
    private val frequencyList: MutableList<Int> = mutableListOf()

    /**全部定时任务，用于判断时间是否重复*/
    private var taskList: MutableList<TimingTaskDto>? = null

    /**开机任务队列*/
    private val bootTaskList: MutableList<TimingTaskDto> = mutableListOf()

    /**关机任务队列*/
    private val normalTaskList: MutableList<TimingTaskDto> = mutableListOf()

    /**编辑中的定时任务*/
    private var editingTask: TimingTaskDto? = null

    /**打开页面时传入的原定时任务*/
    private var originalTask: TimingTaskDto? = null

    /**
     * Checked separately against the boot list and the normal list, not against their total.
     */
    private val maxTaskCount = 5

    override fun getLayoutId(): Int {
        return R.layout.activity_recep_edit_timing_task
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onEvent() {
        toolbar.setOnBackClickListener {
            finish()
        }
        observeViewModel()
        // The picked time replaces the shown text and re-evaluates the confirm button, which stays
        // disabled while no time is set.
        choiceTimeAction.setTriggerClick {
            try {
                val defaultTime = timeContent.text?.toString()
                HourMinutesPopWindow(this)
                    .setTitle(getString(R.string.str_bs_choose_time))
                    .setDefaultTime(defaultTime ?: "")
                    .setConfirmListener { time ->
                        timeContent.text = time
                        refreshSureButton()
                    }.showPopupWindow()
            } catch (e: Exception) {

            }
        }

        choiceFrequency.setOnClickListener { view ->
            ChoiceWeekPopWindow(this)
                .setSelectedDays(frequencyList)
                .setListener {
                    // The selection is replaced as a whole. An empty result leaves the list empty,
                    // which updateWeekText shows as the one-shot label.
                    frequencyList.clear()
                    if (it.isNotEmpty())
                        frequencyList.addAll(it)
                    updateWeekText(frequencyList)
                }.showPopupWindow()
        }

        sureButton.setOnClickListener {
            // The payload is built from the current screen state, not copied from originalTask.
            // Only the index is reused from it.
            val payloadDto = TimingTaskDto()
            payloadDto.status = status
            payloadDto.type = if (bootTask) 1 else 0
            payloadDto.time = timeContent.text.toString()
            payloadDto.frequencyList = frequencyList
            val taskList = if (bootTask) bootTaskList else normalTaskList
            // Once the list for the task's type holds maxTaskCount entries, the save stops here
            // with a toast. This runs before the edit/new distinction below.
            if (bootTask && bootTaskList.size == maxTaskCount || !bootTask && normalTaskList.size == maxTaskCount) {
                ToastUtils.show(R.string.max_timing_task_tips)
                return@setOnClickListener
            }

            /**根据删除的位置进行重新赋值，计算要修改的位置*/
            var index: Int = originalTask?.index ?: taskList.size
            // A new task normally takes the next index (list size). If the sorted list's last
            // index is not size - 1, a slot was freed by deletion, so the first missing index is
            // reused. Example: indexes [0, 2, 3], size 3, last is 3, not 2; i = 0 is found, i = 1
            // is missing, so index = 1.
            if (originalTask == null && taskList.isNotEmpty() && taskList.last().index != taskList.size - 1) {
                for (i in 0..<taskList.size) {
                    if (taskList.firstOrNull { it.index == i } == null) {
                        index = i
                        break
                    }
                }
            }
            payloadDto.index = index
            var isRepeat = false
            // Compares against every task from the intent, both boot and normal, not only the list
            // of this type.
            this@RecepEditTimingTaskActivity.taskList?.forEach {
                if (it.time == payloadDto.time) {
                    /**转化为set 用于求并集，集合数量不同则说明有对应重复的内容*/
                    val stageFrequencyList: MutableSet<Int?> = HashSet(it.frequencyList)
                    val currentFrequencyList: MutableSet<Int?> = HashSet(payloadDto.frequencyList)
                    /**当stageFrequencyList和currentFrequencyList没有周信息时，表示单次，
                     * 则以当前手机日期计算对应哪天*/
                    val currentWeek =
                        if (!DateTimeUtil.isTimeAfter(payloadDto.time, DateTimeUtil.formatHourMinute(System.currentTimeMillis())))
                            viewModel.getWeekOfDate(1)
                        else
                            viewModel.getWeekOfDate()
                    if (stageFrequencyList.isEmpty())
                        stageFrequencyList.add(currentWeek)
                    if (currentFrequencyList.isEmpty())
                        currentFrequencyList.add(currentWeek)

                    // The union is smaller than the two sizes added together only when the sets
                    // share a day. Example: stored {0, 2} and new {2, 4} give the union {0, 2, 4},
                    // size 3 < 4, so this counts as a repeat.
                    val set = HashSet(stageFrequencyList)
                    set.addAll(currentFrequencyList)

                    if (set.size < stageFrequencyList.size + currentFrequencyList.size || stageFrequencyList.size == 0 && currentFrequencyList.size == 0)
                        isRepeat = true
                }
            }
            if (isRepeat) {
                dismissDialog()
                ToastUtils.show(R.string.timing_task_repeat_tips)
                return@setOnClickListener
            }
            // Kept so onEditResult can match the device's reply against exactly what was sent.
            editingTask = payloadDto
            showDialog()
            viewModel.sendTimingTask(payloadDto)
            // If no reply arrives in time, the loading dialog is closed and the failure toast is
            // shown.
            viewModel.timeOutHandle {
                onEditFailed()
            }
        }
    }

    private fun observeViewModel() {
        // asLiveData ties collection of the flows to this activity's lifecycle, so results stop
        // arriving after it is destroyed.
        viewModel.editTimingTaskSuccess.asLiveData().observe(this) {
            onEditResult(it)
        }
        viewModel.editTimingTaskFail.asLiveData().observe(this) {
            onEditError(it)
        }
    }

    private fun onEditResult(list: ArrayList<TimingTaskDto>) {
        /**本次修改成功的定时任务*/
        val receiveTask = list.singleOrNull()?.takeIf {
            it.index == editingTask?.index && it.type == editingTask?.type && it.time == editingTask?.time && it.status == editingTask?.status
        }
        if (receiveTask != null) {
            dismissDialog()
            ToastUtils.show(R.string.timing_task_edit_success)
            // Tells listeners that the task list changed and should be refreshed.
            EventBus.getDefault().post(RecepTimeListEvent(true))
            finish()
        }
        Logger.d("RecepAddTimingTaskActivity ---------------: ${Arrays.toString(list.toTypedArray())}")
    }

    /**
     * The flag is ignored; failure is handled the same way as a timeout.
     */
    private fun onEditError(isError: Boolean) {
        dismissDialog()
        ToastUtils.show(R.string.timing_task_edit_fail)
    }

    private fun onEditFailed() {
        dismissDialog()
        ToastUtils.show(R.string.timing_task_edit_fail)
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        bgView = findViewById(R.id.view_bg_1)
        openCheckBox = findViewById(R.id.cb_open)
        lineView = findViewById(R.id.view_line_1)
        closeCheckBox = findViewById(R.id.cb_close)
        choiceTimeAction = findViewById(R.id.tv_choice_time_action)
        timeContent = findViewById(R.id.tv_time_content)
        choiceFrequency = findViewById(R.id.tv_choice_frequency)
        weekContent = findViewById(R.id.tv_week_content)
        sureButton = findViewById(R.id.tv_sure)
        // The current device from DeviceInfoModule is set on the view model before intent data is
        // read, so later sends have a target device.
        viewModel.deviceDto.data = DeviceInfoModule.getInstance().currentDevice
        // Entry 9 is the same label updateWeekText uses for an empty selection, matching the empty
        // frequencyList at start.
        weekContent.text = resources.getStringArray(R.array.receptacles_week_frequency)[9]
        getIntentData()
    }

    private fun getIntentData() {
        // The task list extra is cast without a check. Sorting each list by index is what lets the
        // index code above treat last() as the highest index.
        intent?.getSerializableExtra("p_timing_task_list")?.let {
            taskList = it as MutableList<TimingTaskDto>
            if (taskList?.isNotEmpty() == true) {
                taskList!!.forEach { timingTaskDto ->
                    if (timingTaskDto.isBootTask)
                        bootTaskList.add(timingTaskDto)
                    else
                        normalTaskList.add(timingTaskDto)
                }
            }
            if (bootTaskList.size > 1)
                bootTaskList.sortBy { task -> task.index }

            if (normalTaskList.size > 1)
                normalTaskList.sortBy { task -> task.index }
        }

        // When this extra is present the screen edits that task. Without it originalTask stays
        // null and a new boot task (the bootTask default) is created.
        intent?.getSerializableExtra("p_timing_task_dto")?.let { item ->
            bindTask(item as TimingTaskDto)
        }
    }

    @Subscribe
    fun onSubscribeMqttData(mqttDataEvent: MqttDataEvent) {
        // Only non-null payloads are forwarded. The view model parses them.
        mqttDataEvent.payloadDto?.let {
            viewModel.handleMqttPayload(it)
        }
    }

    private fun refreshSureButton() {
        // A time is required to save; weekdays are optional.
        val timeEnable = timeContent.text.toString().isNotEmpty()
        sureButton.isEnabled = timeEnable
        sureButton.delegate.setBackgroundColor(if (timeEnable) ContextCompatUtils.getColor(R.color.c_FFE800) else ContextCompatUtils.getColor(R.color.c_999999))
        sureButton.setTextColor(if (timeEnable) ContextCompatUtils.getColor(R.color.c_111113) else ContextCompatUtils.getColor(R.color.c_999999))
    }

    private fun updateWeekText(it: List<Int>) {
        val stringBuilder = StringBuilder()
        // Array entries 0–6 are day names, 7 is the weekday label, 8 the every-day label and 9 the
        // empty-selection label, going by how they are indexed here.
        if (it.isEmpty()) {
            stringBuilder.append(resources.getStringArray(R.array.receptacles_week_frequency)[9])
        } else {
            /**全选*/
            if (it.size == 7) {
                stringBuilder.append(resources.getStringArray(R.array.receptacles_week_frequency)[8])
            }
            /**仅工作日*/
            else if (it.filter { frequency ->
                    frequency < 5
                }.size == 5 && it.size == 5) {
                stringBuilder.append(resources.getStringArray(R.array.receptacles_week_frequency)[7])
            } else {
                // Names follow the list's own order, each followed by a space, so the text ends
                // with a trailing space.
                it.forEach { frequency ->
                    stringBuilder.append(resources.getStringArray(R.array.receptacles_week_frequency)[frequency])
                    stringBuilder.append(" ")
                }
            }
        }
        weekContent.text = stringBuilder.toString()
    }

    /**
     * Runs from getIntentData at the end of onInitView, so all views are already bound.
     */
    fun bindTask(bean: TimingTaskDto) {
        /**是否是开机任务*/
        bootTask = bean.isBootTask
        status = bean.status
        originalTask = bean

        /**选中为开机任务*/
        openCheckBox.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (bootTask) R.mipmap.icon_task_deleted else 0, 0)
        /**选中为关机任务*/
        closeCheckBox.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (!bootTask) R.mipmap.icon_task_deleted else 0, 0)
        timeContent.text = bean.time
        // An empty or null list on the bean keeps the default one-shot text and the empty
        // selection.
        bean.frequencyList?.takeIf { it.isNotEmpty() }?.let {
            frequencyList.clear()
            frequencyList.addAll(it)
            updateWeekText(it)
        }
        refreshSureButton()
    }
}
