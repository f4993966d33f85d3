/*
 * Shows one of three states for parallel operation of energy-storage devices: a list of unmerged
 * devices to pick from, the merged devices with their power and voltage, or an empty state. All
 * data comes from an activity-scoped NRGMainPOViewModel. When its connect state becomes 2, the
 * fragment sends the PO bean event and loads devices on the IO dispatcher, and each device-list
 * update ends the pull refresh and re-picks the state through updateViewState. Starting needs at
 * least two selected devices, which are handed to another activity; exiting sends exitPO, shows a
 * loading dialog and arms a 30-second timer that resets device status and reloads.
 * DeviceInfoModule's isAccessQueryNrgState is set true only while the merged view is shown and
 * false in every other state.
 */
package com.ralbenia.intelligent.view.activity.energystorage

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseBleFragment
import com.base.baseus.model.PublicDeviceInfoModule
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.module_common.extension.setTriggerClick
import com.valvodex.model.event.RightIconEvent1
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.energystorage.adapter.POAdapter
import com.ralbenia.intelligent.view.activity.energystorage.adapter.UnPOAdapter
import com.ralbenia.intelligent.view.activity.energystorage.bean.POWrap
import com.ralbenia.intelligent.view.dialog.POInstructionDialog
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.NRGMainPOViewModel
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NRGParallelOperationFragment : BaseBleFragment(R.layout.fragment_parallel_operation) {

    /**
     * Pull-to-refresh container; finishRefresh is called whenever either device list updates and
     * at the end of refreshData.
     */
    private lateinit var refreshPoLayout: SmartRefreshLayout

    // 点击开始合机 界面
    private lateinit var startPoGroup: Group

    // 合机成功 界面
    private lateinit var outPoGroup: Group

    // 没有数据 界面
    private lateinit var noDataGroup: Group

    // 请选择设备
    private lateinit var selectDevicesTitle: TextView

    // 瓦数显示
    private lateinit var titleWattage: TextView

    // 没有合机 设备 recycler
    private lateinit var poDevicesRecycler: RecyclerView

    // 开始合机按钮
    private lateinit var startPoButton: RoundTextView

    // 展示功率
    private lateinit var powerValue: TextView

    // 展示电压
    private lateinit var voltageValue: TextView

    // 已经合机 的设备
    private lateinit var showDevicesRecycler: RecyclerView

    // 退出并拆机 按钮
    private lateinit var outPoButton: RoundTextView

    /**
     * Created on the first showStartPoState call and reused after that, with later lists passed in
     * through setList.
     */
    private var unPoAdapter: UnPOAdapter? = null

    /**
     * Created on the first showOutPoState call and reused after that, like unPoAdapter.
     */
    private var poAdapter: POAdapter? = null

    /**
     * Holds the pending exit timer, so a repeated exit request or onDestroy can dispose the
     * earlier one.
     */
    private var exitTimeoutDisposable: Disposable? = null

    /**
     * Scoped to the host activity, so this state is shared with anything else that takes the same
     * view model from that activity.
     */
    private val viewModel: NRGMainPOViewModel by activityViewModels()


    /**
     * Returns true so that receiveExitPoException below can receive posted events.
     */
    override fun needRegisterEvent(): Boolean {
        return true
    }


    /**
     * Binds every view from rootView and gives both lists a LinearLayoutManager; this must run
     * before showStartPoState or showOutPoState attaches an adapter.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        refreshPoLayout = rootView.findViewById(R.id.refresh_po)
        startPoGroup = rootView.findViewById(R.id.gr_start_po)
        outPoGroup = rootView.findViewById(R.id.gr_out_po)
        noDataGroup = rootView.findViewById(R.id.gr_no_data)
        selectDevicesTitle = rootView.findViewById(R.id.tv_title_select_devices)
        titleWattage = rootView.findViewById(R.id.tv_title_w)
        poDevicesRecycler = rootView.findViewById(R.id.rc_po_devices)
        startPoButton = rootView.findViewById(R.id.rtv_start_po)
        powerValue = rootView.findViewById(R.id.tv_power_value)
        voltageValue = rootView.findViewById(R.id.tv_voltage_value)
        showDevicesRecycler = rootView.findViewById(R.id.rc_po_devices_show)
        outPoButton = rootView.findViewById(R.id.rtv_out_po)
        poDevicesRecycler.layoutManager = LinearLayoutManager(activity)
        showDevicesRecycler.layoutManager = LinearLayoutManager(activity)
    }


    /**
     * Sets poStatus to 0 on each device in the shared DeviceInfoModule list; a null list is
     * skipped. Only the exit timeout calls it.
     */
    private fun resetPoStatus() {
        DeviceInfoModule.getInstance().devicesDTOList?.forEach {
            it.poStatus = 0  //初始化设备状态
        }
    }

    override fun initListener() {
        startPoButton.setTriggerClick {
            // Fewer than two selections return without any message; updateStartButton also keeps
            // the button disabled below two.
            val unPoWrapList = unPoAdapter?.selectedItems() as ArrayList<POWrap>
            if (unPoWrapList.size < 2) return@setTriggerClick

            // resetPoStatus runs before the selection is passed on under "ngr_list_key" with
            // request code 0.
            viewModel.resetPoStatus()
            // The selection is passed under "ngr_list_key" and the activity is opened with request
            // code 0.
            ARouter.getInstance()
                .build("/control_center/activities/NRGStartPoActivity")
                .withSerializable("ngr_list_key", unPoWrapList)
                .navigation(activity, 0)
        }

        // Tapping the "select devices" title opens the instruction dialog.
        selectDevicesTitle.setTriggerClick {
            POInstructionDialog(requireActivity()).show()
        }

        outPoButton.setTriggerClick {
            // Confirmation popup before exiting; only the right (confirm) button does anything.
            PopWindowUtils.showContentWithTwoBtnsSizedText(
                activity,
                resources.getString(R.string.str_cancel),
                resources.getString(R.string.str_sure),
                getString(R.string.str_has_out),
                getString(R.string.str_exit_po_tips),
                resources.getColor(R.color.c_111113),
                resources.getColor(R.color.c_fe000a),
                object : ContentWithBtnPopWindow.TwoBtnClickListener {
                    override fun onRightBtnClick() {
                        //执行退出拆机
                        showDialog()
                        // The query flag is cleared before exitPO is sent, matching the non-merged
                        // states, where it is also false.
                        DeviceInfoModule.getInstance().isAccessQueryNrgState = false
                        viewModel.exitPO()
                        // This timer is the fallback that closes the dialog if no poStatus of
                        // 16384 arrives first.
                        scheduleExitTimeout()
                    }

                    override fun onLeftBtnClick() {

                    }
                })
        }

        // A manual pull reloads through refreshData, which ends the refresh itself after its
        // delayed reload.
        refreshPoLayout.setOnRefreshListener {
            refreshData()
        }

        // Reloads only when isAccessRefreshHomeData is set, and clears it first, so one set flag
        // gives one reload however many status updates follow.
        PublicDeviceInfoModule.getInstance().statusLiveData.observe(this) {
            Logger.d("add_device_refresh_data")
            if (DeviceInfoModule.getInstance().isAccessRefreshHomeData) {
                DeviceInfoModule.getInstance().isAccessRefreshHomeData = false
                refreshData()
            }
        }
    }

    override fun initData2() {
        // Only a connectState of 2 loads devices; any other value shows the empty state.
        viewModel.getConnectStateLiveData().observe(this) {
            if (viewModel.connectState != 2) {
                showNoData()
            } else {
                // Sends the bean event on the main thread, then loads devices on IO. Unlike
                // refreshData, there is no 2-second delay here.
                lifecycleScope.launch {
                    viewModel.sendPoBeanEvent()
                    withContext(Dispatchers.IO) {
                        viewModel.initPODevices()
                    }
                }
            }
        }

        // Both list observers ignore the emitted value, and updateViewState reads the current
        // lists from the view model again.
        viewModel.unPoDevices.liveData.observe(this) {
            refreshPoLayout.finishRefresh()
            updateViewState()
        }

        viewModel.poDevices.liveData.observe(this) {
            refreshPoLayout.finishRefresh()
            updateViewState()
        }

        // Power and voltage are shown as raw toString text, with no unit added.
        viewModel.devicesPower.liveData.observe(this) {
            powerValue.text = it.toString()
        }

        viewModel.devicesVoltage.liveData.observe(this) {
            voltageValue.text = it.toString()
        }

        // Any poStatus change is checked, but only code 16384 closes the loading dialog.
        viewModel.poStatus.liveData.observe(this) {
            dismissDialogOnStateCode()
        }

        // An error closes the loading dialog and shows the error text as a toast.
        viewModel.poError.liveData.observe(this) {
            dismissDialog()
            toastShow(it)
        }

        // Refreshes the single unmerged item at the emitted index instead of the whole list.
        viewModel.unPoRefreshIndex.liveData.observe(this) {
            lifecycleScope.launch {
                unPoAdapter?.refreshItem(it)
            }
        }
    }

    /**
     * The current device's membership in a PO group decides the state; each branch falls back to
     * showNoData when its own list is empty.
     */
    private fun updateViewState() {
        if (viewModel.isInPoGroup(viewModel.deviceDto)) {
            showOutPoState()
        } else {
            showStartPoState()
        }


    }

    private fun showNoData() {
        noDataGroup.isVisible = true
        startPoGroup.isVisible = false
        outPoGroup.isVisible = false
        DeviceInfoModule.getInstance().isAccessQueryNrgState = false
    }

    private fun dismissDialogOnStateCode() {
        val status = viewModel.poStatus.value as Int
        if (status == 16384) {
            dismissDialog()
        }
    }

    /**
     * Shows the merged view, hides the right icon in the host and turns on NRG state querying.
     */
    private fun showOutPoState() {
        val devicesWithDTOList = viewModel.poDevices.value
        if (devicesWithDTOList.isNullOrEmpty()) {
            showNoData()
            return
        }
        outPoGroup.isVisible = true
        noDataGroup.isVisible = false
        startPoGroup.isVisible = false
        postRightIconEvent(false)
        DeviceInfoModule.getInstance().isAccessQueryNrgState = true
        if (poAdapter == null) {
            poAdapter = POAdapter(getSortedOutDevices().toMutableList())
            showDevicesRecycler.adapter = poAdapter
            // Position 0 is ignored. After sorting, that is the device with the highest ngrNumber.
            // Any other item opens the storage main screen for its device with
            // isShowFromSlaveMachine set to true.
            poAdapter?.setOnItemClickListener { adapter, view, position ->
                if (position == 0) return@setOnItemClickListener
                val poWrap = adapter.getItem(position) as POWrap
                val devicesDTO = poWrap.dto
                DeviceInfoModule.getInstance().isShowFromSlaveMachine = true
                ARouter.getInstance()
                    .build("/control_center/activities/NGRStorageMainActivity")
                    .withSerializable("ngr_dto_key", devicesDTO)
                    .navigation()
            }
        } else {
            poAdapter?.setList(getSortedOutDevices())
        }
        outPoButton.isVisible = true
    }

    private fun postRightIconEvent(isShowRightIcon: Boolean) {
        EventBus.getDefault().post(RightIconEvent1(isShowRightIcon))
    }

    /**
     * Shows the selection view, shows the right icon in the host and turns off NRG state querying.
     */
    private fun showStartPoState() {

        val devicesWithDTOList = viewModel.unPoDevices.value
        if (devicesWithDTOList.isNullOrEmpty()) {
            showNoData()
            return
        }
        startPoGroup.isVisible = true
        noDataGroup.isVisible = false
        outPoGroup.isVisible = false
        DeviceInfoModule.getInstance().isAccessQueryNrgState = false
        postRightIconEvent(true)

        if (unPoAdapter == null) {
            // The adapter is built directly on the view model's current list, with no copy made
            // here.
            unPoAdapter = UnPOAdapter(viewModel.unPoDevices.value!!)
            poDevicesRecycler.adapter = unPoAdapter
            // Deselecting is always allowed. Selecting is blocked with a toast once four devices
            // are already chosen.
            unPoAdapter?.setOnItemClickListener { _, _, position ->
                //  未填满 4 个许添加为串机 /已经为串机的只能选中4台
                if (unPoAdapter?.getItem(position)?.isChoice == true) {
                    //  执行取消选中
                    Logger.d("cancel_choose")
                } else {
                    Logger.d("add_choose")
                    if ((unPoAdapter?.choiceCount ?: 0) >= 4) {
                        toastShow(getString(R.string.str_max_four))
                        return@setOnItemClickListener
                    }
                }
                // toggleChoice returns the new selection state, which is sent to the device
                // together with its dto.
                val isChoice = unPoAdapter?.toggleChoice(position)
                val devicesWithDTO = unPoAdapter?.getItem(position) as POWrap
                viewModel.sendPoSelectionCommand(devicesWithDTO.dto, isChoice)
                updateStartButton()
                // Each chosen device adds 600 W to the title; for example, three chosen gives
                // "1800W".
                titleWattage.text = "${unPoAdapter?.choiceCount?.times(600)}W"

            }
        } else {

            unPoAdapter?.setList(viewModel.unPoDevices.value)

        }

        // Runs after every list set or replace, so the button always reflects the adapter's
        // current choice count.
        updateStartButton()
    }

    /**
     * Enabled and shown in the strong color only when more than one device is chosen; for example,
     * 1 gives disabled and pale, and 2 gives enabled.
     */
    private fun updateStartButton() {
        val choiceCount = unPoAdapter?.choiceCount ?: 0
        val color = if (choiceCount > 1) R.color.c_FD6906 else R.color.c_FFD1B3
        startPoButton.delegate.setBackgroundColor(ContextCompatUtils.getColor(color))
        startPoButton.setEnabled(choiceCount > 1)
    }

    private fun getSortedOutDevices(): List<POWrap> {
        // Copies poDevices into a new list so that sorting does not reorder the view model's list.
        // Sorting is by ngrNumber descending, so numbers 1, 3, 2 become 3, 2, 1.
        val poDeviceList = ArrayList<POWrap>()
        poDeviceList.addAll(viewModel.poDevices.value!!)
        if (poDeviceList.size > 1) {
            poDeviceList.sortByDescending { it.dto.ngrNumber }
        }
        return poDeviceList
    }

    // 30 秒后重置状态、刷新界面并关闭加载框
    private fun scheduleExitTimeout() {
        // Disposing the old timer first keeps at most one exit timeout pending.
        exitTimeoutDisposable?.dispose()
        // After 30000 ms it resets every device's poStatus, reloads the lists and closes the
        // loading dialog, whether or not an exit result has arrived.
        exitTimeoutDisposable = Observable.timer(30000, TimeUnit.MILLISECONDS)
            .subscribe {
                Logger.d("exit_po_time_out_refresh_ui")
                resetPoStatus()
                refreshData()
                dismissDialog()
            }

    }

    /**
     * Sends the bean event, waits 2000 ms on IO before reloading the devices, then ends the pull
     * refresh back in lifecycleScope. It is used by pull-to-refresh, the status observer and the
     * exit timeout.
     */
    private fun refreshData() {
        lifecycleScope.launch {
            viewModel.sendPoBeanEvent()

            withContext(Dispatchers.IO) {
                delay(2000)
                viewModel.initPODevices()
            }
            refreshPoLayout.finishRefresh()
        }
    }

    /**
     * Receives String events on the main thread. Only "exit_po_exception" is handled, and only
     * while the merged view is visible. It then closes the loading dialog and shows a full-width
     * notice with an empty confirm callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveExitPoException(exceptionCode: String) {
        if ("exit_po_exception" == exceptionCode) {
            if (outPoGroup.visibility == View.VISIBLE) {
                dismissDialog()
                PopWindowUtils.showContentWithBtnFull(
                    context,
                    getString(R.string.str_sure),
                    getString(R.string.exiting_merging_failed),
                    getString(R.string.manually_turn_off_device),
                    true,
                    requireContext().resources.getColor(R.color.c_fe000a),
                    requireContext().resources.getColor(R.color.c_525252),
                    requireContext().resources.getColor(R.color.c_FD6906),
                    requireContext().resources.getColor(R.color.c_ffffff)
                ) {
                }
            }
        }
    }

    override fun initObserver() {
    }

    /**
     * Disposes the pending exit timer so its callback does not run after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        exitTimeoutDisposable?.dispose()
        exitTimeoutDisposable = null
        super.onDestroy()
    }

}
