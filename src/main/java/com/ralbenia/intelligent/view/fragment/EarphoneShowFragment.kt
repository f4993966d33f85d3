/*
 * Shows the live status of the currently selected earbud device: battery per ear, charging-case
 * battery, the EQ label and a find/call dialog per ear. onEvent wires everything up. It takes the
 * BLE API and the device, makes a main-looper Handler and the presenter, registers the status
 * broadcast receiver, and then lets the presenter start its state display. Battery and disconnect
 * broadcasts set leftConnected and rightConnected, which drive the dialog text, isConnected and
 * the flags written to DeviceInfoModule. Hex frames from EventBus update the EQ label and the case
 * battery. onDestroy undoes the dialog, the receiver and the EventBus registration, and marks the
 * device disconnected.
 */
package com.ralbenia.intelligent.view.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.base.lazy.LazyFragment
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.widget.battery.BatteryTextView
import com.valvodex.ble.api.BleApi
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.ActivityResultData
import com.valvodex.model.control.EarConnectDataBean
import com.valvodex.model.control.EqSimpleData
import com.valvodex.model.control.ResDownloadStateBean
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.blankj.utilcode.util.ScreenUtils
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.callback.IEarpodStateShowCallBack
import com.ralbenia.intelligent.view.dialog.CallFindDialog1
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.presenter.EarPublicStateShowPresenter
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the presenter's UI callback (hideCallLayout, isConnected) and as the find dialog's
 * button listener (onFindRequested, onCallStateChange), so both feed back into this fragment.
 */
class EarphoneShowFragment :
    LazyFragment<BaseModel, BasePresenter<BaseView<Any?>, BaseModel>>(),
    IEarpodStateShowCallBack.IUiCallBack, CallFindDialog1.BtnClickListener {

    /**
     * Used only as the prefix of the battery log line in the receiver.
     */
    private val tag: String = "EarphoneShowFragment"

    /**
     * Main-looper handler created in onEvent. It is handed to the presenter when the state display
     * starts and when the receiver asks for the query, BA30 and BA27 commands.
     */
    private var handler: Handler? = null


    /**
     * The same 0/1 values go to the dialog through setDeviceType and are compared with the index
     * it passes back in onFindRequested and onCallStateChange.
     */
    private val leftEarIndex = 0
    private val rightEarIndex = 1

    /**
     * Last EQ frame, always starting with "AA30". It is empty until one arrives and is sent as
     * cur_eq_type when the EQ screen opens.
     */
    private var eqCommand: String = ""

    private var callFindDialog: CallFindDialog1? = null
    /**
     * Snapshot of DeviceInfoModule's current device taken in onEvent. While it is null there is no
     * state display, no dialog, no BLE command and the receiver ignores every broadcast.
     */
    private var device: HomeAllBean.DevicesDTO? = null
    /**
     * Written only by updateBatteryLevels. Each flag is true while that ear last reported a
     * battery above zero.
     */
    private var leftConnected = false
    private var rightConnected = false




    /**
     * Filled by the ARouter autowired injector from the ControlServices provider.
     */
    @JvmField
    @Autowired
    var mControlServices: ControlServices? = null
    private var presenterCallback: IEarpodStateShowCallBack.IPresenterCallback? = null
    /**
     * Ear whose dialog was opened last, so that refreshOpenCallDialog redraws the same ear after a
     * state change.
     */
    private var currentIndex = 0
    /**
     * Set in onEvent. The BLE calls below use !!, so they depend on onEvent having run.
     */
    private var bleApi: BleApi? = null


    /**
     * Sets the device name and the ear artwork from files cached for the model. It reads
     * device!!.model, so device must be set before it is called.
     */
    private fun refreshDeviceInfo() {
        // For this one model the gesture group is hidden here. The receiver's
        // btn_configure_query_action branch shows it again when the key reply starts with "AA21".
        if ("Valvodex AirNora" == device!!.model) {  //airnora没有手势控制，手势控制说明文本隐藏
            rootView.findViewById<Group>(R.id.gp_gesture).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_device_name)
            .text = presenterCallback?.getModelDisplayName(
            context,
            device?.model
        )
        val context = context
        // Without a cached left-side image nothing below runs, so the other three images are not
        // applied even if they are cached. A ResDownloadStateBean for this model calls this method
        // again.
        if (FileUtils.loadCachedBitmap(context, device?.model, "ear_left_side.png") == null) return

        val ear4 = FileUtils.loadCachedBitmap(context, device?.model, "ear_left_side.png")
        val ear5 = FileUtils.loadCachedBitmap(context, device?.model, "ear_right_side.png")
        // The gesture images become drawables for the call buttons. A missing file gives null,
        // which updateEarImages skips.
        val imgId4 = FileUtils.loadCachedBitmap(context, device?.model, "ear_left_gesture.png")?.let { BitmapDrawable(resources, it) }
        val imgId5 = FileUtils.loadCachedBitmap(context, device?.model, "ear_right_gesture.png")?.let { BitmapDrawable(resources, it) }
        // Arguments match by position, not by name: left bitmap, right bitmap, then the left and
        // right gesture drawables.
        updateEarImages(ear4, ear5, imgId4, imgId5)
    }

    /**
     * Both ear images get the same smaller dp size when ScreenUtils.getScreenWidth() is 720 or
     * less. Only the left image and the device name get a new top margin.
     */
    private fun adjustEarLayoutForSmallScreen() {
        if (ScreenUtils.getScreenWidth() <= 720) {
            // The left image's params are cast to ConstraintLayout.LayoutParams to reach
            // topMargin. The right image changes only width and height, so its plain params are
            // enough.
            val layoutParams: ConstraintLayout.LayoutParams =
                (rootView.findViewById<ImageView>(R.id.left_ear_iv).layoutParams as ConstraintLayout.LayoutParams)
            layoutParams.width = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp97)
            layoutParams.height = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp191)
            layoutParams.topMargin = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp28)
            // Reassigning the params makes the view request a new layout with the new size.
            rootView.findViewById<ImageView>(R.id.left_ear_iv).layoutParams = layoutParams
            val rightEarLayoutParams =
                rootView.findViewById<ImageView>(R.id.right_ear_iv).layoutParams
            rightEarLayoutParams.width = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp97)
            rightEarLayoutParams.height = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp191)
            rootView.findViewById<ImageView>(R.id.right_ear_iv).layoutParams = rightEarLayoutParams

            (rootView.findViewById<TextView>(R.id.tv_device_name).layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp22)
                rootView.findViewById<TextView>(R.id.tv_device_name).layoutParams = this
            }
        }
    }


    /**
     * Parses a "left-right" battery string. For example, "80-0" shows 80 on the left and marks it
     * connected, and shows 0 on the right and marks it disconnected. Empty input clears both ears.
     * A string that does not split into exactly two parts leaves both flags and both displays
     * unchanged. A part that is not an integer makes toInt throw NumberFormatException.
     */
    private fun updateBatteryLevels(batteryLevels: String) {
        if (TextUtils.isEmpty(batteryLevels)) {
            leftConnected = false
            rightConnected = false
            updateLeftBattery(0)
            updateRightBattery(0)
            return
        }
        val levels = batteryLevels.split("-").toTypedArray()
        if (levels.size == 2) {
            var isLeftDisConnect = false
            // Zero, a negative number or an empty part all count as disconnected and display 0.
            if (!TextUtils.isEmpty(levels[0]) && levels[0].toInt() > 0) {
                updateLeftBattery(levels[0].toInt())
            } else {
                updateLeftBattery(0)
                isLeftDisConnect = true
            }
            leftConnected = !isLeftDisConnect

            var isRightDisConnect = false
            if (!TextUtils.isEmpty(levels[1]) && levels[1].toInt() > 0) {
                updateRightBattery(levels[1].toInt())
            } else {
                updateRightBattery(0)
                isRightDisConnect = true
            }
            rightConnected = !isRightDisConnect
        }
    }

    /**
     * 呼叫弹窗显示中时，按当前连接状态刷新弹窗内容
     */
    private fun refreshOpenCallDialog() {
        if (callFindDialog != null && callFindDialog!!.isShowing) {
            showCallDialog(currentIndex)
        }
    }

    /**
     * Reads presenterCallback!!.intentFilter, so the presenter must already exist. onEvent creates
     * it first. Registration is skipped when the fragment has no activity.
     */
    private fun registerStatusReceiver() {
        if (statusReceiver != null && activity != null) {
            ContextCompatUtils.registerReceiverCompat(
                requireActivity(),
                statusReceiver,
                presenterCallback!!.intentFilter,
                false
            )
        }
    }

    /**
     * Reuses one dialog and creates it on first use only when the device is known. With no device
     * and no dialog it returns without showing anything. A connected ear gets the call label and
     * icon; a disconnected ear gets the unfound text and icon 0. An index other than 0 or 1 shows
     * the dialog without updating it.
     */
    private fun showCallDialog(index: Int) {
        if (callFindDialog == null) {
            if (device == null) return
            createCallDialog()
        }
        if (index == leftEarIndex) {
            if (leftConnected) {
                callFindDialog!!.updateConnectState(true, resources.getString(R.string.sure_untake))
                callFindDialog!!.setCallText(
                    resources.getString(R.string.call),
                    R.mipmap.icon_call_white
                )
            } else {
                callFindDialog!!.updateConnectState(
                    false,
                    resources.getString(R.string.suggest_connect_method)
                )
                callFindDialog!!.setCallText(resources.getString(R.string.unfind), 0)
            }
            callFindDialog!!.setCallEnabled(true)
            callFindDialog!!.setDeviceType(leftEarIndex)
        } else if (index == rightEarIndex) {
            if (rightConnected) {
                callFindDialog!!.updateConnectState(true, resources.getString(R.string.sure_untake))
                callFindDialog!!.setCallText(
                    resources.getString(R.string.call),
                    R.mipmap.icon_call_white
                )
            } else {
                callFindDialog!!.updateConnectState(
                    false,
                    resources.getString(R.string.suggest_connect_method)
                )
                callFindDialog!!.setCallText(resources.getString(R.string.unfind), 0)
            }
            callFindDialog!!.setCallEnabled(true)
            callFindDialog!!.setDeviceType(rightEarIndex)
        }
        callFindDialog?.show()
    }

    /**
     * Drives the charging-case indicator. A value of 0 or below hides the icon and the text; any
     * positive value shows both.
     */
    private fun updateChargingBattery(battery: Int) {
        requireView().findViewById<BatteryTextView>(R.id.electric_quantity_charging)
            .setBattery(BaseApplication.getAppContext(), battery, leftEarIndex)

        if (battery <= 0) {

            requireView().findViewById<ImageView>(R.id.electric_quantity_iv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.electric_quantity_charging).visibility =
                View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.electric_quantity_iv).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.electric_quantity_charging).visibility =
                View.VISIBLE
        }
    }

    private fun updateLeftBattery(battery: Int) {
        requireView().findViewById<BatteryTextView>(R.id.left_battery)
            .setBattery(BaseApplication.getAppContext(), battery, leftEarIndex)
    }

    /**
     * A null argument leaves the current image or drawable in place. Drawables are set as the top
     * compound drawable of the call text.
     */
    private fun updateEarImages(
        ear4: Bitmap?,
        ear3: Bitmap?,
        imgId5: Drawable?,
        imgId4: Drawable?
    ) {
        if (ear4 != null) requireView().findViewById<ImageView>(R.id.left_ear_iv)
            .setImageBitmap(ear4)
        if (ear3 != null) requireView().findViewById<ImageView>(R.id.right_ear_iv)
            .setImageBitmap(ear3)
        if (imgId5 != null) requireView().findViewById<TextView>(R.id.left_call)
            .setCompoundDrawablesWithIntrinsicBounds(
                null,
                imgId5,
                null,
                null
            )
        if (imgId4 != null) requireView().findViewById<TextView>(R.id.right_call)
            .setCompoundDrawablesWithIntrinsicBounds(
                null,
                imgId4,
                null,
                null
            )
    }

    private fun updateRightBattery(battery: Int) {
        requireView().findViewById<BatteryTextView>(R.id.right_battery)
            .setBattery(BaseApplication.getAppContext(), battery, rightEarIndex)
    }

    /**
     * Reads device!!.model, so device must be set. It registers this fragment for the dialog's
     * buttons, and onDestroy clears that registration again.
     */
    private fun createCallDialog() {
        callFindDialog = CallFindDialog1(mContext, device!!.model)
        callFindDialog?.setBtnClickListener(this)
    }

    /**
     * UI callback hook that hides the per-ear call popup.
     */
    override fun hideCallLayout() {
        requireView().findViewById<LinearLayout>(R.id.ll_call).visibility = View.GONE
    }

    /**
     * Handles the EQ screen's result under requestCode 1002, the same code used when onEvent opens
     * that screen. An empty label is ignored and leaves the UI unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityResultReceiver(data: ActivityResultData) {
        if (data.requestCode == 1002 && data.resultCode == Activity.RESULT_OK) {
            val second = data.data?.getSerializableExtra("cur_eq_label") as EqSimpleData
            if (TextUtils.isEmpty(second.label)) {
                return
            }
            requireView().findViewById<Group>(R.id.gp_regulation).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_eq_type).text = resources.getString(
                R.string.eq_type,
                second.label
            )
            // %02X pads to two uppercase hex digits. For example, dictSort 3 gives "AA3003" and
            // dictSort 26 gives "AA301A".
            eqCommand = "AA30" + String.format("%02X", second.dictSort)
            updateEqTypeVisibility()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_earphone_show
    }

    /**
     * EventBus registration happens here rather than in the base class, because needRegisterEvent
     * returns false. onDestroy unregisters it.
     */
    override fun onInitView(rootView: Bundle?) {
        EventBus.getDefault().register(this)
    }

    /**
     * The order matters: bleApi, device, handler and the presenter must exist before the receiver
     * is registered and before the presenter starts, because both read them.
     */
    override fun onEvent() {
        bleApi = Ble.getApi()
        device = DeviceInfoModule.getInstance().currentDevice
        handler = Handler(Looper.getMainLooper())
        presenterCallback = EarPublicStateShowPresenter()
        // Shows an empty battery state until the first broadcast arrives.
        updateLeftBattery(0)
        updateRightBattery(0)
        updateChargingBattery(0)
        registerStatusReceiver()
        val currentDevice = device
        if (currentDevice != null) {
            // The state display, the name and images, and the dialog are set up only when a device
            // is present.
            presenterCallback?.startStateShow(currentDevice, handler, this)
            refreshDeviceInfo()
            createCallDialog()
        }
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity?.finish()
        }
        // iv_left_btn toggles the call popup. Tapping either ear entry, or the root layout, closes
        // it.
        requireView().findViewById<ImageView>(R.id.iv_left_btn).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_call).visibility =
                if (requireView().findViewById<LinearLayout>(R.id.ll_call).visibility
                    == View.GONE
                ) View.VISIBLE else View.GONE
        }
        requireView().findViewById<TextView>(R.id.left_call).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_call).visibility = View.GONE
            // currentIndex is stored so that refreshOpenCallDialog can redraw this ear later.
            currentIndex = leftEarIndex
            showCallDialog(leftEarIndex)
        }
        requireView().findViewById<TextView>(R.id.right_call).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_call).visibility = View.GONE
            currentIndex = rightEarIndex
            showCallDialog(rightEarIndex)
        }
        requireView().findViewById<ImageView>(R.id.iv_right_btn).setOnClickListener {
            BuriedPointUtils.reportGestureSettingEntrance()
            ARouter.getInstance()
                .build("/control_center/activities/EarPublicShortcutsMainActivity")
                .navigation()
        }

        requireView().findViewById<ConstraintLayout>(R.id.cl_root).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_call).visibility = View.GONE
        }

        adjustEarLayoutForSmallScreen()

        // One listener is shared by the regulation icon and its label. It passes the current
        // eqCommand (empty before any EQ frame) and requestCode 1002, which
        // onActivityResultReceiver checks.
        val clickIconRegulationListener =  View.OnClickListener {
            ARouter.getInstance().build("/control_center/activities/EarEqDefaultRegulationActivity1")
                .withString("cur_eq_type", getEqCommand())
                .navigation(activity, 1002)
        }

        requireView().findViewById<ImageView>(R.id.iv_regulation_btn).setOnClickListener(clickIconRegulationListener)

        requireView().findViewById<TextView>(R.id.tv_regulation_name).setOnClickListener(clickIconRegulationListener)

    }

    override fun lazyFetchData() {

    }

    /**
     * Returns false because this fragment registers with EventBus itself in onInitView.
     */
    override fun needRegisterEvent(): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Uses only frames whose sn matches the device's, ignoring case. An "AA30" frame sets the
     * label from the presenter's display name and stores the whole frame as eqCommand.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverEqMsg(bean: DistributionNetBean) {
        if (device != null && device!!.sn.equals(bean.sn, ignoreCase = true)) {
            if (bean.data.startsWith("AA30")) {
                requireView().findViewById<Group>(R.id.gp_regulation).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_eq_type).text =
                    context?.resources?.getString(
                        R.string.eq_type,
                        presenterCallback?.getEqDisplayName(
                            device,
                            bean.data
                        )
                    )
                eqCommand = bean.data
                updateEqTypeVisibility()
            }

            // Case battery comes from "AA27" frames exactly 8 characters long, with characters 4–5
            // parsed as hex. For example, "AA275A00" gives 0x5A = 90.
            if (bean.data.startsWith("AA27") && bean.data.length == 8) {
                val battery = bean.data.substring(4, 6).toInt(16)
                updateChargingBattery(battery)
            }
        }
    }

    /**
     * Reloads the name and images once resources for this device's model report a download state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverResUpdateInfo(resDownloadStateBean: ResDownloadStateBean) {
        if (resDownloadStateBean.model == device?.model) {
            refreshDeviceInfo()
        }
    }

    /**
     * True when at least one ear last reported a battery above zero.
     */
    override fun isConnected(): Boolean = leftConnected || rightConnected

    fun lazyInit() {
    }

    override fun getViewImp(): BaseView<*>? {
        return null
    }

    /**
     * Sends a fixed hex command for the chosen ear over BLE to device.sn. An index other than 0 or
     * 1 sends nothing.
     */
    override fun onFindRequested(index: Int) {
        if (device == null) return
        when (index) {
            leftEarIndex -> bleApi!!.sendData(
                BleUtils.hexToBytes("BA100001"),
                device!!.sn
            )

            rightEarIndex -> bleApi!!.sendData(
                BleUtils.hexToBytes("BA100101"),
                device!!.sn
            )
        }
    }

    /**
     * Sends that ear's command only while isLoading is true. A false value does nothing.
     */
    override fun onCallStateChange(isLoading: Boolean, index: Int) {
        if (device == null) return
        if (isLoading) {
            when (index) {
                leftEarIndex -> bleApi!!.sendData(
                    BleUtils.hexToBytes("BA100000"),
                    device!!.sn
                )

                rightEarIndex -> bleApi!!.sendData(
                    BleUtils.hexToBytes("BA100100"),
                    device!!.sn
                )
            }
        }
    }

    /**
     * Clearing the listener and nulling the dialog drops its reference to this fragment. The flags
     * are reset so that other readers of DeviceInfoModule see the earbuds as disconnected once
     * this screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        callFindDialog?.let {
            it.dismiss()
            it.setBtnClickListener(null)
            callFindDialog = null
        }
        statusReceiver?.let {
            activity?.unregisterReceiver(it)
        }
        statusReceiver = null
        DeviceInfoModule.getInstance().isDoubleEarConnect = false
        DeviceInfoModule.getInstance().isEarpodDisconnect = true
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    /**
     * eq类型文本为空时隐藏，否则显示
     */

    fun updateEqTypeVisibility() {
        val eqTypeTextView = requireView().findViewById<TextView>(R.id.tv_eq_type)

        if (TextUtils.isEmpty(eqTypeTextView.text)) {
            eqTypeTextView.visibility = View.GONE
        } else {
            eqTypeTextView.visibility = View.VISIBLE
        }
    }

    /**
     * Returns an empty string until an AA30 frame or an EQ result has been received.
     */
    fun getEqCommand(): String {
        return eqCommand
    }


    /**
     * 接收设备状态广播
     */
    private var statusReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        // Does nothing while device is null. It handles the battery, disconnect, connect (no-op)
        // and button-configuration-reply actions.
        override fun onReceive(context: Context, intent: Intent) {
            device?.let {
                val action = intent.action
                val sn = intent.getStringExtra("device_sn")

                if (action != null) {
                    when (action) {
                        "send_device_msg" -> {
                            val deviceBattery = intent.getStringExtra("device_battery")
                            Logger.d(tag + deviceBattery)
                            // Only broadcasts for this device's sn update the batteries and flags.
                            // refreshOpenCallDialog below runs for any sn.
                            if (sn == it.sn) {
                                updateBatteryLevels(deviceBattery!!)
                                // When both ears are up, it marks a double connection and stops
                                // the presenter's polling. isEarpodDisconnect is true only when
                                // neither ear is connected.
                                if (leftConnected && rightConnected) {
                                    DeviceInfoModule.getInstance().isDoubleEarConnect = true
                                    presenterCallback!!.stopPolling()
                                } else {
                                    DeviceInfoModule.getInstance().isDoubleEarConnect = false
                                }
                                DeviceInfoModule.getInstance().isEarpodDisconnect =
                                    !(leftConnected || rightConnected)
                                EventBus.getDefault().post("e8_connect_state")
                                EventBus.getDefault().post(
                                    EarConnectDataBean(
                                        sn, leftConnected,
                                        rightConnected, DeviceInfoModule.getInstance().isEarpodDisconnect
                                    )
                                )
                                // The query command is posted only for this model, and its reply
                                // drives the gesture group.
                                if ("Valvodex AirNora" == it.model) {
                                    presenterCallback?.postQueryCommand(handler);
                                }
                                presenterCallback?.postBa30Command(handler)
                                presenterCallback?.postBa27Command(handler)

                            }
                            refreshOpenCallDialog()
                        }

                        "send_disConnect_state" -> {
                            // Ignored entirely while unbinding. For this device it clears both
                            // ears and the case, then reconnects over BLE unless an OTA is
                            // running, the scan screen is open or Bluetooth is off.
                            if (!DeviceInfoModule.getInstance().isUnbind) {
                                if (sn == it.sn) {
                                    updateBatteryLevels("")
                                    updateChargingBattery(0)
                                    if (!DeviceInfoModule.getInstance().isOta && !DeviceInfoModule.getInstance().isScanActivity && Ble.getInstance().isBluetoothEnabled()) bleApi!!.connect(
                                        bleApi!!.getBluetoothAdapter()!!
                                            .getRemoteDevice(it.sn),
                                        it.model
                                    )
                                    // Writes the same flags and events as a full disconnect and
                                    // stops any finding state in the dialog.
                                    DeviceInfoModule.getInstance().isDoubleEarConnect = false
                                    DeviceInfoModule.getInstance().isEarpodDisconnect = true
                                    EventBus.getDefault().post("e8_connect_state")
                                    EventBus.getDefault().post(
                                        EarConnectDataBean(
                                            sn, leftConnected, rightConnected,
                                            DeviceInfoModule.getInstance().isEarpodDisconnect
                                        )
                                    )
                                    callFindDialog?.setFinding(false)
                                }
                                refreshOpenCallDialog()
                            }
                        }

                        "send_connect_state" -> {
                        }

                        "btn_configure_query_action" -> {
                            Logger.d("按键配置查询返回广播")
                            val key = intent.getStringExtra("btn_configure_query_key")
                            if (!TextUtils.isEmpty(key)) {
                                // A key starting with "AA21" shows the gesture group hidden in
                                // refreshDeviceInfo; any other key leaves it unchanged.
                                if (key!!.startsWith("AA21")) {
                                    rootView.findViewById<Group>(R.id.gp_gesture).visibility =
                                        View.VISIBLE
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
