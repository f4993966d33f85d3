/*
 * Shows and edits the settings of the device currently held by DeviceInfoModule: model, name, a
 * lock switch, factory restore, version details, temperature unit, help and unbinding. User
 * actions send coded commands through the activity-scoped BsGanHomeViewModel, and device replies
 * come back as LiveData values that the observers registered in onEvent turn into view changes.
 * Restore replies reach the view model through the sticky EventBus handler, which passes only
 * frames for the current SN with code "0025" to parsingData; the result returns through
 * cmdInfoLive. Unbinding goes through one of two injected network services and ends in
 * unbindAndExit, which notifies others, drops the BLE link and closes the host activity.
 */
package com.ralbenia.intelligent.view.activity.bsgan

import io.reactivex.rxjava3.core.Flowable
import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseFragment
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.impl.DeviceShareImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.router.provider.DeviceShareServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GsonUtils
import com.base.module_common.extension.toHexPadded
import com.base.module_common.manager.PopWindowControllerManager
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.CmdInfoBean
import com.valvodex.model.control.ResetNameBean
import com.valvodex.model.control.ShareDealRequest
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.valvodex.model.home.UnBindBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BsGanHomeViewModel
import com.ralbenia.intelligent.view.widget.MyInformationView
import com.orhanobut.logger.Logger
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Gan 设备设置 Fragment：设备信息、锁定开关、恢复出厂、版本信息与解绑。
 */
class BsGanSettingFragment :
    BaseFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(), View.OnClickListener {

    /**
     * Set by the ARouter syringe; unbindDevice creates a ControlImpl itself when this is still
     * null.
     */
    @JvmField
    @Autowired
    var mControlServices: ControlServices? = null

    /**
     * Set by the ARouter syringe; acceptShare creates a DeviceShareImpl itself when this is still
     * null.
     */
    @JvmField
    @Autowired
    var mDeviceShareServices: DeviceShareServices? = null

    private lateinit var layoutOffline: LinearLayout
    private lateinit var itemMode: MyInformationView
    private lateinit var itemName: MyInformationView
    private lateinit var layoutLock: FrameLayout
    private var textLeft: TextView? = null
    private lateinit var imgSwitch: ImageView
    private lateinit var itemVersion: MyInformationView
    private lateinit var itemRestore: MyInformationView
    private lateinit var itemHelp: MyInformationView
    private lateinit var itemUnbind: MyInformationView
    /**
     * Held as nullable, so every use goes through a safe call and the temperature row does nothing
     * when the layout has no temp_check view.
     */
    private var tempCheck: MyInformationView? = null
    /** 当前设备的快照。 */
    private var device: HomeAllBean.DevicesDTO? = null
    /** 锁定开关是否由用户点击触发，用于状态回传后提示。 */
    private var switchPending = false

    /** 用于恢复出厂超时的 Handler，在 onEvent 中创建。 */
    private var handler: Handler? = null
    private val tag = "BsGanSettingFragment"
    /**
     * Scoped to the host activity, so this fragment reads the same LiveData instances as the rest
     * of that activity.
     */
    private val viewModel: BsGanHomeViewModel by activityViewModels()

    /** 恢复出厂 3 秒超时关闭 dialog。 */
    private val restoreTimeout = Runnable { onRestoreTimeout() }

    override fun onInitView(savedInstanceState: Bundle?) {
        // The snapshot is taken once here; onResume and initView reuse it and never reload it from
        // DeviceInfoModule.
        device = DeviceInfoModule.getInstance().currentDevice
        val isOnline = Ble.getInstance().isConnected(device?.sn)
        // Views must be bound before applyOnlineState and initView read the lateinit fields, or
        // those reads throw UninitializedPropertyAccessException.
        bindViews()
        applyOnlineState(isOnline)
        initView()
    }

    private fun bindViews() {
        val root = rootView
        layoutOffline = root.findViewById(R.id.layout_offline)
        itemMode = root.findViewById(R.id.item_mode)
        itemName = root.findViewById(R.id.item_name)
        layoutLock = root.findViewById(R.id.layout_lock)
        textLeft = root.findViewById(R.id.text_left)
        imgSwitch = root.findViewById(R.id.img_switch)
        itemVersion = root.findViewById(R.id.item_version)
        itemRestore = root.findViewById(R.id.item_restore)
        itemHelp = root.findViewById(R.id.item_help)
        itemUnbind = root.findViewById(R.id.item_unbind)
        tempCheck = root.findViewById(R.id.temp_check)
    }

    override fun lazyFetchData() {
    }

    override fun getLayoutId(): Int = R.layout.fragment_bs_gan_setting

    override fun needRegisterEvent(): Boolean = true

    override fun getViewImp(): BaseView<*>? = null

    override fun onEvent() {
        // The handler stays null until this runs, so a restore confirmed earlier would show the
        // dialog without scheduling its timeout.
        handler = Handler(Looper.getMainLooper())
        observeViewModel()
        itemName.setOnClickListener(this)
        itemRestore.setOnClickListener(this)
        itemHelp.setOnClickListener(this)
        itemUnbind.setOnClickListener(this)
        imgSwitch.setOnClickListener(this)
        itemVersion.setOnClickListener(this)
        tempCheck?.setOnClickListener(this)
    }

    /**
     * 统一订阅 BsGanHomeViewModel 暴露的 LiveData。
     */
    private fun observeViewModel() {
        // State 0 hides the online-only rows; state 2 shows them and asks the device for its
        // status; any other value is ignored.
        viewModel.getConnectStateLiveData().observe(viewLifecycleOwner) { connectState ->
            when (connectState) {
                0 -> applyOnlineState(false)
                2 -> {
                    applyOnlineState(true)
                    queryStatus()
                }
            }
        }
        // These observers use the fragment as owner, unlike the one above, so they follow the
        // fragment's lifecycle rather than its view's.
        viewModel.cmdInfoLive.observe(this) { cmdInfo -> handleRestoreResult(cmdInfo) }
        viewModel.lockLive.observe(this) { isLocking -> applyLockState(isLocking) }
        viewModel.versionLive.observe(this) { currentVer -> updateVersion(currentVer) }
        // The new value itself is unused; only the version row's visibility is recomputed.
        viewModel.dcVersionLive.observe(this) { refreshVersionVisibility() }
    }

    /**
     * Because the subscription is sticky, the last DistributionNetBean posted before registration
     * is also delivered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceivingBluetoothData(myDeviceSnBean: DistributionNetBean?) {
        if (myDeviceSnBean == null) return
        val curSn = DeviceInfoModule.getInstance().currentDevice?.sn
        // A frame for another SN stops here, as does every frame when no current device is set.
        if (curSn != myDeviceSnBean.sn) return
        if (viewModel.extractCode(myDeviceSnBean.data) == "0025") {
            Logger.d("$tag parsingData data = ${myDeviceSnBean.data}")
            viewModel.parsingData(myDeviceSnBean.data)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-applies labels from the snapshot and the view model, for example after returning from
        // the rename screen.
        initView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun resetNickName(resetNameBean: ResetNameBean) {
        itemName.setRightTextValue(resetNameBean.name)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Status is re-queried only when the fragment becomes visible again.
        if (hidden) return
        queryStatus()
    }

    private fun initView() {
        device?.let {
            itemMode.setRightTextValue(it.model)
            itemName.setRightTextValue(it.name)
            // Help is shown only when feedback is 0; any other value hides it.
            itemHelp.visibility = if (it.feedback == 0) View.VISIBLE else View.GONE
            itemVersion.setRightTextValue(viewModel.versionLive.getValue())
            tempCheck?.setRightTextValue(
                if (viewModel._isCelius) getString(R.string.str_centigrade) else getString(
                    R.string.str_fahrenheit
                )
            )
        }
    }

    fun queryStatus() {
        // Sends code "0029" through sendCodeCommand; nothing is sent when the snapshot is null.
        device?.let { viewModel.sendCodeCommand(it.sn, "0029") }
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        when (viewId) {
            R.id.item_name -> {
                // Started for a result with request code 2 through the host activity, passing the
                // name currently shown rather than the snapshot's name.
                ARouter.getInstance().build("/my/activities/ModifyNicknameActivity")
                    .withInt("modify_name", 1)
                    .withString("device_name", itemName.getRightTextValue())
                    .withString("device_sn", device?.sn)
                    .withString("device_model", device?.model)
                    .navigation(activity, 2)
            }

            R.id.item_restore -> {
                PopWindowControllerManager.showTwoTextButtonPopWindow(
                    activity,
                    resources.getText(R.string.cancel_restore_tit).toString(),
                    null
                ) {
                    // Runs from the popup's callback, so nothing is sent until the user acts on
                    // the popup.
                    handleRestoreConfirm()
                }
            }

            R.id.img_switch -> {
                device?.let {
                    // The sent value is the inverse of the current selection: unselected sends 1
                    // and selected sends 0. The switch itself is not flipped here; it changes only
                    // when lockLive reports back.
                    val state = if (!imgSwitch.isSelected) 1 else 0
                    // Marks the change as user-made so applyLockState can show the lock tip once
                    // the device confirms.
                    switchPending = true
                    viewModel.sendCommand(it.sn, "0029", state.toHexPadded(4))
                }
            }

            R.id.item_unbind -> {
                handleUnbind()
            }

            R.id.item_help -> {
                ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                    .withString("p_webview_tit", getString(R.string.app_feedback))
                    .withString("p_webview_url", NetWorkApi.buildServiceUrl(device))
                    .navigation()
            }

            R.id.item_version -> {
                // Each version falls back to the str_none text when its LiveData holds no value.
                val blVersion = viewModel.versionLive.getValue() ?: getString(R.string.str_none)
                val dcVersion = viewModel.dcVersionLive.getValue() ?: getString(R.string.str_none)
                val imagePath =
                    FileUtils.getAppRootDir(context) + File.separator + viewModel.deviceDto?.model + File.separator + "bs_gan_main_pic.png"
                ARouter.getInstance().build("/control_center/activities/BsGanVersionActivity")
                    .withString("key_bl_version", blVersion)
                    .withString("key_dc_version", dcVersion)
                    .withString("key_pic_path", imagePath)
                    .navigation(activity)
            }

            R.id.temp_check -> {
                TempUnitCheckActivity.start(requireActivity())
            }

        }
    }

    private fun applyLockState(isLock: Boolean) {
        // Only a change in state updates the switch. Example: a user tap on an unselected switch
        // sets switchPending, lockLive then reports true, the switch is selected, the tip shows
        // and the flag clears. A report equal to the current state leaves switchPending unchanged.
        if (imgSwitch.isSelected != isLock) {
            imgSwitch.isSelected = isLock
            if (isLock && switchPending) {
                toastShow(R.string.str_bs_gan_lock_tip)
            }
            switchPending = false
        }
    }

    private fun updateVersion(currentVer: String?) {
        itemVersion.setRightTextValue(currentVer)
        val connectState = viewModel.getConnectStateLiveData().getValue()
        itemVersion.visibility =
            if (connectState != null && connectState == 2 && viewModel.hasVersions()) View.VISIBLE else View.GONE
    }

    private fun refreshVersionVisibility() {
        val connectState = viewModel.getConnectStateLiveData().getValue()
        // Uses the same visibility rule as updateVersion but leaves the version text unchanged.
        itemVersion.visibility =
            if (connectState != null && connectState == 2 && viewModel.hasVersions()) View.VISIBLE else View.GONE
    }

    fun applyOnlineState(isOnline: Boolean) {
        // The offline banner and the lock and restore rows are mutually exclusive; the version row
        // also needs hasVersions to be true.
        layoutOffline.visibility = if (isOnline) View.GONE else View.VISIBLE
        layoutLock.visibility = if (isOnline) View.VISIBLE else View.GONE
        itemRestore.visibility = if (isOnline) View.VISIBLE else View.GONE
        itemVersion.visibility = if (isOnline && viewModel.hasVersions()) View.VISIBLE else View.GONE
    }

    /** 恢复出厂 3 秒超时关闭 dialog。 */
    private fun onRestoreTimeout() {
        // Runs 3000 ms after a restore request when no "0025" reply has cancelled it; clearing
        // isRequestRestore ends the pending request.
        dismissDialog()
        DeviceInfoModule.getInstance().isRequestRestore = false
    }

    private fun handleUnbind() {
        // A device with shared equal to 1 gets the delete title and is removed through
        // acceptShare; any other value unbinds it through unbindDevice.
        val title = if (device?.shared == 1) {
            getString(R.string.str_delete_device)
        } else {
            getString(R.string.str_unbind_device)
        }
        PopWindowControllerManager.showTwoTextButtonPopWindow(
            activity,
            title,
            null
        ) {
            if (device?.shared == 1) {
                acceptShare()
            } else {
                unbindDevice()
            }
        }
    }

    private fun handleRestoreConfirm() {
        device?.let {
            showDialog()
            // The timeout is posted before the command is sent, so a fast reply can still remove
            // it in handleRestoreResult.
            handler?.postDelayed(restoreTimeout, 3000)
            DeviceInfoModule.getInstance().isRequestRestore = true
            // Sends code "0025" with payload "0001"; nothing happens at all when the snapshot is
            // null.
            viewModel.sendCommand(it.sn, "0025", "0001")
        }
    }

    fun handleRestoreResult(bean: CmdInfoBean?) {
        if (bean == null || "0025" != bean.mCmd) return
        // Any "0025" reply cancels the timeout and clears the request flag, whether or not it
        // reports success.
        handler?.removeCallbacks(restoreTimeout)
        DeviceInfoModule.getInstance().isRequestRestore = false
        if (bean.mIsSuccess) {
            // Only success closes the dialog, sets valueLive to 1 and unlocks through
            // setLocked(false).
            dismissDialog()
            viewModel.valueLive.setValue(1)
            viewModel.setLocked(false)
        }
    }

    private fun acceptShare() {
        if (device == null) return
        if (mDeviceShareServices == null) {
            mDeviceShareServices = DeviceShareImpl()
        }
        showDialog()
        val shareDealRequest = ShareDealRequest()
        shareDealRequest.acceptState = 1
        // The request carries acceptState 1 and the snapshot's shareId as text, sent as JSON.
        shareDealRequest.ids = device?.shareId.toString()
        mDeviceShareServices?.getShareInfo(GsonUtils.toJson(shareDealRequest))
            ?.let { it as Flowable<Any> }?.compose(bindToLifecycle<Any>())
            ?.subscribe(object : RxSubscriber<Any?>() {
                override fun onError(ex: ResponseThrowable) {
                    dismissDialog()
                    toastShow(ex.errorMsg)
                }

                override fun onSuccess(t: Any?) {
                    unbindAndExit()
                }
            })
    }

    private fun unbindDevice() {
        if (mControlServices == null) {
            mControlServices = ControlImpl()
        }
        // Reads the device from DeviceInfoModule again instead of using the snapshot; a null
        // device shows nothing and sends nothing.
        val currentDevice = DeviceInfoModule.getInstance().currentDevice
        if (currentDevice != null) {
            showDialog()
            mControlServices?.unbindDeviceClearingData(currentDevice.sn, currentDevice.model)
                ?.let { it as Flowable<Any> }?.compose(bindToLifecycle<Any>())
                ?.subscribe(object : RxSubscriber<Any?>() {
                    override fun onError(ex: ResponseThrowable) {
                        dismissDialog()
                        toastShow(ex.errorMsg)
                    }

                    override fun onSuccess(t: Any?) {
                        unbindAndExit()
                    }
                })
        }
    }

    fun unbindAndExit() {
        // Sets the module-wide unbind flag before posting the event, so any subscriber that reads
        // DeviceInfoModule during the event already sees it.
        DeviceInfoModule.getInstance().isUnbind = true
        val unBindBean = UnBindBean()
        unBindBean.tag = "unbind_tag"
        unBindBean.sn = device?.sn
        EventBus.getDefault().post(unBindBean)
        device?.let {
            // checkBluetoothAddress accepts only upper-case colon-separated addresses such as
            // 00:11:22:AA:BB:CC, so an SN in any other form skips the disconnect.
            if (BluetoothAdapter.checkBluetoothAddress(it.sn)) {
                Ble.getApi().disconnect(
                    Ble.getApi().getBluetoothAdapter()?.getRemoteDevice(it.sn),
                    it.model
                )
            }
            val phone = UserLoginData.getLoginInfo()?.accountInfo?.account
            // Reports model and account joined by an underscore; for example model X1 with account
            // 123 gives X1_123.
            BuriedPointUtils.reportUnbindDevice(it.model + "_" + phone)
            dismissDialog()
        }
        // The activity is finished even when the snapshot is null and the steps above were
        // skipped.
        activity?.finish()
    }
}
