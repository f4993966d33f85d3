/*
 * Shows and edits the gesture settings of the current earbud device. A ViewPager holds one or two
 * GestureShowFragment pages, chosen by whether the first filtered gesture entry is a normal
 * gesture, and a tab header stays in step with the selected page. onInitView loads the device from
 * DeviceInfoModule, builds the pages, registers a broadcast receiver, queries the gesture state
 * and loads the device picture, in that order. Query replies arrive as EventBus events that feed
 * GestureShowMainViewModel and count toward its queryCount to close the loading dialog.
 * Configuration results arrive as broadcasts that cancel the timeout timer and report success or
 * failure, and a GestureClickEvent opens a GestureBottomPopWindow that shares
 * GestureFunctionChooseViewModel.
 */
package com.ralbenia.intelligent.view.activity.gesture

import android.app.Activity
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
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
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GlideUtil
import com.base.baseus.widget.bar.ComToolBar
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.valvodex.ble.manager.Ble
import com.valvodex.model.control.EarConnectDataBean
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.model.GestureShowBean
import com.ralbenia.intelligent.view.activity.gesture.event.GestureClickEvent
import com.ralbenia.intelligent.view.activity.gesture.model.GestureFunctionChooseViewModel
import com.ralbenia.intelligent.view.activity.gesture.model.GestureShowMainViewModel
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.dialog.GestureBottomPopWindow
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundRelativeLayout
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

@Route(path = "/control_center/activities/GestureShowMainActivity", name = "手势显示页面")
class GestureShowMainActivity :
    BaseActivity<BaseModel, BasePresenter<BaseView<Any?>?, BaseModel>?>() {
    
    /**
     * Tab styled when the header is first shown; only updateTitleVisibility reads it, so page 0
     * starts highlighted.
     */
    private var currentTabIndex = 0
    private lateinit var tabAdapter: TabAdapter
    /**
     * Set by initFragment before TabAdapter is created; the adapter's !! reads depend on that
     * order.
     */
    private var fragments: MutableList<Fragment>? = null
    @JvmField
    @Autowired
    var param_isSupportPanoramicSound = false

    /**
     * Injected route extra passed with the device model to checkShowXiMalaya; it stays empty when
     * the extra is absent.
     */
    @JvmField
    @Autowired
    var current_version_flag = ""

    private lateinit var disconnectLayout: View
    private lateinit var touchPicLayout: RoundRelativeLayout
    private lateinit var gestureImage: ImageView
    private lateinit var disconnectNoticeText: TextView
    private lateinit var cl_fragment_title: ConstraintLayout
    private lateinit var tv_left: TextView
    private lateinit var tv_right_1: TextView
    private lateinit var iv_left: ImageView
    private lateinit var iv_right_1: ImageView
    private lateinit var vp_left_ear_gesture: ViewPager
    private var toolBar: ComToolBar? = null
    
    // 上次查询时间，60秒内不重复查询
    private var lastQueryTime = 0L
    /**
     * Gestures filtered for this device's layout; only element 0 is read, to set hasNormalGesture.
     */
    private var gestureShows: MutableList<GestureShowBean>? = null
    /**
     * Its sn filters both broadcasts and EventBus replies, so only messages for this device are
     * handled; the receiver is never registered while it is null.
     */
    private var device: HomeAllBean.DevicesDTO? = null

    // 是否有普通手势显示项
    private var hasNormalGesture = true  // 默认显示标题
    /**
     * Newest pop-up from onPopWindowShowNotify; the receiver calls setSuccess on it when a
     * configuration succeeds.
     */
    private var popWindow: GestureBottomPopWindow? = null

    // 查询定时
    private var queryDisposable: Disposable? = null
    // 超时定时
    private var timeoutDisposable: Disposable? = null

    /**
     * Matching query replies since the last reset, compared with gestureViewModel.queryCount.
     */
    private var receivedBleMsgCount = 0
    /**
     * Keeps register and unregister paired, since onStop unregisters and onResume registers again.
     */
    private var receiverRegistered = false

    /**
     * Activity-scoped view models, created on first access through the getters.
     */
    private val gestureViewModelLazy = viewModels<GestureShowMainViewModel>()
    private val gestureViewModel: GestureShowMainViewModel get() = gestureViewModelLazy.value

    private val functionChooseViewModelLazy = viewModels<GestureFunctionChooseViewModel>()
    private val functionChooseViewModel: GestureFunctionChooseViewModel get() = functionChooseViewModelLazy.value

    /**
     * Acts only when the device_sn extra equals the current device's sn; the two query actions are
     * received but ignored, and only btn_configure_state_action does any work.
     */
    private val gestureReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val deviceSn = intent?.getStringExtra("device_sn")
            if (deviceSn == device?.sn) {
                Logger.d("GestureShowMainActivity action = ${intent?.action}")
                when (intent?.action) {
                    "model_query_action" -> {

                    }

                    "btn_configure_query_action" -> {

                    }

                    "btn_configure_state_action" -> {
                        // A reply has arrived, so the 6-second timer from startTimeoutTimer must
                        // not later show the unresponsive toast or report code FF.
                        timeoutDisposable?.let {
                            if (!it.isDisposed) {
                                it.dispose()
                            }
                        }
                        dismissDialog()
                        val code = intent?.getStringExtra("btn_configure_state_key")
                        Logger.d("按键设置返回广播 code = $code")
                        // "01" marks the pop-up successful and sets statusLiveData to true; "00"
                        // shows a failure pop-up, while "0C" and "0D" show toasts, and all three
                        // report the code with "BA22". Any other code only dismisses the dialog.
                        when (code) {
                            "01" -> {
                                popWindow?.setSuccess()
                                gestureViewModel.statusLiveData.value = true
                            }

                            "00" -> {
                                PopWindowUtils.showSetFieldPopWindow(context)
                                EarSetFailedUtil.reportDeviceSettingEvent(
                                    device?.model, device?.sn, "BA22", code
                                )
                            }

                            "0C" -> {
                                toastShow(R.string.double_connect_can_set)
                                EarSetFailedUtil.reportDeviceSettingEvent(
                                    device?.model, device?.sn, "BA22", code
                                )
                            }

                            "0D" -> {
                                toastShow(R.string.str_unable_set_on_call)
                                EarSetFailedUtil.reportDeviceSettingEvent(
                                    device?.model, device?.sn, "BA22", code
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from refreshGestureState whenever the connection state does not allow gestures to be
     * set.
     */
    private fun updateDisconnectNotice() {
        disconnectLayout.visibility = View.VISIBLE
        // The notice text depends on whether the model is supported. The layout itself is
        // shown here.
        disconnectNoticeText.text = if (gestureViewModel.isSupportedModel(device?.model)) {
            resources?.getString(R.string.str_connected_setting)
        } else {
            resources?.getString(R.string.double_connect_can_set)
        }
    }

    /**
     * Closes the loading dialog once replies reach queryCount. For example, with queryCount 3 the
     * third matching reply dismisses it, resets both counters to 0 and cancels the 6-second
     * fallback timer.
     */
    private fun onBleMsgCountReached() {
        if (receivedBleMsgCount >= gestureViewModel.queryCount) {
            Logger.d("GestureShowMainActivity receiveBleMsgCount dismissDialog 2 count = $receivedBleMsgCount")
            dismissDialog()
            receivedBleMsgCount = 0
            gestureViewModel.queryCount = 0
            queryDisposable?.let { if (!it.isDisposed) it.dispose() }
        }
    }

    /**
     * With normal gestures, the model compared here gets only type 1 and a hidden header, while
     * other models get types 0 and 1 for the left and right tabs. Without normal gestures, only
     * type 2 is shown.
     */
    private fun initFragment() {
        if (hasNormalGesture) {
            if (device?.model == "C-Mic CM10") {
                cl_fragment_title.visibility = View.GONE
                fragments = mutableListOf(
                    createFragment(1, param_isSupportPanoramicSound)
                )
            } else {
                fragments = mutableListOf(
                    createFragment(0, param_isSupportPanoramicSound),
                    createFragment(1, param_isSupportPanoramicSound)
                )
            }
        } else {
            fragments = mutableListOf(
                createFragment(2, param_isSupportPanoramicSound)
            )
        }

        // Must follow the list assignment above; offscreenPageLimit 2 keeps neighbouring pages
        // alive instead of recreating them.
        tabAdapter = TabAdapter(supportFragmentManager)
        vp_left_ear_gesture.offscreenPageLimit = 2
        vp_left_ear_gesture.adapter = tabAdapter
    }

    /**
     * RECEIVER_NOT_EXPORTED means broadcasts from other apps do not reach this receiver; the
     * action filter comes from the view model.
     */
    private fun registerGestureReceiver() {
        receiverRegistered = true
        registerReceiver(
            gestureReceiver,
            gestureViewModel.createActionFilter(),
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_gesture_show_main

    /**
     * No view is handed to the base class.
     */
    override fun getView(): BaseView<Any?>? = null

    /**
     * Views are bound first, and ARouter injection must run before the autowired fields are used
     * below. With no current device it returns early, leaving the pages, receiver and queries
     * unset.
     */
    override fun onInitView(bundle: Bundle?) {
        disconnectLayout = findViewById(R.id.layout_disconnect)
        disconnectNoticeText = findViewById(R.id.tv_device_disconnect_notice)
        touchPicLayout = findViewById(R.id.rl_touch_pic_show)
        gestureImage = findViewById(R.id.iv_gesture)
        toolBar = findViewById(R.id.toolbar)
        cl_fragment_title = findViewById(R.id.cl_fragment_title)
        tv_left = findViewById(R.id.tv_left)
        tv_right_1 = findViewById(R.id.tv_right_1)
        iv_left = findViewById(R.id.iv_left)
        iv_right_1 = findViewById(R.id.iv_right_1)
        vp_left_ear_gesture = findViewById(R.id.vp_left_ear_gesture)
        ARouter.getInstance().inject(this)
        if (DeviceInfoModule.getInstance().currentDevice == null) {
            return
        }

        // 初始化设备信息
        device = DeviceInfoModule.getInstance().currentDevice
        gestureShows = gestureViewModel.filterGesturesByLayout(device)?.toMutableList()
        hasNormalGesture = gestureShows?.get(0)?.isNormalGestureShow == true
        functionChooseViewModel.checkShowXiMalaya(device?.model.orEmpty(), current_version_flag)

        // initFragment runs after this, so for the single-page model its GONE overrides the
        // VISIBLE set here.
        updateTitleVisibility()
        initFragment()
        registerGestureReceiver()
        refreshGestureState()
        updateDeviceIcon()
    }

    /**
     * Sends layout queries only when Bluetooth is on, the earbuds are connected and more than
     * 60000 ms have passed; lastQueryTime starts at 0, so the first call always queries. For
     * example, a second call 30 s later only refreshes the disconnect notice. If fewer replies
     * than queryCount arrive, the 6000 ms timer closes the dialog anyway.
     */
    private fun refreshGestureState() {
        if (Ble.getInstance().isBleEnable() && !DeviceInfoModule.getInstance().isEarpodDisconnect) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastQueryTime > 60000) {
                showDialog()
                lastQueryTime = currentTime
                gestureViewModel.sendLayoutCommands(device)
                queryDisposable = Observable.timer(6000L,
                    TimeUnit.MILLISECONDS).subscribe {
                    Logger.d("GestureShowMainActivity queryAllGesture dismissDialog 1")
                    dismissDialog()
                }
            }
        }

        // For the model compared here, only an earbud disconnect shows the notice; for every other
        // model, anything short of both earbuds being connected shows it.
        val isCM10 = DeviceInfoModule.getInstance().currentDevice.model == "C-Mic CM10"
        if (isCM10) {
            if (DeviceInfoModule.getInstance().isEarpodDisconnect) {
                updateDisconnectNotice()
            } else {
                disconnectLayout.visibility = View.GONE
            }
        } else if (!DeviceInfoModule.getInstance().isDoubleEarConnect) {
            updateDisconnectNotice()
        } else {
            disconnectLayout.visibility = View.GONE
        }
    }

    /**
     * Shows the cached device_icon.png for the model if one exists. If the view model also gives a
     * non-empty resource, a Glide load into the same view starts afterwards, and the layout is
     * only made visible when one of the two sources exists.
     */
    private fun updateDeviceIcon() {
        if (FileUtils.loadCachedBitmap(this, device?.model, "device_icon.png") != null) {
            touchPicLayout.visibility = View.VISIBLE
            gestureImage.setImageBitmap(FileUtils.loadCachedBitmap(this, device?.model, "device_icon.png"))
        }
        val defaultIcon = gestureViewModel.getDeviceResource(device?.model)
        if (!TextUtils.isEmpty(defaultIcon)) {
            touchPicLayout.visibility = View.VISIBLE
            GlideUtil.loadWithoutCache(this, defaultIcon, gestureImage)
        }
    }

    /**
     * Wires the back button, page swipes that restyle the header, and header clicks that select
     * pages 0 and 1.
     */
    override fun onEvent() {

        toolBar?.setOnBackClickListener {
            onBackClicked(it)
        }

        // 页面切换
        vp_left_ear_gesture.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                updateTabState(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        tv_left.setOnClickListener { view -> onLeftTabClicked(view) }
        tv_right_1.setOnClickListener { view -> onRightTabClicked(view) }
    }

    /**
     * Reports RESULT_OK to the caller before closing.
     */
    fun onBackClicked(view: View) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun onLeftTabClicked(view: View) {
        vp_left_ear_gesture.setCurrentItem(0, true)
    }

    fun onRightTabClicked(view: View) {
        vp_left_ear_gesture.setCurrentItem(1, true)
    }

    /**
     * Highlights the chosen tab with c_181a20 and its indicator image and greys the other with
     * c_a3a3a3; any position other than 0 or 1 leaves the header unchanged.
     */
    private fun updateTabState(position: Int) {
        when (position) {
            0 -> {
                tv_left.setTextColor(getColor(R.color.c_181a20))
                tv_right_1.setTextColor(getColor(R.color.c_a3a3a3))
                iv_left.visibility = View.VISIBLE
                iv_right_1.visibility = View.GONE
            }

            1 -> {
                tv_left.setTextColor(getColor(R.color.c_a3a3a3))
                tv_right_1.setTextColor(getColor(R.color.c_181a20))
                iv_left.visibility = View.GONE
                iv_right_1.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the header only when there are normal gestures, then styles it from currentTabIndex.
     */
    private fun updateTitleVisibility() {
        cl_fragment_title.visibility = if (hasNormalGesture) View.VISIBLE else View.GONE
        if (hasNormalGesture) updateTabState(currentTabIndex)
    }

    /**
     * The page reads its layout type and panoramic flag from the fragment_type and
     * is_support_panoramic_sound arguments.
     */
    private fun createFragment(layoutType: Int, isSupportPanoramicSound: Boolean): GestureShowFragment =
        GestureShowFragment().apply {
            arguments = Bundle().apply {
                putInt("fragment_type", layoutType)
                putBoolean("is_support_panoramic_sound", isSupportPanoramicSound)
            }
        }

    // 显示手势功能选择弹窗
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPopWindowShowNotify(event: GestureClickEvent) {
        // A new pop-up is built on every click and replaces the stored reference, so later success
        // broadcasts reach the newest one.
        popWindow = GestureBottomPopWindow(
            this@GestureShowMainActivity, event.layoutType, event.gestureAction, event.functionType,
            event.isNormalGestureShow, functionChooseViewModel, event.isSupportPanoramicSound
        )
        popWindow?.showPopup()
    }

    /**
     * Paired with onResume, which registers the receiver again when a device is known.
     */
    override fun onStop() {
        super.onStop()
        if (receiverRegistered) {
            receiverRegistered = false
            unregisterReceiver(gestureReceiver)
        }
    }

    /**
     * Takes EventBus replies for this device whose data starts with "AA21", posts the raw data to
     * gestureLiveData, and counts each one toward onBleMsgCountReached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeGestureBleEvent(bean: DistributionNetBean) {
        if (device?.sn == bean.sn && bean.data?.substring(0, 4) == "AA21") {
            gestureViewModel.gestureLiveData.value = bean.data
            receivedBleMsgCount++
            Logger.d("GestureShowMainActivity 单击/双击/长按查询返回EvenBus it.data = ${bean.data} ")
            onBleMsgCountReached()
        }
    }

    /**
     * Posts true to resultLiveData while the earbuds are connected and false after a disconnect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveConnectState(bean: EarConnectDataBean) {
        gestureViewModel.resultLiveData.value = !bean.isDisconnect
    }

    /**
     * Registers again after onStop; on the first resume onInitView has already registered, so the
     * flag prevents a second registration.
     */
    override fun onResume() {
        super.onResume()
        if (device != null && !receiverRegistered) {
            registerGestureReceiver()
        }
    }

    /**
     * Cancels pending timers so they cannot dismiss dialogs or show toasts after the activity is
     * gone.
     */
    override fun onDestroy() {
        queryDisposable?.let { if (!it.isDisposed) it.dispose() }
        timeoutDisposable?.let { if (!it.isDisposed) it.dispose() }
        super.onDestroy()
    }

    /**
     * Receives every String posted on EventBus; only "e8_connect_state" reruns
     * refreshGestureState, which always updates the notice but queries again only after the
     * 60-second gap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateSwitchButtonState(connectFlag: String) {
        if ("e8_connect_state" == connectFlag) {
            refreshGestureState()
        }
    }

    /**
     * Arms the 6000 ms configuration timeout. Unless a btn_configure_state_action broadcast
     * cancels it first, it dismisses the dialog, shows the unresponsive toast and reports code
     * "FF" with "BA22".
     */
    fun startTimeoutTimer() {
        timeoutDisposable = Observable.timer(6000L, TimeUnit.MILLISECONDS).subscribe {
            dismissDialog()
            toastShow(R.string.str_device_unresponsive)
            EarSetFailedUtil.reportDeviceSettingEvent(
                device?.model, device?.sn, "BA22", "FF"
            )
        }
    }

    /**
     * Serves the fragments list to the ViewPager by position.
     */
    inner class TabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments!![position]
        }

        override fun getCount(): Int {
            return fragments!!.size
        }

        /**
         * The header is built from separate views, so page titles stay empty.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return ""
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // 防止Tab切换时Fragment被销毁
        }

        /**
         * Returning POSITION_NONE makes the ViewPager treat every item as changed when
         * notifyDataSetChanged is called.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE  // 强制刷新
        }
    }
}
