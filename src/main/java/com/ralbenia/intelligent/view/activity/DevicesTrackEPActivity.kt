/*
 * Shows a device's last disconnect location on a map, along with its address, how long ago it
 * disconnected and the steps for finding it. ARouter injects the device record and a
 * ControlServices provider during view setup. The record's coordinates and address, or
 * DeviceInfoModule values when they are empty, fill latitude, longitude and the address text
 * before the map view is built. When the map finishes a status change it drops a marker at those
 * coordinates, or shows the no-location state when both are zero. The switch icon hands map
 * selection to the presenter, whose showRetrieveState callback swaps the map and rebuilds the
 * view.
 */
package com.ralbenia.intelligent.view.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.map.MapContext
import com.base.valvodex.map.MapEvent
import com.base.valvodex.map.base.IMapView
import com.base.baseus.model.PublicDeviceInfoModule
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.valvodex.utils.FileUtils
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.DeviceManager
import com.base.module_common.manager.PopWindowControllerManager
import com.base.module_common.util.H5LinkUtil
import com.valvodex.model.my.MessageDevBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.callback.IEarpodRetrieveCallBack
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.presenter.EarPublicRetrievePresenter
import com.gyf.immersionbar.ImmersionBar
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus

@Route(path = "/control_center/activities/DevicesTrackEPActivity", name = "设备消息-定位找丢-耳机")
class DevicesTrackEPActivity:BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>(),IEarpodRetrieveCallBack.IEarpodRetrieveUi {

    private lateinit var mapContainer: FrameLayout
    private lateinit var backButton: ImageView
    private lateinit var disconnectStateRoot: FrameLayout
    private lateinit var disconnectStateLayout: LinearLayout
    private lateinit var findLostHelpIcon: ImageView
    private lateinit var disconnectAddress: TextView
    private lateinit var disconnectStatus: TextView
    private lateinit var statusDivision: TextView

    @Autowired
    @JvmField
    var mControlServices: ControlServices? = null

    @Autowired(name = "dev")
    @JvmField
    var mDev: MessageDevBean.DevMessage? = null
    private lateinit var disconnectDatetime: TextView
    private lateinit var foundDisconnectStepOne: TextView
    private lateinit var foundDisconnectStepTwo: TextView
    private lateinit var foundDisconnectStepThree: TextView
    private lateinit var copyButton: TextView
    private lateinit var locationIcon: ImageView
    private lateinit var changeMapIcon: ImageView
    private lateinit var noLocationView: View
    /**
     * Set in bindDeviceInfo from the device record or DeviceInfoModule; if both stay 0.0, the map
     * callback treats the position as unknown.
     */
    private var latitude:Double = 0.0
    private var longitude:Double = 0.0
    private lateinit var earpodPresenter:IEarpodRetrieveCallBack.IEarpodRetrievePresenter
    private var mapContext: MapContext?=null
    private var mapView:IMapView? = null
    /**
     * Never changed in this class, so zooming on the map view is always enabled.
     */
    private var followDevice = true

    override fun getLayoutId(): Int {
        return R.layout.activity_device_track_ep
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The location icon only reports the event and clears markers from the current map view; it
     * does not add the disconnect marker back.
     */
    override fun onEvent() {
        backButton.setTriggerClick {
            finish()
        }
        copyButton.text = getText(R.string.navi_to_find)
        locationIcon.setTriggerClick {
            BuriedPointUtils.reportBackToDisconnectLocation()
            mapContext?.map?.getMapView()?.clearMarkers()
        }
        changeMapIcon.setTriggerClick {
            // This activity is passed as the IEarpodRetrieveUi, whose showRetrieveState switches
            // the map once a choice is made.
            earpodPresenter.showRetrieveMap(mapContainer, this, this)
        }
        findLostHelpIcon.setOnClickListener {
            ARouter.getInstance().build("/my/activities/WebViewActivity")
                .withString("p_webview_tit",this.getString(R.string.str_common_question))
                    .withString("p_webview_url", H5LinkUtil.supportUrl())
                .navigation()
        }

    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Injection must come first, because bindDeviceInfo below reads mDev, which this call
        // fills from the "dev" intent extra.
        ARouter.getInstance().inject(this)
        mapContainer = findViewById(R.id.baidu_map)
        backButton = findViewById(R.id.iv_back)
        disconnectStateRoot = findViewById(R.id.disconnect_state_ll_root)
        disconnectStateLayout = findViewById(R.id.disconnect_state_ll)
        findLostHelpIcon = findViewById(R.id.iv_find_lost_help_icon)
        disconnectAddress = findViewById(R.id.disconnect_address)
        disconnectStatus = findViewById(R.id.disconnect_status)
        statusDivision = findViewById(R.id.status_division)
        disconnectDatetime = findViewById(R.id.disconnect_datetime)
        foundDisconnectStepOne = findViewById(R.id.found_disconnect_step_one)
        foundDisconnectStepTwo = findViewById(R.id.found_disconnect_step_two)
        foundDisconnectStepThree = findViewById(R.id.found_disconnect_step_three)
        copyButton = findViewById(R.id.copy_button)
        locationIcon = findViewById(R.id.iv_locaiton)
        changeMapIcon = findViewById(R.id.iv_change)
        noLocationView = findViewById(R.id.sl_no_location)
        // Built before bindDeviceInfo because that call ends in initMapView, which reads
        // mapContext; the map follows this activity's lifecycle.
        mapContext = MapContext.newBuilder().lifecycle(lifecycle).build()
        bindDeviceInfo()
        earpodPresenter = EarPublicRetrievePresenter()

        showLocationNotice()
    }

    /**
     * Creates a new map view from the current map and attaches it to mapContainer; every
     * updateMapButton call reruns this, so each map switch rebuilds the view. Exceptions are only
     * printed, and the screen keeps whatever map view it had.
     */
    private fun initMapView() {
        try {
            mapView = mapContext?.map?.getMapView()?.createWithStatus(getApplicationContext(),object : IMapView.MyOnMapStatusChangeListener {
                override fun onMapStatusChange(
                    mapView: IMapView,
                    mapStatus: Any
                ) {
                }

                // Each finished status change resets the bottom padding and adds a marker, using
                // the cached annotation icon path for the device model.
                override fun onMapStatusChangeFinish(mapView: IMapView) {
                    mapContext?.map?.getMapView()?.setPadding(
                        0,
                        0,
                        0,
                        ContextCompatUtils.getDimensionPixelSize(R.dimen.dp22)
                    )
                    mapContext?.map?.getMapView()?.let { currentMapView ->
                        val path =FileUtils.buildCachePath(
                            this@DevicesTrackEPActivity,
                            mDev?.model, "map_annotation_icon.png"  )
                        // The marker is added even when the position is unknown. Only the exact
                        // pair 0.0, 0.0 then stops map updates and shows the failure state, so
                        // latitude 0.0 with longitude 113.2 still counts as a position.
                        currentMapView.addMarkerFromPath(path, latitude, longitude) }
                    // No known position: show the "location failed" state
                    if ((latitude == 0.0).and(longitude == 0.0)){
                        mapContext?.map?.getMapView()?.stopMapUpdates()
                        noLocationView.setVisibility(View.VISIBLE)
                        disconnectAddress.setText(R.string.location_fail)
                    }
                }
            })
            mapView?.setZoomEnabled(followDevice)
            mapView?.attachToView(mapContainer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the location-services prompt once, since the first call sets the shared initialized
     * flag on the PublicDeviceInfoModule singleton; the right button opens the system location
     * settings.
     */
    private fun showLocationNotice() {
        if (!PublicDeviceInfoModule.getInstance().initialized) {
            PublicDeviceInfoModule.getInstance().initialized = true
            PopWindowControllerManager.createLocationServiceDialog(resources.getString(R.string.location_loss_notice_at_mappage), "", object : PopWindowControllerManager.PopWindowBtnOnClickListener {
                override fun clickRight() {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }

            })
        }
    }


    /**
     * Rebuilds the map view, then picks the switch icon from PublicDeviceInfoModule.loading. When
     * it is true, the icon is google_map_btn, hidden if DeviceInfoModule.googlePlayServiceSupport
     * is false; otherwise it is baidu_map_btn.
     */
    private fun updateMapButton() {
       initMapView()
        if (PublicDeviceInfoModule.getInstance().loading) {
            changeMapIcon.setImageResource(R.mipmap.google_map_btn)
            if (!DeviceInfoModule.googlePlayServiceSupport){
                changeMapIcon.visibility = View.GONE
            }
        } else {
            changeMapIcon.setImageResource(R.mipmap.baidu_map_btn)
        }
    }

    /**
     * Each coordinate is taken from the record when its string is non-empty, else from
     * DeviceInfoModule, one axis at a time. For example, longitude "113.2" with an empty latitude
     * gives longitude 113.2 and DeviceInfoModule's latitue.
     */
    private fun bindDeviceInfo() {
        val dateUnit: Array<String> = resources.getStringArray(R.array.dateUnit)
        disconnectDatetime.text = DateTimeUtil.formatRelativeTime(
            dateUnit,
          mDev?.leaveTime!!
        )
        // A non-numeric coordinate throws NumberFormatException, which skips the rest of this
        // block, the address text included, but the map is still built below.
        try {
            if (TextUtils.isEmpty(  mDev?.longitude)){
                longitude =DeviceInfoModule.getInstance().longtitude
            }else{
                longitude= mDev?.longitude!!.toDouble()
            }
            if (TextUtils.isEmpty(  mDev?.latitude)){
                latitude =DeviceInfoModule.getInstance().latitue
            }else{
                latitude= mDev?.latitude!!.toDouble()
            }
            // The address falls back from the record's position to DeviceInfoModule.mCurrentAddr,
            // then to "---".
            if (TextUtils.isEmpty(  mDev?.position)){
                if (TextUtils.isEmpty(DeviceInfoModule.mCurrentAddr)){
                    disconnectAddress.setText("---")

                }else{
                    disconnectAddress.setText(DeviceInfoModule.mCurrentAddr)
                }

            }else{
                disconnectAddress.setText(mDev?.position)
            }

        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        // Runs after the coordinates are set, because the map callback places the marker at them.
        updateMapButton()
        // For models DeviceManager does not support, step two is hidden and step three gets the
        // icon drawable instead.
        if (!DeviceManager.isSupportedModel(  mDev?.model)) {
            foundDisconnectStepTwo.visibility = View.GONE
            showStepThreeIcon()
        }
    }

    fun showStepThreeIcon() {
        val drawable: Drawable =
            resources.getDrawable(R.mipmap.text_2)
        val h = drawable.intrinsicHeight
        val w = drawable.intrinsicWidth
        // setCompoundDrawables draws nothing without bounds, so the intrinsic size is applied
        // first.
        drawable.setBounds(0, 0, w, h)
        //使用setCompoundDrawables的话对应的为left,top,right,bottom
        foundDisconnectStepThree.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * Pausing switches the navigation bar to white; onResume sets it back to transparent.
     */
    override fun onPause() {
        super.onPause()
        //改变状态栏字体颜色(黑色)
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.c_ffffff).init()
    }

    override fun onResume() {
        super.onResume()
        //改变状态栏字体颜色(黑色)
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(com.base.valvodex.R.color.transparent).init()
    }

    /**
     * Switches mapContext, posts MapEvent(1, isBaiduMap) on the default EventBus for other
     * listeners, then rebuilds the map view and the switch icon.
     */
    override fun showRetrieveState(isBaiduMap: Boolean){
        mapContext?.switchMap(isBaiduMap)
        EventBus.getDefault().post(MapEvent(1,isBaiduMap))
        updateMapButton()
    }
}
