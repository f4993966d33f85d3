/*
 * Lets the user pick a countdown time for the current mobile power device and writes it over BLE.
 * onInitView binds the views, reads action_type, takes the connection state, observes the
 * MainFragmentViewModel LiveData and builds the grid of TimeData options from TimeSetViewModel.
 * Tapping a cell records selectedIndex, and cell 5 first opens an hour/minute picker. The confirm
 * button sends the chosen entry's time as a hex string through writeTimer1F or writeTimer1E, shows
 * a dialog and arms a timeout. A matching "001F" or "001E" reply cancels the timeout and closes
 * the screen on success, while timeOutLogic reports failure.
 */
package com.ralbenia.intelligent.view.activity.mobilepower.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.DensityUtil
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.toHexPadded
import com.base.module_common.util.TimeUtils
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.CmdInfoBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.receiver.CommBleBroadcastReceiver
import com.ralbenia.intelligent.view.activity.mobilepower.TimeSetGridItemDecoration
import com.ralbenia.intelligent.view.activity.mobilepower.adapter.MobilePowerTimeChooseAdapter
import com.ralbenia.intelligent.view.activity.mobilepower.bean.TimeData
import com.ralbenia.intelligent.view.activity.mobilepower.viewmodel.MainFragmentViewModel
import com.ralbenia.intelligent.view.activity.mobilepower.viewmodel.TimeSetViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.widget.HourMinutesPopWindow1
import com.orhanobut.logger.Logger

@Route(path = "/control_center/activities/MobilePowerShutDownTimeSetActivity")
class MobilePowerShutDownTimeSetActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    val logTag = "MobilePowerShutDownTimeSetActivity"
    private val mTimeSetViewModel by viewModels<TimeSetViewModel>()
    private val mainViewModelLazy by viewModels<MainFragmentViewModel>()
    private val mMainFragmentViewModel
        get() = mainViewModelLazy

    val timeSetViewModel
        get() = mTimeSetViewModel

    private lateinit var toolbar: ComToolBar
    private lateinit var timeChooseRecycler: androidx.recyclerview.widget.RecyclerView
    private lateinit var offlineTipLayout: LinearLayout
    private lateinit var desTitleView: TextView
    private lateinit var sureView: TextView

    private var timeChooseAdapter: MobilePowerTimeChooseAdapter? = null
    /**
     * -1 means no cell is chosen; updateConnectStatus keeps the confirm button disabled while it
     * stays -1.
     */
    private var selectedIndex = -1
    /**
     * Minutes from the custom picker, or -1 when none; it is still -1 when initAdapter passes it
     * to buildTimeOptions.
     */
    private var selectedTime = -1
    /**
     * 1 selects the countdown-close title and writeTimer1F; any other value selects the other
     * title and writeTimer1E.
     */
    private var actionType = 1
    private var isConnected = false
    private var timeDataList: List<TimeData>? = null

    override fun getLayoutId() = R.layout.activity_mobile_power_shut_down_time_set

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        offlineTipLayout = findViewById(R.id.layout_offline_tip)
        desTitleView = findViewById(R.id.tv_des_title)
        timeChooseRecycler = findViewById(R.id.rcv_time_choose)
        sureView = findViewById(R.id.tv_sure)
        // A missing extra falls back to 1.
        actionType = intent.getIntExtra("action_type", 1)
        toolbar.setTitle(resources.getString(if (actionType == 1) R.string.str_bs_countdown_close else R.string.str_countdown_shutdown_tip))
        // Read directly so the offline tip and button state are correct before the connection
        // LiveData emits.
        isConnected = Ble.getInstance().isConnected(DeviceInfoModule.getInstance().currentDevice.sn)
        updateConnectStatus()
        observeViewModels()
        initDeviceConnection()
        initAdapter()
    }

    override fun onEvent() {
        toolbar.setOnBackClickListener { finish() }
        // The safe call means the click listener is attached only if initAdapter has already
        // created the adapter.
        timeChooseAdapter?.setOnItemClickListener { _, _, position ->
            // Position 5 opens the custom time picker
            if (position == 5) {
                HourMinutesPopWindow1(this)
                    .setHourRange(11)
                    .setTitle(getString(R.string.str_bs_choose_time))
                    .setDefaultTime("")
                    .setCyclic(false)
                    .setShieldTimeZero(true)
                    .setOnResultListener {
                        selectedIndex = position
                        // The confirm handler reads the time from timeDataList at selectedIndex,
                        // not from this field; selectedTime only reaches the adapter here.
                        selectedTime = TimeUtils.parseMinutes(it).toInt()
                        refreshTimeSelection(selectedTime)
                    }
                    .showPopupWindow()
            } else {
                selectedIndex = position
                // -1 tells the adapter that no custom time goes with a preset cell.
                refreshTimeSelection(-1)
            }
        }
        sureView.setOnClickListener {
            if (selectedIndex >= 0) {
                // A null list or null time skips the write, so no dialog or timeout is started.
                val time = timeDataList?.get(selectedIndex)?.time
                Logger.d("$logTag rtv_sure time = $time")
                time?.let {
                    showDialog()
                    // The timeout is armed before the write, so a missing reply ends in
                    // timeOutLogic.
                    timeOutSet()
                    if (actionType == 1) {
                        // The 1F write is later matched in onWriteResult by the "001F" command
                        // code.
                        mMainFragmentViewModel.writeTimer1F(it.toHexPadded(4))
                    } else {
                        mMainFragmentViewModel.writeTimer1E(it.toHexPadded(4))
                    }
                }
            }
        }
    }

    private fun observeViewModels() {
        mMainFragmentViewModel.getConnectStateLiveData().observe(this) {
            onConnectStatusChanged(it)
        }
        mMainFragmentViewModel.writeSuccessful.liveData().observe(this) {
            onWriteResult(it)
        }
    }

    private fun onConnectStatusChanged(status: Int?) {
        Logger.d("$logTag === mConnectStatusLiveData connect statue = $status")
        // Only status 2 counts as connected; any other value, null included, shows the offline
        // tip.
        isConnected = status == 2
        updateConnectStatus()
    }

    private fun onWriteResult(it: CmdInfoBean) {
        Logger.d("$logTag mWriteSuccessful value $it")
        dismissDialog()
        // Replies with other command codes only dismiss the dialog and leave the timeout armed; a
        // failed matching reply cancels the timeout and keeps the screen open without a toast.
        when (it.mCmd) {
            "001E" -> {
                cancelTimeOut()
                if (it.mIsSuccess) finish()
            }
            "001F" -> {
                cancelTimeOut()
                if (it.mIsSuccess) finish()
            }
        }
    }

    fun updateConnectStatus() {
        // Disabling happens only here, so losing the connection disables confirm even when a cell
        // is selected.
        sureView.isEnabled = isConnected && selectedIndex != -1
        offlineTipLayout.visibility = if (isConnected) View.GONE else View.VISIBLE
    }

    fun refreshTimeSelection(time: Int) {
        // Only enables the button, never disables it, so a selection made while offline leaves it
        // as updateConnectStatus set it.
        if (isConnected == true) {
            sureView.isEnabled = true
        }
        timeChooseAdapter?.updateSelection(selectedIndex, time)
    }

    private fun initDeviceConnection() {
        mMainFragmentViewModel.setDeviceDto(DeviceInfoModule.getInstance().currentDevice)
        CommBleBroadcastReceiver(this, mMainFragmentViewModel).register()
        // Pushes state 2 into the view model, so its observers see a connection that already
        // existed before the receiver was registered.
        if (Ble.getInstance().isConnected(DeviceInfoModule.getInstance().currentDevice.sn)) {
            mMainFragmentViewModel.updateConnectStatus(2)
        }
    }

    private fun initAdapter() {
        // Built once with the initial selection values, so later picks change only the adapter's
        // selection, not the list.
        timeDataList = timeSetViewModel.buildTimeOptions(actionType, selectedIndex, selectedTime)
        timeChooseAdapter = MobilePowerTimeChooseAdapter(timeDataList)
        timeChooseRecycler.layoutManager = GridLayoutManager(this, 2)
        timeChooseRecycler.addItemDecoration(TimeSetGridItemDecoration(DensityUtil.dp2px(this, 11f), DensityUtil.dp2px(this, 11f)))
        timeChooseRecycler.adapter = timeChooseAdapter
    }

    override fun getView(): BaseView<Any>? = null

    /**
     * Runs when no matching reply arrives in time: the dialog closes, a failure toast shows and
     * the screen stays open.
     */
    override fun timeOutLogic() {
        super.timeOutLogic()
        dismissDialog()
        toastShow(getString(R.string.gesture_setting_fail))
    }
}
