/*
 * Hosts the anti-lost device screen: three tabs for the device view, its location and its
 * settings, plus a receiver that turns local broadcasts about the current device into EventBus
 * AntiLostEvent posts. The event code is 0 for a battery message, 2 for a connection and 1 for a
 * refreshed location. The device is read from DeviceInfoModule in onEvent, where the receiver is
 * also registered. The receiver is unregistered and the coroutine scope cancelled in onDestroy. A
 * disconnect of the current device starts a delayed location request through ControlServices, and
 * the settings tab is sent events when the user leaves it and when an activity result arrives.
 */
package com.ralbenia.intelligent.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.ControlServices
import com.base.baseus.utils.fragment_back.BackHandlerHelper
import com.base.baseus.widget.navigationbar.NavigateTabBar
import com.valvodex.model.event.AntiLostActivityResultEvent
import com.valvodex.model.event.AntiLostEvent
import com.valvodex.model.event.FromSettingToOtherEvent
import com.valvodex.model.home.DeviceLocationInfoBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.fragment.AntiLostDeviceLocationFragment
import com.ralbenia.intelligent.view.fragment.AntiLostDeviceSettingFragment
import com.ralbenia.intelligent.view.fragment.AntiLostDeviceShowFragment
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger

import io.reactivex.rxjava3.core.Flowable

import kotlin.jvm.JvmField

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

@Route(path = "/control_center/activities/AntiLostDeviceActivity", name = "防丢器 活动页", extras = 2)
class AntiLostDeviceActivity : BaseActivity<BaseModel, BasePresenter<BaseView<out Any>, BaseModel>>() {
    /**
     * Filled by ARouter.inject in onInitView; if it stays null, requestDeviceLocation returns
     * without doing anything.
     */
    @JvmField
    @Autowired
    var mControlServices: ControlServices? = null
    private var containerLayout: FrameLayout? = null
    private lateinit var tabBar: NavigateTabBar
    /**
     * Null until onEvent runs, and the receiver ignores every broadcast while it is null. The
     * receiver and the location callback change this object in place, and each AntiLostEvent
     * carries this same reference.
     */
    private var device: HomeAllBean.DevicesDTO? = null
    /**
     * The SupervisorJob keeps one failed launch from cancelling the others. onDestroy cancels the
     * scope, so a refresh still waiting on its delay is dropped.
     */
    private val locationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    override fun getLayoutId(): Int {
        return R.layout.activity_anti_lost_device
    }

    override fun getView(): BaseView<out Any>? {
        return null
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Must run before anything reads mControlServices.
        ARouter.getInstance().inject(this)
        containerLayout = findViewById(R.id.fl_contain)
        tabBar = findViewById(R.id.navigate_anti_lost)
        // Tabs must exist before the intent check below, because index 2 refers to the third tab
        // added, the settings tab.
        initTabs()
        val intent = getIntent()
        if (intent != null) {
            val settingPage = intent.getBooleanExtra("anti_lost_setting", false)
            // When opened with this flag the screen jumps to settings and hides the bar, so no
            // other tab can be picked.
            if (settingPage) {
                tabBar.setCurrentSelectedTab(2)
                tabBar.setVisibility(View.GONE)
            }
        }
    }

    private fun initTabs() {
        tabBar.addTab(
            AntiLostDeviceShowFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.icon_antilost_unselect,
                R.mipmap.icon_antilost_selected,
                AntiLostDeviceShowFragment::class.java.getSimpleName(), false
            )
        )
        tabBar.addTab(
            AntiLostDeviceLocationFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.icon_antilost_location_unselect,
                R.mipmap.icon_antilost_location_selected,
                AntiLostDeviceLocationFragment::class.java.getSimpleName(), false
            )
        )
        tabBar.addTab(
            AntiLostDeviceSettingFragment::class.java,
            NavigateTabBar.TabParam(
                R.mipmap.icon_antilost_set_unselect,
                R.mipmap.icon_antilost_set_selected,
                AntiLostDeviceSettingFragment::class.java.getSimpleName(), false
            )
        )
        // The event is posted before selectTab, while the settings fragment is still the current
        // one, so it can react before it is switched away; holder!! throws if the bar passes null.
        tabBar.setTabSelectListener { holder: NavigateTabBar.ViewHolder? ->
            if (isLeavingSettings(holder!!)) {
                EventBus.getDefault().post(FromSettingToOtherEvent())
            }
            tabBar.selectTab(holder)
        }
    }

    override fun onEvent() {
        device = DeviceInfoModule.getInstance().currentDevice
        registerDeviceReceiver()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only while settings is shown; postSticky lets a subscriber that
        // registers later still receive the last result.
        if (tabBar.currSelectFragment is AntiLostDeviceSettingFragment) {
            EventBus.getDefault().postSticky(
                AntiLostActivityResultEvent(requestCode, resultCode, data)
            )
        }
    }

    override fun onBackPressed() {
        Logger.d("------------------------:  outside")
        // 如果 Fragment 没有消耗点击返回键，则自己处理
        if (!BackHandlerHelper.handleBackPress(this)) {
            Logger.d("------------------------:  inside")
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Unregistering first stops new broadcasts from launching location work into a scope that
        // is about to be cancelled.
        unregisterDeviceReceiver()
        locationScope.cancel()
        super.onDestroy()
    }

    private var deviceReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (device == null) {
                return
            }
            val action = intent?.action
            // A missing serial number becomes "", so the sn checks below compare against that
            // value.
            val sn = intent?.getStringExtra("device_sn") ?: ""
            if (action != null) {
                when (action) {
                    "send_device_msg" -> {
                        // Battery is stored only for a matching serial; e.g. 15 sets isLowBattery
                        // true, while 20 sets it false. Event 0 is posted for any serial,
                        // unchanged if it did not match.
                        val battery = intent?.getIntExtra("device_battery", 0) ?: 0
                        if (sn == device?.sn) {
                            device?.batteryValue = battery
                            device?.isLowBattery = battery < 20
                        }
                        EventBus.getDefault()
                            .post(
                                AntiLostEvent(
                                    0,
                                    device
                                )
                            )
                    }

                    "send_connect_state" -> if (sn == device?.sn) {
                        // Code 2 is posted only when the serial matches the current device.
                        EventBus.getDefault()
                            .post(
                                (AntiLostEvent(
                                    2,
                                    device
                                ))
                            )
                    }

                    "send_disConnect_state" -> if (sn == device?.sn) {
                        // Refresh the location a while after the device disconnects
                        locationScope.launch {
                            // Waits 4000 ms on an IO thread before asking the server for the new
                            // position.
                            delay(4000L)
                            requestDeviceLocation()
                        }
                    }
                }
            }
        }
    }

    /**
     * Any exception is swallowed, so a call when the receiver was never registered, such as
     * onDestroy before onEvent, does not crash.
     */
    fun unregisterDeviceReceiver() {
        try {
            val receiver = deviceReceiver
            if (receiver != null) {
                unregisterReceiver(receiver)
            }
        } catch (ignored: Exception) {
        }
    }

    fun registerDeviceReceiver() {
        val filter = IntentFilter()
        filter.addAction("send_device_msg")
        filter.addAction("send_disConnect_state")
        filter.addAction("send_connect_state")
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(deviceReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(deviceReceiver, filter)
        }
    }

    /**
     * Fetches the position for the current device's sn and model, with "" sent for either one that
     * is missing. It returns early when the service is absent or gives no Flowable.
     */
    fun requestDeviceLocation() {
        if (mControlServices == null) {
            return
        }
        val composeFlowable: Flowable<DeviceLocationInfoBean>? =
            mControlServices!!.getDeviceLocationBySn(
                device?.sn ?: "",
                device?.model ?: ""
            ) as Flowable<DeviceLocationInfoBean>?
        if (composeFlowable == null) {
            return
        }
        // bindToLifecycle comes from the base activity and ties the subscription to this
        // activity's lifecycle.
        composeFlowable.compose(bindToLifecycle<DeviceLocationInfoBean>())
            ?.subscribe(object : RxSubscriber<DeviceLocationInfoBean>() {
                override fun onSuccess(locationInfoBean: DeviceLocationInfoBean) {
                    Logger.d("设备位置信息获取成功")
                    // Fields are copied and event 1 is posted only when both latitude and
                    // longitude are non-empty. Otherwise listeners hear nothing and the old
                    // position stays.
                    if (!TextUtils.isEmpty(locationInfoBean.latitude) && !TextUtils.isEmpty(locationInfoBean.longitude)) {
                        device?.position = locationInfoBean.position
                        device?.bindTime = locationInfoBean.bindTime
                        device?.latitude = locationInfoBean.latitude
                        device?.longitude = locationInfoBean.longitude
                        EventBus.getDefault()
                            .post(AntiLostEvent(1, device))
                    }
                }

                override fun onError(ex: ResponseThrowable) {
                    // Errors are only logged; the device is left unchanged and no event is posted.
                    Logger.d(ex.ErrorMsg)
                }
            })
    }

    /**
     * True only when settings is shown and the target tab is a different class; e.g. settings to
     * location gives true, and settings to settings gives false.
     */
    fun isLeavingSettings(holder: NavigateTabBar.ViewHolder): Boolean {
        return (tabBar.currSelectFragment is AntiLostDeviceSettingFragment) && holder.fragmentClass.simpleName !=
                AntiLostDeviceSettingFragment::class.java.simpleName
    }
}
