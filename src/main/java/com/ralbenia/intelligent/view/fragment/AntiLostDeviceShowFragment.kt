/*
 * Shows one anti-lost device, taken from DeviceInfoModule, in one of two views: a connected view
 * with its battery level, or a disconnected view with the relative bind time and position. Lazy
 * loading calls initData, which picks the view from the device status and, when the device is not
 * connected, asks ControlServices for its location. Each resume starts a short BLE battery poll.
 * The call button toggles a ring command that repeats every 3.5 seconds, and pausing or leaving
 * stops it. AntiLostEvent posts replace currentDevice and redraw the matching view, and the timers
 * read the replaced device on their next tick.
 */
package com.ralbenia.intelligent.view.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.api.NetWorkApi
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.lazy.LazyFragment
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GlideUtil
import com.base.baseus.utils.LanguageUtils
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.widget.BatteryView
import com.valvodex.ble.api.BleApi
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.event.AntiLostEvent
import com.valvodex.model.home.DeviceLocationInfoBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe

class AntiLostDeviceShowFragment : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Battery percentage at or below which the power text uses c_ff3100: a level of 20 uses it,
     * and 21 uses c_000000.
     */
    private val LOW_BATTERY_THRESHOLD = 20
    /**
     * Period between ring commands in startRinging; the first command goes out with no delay.
     */
    private val CALL_INTERVAL_MS = 3500L

    /**
     * Set by the ARouter injector class; while it is null, requestDeviceLocation makes no request.
     */
    @Autowired
    @JvmField
    var mControlServices: ControlServices? = null

    private lateinit var toolbar: ComToolBar
    private lateinit var nameText: TextView
    private lateinit var batteryView: BatteryView
    private lateinit var powerText: TextView
    private lateinit var batteryGroup: Group
    private lateinit var deviceImage: ImageView
    private lateinit var callButton: ImageView
    private lateinit var callText: TextView
    private lateinit var noRingImage: ImageView
    private lateinit var disconnectTitleText: TextView
    private lateinit var disconnectInfoText: TextView
    private lateinit var connectedGroup: Group
    private lateinit var disconnectGroup: Group
    /**
     * Bitmap decoded from the model's cached offline image, kept so onDestroy can recycle it.
     */
    private var offlineBitmap: Bitmap? = null
    /**
     * Ring subscription; showOfflineState disposes it.
     */
    private var callRingTimer: Disposable? = null
    /**
     * Battery poll subscription; the poll disposes it from inside its own tick.
     */
    private var monitorTimer: Disposable? = null
    /**
     * Readable from outside; initData and onSubscribeAntiLost replace it.
     */
    var currentDevice: HomeAllBean.DevicesDTO? = null
        private set
    private var bleApi: BleApi? = null

    override fun getViewImp(): BaseView<*>? = null

    override fun getLayoutId(): Int = R.layout.fragment_anti_lost_device_show

    override fun needRegisterEvent(): Boolean = true

    override fun onInitView(savedInstanceState: Bundle?) {
        toolbar = rootView.findViewById(R.id.toolbar)
        nameText = rootView.findViewById(R.id.tv_name)
        batteryView = rootView.findViewById(R.id.bv)
        powerText = rootView.findViewById(R.id.tv_power)
        batteryGroup = rootView.findViewById(R.id.group_battery)
        deviceImage = rootView.findViewById(R.id.iv_device)
        callButton = rootView.findViewById(R.id.iv_call_btn)
        callText = rootView.findViewById(R.id.tv_call)
        noRingImage = rootView.findViewById(R.id.iv_no_ring)
        disconnectTitleText = rootView.findViewById(R.id.tv_disconnect_tit)
        disconnectInfoText = rootView.findViewById(R.id.tv_disconnect_info)
        connectedGroup = rootView.findViewById(R.id.group_connected)
        disconnectGroup = rootView.findViewById(R.id.group_disconnect)
        // Fetched once here; the poll dereferences it with !!, so onInitView must run before
        // onFragmentResume starts polling.
        bleApi = Ble.getBleApi()
        toolbar.setMirrorIcon(LanguageUtils.isRtl())
    }

    override fun lazyFetchData() {
        initData()
    }

    fun initData() {
        currentDevice = DeviceInfoModule.getInstance().currentDevice
        nameText.text = currentDevice?.name ?: ""
        // Status 2 is the only value treated as connected. A null device or any other status shows
        // the disconnected view and fetches the location.
        if (currentDevice?.status == 2) {
            showConnected()
        } else {
            showDisconnected()
            requestDeviceLocation()
        }
        // Loaded in both branches, so the device image shows the offline picture until a call
        // starts.
        loadOfflineImage()
    }

    override fun onEvent() {
        toolbar.setOnBackClickListener { view ->
            stopCall()
            activity?.finish()
        }
        toolbar.setOnRightClickListener { v ->
            ARouter.getInstance().build("/my/activities/ServiceCenterActivity")
                    .withString("p_webview_tit", DeviceInfoModule.getInstance().currentDevice?.name)
                    .withString("p_webview_url", NetWorkApi.buildUseInfoUrl(DeviceInfoModule.getInstance().currentDevice))
                    .navigation()
        }
        // The tag records whether ringing is active. It starts false, and each click acts on the
        // old value before flipping it.
        callButton.tag = false
        // First click: the tag is false, so the stop icon and anti_lost_stop text appear and
        // ringing starts. Second click: the tag is true, so the call icon and earphone_call text
        // return and stopCall runs.
        callButton.setOnClickListener { view ->
            updateCallButton(callButton.tag as Boolean)
            // Stopping from the button disposes the ring timer, restores the offline image and
            // sends the stop command.
            if (callButton.tag as Boolean) stopCall() else startRinging()
            callButton.tag = !(callButton.tag as Boolean)
        }
    }

    fun startMonitoring() {
        // The first tick arrives after one second with time 0, then one tick follows each second.
        monitorTimer = Observable.interval(1, 1L, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe { time ->
                    // Keeps polling during the first two seconds while the battery level is not yet known
                    var shouldStop = true
                    // Example: while connected with power 0, polling continues at time 0 and 1. At
                    // time 2 the timer is disposed regardless, so at most three ticks run.
                    if (time < 2) {
                        if (connectedGroup.visibility != View.VISIBLE || batteryView.getPower() == 0) shouldStop = false
                    }
                    // Disposing stops only later ticks; the current tick still goes on to the send
                    // below.
                    if (shouldStop) monitorTimer?.dispose()
                    if (currentDevice != null) {
                        // BA02 is sent only while the connected view is visible and the battery
                        // view shows 0.
                        if (connectedGroup.visibility == View.VISIBLE && batteryView.getPower() == 0) {
                            bleApi!!.sendData(BleUtils.hexToBytes("BA02"), currentDevice?.sn)
                        }
                    }
                }
    }

    fun startRinging() {
        loadCallImage()
        // Initial delay 0 sends the first BA0301 at once, then one more every CALL_INTERVAL_MS
        // until disposed.
        callRingTimer = Observable.interval(0L, CALL_INTERVAL_MS, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe { bleApi?.sendData(BleUtils.hexToBytes("BA0301"), currentDevice?.sn ?: "") }
    }

    /**
     * Restores the offline image and disposes the ring timer before sending BA0300.
     */
    fun stopCall() {
        showOfflineState()
        sendStopCommand()
    }

    fun sendStopCommand() {
        // Nothing is sent while no device is set.
        if (currentDevice != null) bleApi?.sendData(BleUtils.hexToBytes("BA0300"), currentDevice?.sn)
    }

    private fun showConnected() {
        setConnectedVisibility(true)
        updateBattery()
    }

    fun showDisconnected() {
        setConnectedVisibility(false)
        updateDisconnectInfo()
    }

    fun updateBattery() {
        // Hides the battery group when there is no device or its level is 0 or less, even though
        // showConnected has just made the group visible.
        batteryGroup.visibility = if (currentDevice != null && (currentDevice?.batteryValue ?: 0) > 0) View.VISIBLE else View.GONE
        batteryView.setPower(currentDevice?.batteryValue ?: 0)
        powerText.setTextColor(ContextCompatUtils.getColor(if ((currentDevice?.batteryValue
                        ?: 0) <= LOW_BATTERY_THRESHOLD) R.color.c_ff3100 else R.color.c_000000))
        powerText.text = "${currentDevice?.batteryValue}%"
    }

    fun updateDisconnectInfo() {
        // The relative time comes from bindTime and the dateUnit strings; a missing bindTime is
        // passed as 0.
        var relativeTime = DateTimeUtil.formatRelativeTime(resources.getStringArray(R.array.dateUnit), currentDevice?.bindTime
                ?: 0L)
        var address = currentDevice?.position ?: ""
        // Builds two lines: the relative time, then the position, which is empty when unknown.
        disconnectInfoText.text = relativeTime + System.lineSeparator() + address
    }

    private fun requestDeviceLocation() {
        (mControlServices?.getDeviceLocationBySn(currentDevice?.sn ?: "", currentDevice?.model ?: "") as Flowable<DeviceLocationInfoBean>?)?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<DeviceLocationInfoBean>() {
            override fun onSuccess(locationInfoBean: DeviceLocationInfoBean) {
                Logger.d("设备位置信息获取成功")
                // A response without both latitude and longitude leaves the device and the text
                // unchanged.
                if (!TextUtils.isEmpty(locationInfoBean.latitude) && !TextUtils.isEmpty(locationInfoBean.longitude)) {
                    // These writes change the object held in currentDevice, which
                    // updateDisconnectInfo then reads.
                    currentDevice?.position = locationInfoBean.position
                    currentDevice?.bindTime = locationInfoBean.bindTime
                    currentDevice?.latitude = locationInfoBean.latitude
                    currentDevice?.longitude = locationInfoBean.longitude
                    updateDisconnectInfo()
                }
            }

            override fun onError(ex: ResponseThrowable) {
                // Failures are only logged, and the disconnect text keeps its previous content.
                Logger.d(ex.ErrorMsg)
            }

        })
    }

    fun loadCallImage() {
        // Plays the model's cached ring GIF in the device image, using a path built from the model
        // name.
        GlideUtil.loadGifFromFile(context, File(FileUtils.buildCachePath(context, currentDevice?.model, "anti_loss_call.gif")), deviceImage, true)
    }

    fun loadOfflineImage() {
        offlineBitmap = FileUtils.loadCachedBitmap(context, currentDevice?.model, "anti_loss_offline.png")
        // If no cached bitmap loads, the device image keeps whatever it already shows.
        if (offlineBitmap != null) deviceImage.setImageBitmap(offlineBitmap)
    }

    fun showOfflineState() {
        loadOfflineImage()
        // Disposing a null or already disposed timer has no effect, so stopCall can run more than
        // once.
        callRingTimer?.dispose()
    }

    fun setConnectedVisibility(visible: Boolean) {
        // The battery group follows the connected state here, and updateBattery may hide it again
        // afterwards.
        connectedGroup.visibility = if (visible) View.VISIBLE else View.GONE
        batteryGroup.visibility = if (visible) View.VISIBLE else View.GONE
        disconnectGroup.visibility = if (visible) View.GONE else View.VISIBLE
    }

    fun updateCallButton(isRinging: Boolean) {
        // Receives the button's old tag: true shows the call state, and false shows the stop
        // state.
        callButton.setImageResource(if (isRinging) R.mipmap.icon_ring_call_anti else R.mipmap.icon_ring_stop_anti)
        callText.text = getString(if (isRinging) R.string.earphone_call else R.string.anti_lost_stop)
    }

    @Subscribe
    fun onSubscribeAntiLost(event: AntiLostEvent) {
        // Every handled type first replaces currentDevice. Type 0 redraws only the battery, 1 the
        // disconnected view and 2 the connected view; other types are ignored.
        when (event.type) {
            0 -> {
                currentDevice = event.devicesDTO
                updateBattery()
            }
            1 -> {
                currentDevice = event.devicesDTO
                showDisconnected()
            }
            2 -> {
                currentDevice = event.devicesDTO
                showConnected()
            }
        }
    }

    override fun onFragmentResume() {
        // Each resume starts a new poll, which ends itself by its third tick.
        startMonitoring()
    }

    override fun onFragmentPause() {
        // Resets the button to its call state and clears the tag, so the next click starts ringing
        // again.
        updateCallButton(true)
        stopCall()
        callButton.tag = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Recycles the decoded offline bitmap when the fragment is destroyed, then clears the
        // field.
        offlineBitmap?.let {
            it.recycle()
            offlineBitmap = null
        }
    }
}
