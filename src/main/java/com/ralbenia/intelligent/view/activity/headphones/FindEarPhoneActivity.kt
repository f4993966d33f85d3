/*
 * Screen for finding lost earphones: it shows the device's last reported position on a switchable
 * map, the time and address of the last disconnect, and a dialog that asks the left, right or both
 * earbuds to make a sound. onInitView binds the views, injects mControlServices, registers the
 * broadcast receiver and creates the map. onEvent queries the last location and builds the call
 * dialog and battery holder. A location result goes into latitude and longitude and then to the
 * presenter each time the map finishes a status change. Battery broadcasts update batteryHolder,
 * which sets the shared DeviceInfoModule connection flags and the per-ear flags that decide what
 * the call dialog shows.
 */
package com.ralbenia.intelligent.view.activity.headphones

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.manager.qt.QtConstant
import com.base.valvodex.map.MapContext
import com.base.valvodex.map.MapEvent
import com.base.valvodex.map.base.IMapView
import com.base.baseus.model.PublicDeviceInfoModule
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.baseus.utils.DoubleClickUtils
import com.base.module_common.extension.parseDoubleOrDefault
import com.base.module_common.extension.setVisibleState
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.manager.DeviceManager
import com.base.module_common.manager.PopWindowControllerManager
import com.base.module_common.util.H5LinkUtil
import com.valvodex.model.home.DeviceLocationInfoBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.SupportDeviceUtils
import com.ralbenia.intelligent.view.callback.IEarpodRetrieveCallBack
import com.ralbenia.intelligent.view.dialog.CallFindDialog2
import com.ralbenia.intelligent.view.fragment.ear.BatteryHolder
import com.ralbenia.intelligent.view.fragment.ear.BatteryManger
import com.ralbenia.intelligent.view.fragment.ear.Debug
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.presenter.EarPublicRetrievePresenter
import com.orhanobut.logger.Logger
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus
import io.reactivex.rxjava3.core.Flowable

@Route(path = "/control_center/activities/headphones/FindEarPhoneActivity", name = "寻找耳机页面")
class FindEarPhoneActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
    View.OnClickListener,
    IEarpodRetrieveCallBack.IEarpodRetrieveUi, CallFindDialog2.BtnClickListener {
    /**
     * Filled by ARouter.getInstance().inject(this) in onInitView. While it is null,
     * queryDeviceLocation does nothing.
     */
    @Autowired
    @JvmField
    var mControlServices: ControlServices? = null
    /**
     * Taken from DeviceInfoModule's current device in onInitView. onEvent force-unwraps it, so a
     * null current device throws there. queryDeviceLocation writes the reported position, time and
     * coordinates back into this object.
     */
    private var device: HomeAllBean.DevicesDTO? = null
    private lateinit var backButton: ImageView
    private var mapContainer: FrameLayout? = null
    private var disconnectRootLayout: FrameLayout? = null
    private lateinit var disconnectLayout: LinearLayout
    private lateinit var lostHelpIcon: ImageView
    private var disconnectStatus: TextView? = null
    private var statusDivision: TextView? = null
    private var stepOne: TextView? = null
    private lateinit var stepTwo: TextView
    private lateinit var stepThree: TextView
    private lateinit var noRecordLayout: LinearLayout
    private var navigatorLayout: RelativeLayout? = null
    private lateinit var noLocationView: View
    private lateinit var visitorNoLocationView: View
    private lateinit var earFindButton: ImageView
    private lateinit var callLayout: LinearLayout
    private lateinit var leftCallLayout: LinearLayout
    private lateinit var rightCallLayout: LinearLayout
    private var locationButton: ImageView? = null
    private var mapSwitchButton: ImageView? = null
    private var disconnectDatetime: TextView? = null
    private var disconnectAddress: TextView? = null
    private var copyButton: TextView? = null

    lateinit var titleView: TextView
    /**
     * Hold the last reported coordinates and start at 0.0. handleLocationResult treats null, or
     * both values being exactly 0.0, as "no location".
     */
    private var latitude: Double? = 0.0
    private var longitude: Double? = 0.0
    /**
     * Stays true until the first map status change, so the bottom padding is applied only once per
     * map view. showRetrieveState sets it back to true before it builds a new map.
     */
    var mapEnabled = true
    private var presenter: IEarpodRetrieveCallBack.IEarpodRetrievePresenter? = null
    private var mapContext: MapContext? = null
    private var callDialog: CallFindDialog2? = null
    private var batteryHolder: BatteryHolder? = null
    var mapView: IMapView? = null

    /**
     * These flags are assigned only for BatteryHolder.Type2 holders. setupLeftCall and
     * setupRightCall use them to choose between the connected and disconnected dialog text.
     */
    private var leftEarConnected = false
    private var rightEarConnected = false

    /**
     * BatteryManger is built on the first read of batteryManager, which happens in onEvent.
     */
    private val batteryManagerLazy = lazy { BatteryManger() }

    val batteryManager: BatteryManger
        get() = batteryManagerLazy.value

    override fun getLayoutId(): Int = R.layout.activity_earphone_find

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onInitView(savedInstanceState: Bundle?) {

        // Must run first, because every lateinit view field read below is assigned inside init.
        init()

        device = DeviceInfoModule.getInstance().currentDevice

        // Visitors get the visitor no-location view. Logged-in users instead have the title
        // hidden.
        val loginIn = UserLoginData.isVisitorLogin()

        if (loginIn) {
            visitorNoLocationView.visibility = View.VISIBLE
        } else {
            titleView.visibility = View.GONE
        }

        // The find button is shown only for models that support ear finding. For other models step
        // two is hidden and step three gets an icon.
        val model = device?.model
        earFindButton.visibility =
            if (DeviceManager.isEarFindSupported(model)) View.VISIBLE else View.GONE
        if (!DeviceManager.isEarFindSupported(model)) {
            stepTwo.visibility = View.GONE
            applyStepThreeIcon()
        }


        // Built before addMapView, which force-unwraps mapContext. It is bound to the activity
        // lifecycle.
        mapContext = MapContext.newBuilder()
            .lifecycle(lifecycle)
            .build()

        ARouter.getInstance().inject(this)


        // updateMapButton force-unwraps mapSwitchButton, so init must have found R.id.iv_change.
        updateMapButton()

        copyButton?.setOnClickListener(this)

        registerDisconnectReceiver()
        presenter = EarPublicRetrievePresenter()
        addMapView()

        showLocationNotice()
    }

    /**
     * Picks the switch icon from PublicDeviceInfoModule.isLoading. When it is true, the button
     * shows google_map_btn and is hidden completely if DeviceInfoModule.googlePlayServiceSupport
     * is false. Otherwise it shows baidu_map_btn.
     */
    private fun updateMapButton() {


        if (PublicDeviceInfoModule.getInstance().isLoading) {
            mapSwitchButton!!.setImageResource(R.mipmap.google_map_btn)
            if (!DeviceInfoModule.googlePlayServiceSupport) {
                mapSwitchButton?.visibility = View.GONE
            }
        } else {
            mapSwitchButton!!.setImageResource(R.mipmap.baidu_map_btn)
        }
    }


    override fun onEvent() {


        backButton.setOnClickListener { finish() }
        // Only models matching isAeQurModel get the alternative step-three text.
        if (SupportDeviceUtils.isAeQurModel(device?.model)) {
            stepThree.text = getString(R.string.str_retrieve_step_three)
        }

        device?.let {
            queryDeviceLocation()//查询设备的最后一次定位信息
        }

        locationButton?.setOnClickListener(this)
        mapSwitchButton?.setOnClickListener(this)
        lostHelpIcon.setOnClickListener(this)

        earFindButton.setOnClickListener(this)
        leftCallLayout.setOnClickListener(this)
        rightCallLayout.setOnClickListener(this)

        // The activity is the dialog's button listener, so the dialog's actions come back to
        // onCallStateChange and onFindRequested.
        callDialog = CallFindDialog2(this, device?.model).apply {
            setCanceledOnTouchOutside(false)
            setBtnClickListener(this@FindEarPhoneActivity)
        }
        val batteryManger = batteryManager
        // Force-unwrap: if there is no current device, it throws here and the battery holder is
        // never created.
        val device = device!!
        // The holder subtype chosen here decides which values updateBatteryLevel stores and how
        // refreshEarConnection computes the connection flags.
        batteryHolder = batteryManger.createBatteryHolder(device)

        // Writes the command "BA02" to the device only while DeviceInfoModule does not mark the
        // earpods as disconnected.
        if (!DeviceInfoModule.getInstance().isEarpodDisconnect) {
            BluetoothDataWriteManager.write(device.model, "BA02", device.sn)
        }

    }

    /**
     * If a map view already exists, this only re-requests the location. Otherwise it creates one
     * with a status listener and attaches it to mapContainer. Any exception is printed and logged,
     * and mapView may then stay null.
     */
    private fun addMapView() {
        try {
            if (mapView != null) {
                requestRetrieveLocation()
                return
            }
            mapView = mapContext!!.map.getMapView()
                .createWithLocation(BaseApplication.getAppContext()!!, null, object : IMapView.MyOnMapStatusChangeListener {
                    // Only the first status change of this map adds dp137 of bottom padding.
                    // mapEnabled is then cleared, so later changes skip it.
                    override fun onMapStatusChange(mapView: IMapView, mapStatusChangeType: Any) {
                        if (mapEnabled) {
                            this@FindEarPhoneActivity.mapView?.setPadding(0, 0, 0, ContextCompatUtils.getDimensionPixelSize(R.dimen.dp137))
                        }
                        mapEnabled = false
                    }

                    // Each finished map movement re-runs requestRetrieveLocation, which shows
                    // either the reported point or the fallback state.
                    override fun onMapStatusChangeFinish(mapView: IMapView) {
                        requestRetrieveLocation()
                    }

                })
            mapView?.setZoomEnabled(followLocation)

            mapView?.attachToView(mapContainer)
        } catch (ex: Exception) {
            ex.printStackTrace()
            Logger.d("------------------??:  addMapView  $ex")
        }
    }

    /**
     * 为第三步文案左侧设置图片
     */
    private fun applyStepThreeIcon() {
        // setBounds is required because setCompoundDrawables draws using the drawable's bounds.
        // Without them the icon would have zero size.
        val drawable = resources.getDrawable(R.mipmap.text_02)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        stepThree.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * 定位服务提醒
     */
    private fun showLocationNotice() {
        // The initialized flag is set before the dialog is created, so the location-service notice
        // appears at most once while PublicDeviceInfoModule keeps that flag. Its right button
        // opens the system location settings.
        if (!PublicDeviceInfoModule.getInstance().initialized) {
            PublicDeviceInfoModule.getInstance().initialized = true
            PopWindowControllerManager.createLocationServiceDialog(
                resources.getString(R.string.location_loss_notice_at_mappage),
                "",
                object : PopWindowControllerManager.PopWindowBtnOnClickListener {
                    override fun clickRight() {
                        val locatioin = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        startActivity(locatioin)
                    }
                })

        }

    }

    /**
     * 监听耳机断开及电量广播
     */
    private var receiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.d("broadcastReceiver:  action  ${intent.action}")
            when (intent.action) {
                "send_disConnect_state", "second_disconnect_action" -> {

                    // Both disconnect actions schedule a new location query 4000 ms later on the
                    // main thread.
                    val handler = Handler(Looper.getMainLooper())
                    //添加一个延迟查询
                    handler.postDelayed(Runnable {
                        queryDeviceLocation()
                    }, 4000)

                    if (intent.action == "send_disConnect_state") {
                        // "00-00" parses to main 0 and right 0. This drives every holder type to
                        // 0, so refreshEarConnection marks the earpods as disconnected.
                        onBatteryChanged("00-00")
                    }
                }
                "send_device_msg" -> {
                    // A missing extra becomes "", which updateBatteryLevel ignores.
                    val isBattery = intent.getStringExtra("device_battery")
                    onBatteryChanged(isBattery ?: "")
                }
            }
        }

    }

    private fun registerDisconnectReceiver() {
        val filter = IntentFilter()
        filter.addAction("send_disConnect_state")
        filter.addAction("second_disconnect_action")
        filter.addAction("send_device_msg")
        // On API 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }

    /**
     * Clears the map container and unregisters the receiver. Any unregister exception is
     * swallowed, and receiver is nulled in finally so unregistering is not attempted twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mapContainer != null) {
            mapContainer?.removeAllViews()
        }
        if (receiver != null) {
            try {
                unregisterReceiver(receiver)
            } catch (E: Exception) {

            } finally {
                receiver = null
            }
        }

    }

    var followLocation = true

    /**
     * The presenter calls this after the user picks a map type. With a map context, it switches
     * the map, destroys the old view and posts MapEvent(1, isBaidu). Nulling mapView makes
     * addMapView build a fresh view; without a context, the old view is kept and only the location
     * is re-requested.
     */
    override fun showRetrieveState(isBaidu: Boolean) {
        mapContext?.let {
            it.switchMap(isBaidu)
            mapContainer?.removeAllViews()
            mapView?.onDestroy()
            mapView = null
            EventBus.getDefault().post(MapEvent(1, isBaidu))
        }
        mapEnabled = true
        addMapView()
        updateMapButton()
    }

    /**
     * Assigns every view field. It must run before any lateinit view is read.
     */
    private fun init() {
        backButton = findViewById(R.id.iv_back)
        disconnectRootLayout = findViewById(R.id.disconnect_state_ll_root)
        disconnectLayout = findViewById(R.id.disconnect_state_ll)
        lostHelpIcon = findViewById(R.id.iv_find_lost_help_icon)
        disconnectStatus = findViewById(R.id.disconnect_status)
        statusDivision = findViewById(R.id.status_division)
        stepOne = findViewById(R.id.found_disconnect_step_one)
        stepTwo = findViewById(R.id.found_disconnect_step_two)
        stepThree = findViewById(R.id.found_disconnect_step_three)
        noRecordLayout = findViewById(R.id.ll_disconnect_no_record)
        navigatorLayout = findViewById(R.id.ll_navigator)
        noLocationView = findViewById(R.id.sl_no_location)
        visitorNoLocationView = findViewById(R.id.sl_visitor_no_location)
        earFindButton = findViewById(R.id.iv_ear_find)
        callLayout = findViewById(R.id.ll_call)
        leftCallLayout = findViewById(R.id.left_call)
        rightCallLayout = findViewById(R.id.right_call)
        disconnectDatetime = findViewById(R.id.disconnect_datetime)
        disconnectAddress = findViewById(R.id.disconnect_address)
        copyButton = findViewById(R.id.copy_button)
        mapContainer = findViewById(R.id.baidu_map)
        locationButton = findViewById(R.id.iv_locaiton)
        mapSwitchButton = findViewById(R.id.iv_change)
        titleView = findViewById(R.id.tv_title)
    }

    override fun getPageName(): String =
        QtConstant.QtPageCode.findLostEarphoneDetailsPage()

    override fun onClick(v: View) {
        val vid = v.id
        // The locate button reports an analytics event and clears the markers on the map context's
        // map view.
        if (vid == R.id.iv_locaiton) {
            BuriedPointUtils.reportBackToDisconnectLocation()
            if (mapContext != null) {
                mapContext!!.map.getMapView().clearMarkers()
            }
            return
        } else
            if (vid == R.id.iv_change) {
                // Rapid repeated taps are ignored before the presenter opens the map choice.
                if (DoubleClickUtils.isLongDoubleClick()) {
                    return
                }
                // presenter is set in onInitView. This force-unwrap throws if a click arrives
                // before that.
                presenter!!.showRetrieveMap(mapContainer, this, this)
                return
            } else if (vid == R.id.iv_find_lost_help_icon) {
                ARouter.getInstance().build("/my/activities/WebViewActivity")
                    .withString("p_webview_tit", getString(R.string.str_common_question))
                    .withString("p_webview_url", H5LinkUtil.positionUrl())
                    .navigation()
                return
            } else if (vid == R.id.iv_ear_find) {
                // For models without call support, the find button only toggles the left/right
                // picker. For all other models it opens the dialog in both-ears mode.
                if (!DeviceManager.isCallSupported(device?.model)) {
                    callLayout.visibility =
                        if (callLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    return
                }
                callDialog?.let { setupEarFindCall(it) }
                return
            } else if (vid == R.id.left_call) {
                callDialog?.let { setupLeftCall(it) }
                callLayout.visibility = View.GONE
                return
            } else if (vid == R.id.right_call) {
                callDialog?.let { setupRightCall(it) }
                callLayout.visibility = View.GONE
                return
            }
    }

    /**
     * Commands are sent only when isCall is true. typeSide 0 is left, 1 is right and -1 is both,
     * matching the values setDeviceType receives in the setup methods. Any other side value, or no
     * device, sends nothing.
     */
    override fun onCallStateChange(isCall: Boolean, typeSide: Int) {
        device?.run {
            if (isCall) {
                when (typeSide) {
                    0 -> {
                        BluetoothDataWriteManager.write(model, "BA100000", sn)
                    }
                    1 -> {
                        BluetoothDataWriteManager.write(model, "BA100100", sn)
                    }
                    -1 -> {
                        BluetoothDataWriteManager.write(model, "BA100200", sn)
                    }
                }
            }
        }
    }

    /**
     * Uses the same side codes as onCallStateChange but sends a different command per side. Other
     * values send nothing.
     */
    override fun onFindRequested(typeSide: Int) {
        device?.run {
            if (typeSide == -1) {
                BluetoothDataWriteManager.write(model, "BA100201", sn)
            } else if (typeSide == 0) {//左耳朵
                BluetoothDataWriteManager.write(model, "BA100001", sn)
            } else if (typeSide == 1) {//右耳朵
                BluetoothDataWriteManager.write(model, "BA100101", sn)
            }
        }
    }

    fun onBatteryChanged(batteryValue: String) {
        Debug.logDebug("onBatteryGet= $batteryValue")
        updateBatteryLevel(batteryValue)
    }

    /**
     * Parses "first-second": the first part goes to main, the second to right, and a missing or
     * non-numeric part becomes -1. For example "80-65" gives main 80 and right 65, which a Type2
     * holder stores as left 80 and right 65. "75" gives main 75 and right -1. An empty string
     * returns before any state changes.
     */
    private fun updateBatteryLevel(batteryStr: String) {

        if (TextUtils.isEmpty(batteryStr))
            return

        val batteryArr = batteryStr.split("-")
        var right = -1
        var main = -1

        if (batteryArr.isNotEmpty())
            main = batteryArr[0].trim().toIntOrNull() ?: -1

        if (batteryArr.size > 1)
            right = batteryArr[1].trim().toIntOrNull() ?: -1

        val holder = batteryHolder
        // Type0 keeps only the second value, Type1 only the first, and Type2 both. Any other
        // holder, including null, changes nothing.
        when (holder) {
            is BatteryHolder.Type0 -> {
                holder.right = right
            }
            is BatteryHolder.Type1 -> {
                holder.main = main
            }
            is BatteryHolder.Type2 -> {
                holder.left = main
                holder.right = right
            }
            else -> {}
        }

        refreshEarConnection()
    }

    /**
     * A level above 0 counts as connected. For Type2, both ears above 0 means double-connected,
     * and disconnected means neither ear is above 0. For example left 80 and right -1 gives
     * isDoubleEarConnect false, isEarpodDisconnect false and leftEarConnected true. The open
     * dialog is then refreshed.
     */
    private fun refreshEarConnection() {
        val holder = batteryHolder
        when (holder) {
            is BatteryHolder.Type0 -> {
                DeviceInfoModule.getInstance().isDoubleEarConnect = holder.right > 0
                DeviceInfoModule.getInstance().isEarpodDisconnect = holder.right <= 0
            }
            is BatteryHolder.Type1 -> {
                DeviceInfoModule.getInstance().isDoubleEarConnect = holder.main > 0
                DeviceInfoModule.getInstance().isEarpodDisconnect = holder.main <= 0
            }
            is BatteryHolder.Type2 -> {
                leftEarConnected = holder.left > 0
                rightEarConnected = holder.right > 0

                DeviceInfoModule.getInstance().isDoubleEarConnect =
                    holder.left > 0 && holder.right > 0
                DeviceInfoModule.getInstance().isEarpodDisconnect =
                    !(holder.left > 0 || holder.right > 0)
            }
            else -> {}
        }

        if (callDialog?.isShowing == true) {
            refreshCallDialog()
        }
    }

    /**
     * Re-applies the setup for the side the dialog currently holds: 0 is left, 1 is right, and any
     * other value is both ears.
     */
    private fun refreshCallDialog() {
        callDialog?.let {
            when (it.getDeviceType()) {
                0 -> {
                    setupLeftCall(it)
                }
                1 -> {
                    setupRightCall(it)
                }
                else -> {
                    setupEarFindCall(it)
                }
            }
        }
    }

    /**
     * Uses the global isEarpodDisconnect flag. While connected and already finding, the existing
     * dialog text is kept. When disconnected, the finding state is reset. In every case the call
     * button is enabled, the type is set to -1, and the dialog is shown unless the activity is
     * finishing.
     */
    private fun setupEarFindCall(callDialog: CallFindDialog2) {
        if (!DeviceInfoModule.getInstance().isEarpodDisconnect) {
            if (!callDialog.isFinding()) {
                callDialog.updateConnectState(true, resources.getString(R.string.sure_untake))
                callDialog.setContentVisibility(View.VISIBLE)
                callDialog.setCallText(resources.getString(R.string.earphone_call), 0)
            }
        } else {
            callDialog.updateConnectState(false, resources.getString(R.string.suggest_connect_method))
            callDialog.setCallText(resources.getString(R.string.unfind), 0)
            callDialog.setFinding(false)
        }
        callDialog.setCallEnabled(true)
        callDialog.setDeviceType(-1)
        if (!this@FindEarPhoneActivity.isFinishing) {
            callDialog.show()
        }
    }

    /**
     * Same flow as setupEarFindCall but driven by leftEarConnected with type 0. That flag stays
     * false unless the holder is Type2.
     */
    private fun setupLeftCall(callDialog: CallFindDialog2) {
        if (leftEarConnected) {
            if (!callDialog.isFinding()) {
                callDialog.updateConnectState(true, resources.getString(R.string.sure_untake))
                callDialog.setCallText(resources.getString(R.string.earphone_call), 0)
            }
        } else {
            callDialog.updateConnectState(false, resources.getString(R.string.suggest_connect_method))
            callDialog.setCallText(resources.getString(R.string.unfind), 0)
            callDialog.setFinding(false)
        }

        callDialog.setCallEnabled(true)
        callDialog.setDeviceType(0)
        if (!this@FindEarPhoneActivity.isFinishing) {
            callDialog.show()
        }
    }

    /**
     * Mirror of setupLeftCall for the right ear, using rightEarConnected and type 1.
     */
    private fun setupRightCall(callDialog: CallFindDialog2) {
        if (rightEarConnected) {
            if (!callDialog.isFinding()) {
                callDialog.updateConnectState(true, resources.getString(R.string.sure_untake))
                callDialog.setCallText(resources.getString(R.string.earphone_call), 0)
            }
        } else {
            callDialog.updateConnectState(false, resources.getString(R.string.suggest_connect_method))
            callDialog.setCallText(resources.getString(R.string.unfind), 0)
            callDialog.setFinding(false)
        }

        callDialog.setCallEnabled(true)
        callDialog.setDeviceType(1)
        if (!this@FindEarPhoneActivity.isFinishing) {
            callDialog.show()
        }
    }

    /**
     * 更新UI层地图相关信息
     */
    private fun updateLocationState(hasLocation: Boolean) {
        // Shows the disconnect details or the no-record layout, but never both.
        disconnectLayout.setVisibleState(hasLocation)
        noRecordLayout.setVisibleState(!hasLocation)
        // With no location, map updates stop, the camera centers on DeviceInfoModule's
        // coordinates, and the presenter is given those coordinates instead of a reported point.
        if (!hasLocation) {
            mapView?.stopMapUpdates()
            centerMapOnDevice()
            pushLocationToPresenter(mapView)
            return
        }
        if (!DeviceManager.isEarFindSupported(device?.model)) {
            stepTwo.visibility = View.GONE
            applyStepThreeIcon()
        }
    }

    /**
     * 设备定位位置、经纬度信息展示
     */
    private fun showLocationFound() {
        // Relies on queryDeviceLocation having just copied bindTime and position into device.
        // addMapView then either re-requests the location or creates the map, which requests it
        // once movement finishes.
        updateLocationState(true)
        showLastSeen(device?.bindTime ?: 0, device?.position ?: "")
        noLocationView.setVisibleState(false)
        addMapView()
    }

    /**
     * 获取设备最后一次位置信息
     */
    private fun queryDeviceLocation() {
        // Requests the last location by uniqSn and model, composed with bindToLifecycle. A report
        // with isHasReport copies its fields into device and parses the coordinates with a 0.0
        // default. No report, a null result or an error all fall back to
        // updateLocationState(false).
        device?.let { device ->
            mControlServices?.let { controlServices ->
                (controlServices.getDeviceLocationBySn(device.uniqSn, device.model) as Flowable<DeviceLocationInfoBean>?)
                    ?.compose(this.bindToLifecycle())
                    ?.subscribe(object : RxSubscriber<DeviceLocationInfoBean?>() {
                        override fun onSuccess(t: DeviceLocationInfoBean?) {
                            t?.let {
                                if (it.isHasReport) {
                                    this@FindEarPhoneActivity.device?.position = it.position
                                    this@FindEarPhoneActivity.device?.bindTime = it.bindTime
                                    this@FindEarPhoneActivity.device?.latitude = it.latitude
                                    this@FindEarPhoneActivity.device?.longitude = it.longitude

                                    // Both coordinates are set before showLocationFound, because
                                    // its addMapView path passes them through
                                    // requestRetrieveLocation.
                                    longitude =
                                        this@FindEarPhoneActivity.device?.longitude.parseDoubleOrDefault(
                                            0.0
                                        )
                                    latitude =
                                        this@FindEarPhoneActivity.device?.latitude.parseDoubleOrDefault(
                                            0.0
                                        )

                                    showLocationFound()
                                    return
                                }
                                noLocationView.setVisibleState(false)
                                updateLocationState(false)
                                return
                            }
                            noLocationView.setVisibleState(false)
                            updateLocationState(false)
                        }

                        override fun onError(ex: ResponseThrowable) {
                            noLocationView.setVisibleState(false)
                            updateLocationState(false)
                        }
                    })
            }
        }
    }

    /**
     * 上次断开文案处理
     */
    fun showLastSeen(bindTime: Long, address: String) {
        // The time is formatted relative to now using the R.array.dateUnit labels.
        // handleLocationResult reuses this method with the location_fail text in place of an
        // address.
        disconnectDatetime?.text = DateTimeUtil.formatRelativeTime(
            resources.getStringArray(R.array.dateUnit),
            bindTime
        )
        disconnectAddress?.text = address
    }

    /**
     * 定位设备指定坐标
     */
    fun pushLocationToPresenter(mapView: IMapView?) {
        // Uses DeviceInfoModule's stored coordinates, not the device's reported latitude and
        // longitude fields.
        val latitude = DeviceInfoModule.getInstance().latitue
        val longitude = DeviceInfoModule.getInstance().longtitude
        presenter?.showLocation(device?.model ?: "", latitude, longitude, mapView)
    }

    private fun requestRetrieveLocation() {
        // Needs a device with a non-empty model. The presenter is called only when
        // handleLocationResult returns false, which happens only when both values are non-null, so
        // the force-unwraps below cannot throw.
        if (device != null && !TextUtils.isEmpty(device!!.model) && !handleLocationResult(latitude, longitude)) {
            presenter?.showLocation(device?.model ?: "", latitude!!, longitude!!, mapView)
        }
    }

    /**
     * Returns true when a coordinate is null or both are exactly 0.0. For example (0.0, 0.0)
     * returns true, but (0.0, 12.5) returns false and counts as a valid point. If the no-record
     * layout is hidden, it shows the failure text and the no-location view. Otherwise it centers
     * the map and sends DeviceInfoModule's coordinates to the presenter.
     */
    private fun handleLocationResult(latitude: Double?, longitude: Double?): Boolean {
        if (latitude == null || longitude == null || (0.0 == latitude && 0.0 == longitude)) {
            if (noRecordLayout.getVisibility() != View.VISIBLE) {
                mapView?.stopMapUpdates()
                showLastSeen(device?.bindTime ?: 0, getString(R.string.location_fail))
                noLocationView.setVisibleState(true)
                centerMapOnDevice()
            } else {
                mapView?.stopMapUpdates()
                centerMapOnDevice()
                presenter?.showLocation(device?.model ?: "",
                    DeviceInfoModule.getInstance().latitue,
                    DeviceInfoModule.getInstance().longtitude,
                    mapView
                )
            }
            return true
        }
        noLocationView.setVisibleState(false)
        return false
    }

    /**
     * Does nothing if either DeviceInfoModule coordinate is exactly 0.0. Otherwise it moves the
     * camera of the map context's map view to that point.
     */
    fun centerMapOnDevice() {
        val latitude = DeviceInfoModule.getInstance().latitue
        val longitude = DeviceInfoModule.getInstance().longtitude
        if (latitude == 0.0) {
            return
        } else if (longitude == 0.0) {
            return
        }

        mapContext?.map?.getMapView()?.moveCamera(latitude, longitude)
    }
}
