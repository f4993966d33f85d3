/*
 * Shows the countdown timer tasks of one device, chosen by the "sn" and "type" extras, and lets
 * the user add or delete them. Timer seconds come from BsGanHomeViewModel: each LiveData observer
 * filters by type and calls onTimerChanged, which switches between the empty screen and the open
 * and close rows. onResume asks for both timer slots when the device is connected over BLE, and
 * sticky EventBus data for the same sn goes to the view model to parse. Deleting stores the
 * checked command codes in selectedCodes and sends "0000" for each; the progress dialog closes
 * once every code has come back through onTimerChanged, and timeOutLogic reports failure
 * otherwise.
 */
package com.ralbenia.intelligent.view.activity.bsgan

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.PopWindowControllerManager
import com.valvodex.ble.manager.Ble
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BsGanHomeViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 定时任务页面
 */
@Route(path = "/control_center/activities/BsGanTimerTaskActivity",
    name = "倒计时任务")
class BsGanTimerTaskActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private lateinit var toolBar: ComToolBar
    private lateinit var emptyLayout: FrameLayout
    private lateinit var offlineLayout: LinearLayout
    private lateinit var openLayout: ConstraintLayout
    private lateinit var openText: TextView
    private lateinit var openCheckBox: CheckBox
    private lateinit var closeLayout: ConstraintLayout
    private lateinit var closeText: TextView
    private lateinit var closeCheckBox: CheckBox
    private lateinit var buttonText: TextView
    private lateinit var addText: TextView

    /**
     * Taken from DeviceInfoModule in onInitView; every use is null-safe, so without it the screen
     * never leaves its initial state.
     */
    private var viewModel: BsGanHomeViewModel? = null
    private var sn: String? = null
    /**
     * Timer group shown here: 0 to 4 select type0Live to type4Live, and 5 selects timerLive. It is
     * also passed to every view model getter and to the add screen.
     */
    private var type = 0
    /**
     * True while the checkboxes are visible and the bottom button deletes instead of adding.
     */
    private var editMode = false
    private val logTag = "BsGanTimerTaskActivity"
    /**
     * Starts true, so the empty layout shows until the first timer update arrives;
     * updateSwitchState does nothing while it stays true.
     */
    private var isEmptyState = true
    /**
     * Command codes whose delete is still pending; onTimerChanged removes each one as its update
     * arrives.
     */
    private val selectedCodes = mutableListOf<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_bs_gan_timer_task
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        sn = intent.getStringExtra("sn")
        type = intent.getIntExtra("type", 0)
        viewModel = DeviceInfoModule.getInstance().bsGanHomeViewModel

        // Views must be bound before updateEmptyState touches them, or the lateinit fields throw.
        init()
        updateEmptyState(isEmptyState)
        observeData()
    }

    private fun init() {
        toolBar = findViewById(R.id.toolbar)
        emptyLayout = findViewById(R.id.layout_empty)
        offlineLayout = findViewById(R.id.layout_offline)
        openLayout = findViewById(R.id.layout_open)
        openText = findViewById(R.id.tv_open)
        openCheckBox = findViewById(R.id.cb_open)
        closeLayout = findViewById(R.id.layout_close)
        closeText = findViewById(R.id.tv_close)
        closeCheckBox = findViewById(R.id.cb_close)
        buttonText = findViewById(R.id.tv_button)
        addText = findViewById(R.id.rtv_add)
    }

    private fun observeData() {
        // State 0 shows the offline layout and disables the button, 2 hides it again; any other
        // value is ignored.
        viewModel?.getConnectStateLiveData()?.observe(this) { state ->
            when (state) {
                0 -> {
                    updateSwitchState(false)
                }

                2 -> {
                    updateSwitchState(true)
                }
            }
        }
        // Only the LiveData matching type updates this screen, and its mCode is what
        // onTimerChanged checks against pending deletes.
        viewModel?.timerLive?.observe(this) { timerData ->
            if (type == 5) {
                onTimerChanged(timerData.mCode)
            }
        }
        viewModel?.type0Live?.observe(this) { timerData ->
            if (type == 0) {
                onTimerChanged(timerData.mCode)
            }
        }
        viewModel?.type1Live?.observe(this) { timerData ->
            if (type == 1) {
                onTimerChanged(timerData.mCode)
            }
        }
        viewModel?.type2Live?.observe(this) { timerData ->
            if (type == 2) {
                onTimerChanged(timerData.mCode)
            }
        }
        viewModel?.type3Live?.observe(this) { timerData ->
            if (type == 3) {
                onTimerChanged(timerData.mCode)
            }
        }
        viewModel?.type4Live?.observe(this) { timerData ->
            if (type == 4) {
                onTimerChanged(timerData.mCode)
            }
        }
    }

    override fun onEvent() {
        toolBar.setOnBackClickListener { finish() }
        // The right icon enters edit mode: checkboxes appear, the right text becomes cancel, and
        // the bottom button turns into an enabled delete button.
        toolBar.setRightIconClickListener {
            editMode = true
            toolBar.setRightTextColor(
                resources.getColor(R.color.c_FCA235)
            )
            toolBar.setRightText(resources.getString(R.string.str_cancel))
            toolBar.showRightIcon(false)
            openCheckBox.visibility = View.VISIBLE
            closeCheckBox.visibility = View.VISIBLE
            buttonText.text = resources.getString(R.string.str_aro_delete)
            buttonText.isEnabled = true
            buttonText.isSelected = true
        }
        // Tapping the cancel text leaves edit mode. The add button is enabled only while at least
        // one slot is free: off 120 with on 0 enables it, but both nonzero disables it.
        toolBar.setOnRightClickListener {
            editMode = false
            toolBar.showRightIcon(true)
            toolBar.setRightIcon(R.mipmap.ic_bs_delete)
            openCheckBox.visibility = View.INVISIBLE
            closeCheckBox.visibility = View.INVISIBLE
            buttonText.text = resources.getString(R.string.timing_task_add)
            buttonText.isSelected = false
            viewModel?.let { vm ->
                buttonText.isEnabled = vm.getOffStatusSeconds(
                    type
                ) <= 0 || vm.getOnStatusSeconds(type) <= 0
            }
        }
        addText.setTriggerClick {
            navigateToAddTimer()
        }
        // One button with two roles, chosen by editMode at click time.
        buttonText.setTriggerClick {
            if (editMode) {
                deleteTimer()
            } else {
                navigateToAddTimer()
            }
        }
    }

    /**
     * Empty state forces edit mode off and hides both rows and the edit controls. A non-empty
     * state only sets the toolbar: the icon shows outside edit mode and the right text shows
     * inside it.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            editMode = false
            emptyLayout.visibility = View.VISIBLE
            openLayout.visibility = View.GONE
            closeLayout.visibility = View.GONE
            openCheckBox.visibility = View.INVISIBLE
            closeCheckBox.visibility = View.INVISIBLE
            buttonText.text = resources.getString(R.string.timing_task_add)
            buttonText.isSelected = false
            toolBar.showRightIcon(false)
            toolBar.mTvRightTit.visibility = View.GONE
        } else {
            emptyLayout.visibility = View.GONE
            toolBar.showRightIcon(!editMode)
            toolBar.mTvRightTit.visibility = if (editMode) View.VISIBLE else View.GONE
        }
    }

    /**
     * A connection change also drops out of edit-style visuals by hiding the checkboxes, though
     * editMode itself is not reset.
     */
    fun updateSwitchState(isOn: Boolean) {
        if (!isEmptyState) {
            buttonText.isEnabled = isOn
            buttonText.isSelected = false
            offlineLayout.visibility = if (isOn) View.GONE else View.VISIBLE
            openCheckBox.visibility = View.INVISIBLE
            closeCheckBox.visibility = View.INVISIBLE
            if (isOn) {
                toolBar.showRightIcon(true)
                toolBar.mTvRightTit.visibility = View.GONE
            } else {
                toolBar.showRightIcon(false)
                toolBar.mTvRightTit.visibility = View.GONE
            }
        }
    }

    fun onTimerChanged(code: String?) {
        viewModel?.let { vm ->
            if (vm.getOffStatusSeconds(type) <= 0 && vm.getOnStatusSeconds(type) <= 0) {
                isEmptyState = true
                updateEmptyState(true)
            } else {
                isEmptyState = false
                updateEmptyState(false)
                // Off-status seconds fill the open row and on-status seconds fill the close row.
                if (vm.getOffStatusSeconds(type) > 0) {
                    openLayout.visibility = View.VISIBLE
                    openText.text = formatTime(vm.getOffStatusSeconds(type))
                } else {
                    openLayout.visibility = View.GONE
                }
                if (vm.getOnStatusSeconds(type) > 0) {
                    closeLayout.visibility = View.VISIBLE
                    closeText.text = formatTime(vm.getOnStatusSeconds(type))
                } else {
                    closeLayout.visibility = View.GONE
                }
                // In edit mode the delete button is left as it is, so an incoming update does not
                // switch it back to add.
                if (!editMode) {
                    buttonText.text = resources.getString(R.string.timing_task_add)
                    buttonText.isEnabled = vm.getOffStatusSeconds(
                        type
                    ) <= 0 || vm.getOnStatusSeconds(type) <= 0
                }
            }
        }
        // Each confirmed code leaves the pending list. When the last one goes, the dialog and
        // timeout end. An update for an unselected code changes nothing here.
        if (selectedCodes.isNotEmpty()) {
            selectedCodes.remove(code)
            if (selectedCodes.isEmpty()) {
                dismissDialog()
                cancelTimeOut()
            }
        }
    }

    fun deleteTimer() {
        // Clearing first means an earlier unfinished delete cannot leave stale codes behind.
        selectedCodes.clear()
        viewModel?.let { vm ->
            if (openCheckBox.isChecked) {
                // Index 0 is the code for the open row and 1 for the close row, the same pairing
                // initData queries.
                selectedCodes.add(vm.getCommandCode(type, 0))
            }
            if (closeCheckBox.isChecked) {
                selectedCodes.add(vm.getCommandCode(type, 1))
            }
        }
        if (selectedCodes.isNotEmpty()) {
            // With nothing checked or no sn, the confirmation popup is never shown.
            sn?.let { sn ->
                PopWindowControllerManager.showTwoTextButtonPopWindow(
                    this,
                    resources.getText(R.string.timing_task_delete_tits).toString(),
                    null
                ) {
                    showDialog()
                    timeOutSet()
                    // Iterating a copy keeps the send loop independent of onTimerChanged removing
                    // codes from selectedCodes as replies arrive.
                    selectedCodes.toList().asFlow().onEach { code ->
                        viewModel?.sendOtherValue(sn, code, "0000")
                    }.launchIn(GlobalScope)
                }
            }
        }
    }

    /**
     * Splits seconds into two-digit minutes and seconds for the format string; for example, 125
     * gives "02" and "05", and 600 gives "10" and "00". Zero or negative gives an empty string.
     */
    fun formatTime(timer: Int): String {
        if (timer <= 0) {
            return ""
        }
        val minute = timer / 60
        val second = timer % 60
        return getString(
            R.string.str_bs_gan_timer,
            if (minute < 10) "0$minute" else "$minute",
            if (second < 10) "0$second" else "$second"
        )
    }

    /**
     * The add screen gets the same sn and type, so it edits the same timer group.
     */
    fun navigateToAddTimer() {
        ARouter.getInstance()
            .build("/control_center/activities/BsGanAddTimerTaskActivity")
            .withString("sn", sn)
            .withInt("type", type)
            .navigation()
    }

    /**
     * Requests both timer slots (index 0 and 1) for this type. The replies come back as EventBus
     * data and then through the view model's LiveData.
     */
    private fun initData() {
        viewModel?.let { vm ->
            flowOf(0, 1)
                .onEach { index ->
                    vm.sendCodeCommand(sn, vm.getCommandCode(type, index))
                    // Spaces the second request 50 ms after the first.
                    delay(50)
                }
                .launchIn(GlobalScope)
        }
    }

    /**
     * Runs when a delete is not confirmed in time: the dialog closes and a failure toast appears,
     * while selectedCodes keeps its entries until the next delete clears them.
     */
    override fun timeOutLogic() {
        super.timeOutLogic()
        dismissDialog()
        toastShow(getString(R.string.gesture_setting_fail))
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceivingBluetoothData(data: DistributionNetBean?) {
        // Sticky events can carry another device's data, so only matching sn values are parsed.
        if (data != null && data.sn == sn) {
            viewModel?.parsingData(data.data)
        }
    }

    override fun onResume() {
        super.onResume()
        val sn = this.sn
        // Querying only while connected avoids sending commands to an absent device; each resume
        // refreshes the slots, including on return from the add screen.
        if (sn != null && Ble.getInstance().isConnected(sn)) {
            initData()
        }
    }
}
