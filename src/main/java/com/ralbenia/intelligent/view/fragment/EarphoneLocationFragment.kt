/*
 * Shows where a paired earphone was last reported, on an embedded map, along with the steps for
 * finding it. onInitView binds the views and, for non-visitor users, builds the map context,
 * registers a broadcast receiver for disconnect actions and creates the retrieve presenter.
 * onEvent then reads the current device and asks ControlServices for its reported location. Each
 * result updates the shared device, latitude and longitude fields, shows either the last-seen
 * panel or the no-record panel, and creates or reuses the map view. A visitor login returns early
 * from init, resume and destroy, and switching the map provider destroys the map view and rebuilds
 * it through showRetrieveState.
 */
package com.ralbenia.intelligent.view.fragment

import io.reactivex.rxjava3.core.Flowable
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.base.lazy.LazyFragment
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
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.extension.parseDoubleOrDefault
import com.base.module_common.extension.setVisibleState
import com.base.module_common.manager.DeviceManager
import com.base.module_common.manager.PopWindowControllerManager
import com.base.module_common.util.H5LinkUtil
import com.valvodex.model.home.DeviceLocationInfoBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.SupportDeviceUtils
import com.ralbenia.intelligent.view.callback.IEarpodRetrieveCallBack
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.presenter.EarPublicRetrievePresenter
import com.orhanobut.logger.Logger
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the click listener for its own buttons and as the retrieve UI that the presenter calls
 * back through showRetrieveState.
 */
class EarphoneLocationFragment : LazyFragment<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(), View.OnClickListener,
    IEarpodRetrieveCallBack.IEarpodRetrieveUi {

    private lateinit var toolbar: ComToolBar
    private lateinit var backButton: ImageView;
    private lateinit var disconnectRootLayout: FrameLayout;
    private lateinit var disconnectStateLayout: LinearLayout;
    private lateinit var lostHelpIcon: ImageView;
    private var disconnectStatus: TextView? = null;
    private var statusDivision: TextView? = null;
    private var foundStepOne: TextView? = null;
    private lateinit var foundStepTwo: TextView;
    private lateinit var foundStepThree: TextView;
    private lateinit var noRecordLayout: LinearLayout;
    private var navigatorLayout: RelativeLayout? = null;
    private lateinit var noLocationView: View;
    private lateinit var visitorNoLocationView: View;
    private var disconnectDatetime: TextView? = null;
    private var disconnectAddress: TextView? = null;
    private var copyButton: TextView? = null;
    /**
     * Set from DeviceInfoModule's current device in onEvent. Each location response overwrites its
     * position, bindTime and coordinates.
     */
    private var device: HomeAllBean.DevicesDTO? = null;
    private var mapContainer: FrameLayout? = null;
    private var locateButton: ImageView? = null;
    private var switchMapButton: ImageView? = null;
    private var retrievePresenter: IEarpodRetrieveCallBack.IEarpodRetrievePresenter? = null;
    private var mapContext: MapContext? = null;
    private var mapView: IMapView? = null;
    /**
     * Both coordinates start at 0.0, which checkLocationAvailable treats as missing, just like
     * null. requestDeviceLocation replaces them with the parsed device strings.
     */
    private var latitude: Double? = 0.0;
    private var longitude: Double? = 0.0;
    /**
     * Passed to setZoomEnabled when a map view is created and not reassigned in this file.
     */
    private var showCurrentLocation: Boolean = true;
    /**
     * Stays true until the first map status change applies the bottom padding. showRetrieveState
     * sets it back to true so a rebuilt map gets the padding once.
     */
    private var needLocationUpdate = true;

    /**
     * Filled by the ARouter inject call in onInitView. For visitors that call never runs, so it
     * stays null and requestDeviceLocation does nothing.
     */
    @Autowired
    @JvmField
    var mControlServices: ControlServices? = null;

    /**
     * bindViews must run first because the toolbar and the later lateinit views are read right
     * after it. The visitor return leaves the map context, presenter and nullable views unset.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        bindViews()
        toolbar.setOnBackClickListener { onToolbarBack(it) }

        if (UserLoginData.isVisitorLogin()) {
            visitorNoLocationView.visibility = View.VISIBLE
            return;
        }

        mapContext = MapContext.newBuilder().lifecycle(lifecycle).build()
        ARouter.getInstance().inject(this)
        backButton.setOnClickListener { onBackButtonClick(it) }
        disconnectDatetime = rootView.findViewById(R.id.disconnect_datetime)
        disconnectAddress = rootView.findViewById(R.id.disconnect_address)
        copyButton = rootView.findViewById(R.id.copy_button)
        mapContainer = rootView.findViewById(R.id.baidu_map)
        locateButton = rootView.findViewById(R.id.iv_locaiton)
        switchMapButton = rootView.findViewById(R.id.iv_change)
        // Must follow the findViewById for switchMapButton, because updateMapSwitchIcon
        // dereferences it with !!.
        updateMapSwitchIcon()
        copyButton?.setOnClickListener(this)
        registerDisconnectReceiver()
        // Created before addMapView so the map status callbacks, which call showDeviceOnMap, find
        // a presenter.
        retrievePresenter = EarPublicRetrievePresenter();
        addMapView(); // Call method to manage map view
        showLocationServiceNotice()
    }

    private fun onToolbarBack(v: View) {
        activity?.finish()
    }

    private fun onBackButtonClick(v: View) {
        activity?.finish()
    }

    override fun onEvent() {
        device = DeviceInfoModule.getInstance().currentDevice
        // Only models matching this check replace the step-three text.
        if (SupportDeviceUtils.isAeQurModel(device?.model)) {
            foundStepThree.text = getString(R.string.str_retrieve_step_three)
        }

        device?.let {
            requestDeviceLocation()
        }

        locateButton?.setOnClickListener(this)
        switchMapButton?.setOnClickListener(this)
        lostHelpIcon.setOnClickListener(this)
    }

    override fun lazyFetchData() {

    }

    /**
     * Requests the location again on every resume. If the device lacks a serial or model, the
     * no-record panel is shown instead.
     */
    override fun onFragmentResume() {
        if (UserLoginData.isVisitorLogin()) return
        updateConnectionState(false)
    }

    override fun getViewImp(): BaseView<Any>? {
        return null;
    }

    override fun needRegisterEvent(): Boolean {
        return false;
    }

    override fun onFragmentFirstVisible() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_earphone_location
    }

    override fun onFragmentPause() {

    }

    private fun setFoundStepThreeIcon() {
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's intrinsic size.
        val drawable = resources.getDrawable(R.mipmap.text_02);
        val drawableHeight = drawable.intrinsicHeight
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawableHeight)
        foundStepThree.setCompoundDrawables(drawable, null, null, null)
    }

    private fun showLocationServiceNotice() {
        // The flag lives on the shared PublicDeviceInfoModule instance, so the notice appears at
        // most once for as long as that instance keeps the flag set.
        if (!PublicDeviceInfoModule.getInstance().initialized) {
            PublicDeviceInfoModule.getInstance().initialized = true
            PopWindowControllerManager.createLocationServiceDialog(resources.getString(R.string.location_loss_notice_at_mappage), "",
                object : PopWindowControllerManager.PopWindowBtnOnClickListener {
                    override fun clickRight() {
                        // The dialog button can be pressed after the fragment is detached, and
                        // startActivity needs it attached.
                        if (isAdded) {
                            startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
                        }
                    }
                })
        }
    }

    private fun bindViews() {
        toolbar = rootView.findViewById(R.id.toolbar)
        backButton = rootView.findViewById(R.id.iv_back)
        disconnectRootLayout = rootView.findViewById(R.id.disconnect_state_ll_root)
        disconnectStateLayout = rootView.findViewById(R.id.disconnect_state_ll)
        lostHelpIcon = rootView.findViewById(R.id.iv_find_lost_help_icon)
        disconnectStatus = rootView.findViewById(R.id.disconnect_status)
        statusDivision = rootView.findViewById(R.id.status_division)
        foundStepOne = rootView.findViewById(R.id.found_disconnect_step_one)
        foundStepTwo = rootView.findViewById(R.id.found_disconnect_step_two)
        foundStepThree = rootView.findViewById(R.id.found_disconnect_step_three)
        noRecordLayout = rootView.findViewById(R.id.ll_disconnect_no_record)
        navigatorLayout = rootView.findViewById(R.id.ll_navigator)
        noLocationView = rootView.findViewById(R.id.sl_no_location)
        visitorNoLocationView = rootView.findViewById(R.id.sl_visitor_no_location)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is only registered on the non-visitor path, so visitors skip the cleanup.
        if (UserLoginData.isVisitorLogin()) return
        mapContainer?.removeAllViews()
        disconnectReceiver?.let {
            try {
                activity?.unregisterReceiver(it)
            } catch (_: Exception) {
            } finally {
                // Nulled in finally, so a failed unregister is not attempted a second time.
                disconnectReceiver = null
            }
        }
    }

    /**
     * Shows the no-location state when the device has no usable coordinates.
     * @return true if the coordinates are missing or zero, else false.
     */
    private fun checkLocationAvailable(lat: Double?, lng: Double?): Boolean {
        // Returns true when the location is unusable, i.e. the opposite of its name. For example,
        // (0.0, 0.0) returns true, but (0.0, 12.5) returns false because both values must be zero.
        // If the no-record panel is hidden, the last-seen line uses bindTime with the failure text
        // and the no-location overlay is shown. Otherwise the stored DeviceInfoModule coordinates
        // are plotted.
        if (lat == null || lng == null || (0.0 == lat && 0.0 == lng)) {
            if (noRecordLayout.visibility != View.VISIBLE) {
                mapView?.stopMapUpdates()
                showLastSeen(device?.bindTime ?: 0L, getString(R.string.location_fail))
                noLocationView.setVisibleState(true)
                centerMapOnDevice()
            } else {
                mapView?.stopMapUpdates()
                centerMapOnDevice()
                retrievePresenter?.showLocation(device?.model ?: "", DeviceInfoModule.getInstance().latitue, DeviceInfoModule.getInstance().longtitude, mapView)
            }
            return true
        }
        noLocationView.setVisibleState(false)
        return false
    }

    private fun showDeviceOnMap() {
        device?.let {
            if (!TextUtils.isEmpty(it.model)) {
                if (checkLocationAvailable(latitude, longitude)) return
                // The !! operators rely on checkLocationAvailable having returned early for null
                // coordinates.
                retrievePresenter?.showLocation(device?.model ?: "", latitude!!, longitude!!, mapView)
            }
        }
    }

    private fun centerMapOnDevice() {
        val latitue = DeviceInfoModule.getInstance().latitue
        val longtitude = DeviceInfoModule.getInstance().longtitude
        // Skips the move if either coordinate is zero, so (31.2, 0.0) is not centred. This is
        // stricter than checkLocationAvailable, which needs both values to be zero.
        if (0.0 != latitue && 0.0 != longtitude) {
            mapContext?.map?.getMapView()?.moveCamera(latitue, longtitude)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_locaiton -> {
                BuriedPointUtils.reportBackToDisconnectLocation()
                mapContext?.map?.getMapView()?.clearMarkers()
            }
            R.id.iv_change -> {
                // Ignores repeated taps within the interval that DoubleClickUtils tracks.
                if (DoubleClickUtils.isLongDoubleClick()) return
                // The presenter handles the provider switch and calls back showRetrieveState.
                retrievePresenter!!.showRetrieveMap(mapContainer, activity, this)
            }
            R.id.iv_find_lost_help_icon -> {
                ARouter.getInstance().build("/my/activities/WebViewActivity")
                    .withString("p_webview_url", H5LinkUtil.positionUrl()).navigation()
            }
        }
    }

    /**
     * Both actions schedule a fresh location request 4000 ms later on the main looper, so the
     * request runs on the UI thread.
     */
    private var disconnectReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action){
                "send_disConnect_state", "second_disconnect_action" -> {
                    // Reload the reported location a moment after the disconnect
                    Handler(Looper.getMainLooper()).postDelayed({ requestDeviceLocation() }, 4000)
                }
            }
        }
    }

    private fun registerDisconnectReceiver() {
        IntentFilter().apply {
            addAction("send_disConnect_state")
            addAction("second_disconnect_action")
            // From API 33 on, receivers registered at runtime must pass an export flag. Older
            // versions use the two-argument overload.
            if (Build.VERSION.SDK_INT >= 33) {
                activity?.registerReceiver(disconnectReceiver, this, Context.RECEIVER_EXPORTED);
            } else {
                activity?.registerReceiver(disconnectReceiver, this);
            }
        }
    }

    private fun requestDeviceLocation() {
        // The service result is cast to Flowable, and bindToLifecycle ties the subscription to the
        // fragment's lifecycle.
        device?.let {
            (mControlServices?.getDeviceLocationBySn(it.uniqSn, device?.model) as Flowable<DeviceLocationInfoBean>?)
                ?.compose(bindToLifecycle())?.subscribe(object : RxSubscriber<DeviceLocationInfoBean>() {
                    override fun onSuccess(t: DeviceLocationInfoBean?) {
                        // Only a report flagged as present updates the device. Coordinates that
                        // fail to parse become 0.0 and later take the no-location path in
                        // checkLocationAvailable.
                        if (t != null && t.isHasReport) {
                            device?.position = t.position
                            device?.bindTime = t.bindTime
                            device?.latitude = t.latitude
                            device?.longitude = t.longitude
                            longitude = device?.longitude.parseDoubleOrDefault(0.0)
                            latitude = device?.latitude.parseDoubleOrDefault(0.0)
                            showDisconnectedState()
                        } else {
                            // A missing report and a request error are handled the same way: the
                            // overlay is hidden and the no-record panel is shown.
                            noLocationView.setVisibleState(false)
                            updateDisconnectViews(false)
                        }
                    }

                    override fun onError(e: ResponseThrowable) {
                        noLocationView.setVisibleState(false)
                        updateDisconnectViews(false)
                    }
                })
        }
    }

    /**
     * The panels are switched and the last-seen text is filled before addMapView plots the
     * coordinates.
     */
    private fun showDisconnectedState() {
        updateDisconnectViews(true)
        showLastSeen(device?.bindTime ?: 0L, device?.position ?: "")
        noLocationView.setVisibleState(false)
        addMapView()
    }

    private fun showLastSeen(lastTime: Long, position: String) {
        // Called from async callbacks, and resources needs the fragment attached.
        if (isAdded) {
            disconnectDatetime?.text = DateTimeUtil.formatRelativeTime(resources.getStringArray(R.array.dateUnit), lastTime)
            disconnectAddress?.text = position
        }
    }

    private fun addMapView() {
        try {
            // When a map view already exists, the device is only re-plotted. Creation happens once
            // per provider.
            if (null != mapView) {
                showDeviceOnMap()
                return
            }
            // A new map view does not plot the device right away. The marker appears when
            // onMapStatusChangeFinish calls showDeviceOnMap.
            mapView = mapContext!!.map.getMapView().createWithLocation(
                BaseApplication.getAppContext()!!, null, object : IMapView.MyOnMapStatusChangeListener {
                    override fun onMapStatusChange(mapView: IMapView, mapStatus: Any) {
                        // Applies the bottom padding only on the first status change after
                        // creation or a provider switch.
                        if (isNeedLocationUpdate()) {
                            getCurrentMapView()?.setPadding(
                                0, 0, 0, ContextCompatUtils.getDimensionPixelSize(R.dimen.dp137)
                            )
                        }
                        setNeedLocationUpdate(false)
                    }

                    override fun onMapStatusChangeFinish(mapView: IMapView) {
                        showDeviceOnMap()
                    }
                })
            mapView?.setZoomEnabled(showCurrentLocation)
            mapView?.attachToView(mapContainer);
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.d("------------------??:  addMapView  $e")
        }
    }

    private fun loadEarphoneOnMap(mapView: IMapView?) {
        // Uses the coordinates stored in DeviceInfoModule rather than this fragment's latitude and
        // longitude fields.
        val latitue = DeviceInfoModule.getInstance().latitue
        val longtitude = DeviceInfoModule.getInstance().longtitude
        retrievePresenter?.showLocation(device?.model ?: "", latitue, longtitude, mapView)
    }

    override fun showRetrieveState(isBaidu: Boolean) {
        // Switches the provider, clears the container, destroys the old view and posts MapEvent(1,
        // isBaidu) so other subscribers learn of the switch. Clearing mapView makes addMapView
        // build a new one.
        if (mapContext != null) {
            mapContext?.switchMap(isBaidu)
            mapContainer?.removeAllViews()
            mapView?.onDestroy()
            mapView = null
            val event = MapEvent(1, isBaidu)
            EventBus.getDefault().post(event)
        }
        needLocationUpdate = true
        addMapView()
        updateMapSwitchIcon()
    }

    private fun updateMapSwitchIcon() {
        // When isLoading is set, the Google map icon is shown, and the button is hidden without
        // Google Play services. Otherwise the Baidu icon is shown.
        if (PublicDeviceInfoModule.getInstance().isLoading) {
            switchMapButton!!.setImageResource(R.mipmap.google_map_btn)
            if (!DeviceInfoModule.googlePlayServiceSupport) {
                switchMapButton?.visibility = View.GONE
            }
        } else {
            switchMapButton!!.setImageResource(R.mipmap.baidu_map_btn)
        }
    }

    private fun updateDisconnectViews(hasLocation: Boolean) {
        // Exactly one of the last-seen panel and the no-record panel is visible after this.
        disconnectStateLayout.setVisibleState(hasLocation)
        noRecordLayout.setVisibleState(!hasLocation)
        if (!hasLocation) {
            mapView?.stopMapUpdates()
            centerMapOnDevice()
            loadEarphoneOnMap(mapView)
        } else if (!DeviceManager.isEarFindSupported(device?.model)) {
            foundStepTwo.visibility = View.GONE
            setFoundStepThreeIcon()
        }
    }

    /**
     * false re-requests the location when the serial and model are present, while true shows the
     * disconnected state from the data already held.
     */
    fun updateConnectionState(isNowDisconnect: Boolean) {
        if (!isNowDisconnect) {
            if (TextUtils.isEmpty(device?.uniqSn) || TextUtils.isEmpty(device?.model)) {
                updateDisconnectViews(false)
            } else {
                requestDeviceLocation()
            }
        } else {
            showDisconnectedState()
        }
    }

    /**
     * Read by the map status listener to apply padding to the current view.
     */
    fun getCurrentMapView(): IMapView? {
        return mapView
    }

    fun isNeedLocationUpdate(): Boolean {
        return needLocationUpdate
    }

    /**
     * Cleared by the map status listener after the first status change and set again in
     * showRetrieveState.
     */
    fun setNeedLocationUpdate(needLocationUpdate: Boolean) {
        this.needLocationUpdate = needLocationUpdate
    }

}
