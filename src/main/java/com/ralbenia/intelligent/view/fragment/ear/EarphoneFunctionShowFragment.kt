/*
 * Shows the status screen for the currently selected earphone: battery for the left, right or
 * single bud and for the charging case, the EQ and noise-reduction labels, links to the gesture,
 * noise and EQ screens, and a find-earbud dialog. onEvent does all setup: it reads the current
 * device from DeviceInfoModule, builds an EarFunctionShowPresenter, registers a broadcast receiver
 * and wires the click handlers. Connection and battery broadcasts update leftConnected and
 * rightConnected through updateEarBattery, publish the state on EventBus and ask the presenter for
 * EQ, case battery and noise mode; the replies come back as DistributionNetBean events to
 * receiverEqMsg. The find dialog reads the same connection flags and sends commands through
 * bleApi. onDestroy unregisters the receiver and EventBus and resets the shared connection flags
 * in DeviceInfoModule.
 */
package com.ralbenia.intelligent.view.fragment.ear

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.FileUtils
import com.base.baseus.widget.battery.BatteryTextView
import com.base.module_common.extension.setVisible
import com.base.module_common.manager.DeviceManager
import com.valvodex.ble.api.BleApi
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.ActivityResultData
import com.valvodex.model.control.EarConnectDataBean
import com.valvodex.model.control.EqSimpleData
import com.valvodex.model.control.NoiseReduceDto
import com.valvodex.model.control.ResDownloadStateBean
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.event.ShowGestureEvent
import com.valvodex.model.home.HomeAllBean
import com.blankj.utilcode.util.ScreenUtils
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.util_ble.BleCommandUtil
import com.ralbenia.intelligent.view.callback.IEarFunctionShowCallBack
import com.ralbenia.intelligent.view.dialog.CallFindDialog1
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.presenter.EarFunctionShowPresenter
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the presenter's UI callback, so the presenter can call isFunctionShown, and the
 * dialog's button listener, so call and find actions come back to onCallStateChange and
 * onFindRequested.
 */
class EarphoneFunctionShowFragment : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),
    IEarFunctionShowCallBack.IUiCallBack, CallFindDialog1.BtnClickListener {
    /**
     * Ear indexes passed to the find dialog, the battery views and the command selection in
     * onCallStateChange and onFindRequested.
     */
    private val rightIndex = 1
    private val leftIndex = 0
    /**
     * Ear last chosen in the find menu; refreshFindDialog uses it to redraw the open dialog after
     * a broadcast changes the connection state.
     */
    private var selectedEar = 0
    /**
     * Created on the main looper in onEvent and handed to the presenter in attachView.
     */
    private var handler: Handler? = null
    private var presenter: IEarFunctionShowCallBack.IPresenterCallback? = null
    /**
     * Either the last EQ message that starts with AA30, or one rebuilt from the EQ screen's
     * result. It stays empty until one of these arrives, and it is passed to the EQ screen and
     * returned by getCurEqType.
     */
    private var curEqType = ""

    //蓝牙连接状态
    private var leftConnected = false
    /**
     * Set only by updateEarBattery; read by isFunctionShown and showCallDialog, and published in
     * EarConnectDataBean.
     */
    private var rightConnected = false
    /**
     * Null until onEvent copies the current device; the receiver, the dialog callbacks and the EQ
     * handler return early while it is null.
     */
    private var earDevice: HomeAllBean.DevicesDTO? = null

    @Autowired
    lateinit var mControlServices: ControlServices


    /**
     * Built in onEvent, or lazily in showCallDialog if missing; dismissed and released in
     * onDestroy.
     */
    private var callDialog: CallFindDialog1? = null
    private var bleApi: BleApi? = null
    private val tag = "EarphoneFunctionShowFragment"


    /**
     * Receives the actions listed in presenter.getIntentFilter(). Every broadcast is ignored until
     * earDevice is set. onDestroy sets this to null, so a later onDestroy does not unregister it
     * again.
     */
    private var receiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (earDevice == null) {
                return
            }
            val action = intent.action
            // Compared with earDevice.sn, so broadcasts from other devices do not change this
            // screen's battery or flags.
            val deviceSn = intent.getStringExtra("device_sn")
            if (action != null) {
                when (action) {
                    "send_connect_state" -> {
                    }

                    "send_disConnect_state" -> {

                        if ("send_disConnect_state" == action && null != earDevice) {

                            //设备解绑中需要屏蔽掉
                            if (!DeviceInfoModule.getInstance().isUnbind) {
                                if (deviceSn == earDevice?.sn) {
                                    // An empty string marks both ears as disconnected and zeroes
                                    // their displays; a case power of 0 hides the case row.
                                    updateEarBattery("")
                                    setEarBoxPower(0)

                                    //蓝牙断开，进行蓝牙连接
                                    if (!DeviceInfoModule.getInstance().isOta && !DeviceInfoModule.getInstance().isScanActivity) {
                                        if (null != bleApi && Ble.getInstance().isBluetoothEnabled() && null != bleApi)
                                            bleApi!!.connect(
                                                bleApi!!.getBluetoothAdapter()?.getRemoteDevice(
                                                    earDevice!!.sn
                                                ), earDevice!!.model
                                            )
                                    }
                                    // The shared flags are updated before the events are posted,
                                    // so subscribers that read DeviceInfoModule see the
                                    // disconnected state.
                                    DeviceInfoModule.getInstance().isDoubleEarConnect = false
                                    DeviceInfoModule.getInstance().isEarpodDisconnect = true
                                    EventBus.getDefault().post("e8_connect_state")
                                    EventBus.getDefault().post(EarConnectDataBean(deviceSn, leftConnected, rightConnected, DeviceInfoModule.getInstance().isEarpodDisconnect))

                                }
                                // Runs even for another device's serial number; it only redraws
                                // the dialog if it is showing.
                                refreshFindDialog()
                            }
                        }
                    }

                    "send_device_msg" -> {
                        // Expected as "left-right" power values; a missing extra becomes empty,
                        // which updateEarBattery treats as both ears disconnected.
                        var deviceBattery = intent.getStringExtra("device_battery")
                        if (null == deviceBattery) {
                            deviceBattery = ""
                        }
                        Logger.d(tag + deviceBattery)
                        if (deviceSn == earDevice?.sn) {
                            updateEarBattery(deviceBattery)

                            // setElectricFlag(true) is only set here and is never cleared on this
                            // path when one ear drops.
                            if (leftConnected && rightConnected) {
                                DeviceInfoModule.getInstance().isDoubleEarConnect = true
                                presenter?.setElectricFlag(true)
                            } else {
                                DeviceInfoModule.getInstance().isDoubleEarConnect = false
                            }
                            // True only when neither ear reported power above zero in this
                            // message.
                            DeviceInfoModule.getInstance().isEarpodDisconnect = !(leftConnected || rightConnected)
                            EventBus.getDefault().post("e8_connect_state")
                            EventBus.getDefault().post(EarConnectDataBean(deviceSn, leftConnected, rightConnected, DeviceInfoModule.getInstance().isEarpodDisconnect))

                            // For one specific model the gesture configuration is also queried.
                            // The EQ, case battery and noise-mode replies arrive later as
                            // DistributionNetBean events in receiverEqMsg.
                            if ("Valvodex AirNora" == earDevice?.model && presenter != null) {
                                presenter?.queryGestureConfig()
                            }
                            presenter?.queryEq()
                            presenter?.queryBoxElectric()
                            presenter?.queryNoiseMode()
                        }
                        refreshFindDialog()
                    }

                    "btn_configure_query_action" -> {
                        Logger.d("按键配置查询返回广播")

                        // Key-configuration reply. The gesture row is shown for a non-empty value
                        // starting with AA21, unless a noise-reduction record for this device is
                        // already stored. receiverEqMsg hides the gesture row when noise data
                        // arrives, and this check keeps it hidden.
                        var keyConfigure = intent.getStringExtra("btn_configure_query_key")
                        if (null == keyConfigure) {
                            keyConfigure = ""
                        }
                        if (!TextUtils.isEmpty(keyConfigure) && keyConfigure!!.startsWith("AA21")) {
                            if (null != DeviceInfoModule.getInstance()
                                    .noiseReduceDto && DeviceInfoModule.getInstance()
                                    .noiseReduceDto?.sn == earDevice?.sn
                            ) {
                                return
                            }
                            setVisible(rootView!!.findViewById(R.id.rl_gesture), true)
                        }
                    }
                }

            }
        }
    }

    /**
     * Parses "left-right", e.g. "80-0": the left (or single) display shows 80% and leftConnected
     * becomes true; the right shows "---" and rightConnected becomes false. For single-ear models
     * the second value only sets rightConnected. A string that does not split into exactly two
     * parts leaves the views and flags unchanged. A non-numeric part throws NumberFormatException
     * from toInt.
     */
    private fun updateEarBattery(deviceBattery: String) {
        if (TextUtils.isEmpty(deviceBattery)) {
            leftConnected = false
            rightConnected = false
            if (DeviceManager.isDoubleEarModel(earDevice?.model)) {
                setLeftVolume(0)
                setRightVolume(0)
            } else {
                setSingleVolume(0)
            }
            return
        }
        val powers = deviceBattery.split("-".toRegex()).toTypedArray()
        if (powers.size == 2) {
            if (!TextUtils.isEmpty(powers[0]) && powers[0].toInt() > 0) {
                if (DeviceManager.isDoubleEarModel(earDevice?.model)) {
                    setLeftVolume(powers[0].toInt())
                } else {
                    setSingleVolume(powers[0].toInt())
                }
                leftConnected = true
            } else {
                if (DeviceManager.isDoubleEarModel(earDevice?.model)) {
                    setLeftVolume(0)
                } else {
                    setSingleVolume(0)
                }
                leftConnected = false
            }
            if (!TextUtils.isEmpty(powers[1]) && powers[1].toInt() > 0) {
                if (DeviceManager.isDoubleEarModel(earDevice?.model)) {
                    setRightVolume(powers[1].toInt())
                }
                rightConnected = true
            } else {
                if (DeviceManager.isDoubleEarModel(earDevice?.model)) {
                    setRightVolume(0)
                }
                rightConnected = false
            }
        }
    }

    /**
     * Redraws the dialog for selectedEar only while it is showing, so connection changes update
     * the buttons in place.
     */
    private fun refreshFindDialog() {
        if (null != callDialog && callDialog!!.isShowing) {
            showCallDialog(selectedEar)
        }
    }

    /**
     * 接受广播
     */
    private fun registerDeviceReceiver() {
        // Needs presenter to be set first, because the filter comes from it; onEvent creates the
        // presenter before calling this. On API 33 and above the receiver is registered as not
        // exported.
        if (receiver != null && activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity!!.registerReceiver(receiver, presenter!!.getIntentFilter(), Context.RECEIVER_NOT_EXPORTED)
            } else {
                activity!!.registerReceiver(receiver, presenter!!.getIntentFilter())
            }
        }
    }


    /**
     * EventBus registration is done directly in onInitView and undone in onDestroy.
     */
    override fun needRegisterEvent(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_earphone_function_show
    }

    override fun getViewImp(): BaseView<*>? {
        return null
    }

    /**
     * The EQ and noise rows start hidden while their labels are empty; onEvent may then override
     * their visibility per model.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        setVisible(rootView!!.findViewById(R.id.rl_regulation), !TextUtils.isEmpty(rootView!!.findViewById<TextView>(R.id.tv_eq_type).text.toString()))
        setVisible(rootView!!.findViewById(R.id.rl_noise), !TextUtils.isEmpty(rootView!!.findViewById<TextView>(R.id.tv_noise_reduce).text.toString()))
    }

    /**
     * Restores the noise label from the record shared in DeviceInfoModule when its serial number
     * matches this device, ignoring case, e.g. after returning from the noise screen.
     */
    override fun onResume() {
        super.onResume()
        if (DeviceInfoModule.getInstance().noiseReduceDto != null && DeviceInfoModule.getInstance().noiseReduceDto.sn != null && DeviceInfoModule.getInstance().noiseReduceDto.sn.equals(earDevice?.sn, ignoreCase = true)) {
            setNoiseReduceUi(DeviceInfoModule.getInstance().noiseReduceDto)
        }
    }

    override fun lazyFetchData() {}
    /**
     * Order matters here. The presenter must exist before registerDeviceReceiver reads its filter.
     * The stored noise record is cleared so a previous device's mode is not shown. All battery
     * displays start at zero until the first broadcast.
     */
    override fun onEvent() {
        bleApi = Ble.getBleApi()
        earDevice = DeviceInfoModule.getInstance().currentDevice
        DeviceInfoModule.getInstance().noiseReduceDto = null
        handler = Handler(Looper.getMainLooper())
        presenter = EarFunctionShowPresenter()
        setLeftVolume(0)
        setRightVolume(0)
        setEarBoxPower(0)
        registerDeviceReceiver()
        if (null != earDevice) {
            BuriedPointUtils.reportAppDevicePersonalHome(earDevice?.model!!, earDevice?.sn)
            (presenter as EarFunctionShowPresenter).attachView(earDevice, handler, this)
            presenter?.registerReceiver()
            showDeviceInfo()
            createCallDialog()

            // Type 1 shows EQ and gestures, type 2 shows EQ and noise; any other value keeps the
            // visibility set in onInitView.
            when (DeviceManager.getEarFunctionType(earDevice!!.model)) {
                1 -> {
                    setVisible(rootView!!.findViewById(R.id.rl_regulation), true)
                    setVisible(rootView!!.findViewById(R.id.rl_gesture), true)
                    setVisible(rootView!!.findViewById(R.id.rl_noise), false)
                }
                2 -> {
                    setVisible(rootView!!.findViewById(R.id.rl_regulation), true)
                    setVisible(rootView!!.findViewById(R.id.rl_gesture), false)
                    setVisible(rootView!!.findViewById(R.id.rl_noise), true)
                }
            }
            // Single-ear models hide the left and right battery rows and images and use the single
            // ones instead.
            if (!DeviceManager.isDoubleEarModel(earDevice!!.model)) {
                //区分单双耳
                rootView!!.findViewById<LinearLayout>(R.id.ll_left_battery).visibility = View.GONE
                rootView!!.findViewById<LinearLayout>(R.id.ll_right_battery).visibility = View.GONE
                rootView!!.findViewById<LinearLayout>(R.id.ll_single_battery).visibility = View.VISIBLE

                rootView!!.findViewById<ImageView>(R.id.left_ear_iv).visibility = View.GONE
                rootView!!.findViewById<ImageView>(R.id.right_ear_iv).visibility = View.GONE
                rootView!!.findViewById<ImageView>(R.id.single_ear_iv).visibility = View.VISIBLE

                setSingleVolume(0)
            }
            if (!DeviceManager.isEarFindSupported(earDevice!!.model)) {
                rootView!!.findViewById<LinearLayout>(R.id.call_ear_ll).visibility = View.GONE
            }
        }

        rootView!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            //返回
            if (null != activity) {
                activity!!.finish()
            }
        }
        // Toggles the left/right find menu; tapping the root layout or pausing the fragment hides
        // it again.
        requireView().findViewById<LinearLayout>(R.id.call_ear_ll).setOnClickListener {
            //寻找耳机
            requireView().findViewById<LinearLayout>(R.id.ll_call).visibility =
                if (requireView().findViewById<LinearLayout>(R.id.ll_call).visibility == View.GONE) View.VISIBLE else View.GONE
        }
        requireView().findViewById<LinearLayout>(R.id.left_call).setOnClickListener {
            //寻找左耳
            requireView().findViewById<LinearLayout>(R.id.ll_call).visibility = View.GONE
            // Stored before the dialog opens so later broadcasts redraw it for the same ear.
            selectedEar = leftIndex
            showCallDialog(leftIndex)
        }
        requireView().findViewById<LinearLayout>(R.id.right_call).setOnClickListener {
            //寻找右耳
            requireView().findViewById<LinearLayout>(R.id.ll_call).visibility = View.GONE
            selectedEar = rightIndex
            showCallDialog(rightIndex)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_gesture).setOnClickListener {
            //按键自定义页面
            BuriedPointUtils.reportGestureSettingEntrance()

            // Double-ear models open one gesture screen; every other model opens the simple
            // gesture screen.
            val activityPath = if (DeviceManager.isDoubleEarModel(earDevice?.model))
                "/control_center/activities/EarPublicShortcutsMainActivity" else "/control_center/activities/EarSimpleGestureActivity"

            ARouter.getInstance().build(activityPath).navigation()
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_noise).setOnClickListener {
            //降噪页面
            ARouter.getInstance().build("/control_center/activities/NoiseReductionActivity").navigation()
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_root).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_call).visibility = View.GONE
        }
        adjustSmallScreenLayout()
        requireView().findViewById<RelativeLayout>(R.id.rl_regulation).setOnClickListener {
            // Request code 1002 matches the check in onActivityResultReceiver, which gets the
            // result through an EventBus ActivityResultData.
            ARouter.getInstance().build("/control_center/activities/EarEqDefaultRegulationActivity1").withString("cur_eq_type", curEqType).navigation(activity, 1002)
        }
    }

    /**
     * 适配小屏手机
     */
    private fun adjustSmallScreenLayout() {
        val width: Int = ScreenUtils.getScreenWidth()
        // When the screen is 720 px wide or less, the ear images and the name spacing switch to smaller
        // dimensions.
        if (width <= 720) {
            // The casts assume the left ear image sits in a LinearLayout and the name in a
            // ConstraintLayout; the right image only needs generic params because only its width
            // and height change.
            val earLeft = rootView!!.findViewById<ImageView>(R.id.left_ear_iv)
            val leftLayoutParams = earLeft
                .layoutParams as LinearLayout.LayoutParams
            leftLayoutParams.width = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp97)
            leftLayoutParams.height = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp191)
            leftLayoutParams.topMargin = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp28)
            earLeft.layoutParams = leftLayoutParams

            val earRight = rootView!!.findViewById<ImageView>(R.id.right_ear_iv)
            val rightLayoutParams = earRight
                .layoutParams
            rightLayoutParams.width = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp97)
            rightLayoutParams.height = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp191)
            earRight.layoutParams = rightLayoutParams

            val tvName = rootView!!.findViewById<TextView>(R.id.tv_device_name)
            val nameLayoutParams: ConstraintLayout.LayoutParams = tvName
                .layoutParams as ConstraintLayout.LayoutParams
            nameLayoutParams.topMargin = ContextCompatUtils.getDimensionPixelSize(R.dimen.dp22)
            tvName.layoutParams = nameLayoutParams
        }
    }

    /**
     * Refreshes the device name each time the fragment is shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            rootView!!.findViewById<TextView>(R.id.tv_device_name).text = earDevice?.name
        }
    }

    /**
     * Clearing the dialog's listener stops callbacks into this fragment after destruction. The
     * EventBus unregister is guarded because registration only happens in onInitView.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (callDialog != null) {
            callDialog!!.dismiss()
            callDialog!!.setBtnClickListener(null)
            callDialog = null
        }
        if (receiver != null) {
            if (activity != null) {
                activity!!.unregisterReceiver(receiver)
            }
            receiver = null
        }

        //退出业务重置双耳连接状态
        DeviceInfoModule.getInstance().isDoubleEarConnect = false
        //退出业务重置返回蓝牙广播状态
        DeviceInfoModule.getInstance().isEarpodDisconnect = true
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * When a value label is visible, its title is drawn smaller and grey (dp10); otherwise larger
     * and dark (dp13). Used for both the EQ title and the ambient title.
     */
    private fun setEqTitleStyle(visibility: Boolean, view: TextView) {
        // 是否有eq 模式，字体大小
        if (visibility) {
            view.setTextColor(resources.getColor(R.color.c_7a7a7a))
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context?.resources?.getDimension(R.dimen.dp10)!!)
        } else {
            view.setTextColor(resources.getColor(R.color.c_111113))
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context?.resources?.getDimension(R.dimen.dp13)!!)
        }
    }

    /**
     * Accepts only messages whose serial number matches earDevice, ignoring case. The AA30 and
     * AA27 prefix checks are case-sensitive, while the AA33 check ignores case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverEqMsg(bean: DistributionNetBean) {
        if (null != earDevice) {
            if (earDevice?.sn.equals(bean.sn, ignoreCase = true)) {
                if (bean.data.startsWith("AA30")) {
                    rootView!!.findViewById<RelativeLayout>(R.id.rl_regulation).visibility = View.VISIBLE
                    // The EQ name comes from the presenter for the raw message. The raw message is
                    // kept as curEqType so the EQ screen opens with it.
                    rootView!!.findViewById<TextView>(R.id.tv_eq_type).text = presenter?.getEqName(earDevice, bean.data)
                    setVisible(rootView!!.findViewById<TextView>(R.id.tv_eq_type), !TextUtils.isEmpty(rootView!!.findViewById<TextView>(R.id.tv_eq_type).text.toString()))
                    curEqType = bean.data
                    updateEqTitleVisibility()
                } else if (bean.data.startsWith("AA27") && bean.data.length == 8) {
                    // Characters 4–5 are read as hex, e.g. "AA275A00" gives "5A", which is 90,
                    // shown as "90%".
                    val boxPower = bean.data.substring(4, 6).toInt(16)
                    setEarBoxPower(boxPower)
                } else if (null != earDevice && earDevice?.sn.equals(bean.sn, ignoreCase = true)) {
                    if (bean.data.startsWith("AA33", ignoreCase = true)) {
                        // Noise data hides the gesture row and shows the noise row for this
                        // device.
                        setVisible(rootView!!.findViewById(R.id.rl_gesture), false)
                        setVisible(rootView!!.findViewById(R.id.rl_noise), true)
                        val value = BleCommandUtil.parseNoiseReduce(bean.data)
                        val deviceSn = earDevice?.sn ?: ""
                        // parseNoiseReduce returns a pair whose second element is itself a pair;
                        // that inner pair's elements go into the constructor in reverse order.
                        val noiseReduceDto = NoiseReduceDto(deviceSn, value.first, value.second.second, value.second.first)
                        // Stored in DeviceInfoModule so onResume and the key-configuration branch
                        // of the receiver can see it.
                        DeviceInfoModule.getInstance().noiseReduceDto = noiseReduceDto
                        setNoiseReduceUi(noiseReduceDto)
                        EventBus.getDefault().postSticky(ShowGestureEvent(true))
                    }
                }
            }
        }
    }

    /**
     * 更新
     *
     * @param resDownloadStateBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiverResUpdateInfo(resDownloadStateBean: ResDownloadStateBean) {
        // Reloads the name and cached images whenever a resource-state event for the same model
        // arrives.
        if (resDownloadStateBean.model == earDevice?.model) {
            showDeviceInfo()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityResultReceiver(data: ActivityResultData) {
        // Result of the EQ screen opened with request code 1002. The extra must be present,
        // because a null extra fails the non-null cast. An empty label is ignored.
        if (data.requestCode == 1002 && data.resultCode == Activity.RESULT_OK) {
            val serializableExtra = data.data?.getSerializableExtra("cur_eq_label")
            val eqSimpleData = serializableExtra as EqSimpleData
            if (TextUtils.isEmpty(eqSimpleData.label)) {
                return
            }
            rootView!!.findViewById<RelativeLayout>(R.id.rl_regulation).visibility = View.VISIBLE
            rootView!!.findViewById<TextView>(R.id.tv_eq_type).text = eqSimpleData.label
            setVisible(rootView!!.findViewById<TextView>(R.id.tv_eq_type), !TextUtils.isEmpty(rootView!!.findViewById<TextView>(R.id.tv_eq_type).text.toString()))
            // Rebuilds an AA30 message from dictSort as two upper-case hex digits, e.g. 5 gives
            // "AA3005" and 26 gives "AA301A".
            val tempType = String.format("%02X", eqSimpleData.dictSort)
            curEqType = "AA30$tempType"
            updateEqTitleVisibility()
        }
    }

    /**
     * Hides the EQ label when its text is empty and restyles the EQ title to match.
     */
    fun updateEqTitleVisibility(){
        requireView().findViewById<TextView>(R.id.tv_eq_type).visibility = if (TextUtils.isEmpty(requireView().findViewById<TextView>(R.id.tv_eq_type).text.toString())) View.GONE else View.VISIBLE
        setEqTitleStyle(requireView().findViewById<TextView>(R.id.tv_eq_type).visibility == View.VISIBLE, requireView().findViewById<TextView>(R.id.tv_eq_title))
    }

    /**
     * True when either ear reported power above zero in the last battery broadcast, or after a
     * disconnect reset.
     */
    override fun isFunctionShown(): Boolean {
        return leftConnected || rightConnected
    }

    /**
     * Sends a command only when checked; unchecking sends nothing. The command string depends on
     * the ear index, and bleApi must already be set by onEvent.
     */
    override fun onCallStateChange(checked: Boolean, index: Int) {
        if (null == earDevice) {
            return
        }
        if (checked) {
            if (index == leftIndex) {
                bleApi!!.sendData(BleUtils.hexToBytes("BA100000"), earDevice!!.sn)
            } else if (index == rightIndex) {
                bleApi!!.sendData(BleUtils.hexToBytes("BA100100"), earDevice!!.sn)
            }
        }
    }

    /**
     * Uses different command strings from onCallStateChange, one per ear index; other indexes send
     * nothing.
     */
    override fun onFindRequested(index: Int) {
        if (null == earDevice) {
            return
        }
        if (index == leftIndex) {
            bleApi!!.sendData(BleUtils.hexToBytes("BA100001"), earDevice!!.sn)
        } else if (index == rightIndex) {
            bleApi!!.sendData(BleUtils.hexToBytes("BA100101"), earDevice!!.sn)
        }
    }

    /**
     * A connected ear enables calling and, unless a search is in progress, resets the status and
     * button text. A disconnected ear disables calling and shows the connect hint. An index other
     * than the two ear indexes only shows the dialog.
     */
    private fun showCallDialog(which: Int) {
        if (null == callDialog) {
            if (null == earDevice) {
                return
            }
            createCallDialog()
        }
        if (which == leftIndex) {
            if (leftConnected) {
                callDialog?.setCallEnabled(true)
                if (!callDialog?.isFinding()!!) {
                    callDialog!!.updateConnectState(true, resources.getString(R.string.sure_untake))
                    callDialog!!.setCallText(resources.getString(R.string.call), 0)
                }
            } else {
                callDialog!!.updateConnectState(false, resources.getString(R.string.suggest_connect_method))
                callDialog!!.setCallText(resources.getString(R.string.unfind), 0)
                callDialog?.setCallEnabled(false)
            }
            callDialog!!.closeIv.visibility = View.VISIBLE
            callDialog!!.setDeviceType(leftIndex)
        } else if (which == rightIndex) {
            if (rightConnected) {
                callDialog?.setCallEnabled(true)
                if (!callDialog?.isFinding()!!) {
                    callDialog!!.updateConnectState(true, resources.getString(R.string.sure_untake))
                    callDialog!!.setCallText(resources.getString(R.string.call), 0)
                }
            } else {
                callDialog!!.updateConnectState(false, resources.getString(R.string.suggest_connect_method))
                callDialog!!.setCallText(resources.getString(R.string.unfind), 0)
                callDialog?.setCallEnabled(false)
            }
            callDialog!!.closeIv.visibility = View.VISIBLE
            callDialog!!.setDeviceType(rightIndex)
        }
        callDialog?.show()
    }


    /**
     * Both cached side images must exist; otherwise the layout's default images stay. Each bitmap
     * is loaded once for the check and once for use, and any exception is only logged.
     */
    private fun setDoubleEarUi() {
        try {
            if (FileUtils.loadCachedBitmap(context, earDevice?.model, "ear_left_side.png") == null || FileUtils.loadCachedBitmap(context, earDevice?.model, "ear_right_side.png") == null) {
                return
            }
            var bitmap = FileUtils.loadCachedBitmap(context, earDevice?.model, "ear_left_side.png")
            setImage(bitmap, requireView().findViewById(R.id.left_ear_iv))
            bitmap = FileUtils.loadCachedBitmap(context, earDevice?.model, "ear_right_side.png")
            setImage(bitmap, requireView().findViewById(R.id.right_ear_iv))
        } catch (e: Exception) {
            Logger.d(tag + "--[method:setDoubleEarUi]--" + e.message)
        }
    }


    /**
     * Same as setDoubleEarUi but for the single image; it keeps the default when the cached file
     * is missing.
     */
    private fun setSingleEarUi() {
        try {
            if (FileUtils.loadCachedBitmap(context, earDevice?.model, "ear_single.png") == null) {
                return
            }
            var bitmap = FileUtils.loadCachedBitmap(context, earDevice?.model, "ear_single.png")
            setImage(bitmap, requireView().findViewById(R.id.single_ear_iv))
        } catch (e: Exception) {
            Logger.d(tag + "--[method:setSingleEarUi]--" + e.message)
        }
    }

    private fun setImage(bitmap: Bitmap?, imageView: ImageView) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap)
        }
    }

    /**
     * Sets both the double and the single images for every model; the views for the unused layout
     * are hidden by onEvent.
     */
    private fun showDeviceInfo() {
        if ("Valvodex AirNora" == earDevice?.model) {
            rootView!!.findViewById<RelativeLayout>(R.id.rl_gesture).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_device_name)?.text = earDevice?.name
        setDoubleEarUi()
        setSingleEarUi()
    }

    /**
     * A null record changes nothing; an unknown mode gives an empty label, which hides it and
     * restyles the ambient title.
     */
    private fun setNoiseReduceUi(noiseReduceDto: NoiseReduceDto?) {
        noiseReduceDto?.let {
            rootView!!.findViewById<TextView>(R.id.tv_noise_reduce).text = getModeString(it.mode)
            setVisible(rootView!!.findViewById<TextView>(R.id.tv_noise_reduce), !TextUtils.isEmpty(rootView!!.findViewById<TextView>(R.id.tv_noise_reduce).text.toString()))
            setEqTitleStyle(rootView!!.findViewById<TextView>(R.id.tv_noise_reduce).visibility == View.VISIBLE, rootView!!.findViewById<TextView>(R.id.tv_ambient_title))
        }
    }

    private fun createCallDialog() {
        // The dialog is built with the base fragment's context and the device model, and reports
        // back to this fragment.
        callDialog = CallFindDialog1(mContext, earDevice?.model)
        callDialog?.setBtnClickListener(this)
    }

    /**
     * 得到降噪模式名称
     *
     * @return 降噪模式名称
     */
    private fun getModeString(mode: Int): String {
        val stringID: String
        when (mode) {
            0x01 -> {
                stringID = getString(R.string.noise_reduction_mode)
            }

            0x02 -> {
                stringID = getString(R.string.noise_transparent_mode)
            }

            0x00 -> {
                stringID = if ("Valvodex Storm 3" == DeviceInfoModule.getInstance().currentDevice.getModel()) {
                    getString(R.string.close_noise_reduction)
                } else {
                    getString(R.string.noise_normal_mode)
                }
            }

            else -> stringID = ""
        }
        return stringID
    }

    //处理电池格格式
    private fun clampBattery(volume: Int): Int {
        var battery = volume
        if (battery > 100) {
            battery = 100
        } else if (battery < 0) {
            battery = 0
        }
        return battery
    }

    /**
     * Zero or below shows "---" in the light colour; otherwise it shows the percentage in dark
     * text.
     */
    private fun setLeftVolume(volume: Int) {
        val clampBattery = clampBattery(volume)
        rootView!!.findViewById<BatteryTextView>(R.id.left_battery_volume).setBattery(requireContext(), clampBattery, leftIndex)
        rootView!!.findViewById<TextView>(R.id.tv_left_volume).text = if (clampBattery <= 0) "---" else "$clampBattery%"
        rootView!!.findViewById<TextView>(R.id.tv_left_volume).setTextColor(resources.getColor(if (clampBattery <= 0) R.color.c_EDEDED else R.color.c_111113))
    }

    private fun setRightVolume(volume: Int) {
        val clampBattery = clampBattery(volume)
        rootView!!.findViewById<BatteryTextView>(R.id.right_battery_volume).setBattery(requireContext(), clampBattery, rightIndex)
        rootView!!.findViewById<TextView>(R.id.tv_right_volume).text = if (clampBattery <= 0) "---" else "$clampBattery%"
        rootView!!.findViewById<TextView>(R.id.tv_right_volume).setTextColor(resources.getColor(if (clampBattery <= 0) R.color.c_EDEDED else R.color.c_111113))
    }

    private fun setSingleVolume(volume: Int) {
        val clampBattery = clampBattery(volume)
        rootView!!.findViewById<BatteryTextView>(R.id.single_battery_volume).setBattery(requireContext(), clampBattery, leftIndex)
        rootView!!.findViewById<TextView>(R.id.tv_single_volume).text = if (clampBattery <= 0) "---" else "$clampBattery%"
        rootView!!.findViewById<TextView>(R.id.tv_single_volume).setTextColor(resources.getColor(if (clampBattery <= 0) R.color.c_EDEDED else R.color.c_111113))
    }

    /**
     * Unlike the ear displays it never shows "---"; the whole case row is hidden at zero and shown
     * for any positive value.
     */
    private fun setEarBoxPower(volume: Int) {
        val clampBattery = clampBattery(volume)
        rootView!!.findViewById<BatteryTextView>(R.id.ear_box_power).setBattery(requireContext(), clampBattery, leftIndex)
        rootView!!.findViewById<TextView>(R.id.tv_ear_box_power).text = "$clampBattery%"
        if (clampBattery <= 0) {
            rootView!!.findViewById<LinearLayout>(R.id.ll_ear_box_power_volume).visibility = View.GONE
        } else {
            rootView!!.findViewById<LinearLayout>(R.id.ll_ear_box_power_volume).visibility = View.VISIBLE
        }
    }

    /**
     * Queries the noise mode again on resume only when the device status is 2.
     */
    override fun onFragmentResume() {
        if (earDevice?.status == 2) {
            presenter?.queryNoiseMode()
        }
    }

    /**
     * Hides the find menu whenever the fragment pauses.
     */
    override fun onFragmentPause() = requireView().findViewById<LinearLayout>(R.id.ll_call).setVisibility(View.GONE)

    override fun onFragmentFirstVisible() {
    }

    /**
     * Returns the last EQ message seen or rebuilt, or an empty string before any arrives.
     */
    fun getCurEqType(): String {
        return curEqType
    }
}
