/*
 * Shows where an anti-loss device was last seen, on a map whose provider the user can switch, with
 * a card giving the address and relative time or a "no record" layout instead. The view model
 * holds the device, a flag choosing between its last location and a location picked from history,
 * and both coordinate pairs. Location arrives from an AntiLostEvent of type 1, from
 * refreshLocation through observeLocationResult, or from a history entry chosen in
 * LostLocationPopWindow. refreshMarker and applyLocation turn the chosen pair into a marker, or
 * into a failure or no-record view when it is missing. When that happens, the map falls back to
 * the coordinates stored on DeviceInfoModule.
 */
package com.ralbenia.intelligent.view.fragment

import com.valvodex.model.home.DeviceLocationInfoBean
import com.base.baseus.net.exception.ResponseThrowable
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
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
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.module_common.extension.parseDoubleOrDefault
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.extension.setVisibleState
import com.base.module_common.manager.PopWindowControllerManager
import com.base.module_common.util.H5LinkUtil
import com.valvodex.model.event.AntiLostEvent
import com.valvodex.model.my.MessageDevBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.dialog.LostLocationPopWindow
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.AntiLostLocationViewModel
import com.hjq.toast.ToastUtils
import com.lihang.ShadowLayout
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Every lateinit view below is bound in onInitView; touching one before that throws
 * UninitializedPropertyAccessException, so handlers that update the UI depend on onInitView having
 * run.
 */
class AntiLostDeviceLocationFragment : LazyFragment<BaseModel, BasePresenter<BaseView<Any?>, BaseModel>>() {
    private lateinit var baiduMapLayout: FrameLayout
    private lateinit var disconnectStateLayout: LinearLayout
    private lateinit var disconnectStateRoot: ShadowLayout
    private lateinit var findLostHelpIcon: ImageView
    private lateinit var disconnectAddress: TextView
    private lateinit var disconnectStatus: TextView
    private lateinit var statusDivision: TextView
    private lateinit var disconnectDatetime: TextView
    private lateinit var foundDisconnectStepOne: TextView
    private lateinit var foundDisconnectStepTwo: TextView
    private lateinit var copyButton: TextView
    private lateinit var disconnectNoRecordLayout: LinearLayout
    private lateinit var navigatorLayout: LinearLayout
    private lateinit var changeMapIcon: ImageView
    private lateinit var noLocationView: View
    private lateinit var locationIcon: ImageView
    private lateinit var historyIcon: ImageView
    private lateinit var ivBack: ImageView
    /**
     * Holds the current device, the last-location flag, the device's last coordinates and the
     * coordinates selected from history.
     */
    private val viewModel: AntiLostLocationViewModel by viewModels()
    /**
     * Null means no map is built yet; initMap builds a map only while this is null, which is why
     * switchMapProvider nulls it.
     */
    var mapView: IMapView? = null

    /**
     * Built on first use, when a history query succeeds; a tapped entry switches the view model to
     * selected-location mode before anything is drawn.
     */
    private val lostLocationPopWindow: LostLocationPopWindow? by lazy {
        LostLocationPopWindow(requireActivity()).setOnItemClickListener(object : LostLocationPopWindow.OnItemClickListener {
            override fun onMessageClick(bean: MessageDevBean.DevMessage) {
                // Must precede refreshMarker, which reads the selected coordinates only while this
                // flag is false.
                viewModel.setLastLocation(false)
                //切换到其他地点
                viewModel.setSelectLat(bean.latitude.parseDoubleOrDefault(0.0))
                // Unparsable or missing coordinates become 0.0; applyLocation treats them as
                // missing only when both are 0.0.
                viewModel.setSelectLng(bean.longitude.parseDoubleOrDefault(0.0))
                viewModel.setSelectPosition(bean.position ?: "")

                // refreshMarker may show this banner again through applyLocation and
                // showLocationFailed if the selected pair is 0,0.
                noLocationView.setVisibleState(false)

                //显示位置信息
                updateDisconnectState(true)
                showDisconnectInfo(bean.createTimestamp, bean.position ?: "")
                //显示选中位置的marker
                refreshMarker(mapView)
            }
        })
    }

    /**
     * No presenter view is used.
     */
    override fun getViewImp(): BaseView<*>? {
        return null
    }

    /**
     * Applied to each map instance that initMap creates.
     */
    private val zoomEnabled = true

    /**
     * One context for the fragment's life, tied to its lifecycle; switchMap changes its provider,
     * and getMapView then returns the current provider's view.
     */
    private val mapContext: MapContext by lazy {
        MapContext.newBuilder()
            .lifecycle(this.lifecycle)
            .build()
    }

    //首次地图状态变化时设置地图底部内边距
    var isMapPaddingPending = true

    /**
     * With a map already present it only redraws markers; otherwise it creates one with the
     * application context and attaches it to baiduMapLayout.
     */
    private fun initMap() {
        if (mapView != null) {
            refreshMapMarker()
            return
        }

        mapView = mapContext.map.getMapView()
            .createWithLocation(
                BaseApplication.getAppContext()!!, null,
                object : IMapView.MyOnMapStatusChangeListener {
                    override fun onMapStatusChange(mapView: IMapView, mapStatus: Any) {
                        if (isMapPaddingPending) {
                            // Bottom padding of R.dimen.dp137 pixels, applied on the first status
                            // change of this map instance.
                            this@AntiLostDeviceLocationFragment.mapView?.setPadding(0, 0, 0, ContextCompatUtils.getDimensionPixelSize(R.dimen.dp137))
                        }
                        // Cleared on every call, so the padding is set at most once per map
                        // instance.
                        isMapPaddingPending = false
                    }

                    override fun onMapStatusChangeFinish(mapView: IMapView) {
                        // Markers are redrawn each time a camera move settles.
                        refreshMapMarker()
                    }
                })
        mapView?.setZoomEnabled(zoomEnabled)
        mapView?.attachToView(baiduMapLayout)
    }

    /**
     * 显示位置信息
     * */
    private fun showDisconnectedState() {
        //更新连接失去状态
        updateDisconnectState(true)

        /**显示位置信息*/
        val lastTime = viewModel.getDevice()?.bindTime ?: 0L
        //显示失去连接的信息
        showDisconnectInfo(lastTime, viewModel.getDevice()?.position ?: "")
        // Hidden before refreshMarker; if the coordinates prove missing, applyLocation can show it
        // again.
        noLocationView.setVisibleState(false)
        refreshMarker(mapView)
    }

    /**
     * onSubscribeAntiLost below is an EventBus subscriber and receives events only while this
     * object is registered.
     */
    override fun needRegisterEvent(): Boolean {
        return true
    }

    /**
     * Type 1 stores the device, selects last-location mode, copies its coordinates into the view
     * model and draws them at once without a request; type 2 stores the device and calls
     * resetState; other types are ignored.
     */
    @Subscribe
    fun onSubscribeAntiLost(bean: AntiLostEvent) {
        when (bean.type) {
            1 -> {
                viewModel.setDevice(bean.devicesDTO)
                viewModel.setLastLocation(true)
                viewModel.setLocation(viewModel.getDevice()?.latitude.parseDoubleOrDefault(0.0), viewModel.getDevice()?.longitude.parseDoubleOrDefault(0.0))
                requestDeviceLocation(true)
            }

            2 -> {
                viewModel.setDevice(bean.devicesDTO)
                resetState()
            }
        }
    }

    /**
     * The answer comes back through observeLocationResult, set up in onEvent.
     */
    fun refreshLocation() {
        requestDeviceLocation(false)
    }

    /**
     * true draws from the cached device; false asks the view model, unless sn or model is null or
     * empty, in which case the no-record layout is shown instead.
     */
    private fun requestDeviceLocation(isNowDisconnect: Boolean) {
        if (isNowDisconnect) {
            showDisconnectedState()
        } else {
            if (TextUtils.isEmpty(viewModel.getDevice()?.sn) || TextUtils.isEmpty(viewModel.getDevice()?.model)) {
                updateDisconnectState(false)
            } else {
                viewModel.requestLocation(viewModel.getDevice()?.sn ?: "", viewModel.getDevice()?.model ?: "")
            }
        }
    }


    /**
     * Reloads only the device, not its coordinates; onInitView copies the coordinates through
     * updateLocationFromDevice.
     */
    fun initData() {
        viewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_anti_lost_device_location
    }

    /**
     * Views are bound first because updateChangeMapIcon and initMap use them, and last-location
     * mode is set before initMap because the map callbacks read that flag.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        baiduMapLayout = rootView.findViewById(R.id.baidu_map)
        ivBack = rootView.findViewById(R.id.iv_back)
        disconnectStateRoot = rootView.findViewById(R.id.disconnect_state_ll_root)
        disconnectStateLayout = rootView.findViewById(R.id.disconnect_state_ll)
        findLostHelpIcon = rootView.findViewById(R.id.iv_find_lost_help_icon)
        disconnectAddress = rootView.findViewById(R.id.disconnect_address)
        disconnectStatus = rootView.findViewById(R.id.disconnect_status)
        statusDivision = rootView.findViewById(R.id.status_division)
        disconnectDatetime = rootView.findViewById(R.id.disconnect_datetime)
        foundDisconnectStepOne = rootView.findViewById(R.id.found_disconnect_step_one)
        foundDisconnectStepTwo = rootView.findViewById(R.id.found_disconnect_step_two)
        copyButton = rootView.findViewById(R.id.copy_button)
        disconnectNoRecordLayout = rootView.findViewById(R.id.ll_disconnect_no_record)
        navigatorLayout = rootView.findViewById(R.id.ll_navigator)
        changeMapIcon = rootView.findViewById(R.id.iv_change)
        locationIcon = rootView.findViewById(R.id.iv_location)
        historyIcon = rootView.findViewById(R.id.iv_history)
        noLocationView = rootView.findViewById(R.id.sl_no_location)

        viewModel.setDevice(DeviceInfoModule.getInstance().currentDevice)
        viewModel.updateLocationFromDevice(viewModel.getDevice())

        updateChangeMapIcon()
        viewModel.setLastLocation(true)
        initMap()

        showLocationNoticeDialog()

    }

    override fun lazyFetchData() {
        initData()
    }

    /**
     * The flag is set before the dialog is built, so the notice appears only while initialized is
     * still false.
     */
    private fun showLocationNoticeDialog() {
        if (!PublicDeviceInfoModule.getInstance().initialized) {
            PublicDeviceInfoModule.getInstance().initialized = true
            PopWindowControllerManager.createLocationServiceDialog(
                resources.getString(R.string.location_loss_notice_at_mappage),
                "",
                object : PopWindowControllerManager.PopWindowBtnOnClickListener {
                    override fun clickRight() {
                        // startActivity on a fragment that is not attached throws
                        // IllegalStateException.
                        if (isAdded) {
                            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        }
                    }
                })
        }
    }


    /**
     * 更新断开连接的状态，是否要从显示最后的位置信息，进而变成没有历史记录
     * */
    private fun updateDisconnectState(ok: Boolean) {
        // The card and the no-record layout are always toggled as opposites.
        disconnectStateLayout.setVisibleState(ok)
        disconnectNoRecordLayout.setVisibleState(!ok)
        if (!ok) {
            /**获取当前fob的位置，显示出来*/
            mapView?.stopMapUpdates()
            // Uses DeviceInfoModule's coordinates; the camera stays put if either is 0.0, but the
            // marker is still added.
            moveMapToDevice()
            addDeviceMarker(mapView)
        }
    }

    fun resetState() {
    }

    /**
     * Wires the click handlers and the two view-model observers; results from queryDevice and
     * requestLocation arrive here.
     */
    override fun onEvent() {
        ivBack.setOnClickListener {
            activity?.finish()
        }
        // The tracked label names the provider being switched to: isLoading false reports "baidu",
        // flips to true, and the toast then reports the switch to that provider.
        changeMapIcon.setTriggerClick {
            showDialog()
            val loading = PublicDeviceInfoModule.getInstance().isLoading
            BuriedPointUtils.trackMapEvent(if (loading) "google" else "baidu")
            PublicDeviceInfoModule.getInstance().isLoading = !PublicDeviceInfoModule.getInstance().isLoading
            switchMapProvider(PublicDeviceInfoModule.getInstance().isLoading)
            dismissDialog()
            toastShow(if (PublicDeviceInfoModule.getInstance().isLoading) R.string.switched_to_baidu_maps else R.string.switched_to_google_maps)
        }
        // Clears markers on the context's current view, returns to last-location mode and redraws
        // the marker there; the camera moves unless both coordinates are 0.0, so (0.0, 113.2)
        // still moves it.
        locationIcon.setTriggerClick {
            BuriedPointUtils.reportBackToDisconnectLocation()
            mapContext.map.getMapView().clearMarkers()
            viewModel.setLastLocation(true)
            refreshMarker(mapView)
            val lat = viewModel.getLatitude()
            val lng = viewModel.getLongitude()
            if (lat != 0.0 || lng != 0.0) {
                mapContext.map.getMapView().moveCamera(lat, lng)
            }
        }
        // The result arrives at the second callback of observeCommandResult, which opens the
        // history popup.
        historyIcon.setTriggerClick {
            viewModel.queryDevice()
        }
        //设备注册或者查询结果
        viewModel.observeCommandResult(this, {
            dismissDialog()
            // A failure that is not a ResponseThrowable toasts an empty string.
            ToastUtils.show((it as? ResponseThrowable)?.ErrorMsg ?: "")
        }, {
            dismissDialog()
            lostLocationPopWindow?.setMessageData(it as? MessageDevBean)?.showPopupWindow()
        })
        //设备状态查询结果
        viewModel.observeLocationResult(this, {
            dismissDialog()
            //无位置信息（上次或者当前）
            noLocationView.setVisibleState(false)
            updateDisconnectState(false)
        }, {
            dismissDialog()
            // Only a DeviceLocationInfoBean with isHasReport counts as a location.
            if (it is DeviceLocationInfoBean && it.isHasReport) {
                //有位置信息
                viewModel.getDevice()?.position = it.position
                viewModel.getDevice()?.latitude = it.latitude
                viewModel.getDevice()?.longitude = it.longitude
                viewModel.getDevice()?.bindTime = it.bindTime
                // Parsed after the copy so that latitude and longitude come from the response,
                // with unparsable values becoming 0.0.
                viewModel.setLocation(viewModel.getDevice()?.latitude.parseDoubleOrDefault(0.0), viewModel.getDevice()?.longitude.parseDoubleOrDefault(0.0))
                showDisconnectedState()
            } else {
                //显示未找到信息
                noLocationView.setVisibleState(false)
                updateDisconnectState(false)
            }
        })

        findLostHelpIcon.setOnClickListener {
            openHelpPage(it)
        }
    }


    private fun showDisconnectInfo(lastTime: Long, position: String) {
        // lastTime is formatted relative to now, using the unit labels from R.array.dateUnit.
        disconnectDatetime.setText(DateTimeUtil.formatRelativeTime(resources.getStringArray(R.array.dateUnit), lastTime))
        disconnectAddress.setText(position)
        Logger.d("-------------------  info: position -> $position   lastTime:$lastTime")
    }

    //位置坐标无效时显示定位失败
    fun showLocationFailed() {
        // The card stays visible (ok is true) but shows the failure text instead of an address,
        // together with the banner; applyLocation takes this path only while the no-record layout
        // is hidden.
        updateDisconnectState(true)
        mapView?.stopMapUpdates()

        val lastTime = viewModel.getDevice()?.bindTime ?: 0L
        showDisconnectInfo(lastTime, getString(R.string.location_fail))
        noLocationView.setVisibleState(true)

        moveMapToDevice()
    }

    /**
     * 添加设备的显示marker
     */
    private fun addDeviceMarker(map: IMapView?) {
        // Reads DeviceInfoModule's stored pair, not the view model's, under the field names it
        // uses.
        val latitue = DeviceInfoModule.getInstance().latitue
        val longtitude = DeviceInfoModule.getInstance().longtitude
        map?.addMarkerFromRes(R.mipmap.icon_map_tag, latitue, longtitude)
    }

    private fun moveMapToDevice() {
        val latitue = DeviceInfoModule.getInstance().latitue
        val longtitude = DeviceInfoModule.getInstance().longtitude
        // Stricter than applyLocation: either coordinate at 0.0 skips the move, so (22.5, 0.0) is
        // skipped here yet accepted there.
        if (latitue == 0.0) {
            return
        }
        if (longtitude == 0.0) {
            return
        }
        // Moves the context's current map view, not the mapView field.
        mapContext?.map?.getMapView()?.moveCamera(latitue, longtitude)
    }

    private fun updateChangeMapIcon() {
        // The button shows the other provider: isLoading true shows the Google button, which is
        // hidden when Google Play services are unsupported; nothing here makes it visible again.
        val loading = PublicDeviceInfoModule.getInstance().isLoading
        if (loading) {
            changeMapIcon.setImageResource(R.mipmap.google_map_btn)
            if (!DeviceInfoModule.googlePlayServiceSupport) {
                changeMapIcon.visibility = View.GONE
            }
        } else {
            changeMapIcon.setImageResource(R.mipmap.baidu_map_btn)
        }
    }



    /**
     * 区分显示最后位置的标记，还是显示选中位置的标记
     * 如果没有坐标，则显示，没有上报坐标
     * */
    private fun refreshMarker(mapView: IMapView?) {

        // In both branches a true result from applyLocation means the pair was missing and the
        // fallback is already drawn, so no marker is added.
        if (viewModel.isLastLocation()) {
            if (applyLocation(viewModel.getLatitude(), viewModel.getLongitude())) {
                return
            }
            mapView?.addMarkerFromRes(R.mipmap.icon_map_tag, viewModel.getLatitude(), viewModel.getLongitude())
        } else {
            if (applyLocation(viewModel.getSelectLat(), viewModel.getSelectLng())) {
                return
            }
            mapView?.addMarkerFromRes(R.mipmap.icon_map_tag, viewModel.getSelectLat(), viewModel.getSelectLng())
        }

    }

    /**
     * Used after camera moves in last-location mode; it calls moveMarkerFromRes where
     * refreshMarker calls addMarkerFromRes, and does nothing until a device is set.
     */
    fun addLostMarker(mapView: IMapView) {
        if (viewModel.getDevice() == null) {
            return
        }
        if (applyLocation(viewModel.getLatitude(), viewModel.getLongitude())) {
            return
        }
        mapView.moveMarkerFromRes(R.mipmap.icon_map_tag, viewModel.getLatitude(), viewModel.getLongitude())
    }

    /**
     * mapView!! throws if the map is null; initMap calls this only when mapView is non-null, and
     * the status listener calls it too.
     */
    private fun refreshMapMarker() {
        if (viewModel.isLastLocation()) {
            addLostMarker(mapView!!)
        } else {
            refreshMarker(mapView)
        }
    }

    /**
     * Returns true when the pair is missing: a null value, or both exactly 0.0. So (0.0, 0.0) is
     * missing while (0.0, 5.0) is drawn. A missing pair shows the failure card unless the
     * no-record layout is already visible, in which case it recentres on the device.
     */
    private fun applyLocation(latitude: Double?, longitude: Double?): Boolean {
        if (latitude == null || longitude == null || latitude == 0.0 && longitude == 0.0) {
            if (disconnectNoRecordLayout.visibility != View.VISIBLE) {
                showLocationFailed()
            } else {
                mapView?.stopMapUpdates()
                moveMapToDevice()
                addDeviceMarker(mapView)
            }
            return true
        } else {
            noLocationView.setVisibleState(false)
        }
        return false
    }

    private fun openHelpPage(view: View?) {
        // The help URL comes from H5LinkUtil and opens in the routed web view activity.
        val path: String = H5LinkUtil.positionUrl()
        ARouter.getInstance().build("/my/activities/WebViewActivity")
            .withString("p_webview_url", path)
            .navigation()
    }

    /**
     * Order matters: the context switches provider, the old view is removed and destroyed, and
     * mapView is nulled so that initMap builds a new map instead of redrawing on the destroyed
     * one. The padding flag is reset, MapEvent(1, loading) is posted for other subscribers, and
     * finally the icon is refreshed.
     */
    fun switchMapProvider(loading: Boolean) {
        // 切换地图类型
        mapContext.switchMap(loading)
        // 移除之前的地图视图
        baiduMapLayout.removeAllViews()
        // 销毁之前的 mapView
        mapView?.onDestroy()
        mapView = null
        // 重新加载状态标志
        isMapPaddingPending = true
        // 发送事件通知切换到了哪种地图
        EventBus.getDefault().post(MapEvent(1, loading))
        // 初始化并更新新地图
        initMap()
        // 更新 UI
        updateChangeMapIcon()
    }

}
