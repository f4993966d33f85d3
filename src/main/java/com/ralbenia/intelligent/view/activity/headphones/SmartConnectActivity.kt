/*
 * Runs a screen that shows up to two devices currently linked to the selected headphone device, a
 * switch for that feature, and a list of history records, all driven through
 * SmartConnectionViewModel. Device replies arrive as DistributionNetBean events, are filtered by
 * serial number and passed to the view model. Its callback then reaches handleDeviceState, which
 * dispatches on the reply code and updates firstDevice, secondDevice, switchOn and the record
 * adapter. refreshDeviceViews redraws the slot area from those fields together with connected,
 * which the state broadcasts keep current. Connect and disconnect requests post timeoutRunnable on
 * the main handler, and it is cancelled when a final AA3D reply, a disconnect broadcast or
 * onDestroy arrives.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.utils.getMainHandler
import com.base.baseus.utils.safeCall
import com.base.valvodex.widget.popwindow.newui.ValvoDexNewUIPopWindow
import com.base.valvodex.widget.popwindow.newui.PopWindowPar
import com.base.valvodex.widget.popwindow.newui.PopWindowType
import com.base.module_common.manager.DeviceManager
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.databinding.ActivitySmartConnectBinding
import com.ralbenia.intelligent.view.activity.headphones.adapter.SmartConnectRecordAdapter
import com.ralbenia.intelligent.view.activity.headphones.bean.BaseSmartConnectBean
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.activity.headphones.viewmodel.SmartConnectionViewModel
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.widget.SmartConnectStatePopWindow
import com.ralbenia.intelligent.widget.SmartConnectTipPopWindow
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/control_center/activities/headphones/SmartConnectActivity", name = "双设备直连")
class SmartConnectActivity : BaseActivity<BaseModel,
        BasePresenter<BaseView<Any?>?, BaseModel?>>() {
    var binding: ActivitySmartConnectBinding? = null
    var recordAdapter: SmartConnectRecordAdapter? = null

    /**
     * The two visible slots, filled in arrival order from state-1 items of the AA3E list and
     * cleared when a new list starts at index 1 or the total is 0.
     */
    var firstDevice: BaseSmartConnectBean? = null
    var secondDevice: BaseSmartConnectBean? = null

    var statePopWindow: SmartConnectStatePopWindow? = null
    var tipPopWindow: SmartConnectTipPopWindow? = null
    var device: HomeAllBean.DevicesDTO? = null
    /**
     * True when the device status is 2 at start, then set by the connect and disconnect
     * broadcasts; when false, refreshDeviceViews forces the switch off and clears the records.
     */
    var connected = false

    /**
     * Mirrors the last AA96 result; together with connected it decides whether the info and add
     * layouts are shown.
     */
    var switchOn = false
    private val viewModel: SmartConnectionViewModel by viewModels()

    /**
     * After 21 seconds with no final AA3D reply, onConnectTimeout hides the mask and reports a
     * failure.
     */
    private val timeoutMs = 21_000L
    /**
     * Kept as one instance so removeCallbacks can cancel an earlier post; every request removes it
     * before posting again, so at most one timeout is pending.
     */
    private val timeoutRunnable = Runnable { onConnectTimeout() }

    override fun getLayoutId(): Int = R.layout.activity_smart_connect

    override fun getView(): BaseView<*>? = null

    override fun onInitView(bundle: Bundle?) {
        binding = ActivitySmartConnectBinding.bind(findViewById(R.id.root_view))
        device = DeviceInfoModule.getInstance().currentDevice
        // The tag marks edit mode for the record list; onToggleRecordList compares it with false,
        // so it must start as a Boolean.
        binding?.modifyImage?.tag = false
        initRecycler()
        // Only status 2 counts as connected; any other value, or a null device, starts the screen
        // as disconnected.
        connected = device?.status == 2
        refreshDeviceViews()
        // The view model receives the device before the two commands below are sent.
        viewModel.device = device

        viewModel.sendCommand96()
        viewModel.sendCommand3B()
        registerStateReceiver()
        // Hides the edit icon up front for models where DeviceManager.isRecordEditDisabled is
        // true; refreshRecordVisibility later also takes the record count into account.
        updateToggleVisibility()
    }

    override fun onEvent() {
        binding?.let { vb ->
            vb.imBack.setOnClickListener { view: View -> onBackClick(view) }
            vb.sbRight.setOnCheck {
                onSwitchChanged()
            }
            vb.firstDisText.setOnClickListener { view: View -> onFirstDisconnectClick(view) }
            vb.secondDisText.setOnClickListener { view: View -> onSecondDisconnectClick(view) }
            vb.modifyImage.setOnClickListener { view: View -> onToggleRecordList(vb, view) }
            vb.addLayout.setOnClickListener { view: View -> onAddClick(view) }
        }
        // Every parsed reply from the view model reaches handleDeviceState through this callback.
        viewModel.callback = { bean -> handleDeviceState(bean) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup cancels the timeout and unregisters the broadcast receiver and the EventBus
        // subscription.
        safeCall { cleanupOnDestroy() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetData(bean: DistributionNetBean) {
        // Data is kept only when a device is set, the serial matches ignoring case and the text is
        // longer than 4 characters, so "1234" is dropped and "12345" is passed on.
        val data = bean.data?.takeIf {
            device != null && device?.sn.equals(bean.sn, ignoreCase = true) && it.length > 4
        }

        data?.let {
            viewModel.handleResponse(bean.data)
        }
    }

    /**
     * 处理状态回调
     */
    private fun handleDeviceState(bean: BaseSmartConnectBean?) {
        // A null bean is ignored.
        bean ?: return
        val type = bean.code
        when (type) {
            "AA96" -> {
                // A result of "01" turns the switch on and requests the device list; any other
                // result only hides the info and add layouts and does not call refreshDeviceViews.
                binding?.sbRight?.isChecked = bean.result == "01"

                switchOn = bean.result == "01"
                if (bean.result == "01") {
                    viewModel.sendCommand3E()
                } else {
                    binding?.infoLayout?.visibility = View.GONE
                    binding?.addLayout?.visibility = View.GONE
                }
            }

            "AA97" -> {
                // The mask is hidden whatever the result; only a result other than "01" opens the
                // failure popup.
                showMask(false)
                if (bean.result != "01") {
                    reportFailure(type, bean.result)
                }
            }

            "AA3E" -> {
                Logger.d("SmartConnectActivity item = $bean")

                // A total of 0 shows the empty layout and returns before the index handling. The
                // slot fields are emptied and the device layouts hidden; the history records are
                // left as they were.
                if (bean.total == 0) {
                    firstDevice = null
                    secondDevice = null
                    setEmptyState(false)
                    return
                } else {
                    setEmptyState(true)
                }

                // Items arrive one per reply numbered 1 to total, so index 1 resets both slots and
                // the records to rebuild the list from scratch.
                if (bean.index == 1) {
                    // 首条数据，清空旧列表
                    firstDevice = null
                    secondDevice = null
                    recordAdapter?.clearRecords()
                }

                // State-1 items fill firstDevice, then secondDevice; an item whose MAC already
                // sits in a slot is skipped, a third one goes into the records, and every other
                // state goes into the records.
                if (bean.state == 1) {
                    // 已连接设备
                    if (!isDeviceConnected(bean.mac)) {
                        if (firstDevice == null) {
                            firstDevice = bean
                        } else if (secondDevice == null) {
                            secondDevice = bean
                        } else {
                            recordAdapter?.addRecord(bean)
                        }
                    }
                } else {
                    recordAdapter?.addRecord(bean)
                }

                // The slots are redrawn only on the last item, so with total 3 the views change
                // when index 3 arrives; if that item never comes they stay stale.
                if (bean.index == bean.total) {
                    refreshDeviceViews()
                }
            }

            "action_show_mask" -> {
                // The mask shown here is hidden again by the AA97 and AA3D handling, by a
                // disconnect broadcast or by the timeout.
                showMask(true)
            }

            "AA3B" -> {

            }

            "AA3C" -> {
                // On success the tip popup is shown; a later AA3D connect result other than state
                // 1 dismisses it.
                if (bean.result == "01") {
                    // 提示连接第二台设备
                    showSecondDeviceTip()
                } else {
                    reportFailure(type, bean.result)
                }
            }

            "AA3D" -> {
                // Within actions 1 to 3, state 1 returns at once, leaving the mask and the timeout
                // in place and skipping the list refresh below.
                if (bean.result == "01") {
                    when (bean.action) {
                        // 正在连接
                        1 -> {
                            if (bean.state == 1) return
                            showMask(false)
                            // Removing the timeout keeps onConnectTimeout from reporting a failure
                            // after the reply has come.
                            getMainHandler().removeCallbacks(timeoutRunnable)

                            tipPopWindow?.takeIf { it.isShowing }?.dismiss()

                            if (bean.state == 2) {
                                toastShow(getString(R.string.str_connect_success))
                                // A successfully connected device leaves the history list, matched
                                // by MAC.
                                recordAdapter?.removeRecord(bean.mac)
                            } else if (bean.state == 3) {
                                onConnectFailed()
                            }
                        }

                        // 正在断开
                        2 -> {
                            if (bean.state == 1) return
                            showMask(false)
                            getMainHandler().removeCallbacks(timeoutRunnable)

                            if (bean.state == 3) {
                                onDisconnectFailed()
                            }
                        }

                        // 删除中
                        3 -> {
                            if (bean.state == 1) return
                            showMask(false)
                            // Deleting the last record also leaves edit mode and restores the icon
                            // and its tag, so an empty list cannot stay in edit mode.
                            if (bean.state == 2) {
                                recordAdapter?.let {
                                    it.removeRecord(bean.mac)
                                    if (it.itemCount <= 0) {
                                        binding?.modifyImage?.tag = false
                                        binding?.modifyImage?.setImageResource(R.mipmap.ic_s_modify)
                                        recordAdapter?.setEditMode(false)
                                    }
                                }
                            }
                        }

                        // Action 4 clears every record without checking the state.
                        4 -> {
                            showMask(false)
                            recordAdapter?.clearRecords()
                        }

                        else -> {}
                    }
                    // 查刷新设备状态
                    viewModel.sendCommand3E()
                } else {
                    showMask(false)
                    getMainHandler().removeCallbacks(timeoutRunnable)
                    // A result of "00" for connect or disconnect shows only the matching failure
                    // popup and returns without the failure report or a list refresh.
                    if (bean.result == "00" && (bean.action == 1 || bean.action == 2)) {
                        if (bean.action == 1) {
                            // 连接失败
                            onConnectFailed()
                        } else if (bean.action == 2) {
                            // 断开失败
                            onDisconnectFailed()
                        }
                        return
                    }
                    // For other failures, connect and delete reset the rows' connecting state,
                    // disconnect and other actions redraw the slots, and then the failure popup is
                    // opened.
                    if (bean.action == 1 || bean.action == 3) {
                        recordAdapter?.resetConnectState()
                    } else {
                        refreshDeviceViews()
                    }
                    reportFailure(type, bean.result)
                }
            }
        }
    }

    /**
     * The slot area is drawn from connected, switchOn and the two slot fields; when not connected
     * the records are cleared but filled slots are still drawn.
     */
    private fun refreshDeviceViews() {
        val vb = binding ?: return
        vb.titleText.isEnabled = connected
        if (!connected) {
            vb.sbRight.isChecked = false
        }
        vb.infoLayout.visibility = if (connected && switchOn) View.VISIBLE else View.GONE
        vb.addLayout.visibility = if (connected && switchOn) View.VISIBLE else View.GONE

        if (!connected) {
            recordAdapter?.clearRecords()
        }

        firstDevice?.let {
            vb.firstNameText.text = it.name
            vb.firstDisText.visibility = View.VISIBLE
            vb.firstDeviceLayout.visibility = View.VISIBLE
            // Stops the spinner started by startLoading and brings back the disconnect text, so a
            // finished request ends any loading state in that slot.
            vb.firstLoadingImage.clearAnimation()
            vb.firstLoadingImage.visibility = View.GONE
        } ?: run {
            vb.firstDeviceLayout.visibility = View.GONE
            vb.firstDisText.visibility = View.VISIBLE
            vb.firstLoadingImage.clearAnimation()
            vb.firstLoadingImage.visibility = View.GONE
        }

        secondDevice?.let {
            vb.secondNameText.text = it.name
            vb.secondDisText.visibility = View.VISIBLE
            vb.secondLoadingImage.clearAnimation()
            vb.secondLoadingImage.visibility = View.GONE
            vb.secondDeviceLayout.visibility = View.VISIBLE
        } ?: run {
            vb.secondDeviceLayout.visibility = View.GONE
            vb.secondDisText.visibility = View.VISIBLE
            vb.secondLoadingImage.clearAnimation()
            vb.secondLoadingImage.visibility = View.GONE
        }
    }

    /**
     * 连接状态广播接收器
     */
    private var stateReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Broadcast handling is passed to handleStateBroadcast inside safeCall.
            safeCall { handleStateBroadcast(intent) }
        }
    }

    // ================================== 事件处理 ==================================

    private fun onConnectFailed() {
        // The adapter's connecting row is reset before the popup, so the list no longer shows a
        // connection in progress.
        recordAdapter?.resetConnectState()
        showStatePopup(getString(R.string.str_connect_fail_tip))
    }

    private fun onDisconnectFailed() {
        refreshDeviceViews()
        showStatePopup(getString(R.string.str_disconnect_fail_tip))
    }

    /**
     * deviceType 1 is reported as a connect failure and 2 as a disconnect failure; any other value
     * only hides the mask.
     */
    private fun onConnectTimeout() {
        showMask(false)
        if (viewModel.deviceType == 1) {
            onConnectFailed()
        } else if (viewModel.deviceType == 2) {
            onDisconnectFailed()
        }
    }

    private fun cleanupOnDestroy() {
        // Cancelling the timeout first keeps the runnable from touching views after destruction.
        getMainHandler().removeCallbacks(timeoutRunnable)
        stateReceiver?.let {
            this.unregisterReceiver(it)
            // Setting the receiver to null makes a second cleanup skip the unregister call.
            stateReceiver = null
        }

        if (EventBus.getDefault().isRegistered(this@SmartConnectActivity)) {
            EventBus.getDefault().unregister(this@SmartConnectActivity)
        }
    }

    // ================================== 工具 / 辅助 ==================================

    private fun registerStateReceiver() {
        // The two actions here are the ones handleStateBroadcast checks.
        val filter = IntentFilter()
        filter.addAction("send_disConnect_state")
        filter.addAction("send_connect_state")

        stateReceiver?.let { receiver ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13+ 注册时须指定导出标志
                registerReceiver(
                    receiver,
                    filter,
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                // Below Android 13 the overload without an export flag is used.
                registerReceiver(receiver, filter)
            }
        }
    }

    /**
     * Flag 0 targets the first slot and 1 the second; any other value does nothing.
     */
    private fun startLoading(flag: Int) {
        val vb = binding ?: return
        if (flag == 0) {
            vb.firstDisText.visibility = View.GONE
            vb.firstLoadingImage.visibility = View.VISIBLE
            vb.firstLoadingImage.startAnimation(createRotateAnimation())
        } else if (flag == 1) {
            vb.secondDisText.visibility = View.GONE
            vb.secondLoadingImage.visibility = View.VISIBLE
            vb.secondLoadingImage.startAnimation(createRotateAnimation())
        }
    }

    private fun initRecycler() {
        binding?.recordView?.apply { layoutManager = LinearLayoutManager(this@SmartConnectActivity).apply { orientation = RecyclerView.VERTICAL } }

        recordAdapter = SmartConnectRecordAdapter()
        binding?.recordView?.adapter = recordAdapter

        // The observer keeps the empty text, the list and the edit icon in step with the record
        // count when items are inserted, removed or the whole list changes.
        recordAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = refreshRecordVisibility()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = refreshRecordVisibility()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = refreshRecordVisibility()
        })
        // Called once at setup so the empty state shows before any record arrives.
        refreshRecordVisibility()

        // 固定大小优化（如果 item 尺寸不变）
        binding?.recordView?.setHasFixedSize(true)
        binding?.recordView?.isNestedScrollingEnabled = false

        // 事件处理
        recordAdapter?.setOnActionListener { type, pos ->
            safeCall { handleItemAction(type, pos) }
        }
    }

    /**
     * Cancel only dismisses; confirm dismisses first, then calls the listener if one was given.
     */
    private fun showConfirmDialog(tipRid: Int, listener: (() -> Unit)?) {
        val popWindow = ValvoDexNewUIPopWindow(
            this, PopWindowType.FullContentBtnPopWindow(
                resources.getString(tipRid), null,
                resources.getString(R.string.str_cancel),
                resources.getString(R.string.str_sure), {
                    it.dismiss()
                }, {
                    it.dismiss()
                    listener?.invoke()
                },
                PopWindowPar(Gravity.CENTER, false, false)
            )
        )
        popWindow.showPopWindow()
    }

    /**
     * One popup is reused: its title is always updated, but if it is already showing it is not
     * shown again.
     */
    private fun showStatePopup(content: String?) {
        if (statePopWindow == null) {
            statePopWindow = SmartConnectStatePopWindow(this)
        }
        statePopWindow?.setTitle(content ?: "")
        if (statePopWindow?.isShowing == true) return
        statePopWindow?.showPopupWindow()
    }

    /**
     * The record view becomes INVISIBLE rather than GONE when empty, so it keeps its space while
     * noDataText is shown.
     */
    private fun refreshRecordVisibility() {
        val count = recordAdapter?.itemCount ?: 0
        val has = count > 0
        val vb = binding ?: return

        // The edit icon needs at least one record and a model that is not edit-disabled; a null
        // device is checked as the empty model string.
        vb.modifyImage.visibility = if (has && !DeviceManager.isRecordEditDisabled(device?.model ?: "")) View.VISIBLE else View.GONE
        vb.noDataText.visibility = if (has) View.GONE else View.VISIBLE
        vb.recordView.visibility = if (has) View.VISIBLE else View.INVISIBLE
    }

    private fun showMask(isShow: Boolean) {
        binding?.maskView?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * When there is no data the empty layout shows and both slot layouts are hidden; when there is
     * data only the empty layout is hidden.
     */
    private fun setEmptyState(hasData: Boolean) {
        binding?.noConnectedLayout?.visibility = if (hasData) View.GONE else View.VISIBLE
        if (!hasData) {
            binding?.firstDeviceLayout?.visibility = View.GONE
            binding?.secondDeviceLayout?.visibility = View.GONE
        }
    }

    private fun reportFailure(type: String?, result: String?) {
        EarSetFailedUtil.showSetFailedPopWindow(this, device?.model, device?.sn, type, result)
    }

    private fun deleteHistoryItem(bean: BaseSmartConnectBean) {
        // Uses action code 3, the value the AA3D handler treats as deletion.
        viewModel.sendConnectCommand(3, bean.mac)
    }

    private fun handleStateBroadcast(intent: Intent) {
        val cur = device
        // Nothing is done without a device or when DeviceInfoModule reports it as unbound.
        if (cur == null || DeviceInfoModule.getInstance().isUnbind) return

        val action = intent.action
        val sn = intent.getStringExtra("device_sn")
        // The serial must match exactly here, unlike the case-insensitive check in onGetData.
        if (sn != cur.sn) return

        if (action == "send_connect_state") {
            Logger.d("SmartConnectActivity mBroadcastReceiver = SEND_DEVICE_CONNECT_STATE")
            connected = true
            // On connect the switch state is queried again with sendCommand96 instead of redrawing
            // at once.
            viewModel.sendCommand96()
        } else if (action == "send_disConnect_state") {
            Logger.d("SmartConnectActivity mBroadcastReceiver = SEND_DEVICE_DISCONNECT_STATE")
            connected = false
            showMask(false)
            getMainHandler().removeCallbacks(timeoutRunnable)
            // On disconnect any pending request is abandoned and the redraw clears the records,
            // since connected is now false.
            refreshDeviceViews()
        }
    }

    private fun showSecondDeviceTip() {
        if (tipPopWindow == null) tipPopWindow = SmartConnectTipPopWindow(this)
        // The tip text is formatted with the device model.
        tipPopWindow?.setContent(getString(R.string.str_connect_second_device_tip, device?.model))
        tipPopWindow?.showPopupWindow()
    }

    private fun onBackClick(view: View) = finish()

    private fun onSwitchChanged() {
        // Changes are ignored while disconnected; turning the switch on with both slots filled
        // asks for confirmation first, and any other change is sent directly.
        if (!connected) return
        val isOn = binding?.sbRight?.isChecked == true
        if (firstDevice != null && secondDevice != null && isOn) {
            showConfirmDialog(R.string.str_disconnect_tip) { sendSwitchState(isOn) }
        } else {
            viewModel.sendCommand97(isOn)
        }
    }

    private fun sendSwitchState(on: Boolean) {
        // The command is sent only if the second slot is still filled when the user confirms.
        if (secondDevice != null) {
            viewModel.sendCommand97(on)
        }
    }

    private fun onFirstDisconnectClick(view: View) {
        showConfirmDialog(R.string.str_is_disconnect) { disconnectFirst() }
    }

    private fun disconnectFirst() {
        firstDevice?.let {
            getMainHandler().removeCallbacks(timeoutRunnable)
            // The timeout restarts for this request, and the spinner replaces the disconnect text
            // until a reply, a broadcast or the timeout ends it.
            getMainHandler().postDelayed(timeoutRunnable, timeoutMs)
            startLoading(0)
            // Action code 2 matches the disconnect branch of the AA3D handling.
            viewModel.sendConnectCommand(2, it.mac)
        }
    }

    private fun onSecondDisconnectClick(view: View) {
        showConfirmDialog(R.string.str_is_disconnect) { disconnectSecond() }
    }

    private fun disconnectSecond() {
        secondDevice?.let {
            getMainHandler().removeCallbacks(timeoutRunnable)
            getMainHandler().postDelayed(timeoutRunnable, timeoutMs)
            startLoading(1)
            viewModel.sendConnectCommand(2, it.mac)
        }
    }

    private fun onToggleRecordList(binding: ActivitySmartConnectBinding, view: View) {
        // The tag toggles between edit and normal mode, with the icon following it.
        if (binding.modifyImage.tag == false) {
            recordAdapter?.setEditMode(true)
            binding.modifyImage.tag = true
            binding.modifyImage.setImageResource(R.mipmap.ic_s_close)
        } else {
            recordAdapter?.setEditMode(false)
            binding.modifyImage.tag = false
            binding.modifyImage.setImageResource(R.mipmap.ic_s_modify)
        }
    }

    private fun onAddClick(view: View) {
        // With both slots filled no pairing is started and a toast is shown instead.
        if (firstDevice != null && secondDevice != null) {
            toastShow(getString(R.string.str_disconnect_other_device))
            return
        }
        viewModel.sendPairCommand(true)
    }

    private fun handleItemAction(actionType: Int, position: Int) {
        // A position with no item is ignored.
        val item = recordAdapter?.getItemOrNull(position) ?: return

        when (actionType) {
            1 -> { // 连接 action == 1
                // Tapping to connect does nothing while the list is in edit mode.
                if (recordAdapter?.isEditMode() == true) return
                if (firstDevice != null && secondDevice != null) {
                    toastShow(getString(R.string.str_disconnect_other_device))
                    return
                }
                getMainHandler().removeCallbacks(timeoutRunnable)
                getMainHandler().postDelayed(timeoutRunnable, timeoutMs)
                // The row is marked as connecting until a success removes it or resetConnectState
                // clears the mark.
                recordAdapter?.setConnectingPosition(position)
                viewModel.sendConnectCommand(1, item.mac)
            }

            2 -> { // 删除 action == 2
                showConfirmDialog(R.string.str_is_delete_history) { deleteHistoryItem(item) }
            }
        }
    }

    private fun createRotateAnimation(): RotateAnimation {
        // Rotates once per second around the view's center and repeats until refreshDeviceViews
        // calls clearAnimation.
        return RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 1000L
            fillAfter = false
            interpolator = LinearInterpolator()
            repeatMode = Animation.RESTART
            repeatCount = Animation.INFINITE
        }
    }

    /**
     * Compares the MAC with each filled slot by equality, so a null MAC matches a slot whose MAC
     * is also null.
     */
    private fun isDeviceConnected(mac: String?): Boolean =
        (firstDevice != null && firstDevice?.mac == mac) || (secondDevice != null && secondDevice?.mac == mac)

    private fun updateToggleVisibility() {
        val vb = binding ?: return
        // Shown at start unless the model disables record editing; refreshRecordVisibility later
        // hides it again when there are no records.
        vb.modifyImage.visibility = if (DeviceManager.isRecordEditDisabled(device?.model ?: "")) View.GONE else View.VISIBLE
    }
}
