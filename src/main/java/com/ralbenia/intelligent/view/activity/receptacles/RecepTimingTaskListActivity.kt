/*
 * Lists a socket's timing tasks, lets the user switch a task on or off, delete several tasks at
 * once, or open the add and edit screens, all through ReceptaclesViewModel and its MQTT messages.
 * onEvent wires the view model's live values to the views and then asks for data. A task list that
 * arrives goes through refreshTaskList and updateTaskList, which sort the tasks and fill the
 * adapter. A switch or a delete sends a message, shows the dialog and arms a view-model timeout,
 * and the matching success, failure or delete reply clears that wait. currentTask and editPosition
 * hold the one toggle that is waiting for an answer.
 */
package com.ralbenia.intelligent.view.activity.receptacles

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.mqtt.bean.MqttDataEvent
import com.base.module_common.mqtt.bean.TimingTaskDto
import com.base.module_common.widget.layoutmanager.WrapLinearLayoutManager
import com.valvodex.model.event.MqttOnlineEvent
import com.valvodex.model.event.RecepTimeListEvent
import com.valvodex.model.event.ReceptaclesShowEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.adapter.RecepTimingTaskAdapter
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.ReceptaclesViewModel
import com.flyco.roundview.RoundTextView
import com.hjq.toast.ToastUtils
import com.lihang.ShadowLayout
import com.orhanobut.logger.Logger
import java.io.Serializable
import java.util.Arrays
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//插座定时任务列表
@Route(path = "/control_center/activities/RecepTimingTaskListActivity", extras = 1, name = "定时任务列表页")
class RecepTimingTaskListActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private val viewModel: ReceptaclesViewModel by viewModels()

    private var taskAdapter: RecepTimingTaskAdapter? = null

    private lateinit var layoutManager: WrapLinearLayoutManager

    private lateinit var tvNoneTask: TextView
    private lateinit var ivNoneTask: ImageView
    private lateinit var tvAddTask: RoundTextView
    private lateinit var toolbar: ComToolBar
    private lateinit var viewNoneBg: View
    private lateinit var shadowLayout: ShadowLayout
    private lateinit var tvAddTask2: RoundTextView
    private lateinit var tvDeleteCancel: RoundTextView
    private lateinit var tvDeleteSure: RoundTextView
    private lateinit var rvTask: RecyclerView
    private lateinit var groupNoneTask: Group
    private lateinit var gpDeleteBtn: Group

    /**
     * The task whose status was flipped locally and sent, kept until a matching success reply, a
     * failure reply or the timeout; null when nothing is waiting.
     */
    private var currentTask: TimingTaskDto? = null
    /**
     * Adapter row of currentTask, or -1 when no toggle is waiting; always checked against the
     * adapter size before use.
     */
    private var editPosition: Int = -1

    /**
     * Buffer that updateTaskList clears, refills and sorts before handing it to the adapter.
     */
    private var tasks = arrayListOf<TimingTaskDto>()

    override fun getLayoutId(): Int {
        return com.ralbenia.intelligent.R.layout.activity_recp_timing_task_list
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onInitView(bundle: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        viewNoneBg = findViewById(R.id.view_none_bg)
        ivNoneTask = findViewById(R.id.iv_none_task)
        tvNoneTask = findViewById(R.id.tv_none_task)
        tvAddTask = findViewById(R.id.tv_add_task)
        shadowLayout = findViewById(R.id.sl)
        tvAddTask2 = findViewById(R.id.tv_add_task2)
        tvDeleteCancel = findViewById(R.id.tv_delete_cancel)
        tvDeleteSure = findViewById(R.id.tv_delete_sure)
        gpDeleteBtn = findViewById(R.id.gp_delete_btn)
        groupNoneTask = findViewById(R.id.group_none_task)
        rvTask = findViewById(R.id.rv_task)
        toolbar
            .setOnLeftClickListener {
                finish()
            }
            .setOnRightIconClick {
                // The delete icon stays visible while offline and only its image changes, so this
                // check is what blocks delete mode without a connection.
                if (!viewModel.mqttOnlineStatus.currentValue()) {
                    ToastUtils.show(R.string.str_offline)
                    return@setOnRightIconClick
                }
                setDeleteMode(true)
            }
        // The adapter starts with no data, so the loading view set below shows until the first
        // list arrives.
        taskAdapter = RecepTimingTaskAdapter(null)
        taskAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            // item clicks are ignored while the delete buttons are shown
            if (gpDeleteBtn.visibility == View.VISIBLE) {
                return@setOnItemClickListener
            }
            if (!viewModel.mqttOnlineStatus.currentValue()) {
                ToastUtils.show(R.string.str_offline)
                return@setOnItemClickListener
            }
            val list = adapter.data
            if (list.size > position) {
                val bean = list[position] as TimingTaskDto
                navigateToEditTask(bean)
                return@setOnItemClickListener
            }
        }
        // A child click flips the row's isDeleteStatus and rebinds only that row;
        // confirmDeleteClick later collects the flagged rows.
        taskAdapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (!viewModel.mqttOnlineStatus.currentValue()) {
                ToastUtils.show(R.string.str_offline)
                return@setOnItemChildClickListener
            }
            val list = taskAdapter?.data
            if (list?.isNotEmpty() == true) {
                val bean = list[position]
                bean.isDeleteStatus = !bean.isDeleteStatus
                taskAdapter?.setData(position, list[position])
            }
        }
        // A toggle flips the status at once, before the device answers; a success reply must then
        // echo the new status, and a failure or timeout flips it back through revertPendingToggle.
        taskAdapter?.setOnButtonClickListener { position: Int ->
            if (!viewModel.mqttOnlineStatus.currentValue()) {
                ToastUtils.show(R.string.str_offline)
                return@setOnButtonClickListener
            }
            taskAdapter?.let { adapter: RecepTimingTaskAdapter ->
                val list = adapter.data
                if (list.isNotEmpty() && position < list.size) {
                    val bean = list[position]
                    // Only 1 becomes 0; any other value, 0 included, becomes 1.
                    bean.status = if (bean.status == 1) 0 else 1
                    // Stored before sending so the success, failure and timeout handlers can find
                    // the row and undo or confirm the change.
                    currentTask = bean
                    editPosition = position
                    showDialog()
                    viewModel.sendTimingTask(bean)
                    viewModel.setTimingSyncWaiting(true)
                    // On timeout the pending toggle is undone and cleared, so a late reply no longer
                    // matches anything.
                    viewModel.timeOutHandle {
                        dismissDialog()
                        revertPendingToggle()
                        resetEditState()
                    }
                }
            }
        }
        layoutManager = WrapLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvTask.layoutManager = layoutManager
        rvTask.adapter = taskAdapter
        taskAdapter?.setEmptyView(createLoadingView())
    }

    /**
     * Runs after onInitView, so every lateinit view is set before the observers below can touch
     * them; refreshData comes last so the observers are in place when the list request goes out.
     */
    override fun onEvent() {
        if (DeviceInfoModule.getInstance().currentDevice != null) {
            viewModel.deviceDto.set(DeviceInfoModule.getInstance().currentDevice)
        }
        viewModel.setSchedulesReportEnabled(true)
        observeViewModel()
        getIntentData()
        tvAddTask.setOnClickListener { navigateToAddTask() }
        tvAddTask2.setOnClickListener { navigateToAddTask() }
        tvDeleteCancel.setOnClickListener { setDeleteMode(false) }
        tvDeleteSure.setOnClickListener { confirmDeleteClick() }
        refreshData()
    }

    private fun observeViewModel() {
        viewModel.mqttOnlineStatus.liveData().observe(this) { state: Boolean ->
            updateEditMode(state)
        }
        viewModel.timingTaskList.liveData().observe(this) {
            runOnUiThread {
                refreshTaskList(it)
            }
        }
        // A success reply counts only when it holds a single task whose type, time, index and
        // status all equal currentTask; any other reply only dismisses the dialog and is logged.
        viewModel.editTimingTaskSuccess.liveData().observe(this) {
            runOnUiThread {
                dismissDialog()
            }
            if (it.size == 1) {
                if (it[0].type == currentTask?.type && it[0].time == currentTask?.time && it[0].index == currentTask?.index && it[0].status == currentTask?.status) {
                    taskAdapter?.let { adapter: RecepTimingTaskAdapter ->
                        val list = adapter.data
                        if (list.isNotEmpty() && editPosition >= 0 && list.size > editPosition && currentTask != null) {
                            // currentTask already carries the flipped status, so rebinding its row
                            // shows the confirmed state.
                            adapter.setData(editPosition, currentTask!!)
                        }
                    }
                    // Must run before resetEditState, since the toast reads currentTask.
                    showOpenCloseToast()
                    resetEditState()
                }
            }
            Logger.d("RecepTimingTaskListActivity ---------------: ${Arrays.toString(it.toTypedArray())}")
        }
        // On failure the wait is cancelled and the local flip is undone, so the row shows its
        // status from before the tap.
        viewModel.editTimingTaskFail.liveData().observe(this) {
            runOnUiThread {
                dismissDialog()
            }
            viewModel.cancelTimeOut()
            revertPendingToggle()
            resetEditState()
        }
        // The rows are rebuilt from the adapter by dropping every row flagged for deletion, not
        // from the event's value; another list request follows to bring the screen in line with
        // the device.
        viewModel.deleteTimingTaskList.liveData().observe(this) {
            runOnUiThread {
                dismissDialog()
            }
            viewModel.cancelTimeOut()
            val list = taskAdapter?.data
            // Keeps the rows whose isDeleteStatus is false, so deleting two of five rows leaves
            // three.
            val filteredList = if (list.isNullOrEmpty()) null else list.filterTo(ArrayList()) { !it.isDeleteStatus }
            updateTaskList(filteredList)
            viewModel.sendRequestElectricity()
            setDeleteMode(false)
        }
    }

    /**
     * Called with each online-state value: it swaps the delete icon image, enables or greys out
     * the add and confirm-delete buttons and turns the list on or off; a later updateTaskList sets
     * the add buttons again from the task count.
     */
    private fun updateEditMode(state: Boolean) {
        toolbar.setRightIcon(
            if (state) {
                R.mipmap.icon_recp_time_deleted
            } else {
                R.mipmap.icon_recp_time_undelet
            }
        )
        // The delete icon follows whether the list has rows and delete mode is off, not the online
        // state. Only its image changes with the state.
        setToolbarRightIconVisible()
        updateAddButtons(state)
        tvDeleteSure.apply {
            isEnabled = state
            delegate.setBackgroundColor(ContextCompatUtils.getColor(if (state) com.ralbenia.intelligent.R.color.c_FFE800 else com.ralbenia.intelligent.R.color.c_e8e8e8))
        }
        rvTask.isEnabled = state
    }

    //region 事件回调
    private fun refreshTaskList(list: ArrayList<TimingTaskDto>?) {
        // A list arriving ends any wait, including the 4000 ms wait armed in refreshData, so its
        // empty-state fallback does not fire.
        dismissDialog()
        viewModel.cancelTimeOut()
        val isNone = list.isNullOrEmpty()
        groupNoneTask.visibility = if (isNone) View.VISIBLE else View.GONE
        // While the delete buttons are shown, the list and second add button keep their current
        // visibility so the delete mode layout is not disturbed.
        if (gpDeleteBtn.visibility != View.VISIBLE) {
            rvTask.visibility = if (isNone) View.GONE else View.VISIBLE
            tvAddTask2.visibility = if (isNone) View.GONE else View.VISIBLE
        }
        updateTaskList(list)
    }
    //endregion

    //region 列表 item
    fun updateTaskList(list: ArrayList<TimingTaskDto>?) {
        // Sorts the tasks by time, fills each frequencyContent, then sets the adapter, the delete
        // icon and the add buttons from the new data.
        Logger.d("-------------------------setDataAndRefreshUI")
        tasks.clear()
        if (!list.isNullOrEmpty()) {
            tasks.addAll(list)
        }
        // Ascending by time: comparing a later task with an earlier one returns 1, so the earlier
        // task comes first.
        tasks.sortWith { left, right -> compareByTime(left, right) }
        tasks.forEach {
            it.frequencyContent = buildFrequencyText(it)
        }
        // Only when delete mode is on and the adapter was empty before this update is the
        // adapter's delete mode flipped.
        if (gpDeleteBtn.visibility == View.VISIBLE) {
            if (taskAdapter?.data.isNullOrEmpty()) {
                taskAdapter?.let {
                    it.setDeleteMode(!it.deleteMode)
                }
            }
        }
        taskAdapter?.setList(tasks)
        setToolbarRightIconVisible()
        // With no rows left, the delete buttons are hidden, which ends delete mode in the layout.
        if (taskAdapter?.data.isNullOrEmpty()) {
            gpDeleteBtn.visibility = View.GONE
        }
        // at most 10 timing tasks can be added
        updateAddButtons(10 > tasks.size)
    }

    /**
     * Picks a label from the receptacles_week_frequency array: entry 9 for a null or empty list,
     * entry 8 for seven days, entry 7 for five days that are all below 5, otherwise one entry per
     * day, each followed by a space. For [0, 2, 4] it appends entries 0, 2 and 4.
     */
    fun buildFrequencyText(item: TimingTaskDto): String {
        val frequencyBuilder = StringBuilder()
        val value = item.frequencyList
        if (value.isNullOrEmpty()) {
            frequencyBuilder.append(resources.getStringArray(R.array.receptacles_week_frequency)[9])
        } else {
            if (value.size == 7) {
                frequencyBuilder.append(resources.getStringArray(R.array.receptacles_week_frequency)[8])
            } else {
                // Both size checks are needed: [0, 1, 2, 3, 4] gives entry 7, while [0, 1, 2, 3,
                // 5] falls through to the per-day labels.
                if (value.filter { it < 5 }.size == 5 && value.size == 5)
                    frequencyBuilder.append(resources.getStringArray(R.array.receptacles_week_frequency)[7])
                else {
                    // Each day value is used directly as an index into the array, so values must
                    // fall within its bounds.
                    for (day in value) {
                        frequencyBuilder.append(resources.getStringArray(R.array.receptacles_week_frequency)[day])
                        frequencyBuilder.append(" ")
                    }
                }
            }
        }
        return frequencyBuilder.toString()
    }
    //endregion

    //region 数据处理
    private fun compareByTime(left: TimingTaskDto, right: TimingTaskDto): Int {
        // Never returns 0; equal times count as left after right and give 1.
        return if (DateTimeUtil.isTimeAfterOrEqual(left.time, right.time)) 1 else -1
    }

    /** The delete icon shows while the list has rows and the confirm and cancel buttons are hidden. */
    fun setToolbarRightIconVisible() {
        val isVisible = !taskAdapter?.data.isNullOrEmpty() && gpDeleteBtn.visibility != View.VISIBLE
        toolbar.rightIconIv?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Applies the same enabled state and colours to both add buttons: dark text on the c_FFE800
     * background when enabled, c_999999 text on c_e8e8e8 when not.
     */
    fun updateAddButtons(isEnable: Boolean) {
        tvAddTask.isEnabled = isEnable
        tvAddTask.setTextColor(
            ContextCompatUtils.getColor(
                if (isEnable) com.ralbenia.intelligent.R.color.c_111113 else com.ralbenia.intelligent.R.color.c_999999
            )
        )
        tvAddTask.delegate.setBackgroundColor(
            ContextCompatUtils.getColor(
                if (isEnable) com.ralbenia.intelligent.R.color.c_FFE800 else com.ralbenia.intelligent.R.color.c_e8e8e8
            )
        )

        tvAddTask2.isEnabled = isEnable
        tvAddTask2.setTextColor(
            ContextCompatUtils.getColor(
                if (isEnable) com.ralbenia.intelligent.R.color.c_111113 else com.ralbenia.intelligent.R.color.c_999999
            )
        )
        tvAddTask2.delegate.setBackgroundColor(
            ContextCompatUtils.getColor(
                if (isEnable) com.ralbenia.intelligent.R.color.c_FFE800 else com.ralbenia.intelligent.R.color.c_e8e8e8
            )
        )
    }

    /**
     * The dialog is shown only for an explicit refresh while rows are already on screen; the first
     * load relies on the adapter's loading view instead.
     */
    fun refreshData(isRefresh: Boolean = false) {
        val taskList = taskAdapter?.data
        if (taskList.isNullOrEmpty() == false) {
            if (isRefresh)
                showDialog()
        }
        viewModel.sendRequestElectricity()
        // If no list arrives before this timeout and no rows are shown, the empty-task group is
        // shown. refreshTaskList cancels the timeout when a list does arrive.
        viewModel.timeOutHandle(delayTimes = 4000) {
            // If rows exist when the time runs out, only the dialog is closed and the old rows
            // stay.
            if (taskAdapter?.data.isNullOrEmpty()) hideEmptyState() else dismissDialog()
        }
    }

    fun resetEditState() {
        currentTask = null
        editPosition = -1
    }

    /**
     * Flips currentTask's status back the same way the toggle flipped it and rebinds its row if
     * editPosition still falls inside the list; does nothing when no toggle is waiting.
     */
    private fun revertPendingToggle() {
        val task = currentTask ?: return
        task.status = if (task.status == 1) 0 else 1
        taskAdapter?.let { adapter: RecepTimingTaskAdapter ->
            if (editPosition >= 0 && adapter.data.size > editPosition) {
                adapter.setData(editPosition, task)
            }
        }
    }

    /**
     * Despite its name, it shows the empty-task group and hides the list and second add button.
     */
    private fun hideEmptyState() {
        dismissDialog()
        groupNoneTask.visibility = View.VISIBLE
        rvTask.visibility = View.GONE
        tvAddTask2.visibility = View.GONE
    }

    /**
     * Shows a toast only for a task with isOpen true and an empty frequency list whose time is not
     * after the current hour and minute; the text is chosen by isBootTask.
     */
    fun showOpenCloseToast() {
        if (currentTask?.isOpen == true && currentTask?.frequencyList?.isEmpty() == true) {
            val currentTime = DateTimeUtil.formatHourMinute(System.currentTimeMillis())
            val executeTime = currentTask?.time
            if (!DateTimeUtil.isTimeAfter(executeTime, currentTime)) {
                if (currentTask?.isBootTask == true) {
                    ToastUtils.show(String.format(getString(R.string.recep_action_open_tomorrow), currentTask?.time))
                } else {
                    ToastUtils.show(String.format(getString(R.string.recep_action_close_tomorrow), currentTask?.time))
                }
            }
        }
    }
    //endregion

    //region 删除
    private fun confirmDeleteClick() {
        // Nothing happens unless at least one row is flagged for deletion.
        val deleteList = taskAdapter?.data?.filter { it.isDeleteStatus }
        if (deleteList.isNullOrEmpty()) {
            return
        }
        // The flagged rows are read here, so the list sent is the set chosen before the
        // confirmation was tapped.
        PopWindowUtils.showContentWithTwoBtns(
            this, getString(R.string.str_cancel), getString(R.string.str_sure),
            getString(R.string.timing_task_delete_tits)
        ) {
            deleteTasks(deleteList)
        }
    }

    fun deleteTasks(list: List<TimingTaskDto>) {
        showDialog()
        // This timeout only closes the dialog; delete mode and the flags stay until a delete reply
        // arrives.
        viewModel.timeOutHandle {
            dismissDialog()
        }
        viewModel.sendTimingTaskList(list)
    }

    /**
     * Flips the adapter's delete mode instead of setting it to isShowDelete, so calls that show
     * and hide delete mode must alternate to keep the adapter and the button group in step.
     */
    fun setDeleteMode(isShowDelete: Boolean) {
        taskAdapter?.let {
            it.setDeleteMode(!it.deleteMode, isNotify = true)
        }
        // Leaving delete mode brings back the second add button only when the list itself is
        // shown, so an empty screen keeps it hidden.
        if (isShowDelete) {
            tvAddTask2.visibility = View.GONE
        } else {
            if (rvTask.visibility == View.VISIBLE) {
                tvAddTask2.visibility = View.VISIBLE
            }
        }
        gpDeleteBtn.visibility = if (isShowDelete) View.VISIBLE else View.GONE
        setToolbarRightIconVisible()
    }
    //endregion

    private fun getIntentData() {
        // A missing online extra counts as online.
        intent?.let { intent: Intent ->
            val isOnline: Boolean = intent.getBooleanExtra("p_is_online", true)
            viewModel.mqttOnlineStatus.set(isOnline)
        }
    }

    private fun createLoadingView(): View {
        // Inflated with rvTask as parent for layout parameters but not attached, as the adapter's
        // empty view requires.
        return LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.view_loading_timing_task, rvTask, false)
    }

    //region 跳转
    fun navigateToAddTask() {
        // Passes the whole current list so the add screen can see the existing tasks.
        ARouter.getInstance()
            .build("/control_center/activities/RecepAddTimingTaskActivity")
            .withSerializable("p_timing_task_list", taskAdapter?.data as Serializable?)
            .navigation()
    }

    fun navigateToEditTask(currentBean: TimingTaskDto) {
        // The edit screen gets the other tasks without the one being edited, or null when it is
        // the only task.
        val list = arrayListOf<TimingTaskDto>()
        if (taskAdapter?.data.isNullOrEmpty() == false) {
            list.addAll(taskAdapter?.data!!)
        }
        if (list.contains(currentBean)) {
            list.remove(currentBean)
        }
        ARouter.getInstance()
            .build("/control_center/activities/RecepEditTimingTaskActivity")
            .withSerializable("p_timing_task_list", if (list.isNullOrEmpty()) null else list)
            .withSerializable("p_timing_task_dto", currentBean)
            .navigation()
    }
    //endregion

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // Posted before super.onDestroy so the socket screen is asked to refresh when this list
        // closes.
        EventBus.getDefault().post(ReceptaclesShowEvent(refreshType = 0))
        super.onDestroy()
    }

    //region 订阅
    @Subscribe
    fun onSubscribeMqttData(mqttDataEvent: MqttDataEvent) {
        // With the default thread mode this runs on the posting thread; payloads without a body
        // are ignored.
        val mqttPayloadDto = mqttDataEvent.payloadDto
        if (mqttPayloadDto != null) {
            viewModel.handleMqttPayload(mqttPayloadDto)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeOnlineChange(mqttOnlineEvent: MqttOnlineEvent) {
        viewModel.updateWifiConnectState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeRefreshData(bean: RecepTimeListEvent) {
        // Only events with isRefresh set trigger a reload, which shows the dialog when rows are
        // already listed.
        if (bean.isRefresh)
            refreshData(isRefresh = true)
    }
    //endregion
}
