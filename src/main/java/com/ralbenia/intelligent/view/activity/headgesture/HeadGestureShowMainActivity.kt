/*
 * Shows the gesture settings page for the current headphone device and keeps it in step with the
 * device over BLE. onInitView reads the current device, puts a single HeadGestureShowFragment in a
 * ViewPager and, 50 ms later, sends a throttled batch of gesture queries through the view model.
 * Query replies arrive as EventBus DistributionNetBean events. Those with the "AA21" prefix are
 * handed to the view model's query LiveData and counted until the count reaches the view model's
 * query count, which closes the loading dialog. Results of setting changes arrive through a
 * broadcast receiver that is registered in onResume and removed in onStop. Two separate 6-second
 * timers guard the query dialog and a settings write.
 */
package com.ralbenia.intelligent.view.activity.headgesture

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.module_common.extension.getClassSimpleName
import com.base.baseus.manager.qt.QtConstant
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.getMainHandler
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.constant.control.DeviceResVersion1
import com.base.module_common.manager.DeviceManager
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.EarConnectDataBean
import com.valvodex.model.control.ResDataBean
import com.valvodex.model.control.ResRequest
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.model.GestureShowBean
import com.ralbenia.intelligent.utils.EarDataResolveManager
import com.ralbenia.intelligent.view.activity.headgesture.dialog.HeadGestureBottomPopWindow
import com.ralbenia.intelligent.view.activity.headgesture.event.HeadGestureClickEvent
import com.ralbenia.intelligent.view.activity.headgesture.model.HeadGestureFunctionChooseViewModel
import com.ralbenia.intelligent.view.activity.headgesture.model.HeadGestureShowMainViewModel
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundRelativeLayout
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ARouter opens this page by this path; the Autowired field below is filled from the route's
 * extras when inject runs.
 */
@Route(path = "/control_center/activities/headgesture/HeadGestureShowMainActivity",
    name = "新版手势显示页面")
class HeadGestureShowMainActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    private var toolBar: ComToolBar? = null

    private lateinit var layout_disconnect: View
    private lateinit var rl_touch_pic_show: RoundRelativeLayout
    private lateinit var iv_gesture: ImageView
    private lateinit var tv_device_disconnect_notice: TextView

    private var device: HomeAllBean.DevicesDTO? = null
    private var fragments: MutableList<Fragment>? = null
    lateinit var viewPager: ViewPager
    private var tabAdapter: TabAdapter? = null

    private var popWindow: HeadGestureBottomPopWindow? = null
    private var gestureShowBeans: MutableList<GestureShowBean>? = null
    private var receiverRegistered: Boolean = false
    /**
     * Read from the "p_device_version" intent extra; it is only passed on to each bottom popup
     * that is created.
     */
    private var deviceVersion: String? = ""

    // 存储上次发送查询的时间，避免短时间内重复发送
    private var lastQueryTime: Long = 0
    /**
     * Counts the "AA21" replies in the current query round; it is compared with
     * viewModel.getQueryCount() and reset to 0 when a round starts or completes.
     */
    private var receiveCount = 0

    /**
     * A 6-second timer that closes the query dialog if not every reply arrives; it is disposed
     * when a round completes, when a new query starts and in onDestroy.
     */
    private var dismissDisposable: Disposable? = null

    private var awaitingGestureReply = true
    /**
     * Taken from the first GestureShowBean; it chooses fragment type 0 (true) or type 2 (false).
     */
    private var isNormalGesture = true

    /**
     * ARouter.inject in onInitView sets this before initFragment reads it, so the fragment gets
     * the routed value.
     */
    @JvmField
    @Autowired
    var param_isSupportPanoramicSound: Boolean = false

    /**
     * Started by startTimeoutWatch and cancelled when a "btn_configure_state_action" broadcast
     * arrives; if it fires first, the write counts as unanswered.
     */
    private var timeoutDisposable: Disposable? = null
    private val viewModel: HeadGestureShowMainViewModel by viewModels()
    private val functionChooseViewModel: HeadGestureFunctionChooseViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.activity_headgesture_show_main
    override fun getPageName(): String = QtConstant.QtPageCode.headGestureShowPageCode

    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * Setting RESULT_OK before finish gives the calling screen an OK result whenever the user
     * leaves through the toolbar back button.
     */
    override fun onEvent() {
        toolBar?.setOnBackClickListener {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        layout_disconnect = findViewById(R.id.layout_disconnect)
        tv_device_disconnect_notice = findViewById(R.id.tv_device_disconnect_notice)
        rl_touch_pic_show = findViewById(R.id.rl_touch_pic_show)
        iv_gesture = findViewById(R.id.iv_gesture)
        toolBar = findViewById<ComToolBar>(R.id.toolbar)
        viewPager = findViewById(R.id.vp_left_ear_gesture)
        deviceVersion = intent.getStringExtra("p_device_version")

        // Must run before initFragment so that param_isSupportPanoramicSound holds the routed
        // value rather than false.
        ARouter.getInstance().inject(this)
        // Without a current device the method stops here: no fragment, no adapter, no query and no
        // gesture picture.
        if (DeviceInfoModule.getInstance().currentDevice == null) return
        device = DeviceInfoModule.getInstance().currentDevice
        gestureShowBeans = viewModel.getGestureList(device)
        // An empty list leaves isNormalGesture at its default of true; a null first element makes
        // the comparison with true fail, so the value becomes false.
        gestureShowBeans?.takeIf { it.isNotEmpty() }?.let {
            isNormalGesture = it[0]?.isNormalGestureShow == true
        }
        initFragment()
        // The first query is posted 50 ms later on the main handler, so it runs after onInitView
        // returns; if getMainHandler() gives null, nothing is posted.
        getMainHandler()?.postDelayed({
            queryAllGesture()
        }, 50)

        showGestureDiagram()
    }

    /*
    * 如果没有适配ui图，展示默认图片；
    * 否则判断是网络请求图片还是设备默认图片。
    * */
    private fun showGestureDiagram() {
        val gestureDiagramUrl: String? = device?.gestureUrl
        // Example: a blank gestureUrl, or an ear-color model, goes to the local or server picture;
        // a common login uses the cached icon and any other login asks the server. A non-blank URL
        // on any other model is loaded straight away.
        if (TextUtils.isEmpty(gestureDiagramUrl) || DeviceManager.isEarColorIconModel(device?.model)) {
            if (UserLoginData.isCommonLogin()) {
                showDefaultDeviceIcon()
            } else {
                // The callback switches to the UI thread before touching views; a null url, from
                // no match or a failed request, falls back to the cached icon.
                getProductGestureResource(device?.model ?: "", device?.smallColor ?: 0) { url ->
                    Logger.d("${getClassSimpleName()} showGestureDiagram getProductGestureResource url ： $url")
                    if (url != null) {
                        runOnUiThread {
                            rl_touch_pic_show.visibility = View.VISIBLE
                            GlideUtil.loadWithAllDiskCache(this, url, iv_gesture)
                        }
                    } else {
                        showDefaultDeviceIcon()
                    }
                }
            }
        } else {
            Logger.d("${getClassSimpleName()} showGestureDiagram 取网络图片 gestureDiagramUrl ： $gestureDiagramUrl")
            rl_touch_pic_show.visibility = View.VISIBLE
            GlideUtil.loadWithAllDiskCache(this, gestureDiagramUrl, iv_gesture)
        }
    }

    /**
     * Builds the cached icon file name by putting a color number between the base name and the
     * extension. Example: color models with smallColor 3 give "device_icon3.png".
     */
    private fun getDeviceIconName(): String {
        val defaultIcon = "device_icon.png"
        return if (DeviceManager.isColorIconModel(device?.model)) {
            try {
                val fileParts = defaultIcon.split(".").filter { it.isNotEmpty() }
                "${fileParts[0]}${device?.smallColor}.${fileParts[1]}"
            } catch (e: Exception) {
                defaultIcon
            }
        } else if (DeviceManager.isEarColorIconModel(device?.model)) {
            // The !! requires both device and its sn to be non-null here.
            val color = EarDataResolveManager.getCurEarColor(device?.sn!!)
            Logger.d("HeadGestureShowMainActivity color $color ")
            try {
                val fileParts = defaultIcon.split(".").filter { it.isNotEmpty() }
                // Only colors 1 to 11 get their own file; for example, color 5 gives
                // "device_icon5.png", while 0 or 12 fall back to "device_icon.png".
                if (color in 1..11) {
                    "${fileParts[0]}${color}.${fileParts[1]}"
                } else {
                    defaultIcon
                }
            } catch (e: Exception) {
                defaultIcon
            }
        } else {
            defaultIcon
        }
    }

    /**
     * The bitmap is looked up in the FileUtils cache by model and file name; if none is found, the
     * picture area keeps its current visibility.
     */
    fun showDefaultDeviceIcon() = runOnUiThread {
        val defaultIcon = FileUtils.loadCachedBitmap(this, device?.model, getDeviceIconName())
        Logger.d("${getClassSimpleName()} showGestureDiagram showDefaultDeviceIcon defaultIcon ： ${defaultIcon == null}")
        if (defaultIcon != null) {
            rl_touch_pic_show.visibility = View.VISIBLE
            iv_gesture.setImageBitmap(defaultIcon)
        }
    }


    // 隐藏断开提示，并按设备型号设置提示文案
    private fun updateDisconnectNotice() {
        layout_disconnect.visibility = View.GONE
        if (viewModel.isMultiFunctionModel(device?.model)) {
            tv_device_disconnect_notice.text = resources?.getString(com.ralbenia.intelligent.R.string.str_connected_setting)
        } else {
            tv_device_disconnect_notice.text = resources?.getString(com.ralbenia.intelligent.R.string.double_connect_can_set)
        }
    }

    private fun initFragment() {
        // Each case builds a one-element list: type 0 for normal gesture layouts, type 2
        // otherwise, each with the routed panoramic-sound flag.
        fragments = if (isNormalGesture) {
            when {
                device?.model == "C-Mic CM10" -> mutableListOf(
                    createFragment(0, param_isSupportPanoramicSound)
                )
                else -> mutableListOf(
                    createFragment(0, param_isSupportPanoramicSound)
                )
            }
        } else {
            mutableListOf(
                createFragment(2, param_isSupportPanoramicSound)
            )
        }
        tabAdapter = TabAdapter(supportFragmentManager)
        // Keeps up to two pages on each side of the current one alive; with a single fragment it
        // has no visible effect.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = tabAdapter
    }

    fun createFragment(fragmentType: Int, isSupportPanoramicSound: Boolean): HeadGestureShowFragment {
        return HeadGestureShowFragment().apply {
            arguments = Bundle().apply {
                putInt("fragment_type", fragmentType)
                putBoolean("is_support_panoramic_sound", isSupportPanoramicSound)
            }
        }
    }

    /**
     * Serves pages straight from the activity's fragments list, so that list must be set before
     * the adapter is attached; the !! on fm requires a non-null FragmentManager.
     */
    inner class TabAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

        override fun getCount(): Int {
            return fragments!!.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return ""
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed and rebuild it whenever
         * notifyDataSetChanged is called.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        /**
         * The empty body skips the base class's fragment cleanup, so pages that leave the
         * offscreen range stay attached.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {}

        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }
    }

    /**
     * Only the "e8_connect_state" string triggers a new query, and that query is still subject to
     * the 60-second throttle in queryAllGesture.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateSwitchButtonState(connectFlag: String) {
        if ("e8_connect_state" == connectFlag) {
            queryAllGesture()
        }
    }

    private fun registerGestureReceiver() {
        // The flag keeps repeated onResume calls from registering the receiver twice and pairs
        // each registration with one unregister in onStop.
        if (receiverRegistered) return
        receiverRegistered = true
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33, a context-registered receiver must say whether it is exported;
            // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
            registerReceiver(receiver, viewModel.createActionFilter(), RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, viewModel.createActionFilter())
        }
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val deviceSn = intent?.getStringExtra("device_sn")
            Logger.d("HeadGestureShowMainActivity deviceSn != deviceDto?.sn = ${device?.sn},deviceSn = $deviceSn")
            // Broadcasts for another serial number are ignored; when both values are null, they
            // compare equal and the broadcast is handled.
            if (deviceSn != device?.sn) {
                Logger.d("HeadGestureShowMainActivity deviceSn != deviceDto?.sn = ${device?.sn},deviceSn = $deviceSn")
                return
            }
            Logger.d("HeadGestureShowMainActivity action = ${intent?.action}")
            when (intent?.action) {
                "btn_configure_query_action" -> {
                }
                "model_query_action" -> {
                }
                "btn_configure_state_action" -> {
                    // Cancelling the write timeout first keeps the "device unresponsive" toast
                    // from appearing after a reply has come in.
                    timeoutDisposable?.takeIf { !it.isDisposed }?.dispose()
                    dismissDialog()
                    val result = intent?.getStringExtra("btn_configure_state_key")
                    Logger.d("按键设置返回广播 result = $result")
                    // Only "01" counts as success: it marks the popup successful and posts true to
                    // the state LiveData. Any other value, including null, opens the failure popup
                    // with code "AA22".
                    if ("01" == result) {
                        popWindow?.setSuccess()
                        viewModel.getStateLiveData().value = true
                    } else {
                        EarSetFailedUtil.showSetFailedPopWindow(
                            this@HeadGestureShowMainActivity, device?.model, device?.sn, "AA22", result
                        )
                    }
                }
            }
        }
    }

    // 接收到手势查询返回值后回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeGestureBleEvent(it: DistributionNetBean) {
        if (device?.sn == it.sn) {
            // The data must hold at least four characters for substring(0, 4); null data gives a
            // null flag, which matches nothing.
            val flag = it.data?.substring(0, 4)
            // Only "AA21" replies are forwarded, and only while awaitingGestureReply is true. It
            // starts true, each sent query sets it again, and handleBleMsgCount clears it.
            if ((flag == "AA21") && awaitingGestureReply) {
                viewModel.getQueryLiveData().value = it.data
                receiveCount++
                Logger.d("单击/双击/长按查询返回EvenBus it.data = ${it.data} ")
                handleBleMsgCount()
            }
        }
    }

    /**
     * Ends a query round once enough replies are in. Example: with a query count of 3, the third
     * reply closes the dialog, resets both counters, stops accepting replies and cancels the
     * 6-second timer.
     */
    private fun handleBleMsgCount() {
        Logger.d("HeadGestureShowMainActivity receiveBleMsgCount dismissDialog 2 receiveBleMsgCount = $receiveCount,viewModel.getQueryCount()=${viewModel.getQueryCount()}")
        if (receiveCount >= viewModel.getQueryCount()) {
            Logger.d("HeadGestureShowMainActivity receiveBleMsgCount dismissDialog 2 count = $receiveCount")
            dismissDialog()
            receiveCount = 0
            viewModel.setQueryCount(0)
            awaitingGestureReply = false
            dismissDisposable?.takeIf { !it.isDisposed }?.dispose()
        }
    }

    private fun queryAllGesture() {
        // A query is sent only when BLE is on and the earpod is not disconnected; the disconnect
        // notice below is updated on every call, even when no query is sent.
        if (Ble.getInstance().isBleEnable() && !DeviceInfoModule.getInstance().isEarpodDisconnect) {
            //如果当前查询时间减去上一次查询时间不超过1分钟，则不执行
            val currentTime = System.currentTimeMillis()
            // Example: lastQueryTime starts at 0, so the first call passes; a call 30 s later is
            // skipped, with no dialog and no commands.
            if (currentTime - lastQueryTime > 60 * 1000) {
                showDialog()
                lastQueryTime = currentTime
                receiveCount = 0
                viewModel.setQueryCount(0)
                awaitingGestureReply = true
                viewModel.sendQueryCommands(device)
                dismissDisposable?.takeIf { !it.isDisposed }?.dispose()
                // If the timer fires first, the dialog is closed but awaitingGestureReply stays
                // true, so late "AA21" replies are still counted.
                dismissDisposable = Observable.timer(6000, TimeUnit.MILLISECONDS).subscribe {
                    Logger.d("HeadGestureShowMainActivity queryAllGesture dismissDialog 1")
                    dismissDialog()
                }
            }
        }
        // For "C-Mic CM10", the notice depends on earpod disconnection; for any other model, it
        // depends on whether both ears are connected.
        if (DeviceInfoModule.getInstance().currentDevice?.model == "C-Mic CM10") {
            if (DeviceInfoModule.getInstance().isEarpodDisconnect) {
                updateDisconnectNotice()
            } else {
                layout_disconnect.visibility = View.GONE
            }
        } else {
            if (!DeviceInfoModule.getInstance().isDoubleEarConnect) updateDisconnectNotice() else layout_disconnect.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //耳机连接状态通知
    fun receiveConnectState(event: EarConnectDataBean) {
        // Posts true while connected, the inverse of the event's isDisconnect.
        viewModel.getDataLiveData().value = !event.isDisconnect
    }

    override fun onResume() {
        super.onResume()
        // Because registration happens here and removal in onStop, setting results are only
        // received while the page is visible.
        registerGestureReceiver()
    }

    override fun onStop() {
        super.onStop()
        if (receiverRegistered) {
            receiverRegistered = false
            unregisterReceiver(receiver)
        }
    }

    override fun onDestroy() {
        // Disposing both timers keeps their callbacks from closing dialogs or showing toasts on a
        // destroyed activity.
        dismissDisposable?.takeIf { !it.isDisposed }?.dispose()
        timeoutDisposable?.takeIf { !it.isDisposed }?.dispose()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPopWindowShowNotify(clickEvent: HeadGestureClickEvent) {
        // Each click event creates a new popup and replaces the stored reference, so a later
        // success broadcast reaches only the newest popup.
        popWindow = HeadGestureBottomPopWindow(
            this, clickEvent.layoutType,
            clickEvent.gestureAction,
            clickEvent.functionType,
            clickEvent.isNormalGestureShow,
            functionChooseViewModel,
            clickEvent.isSupportPanoramicSound,
            deviceVersion
        )
        popWindow?.showPopup()
    }

    /**
     * Restarts the 6-second write timeout. If no setting result arrives in time, it closes the
     * dialog, shows the unresponsive toast and reports "BA22" with "FF".
     */
    fun startTimeoutWatch() {
        timeoutDisposable?.takeIf { !it.isDisposed }?.dispose()
        timeoutDisposable = Observable.timer(6000, TimeUnit.MILLISECONDS).subscribe {
            dismissDialog()
            toastShow(R.string.str_device_unresponsive)
            EarSetFailedUtil.reportDeviceSettingEvent(device?.model, device?.sn, "BA22", "FF")
        }
    }

    /**
     * Asks the server for the model's resources at the version known locally. The first entry
     * whose model matches is used, then its first gesture color entry that matches color; with no
     * match, or on error, the callback gets null.
     */
    fun getProductGestureResource(deviceModule: String, color: Int, callBack: (url: String?) -> Unit) {
        val version = DeviceResVersion1.getDeviceVersion(deviceModule)
        val request = buildResRequest(deviceModule, version)
        ControlImpl().getProductResource(request).subscribe(object : RxSubscriber<List<ResDataBean>>() {
            override fun onSuccess(result: List<ResDataBean>?) {
                val matchGesture = result?.firstOrNull {
                    it.model == deviceModule
                }?.gestureColorList?.firstOrNull { it.color == color }
                callBack(matchGesture?.url)
            }

            override fun onError(ex: ResponseThrowable) {
                callBack(null)
            }
        })
    }

    /**
     * The request carries exactly one model-and-version pair.
     */
    private fun buildResRequest(model: String, version: Int): ResRequest {
        return ResRequest().apply {
            list = arrayListOf(ResRequest.ListBean(model, version))
        }
    }
}
