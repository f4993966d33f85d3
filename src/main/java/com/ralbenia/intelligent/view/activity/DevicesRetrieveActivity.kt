/*
 * Shows where a device was last disconnected, with the time, the address and a marker on a map
 * whose provider can be switched. ARouter injection fills the device message, then onInitView
 * binds the views and builds a lifecycle-bound MapContext. refreshDisconnectInfo derives the
 * coordinates and address, and updateMapButton then creates the map view through initMap. Tapping
 * the switch icon goes to the presenter, which calls back into showRetrieveState; that switches
 * the map, posts a MapEvent on EventBus and rebuilds the view.
 */
package com.ralbenia.intelligent.view.activity

import android.content.Intent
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
import com.alibaba.android.arouter.facade.template.ISyringe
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
import com.base.module_common.extension.setTriggerClick
import com.base.module_common.manager.PopWindowControllerManager
import com.base.module_common.util.H5LinkUtil
import com.valvodex.model.my.MessageDevBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.callback.IEarpodRetrieveCallBack
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.presenter.EarPublicRetrievePresenter
import com.lihang.ShadowLayout
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus

@Route(path = "/control_center/activities/DevicesRetrieveActivity", name = "设备消息-定位找丢-防丢器")
class DevicesRetrieveActivity : BaseActivity<BaseModel,
        BasePresenter<BaseView<Any>, BaseModel>>(), IEarpodRetrieveCallBack.IEarpodRetrieveUi {
    override fun getLayoutId(): Int {
        return R.layout.activity_device_retrieve
    }

    /**
     * Returns null, so this activity hands no BaseView to its base class.
     */
    override fun getView(): BaseView<BaseModel>? {
        return null
    }

    /**
     * These views are bound in onInitView; since they are lateinit, touching any of them before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var mapLayout: FrameLayout
    private lateinit var backButton: ImageView
    private lateinit var disconnectStateRoot: ShadowLayout
    private lateinit var disconnectStateLayout: LinearLayout
    private lateinit var findLostHelpIcon: ImageView
    private lateinit var disconnectDatetime: TextView
    private lateinit var disconnectAddress: TextView
    private lateinit var disconnectStatus: TextView
    private lateinit var statusDivision: TextView
    private lateinit var foundStepOne: TextView
    private lateinit var foundStepTwo: TextView
    private lateinit var copyButton: TextView
    private lateinit var locationIcon: ImageView
    private lateinit var changeMapIcon: ImageView
    private lateinit var noLocationLayout: View

    @Autowired
    @JvmField
    var mControlServices: ControlServices? = null

    /**
     * Comes from the "dev" extra. refreshDisconnectInfo applies !! to leaveTime, so a null message
     * or leaveTime throws NullPointerException during onInitView.
     */
    @Autowired(name = "dev")
    @JvmField
    var mDev: MessageDevBean.DevMessage? = null

    /**
     * The pair 0.0, 0.0 is treated as no location by the map status callback in initMap.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0


    /**
     * Assigned in onInitView after refreshDisconnectInfo; it is used only inside the switch-icon
     * click handler.
     */
    private lateinit var presenter: IEarpodRetrieveCallBack.IEarpodRetrievePresenter


    /**
     * Null until onInitView builds it, so each map call goes through ?. and does nothing before
     * then.
     */
    private var mapContext: MapContext? = null
    private var mapView: IMapView? = null

    /**
     * Called by every updateMapButton, so a fresh map view is created and attached to mapLayout at
     * startup and after each map switch. Any exception is printed and swallowed, and mapView is
     * not reassigned when creation throws.
     */
    private fun initMap() {
        try {
            mapView = mapContext?.map?.getMapView()
                ?.createWithStatus(
                    applicationContext,
                    object : IMapView.MyOnMapStatusChangeListener {

                        override fun onMapStatusChange(mapView: IMapView, mapStatus: Any) {}
                        // Each time map movement settles, this adds bottom padding and places the
                        // marker at the stored coordinates, so it relies on refreshDisconnectInfo
                        // having set latitude and longitude first.
                        override fun onMapStatusChangeFinish(mapView: IMapView) {
                            mapContext?.map?.getMapView()?.setPadding(
                                0,
                                0,
                                0,
                                ContextCompatUtils.getDimensionPixelSize(R.dimen.dp22)
                            )
                            mapContext?.map?.getMapView()?.moveMarkerFromRes(
                                R.mipmap.icon_map_tag,
                                latitude,
                                longitude
                            )
                            // Both values must be exactly 0.0. For example, 0.0 and 116.4 still
                            // counts as a location, while 0.0 and 0.0 stops map updates, shows the
                            // no-location panel and the location_fail text.
                            if (latitude == 0.0 && longitude == 0.0) {
                                mapContext?.map?.getMapView()?.stopMapUpdates()
                                noLocationLayout.visibility = View.VISIBLE
                                disconnectAddress.setText(R.string.location_fail)
                            }
                        }

                    }
                )

            // mapEnabled is never reassigned here, so zoom is always enabled.
            mapView?.setZoomEnabled(mapEnabled)
            mapView?.attachToView(mapLayout)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Formats leaveTime as a relative time using unit words from the dateUnit string array, then
     * picks the coordinates and the address.
     */
    private fun refreshDisconnectInfo() {
        val dataUnit = resources.getStringArray(R.array.dateUnit)
        disconnectDatetime.text = DateTimeUtil.formatRelativeTime(dataUnit, mDev?.leaveTime!!)
        try {
            // An empty or null string falls back to the DeviceInfoModule value, while "116.4"
            // becomes 116.4. A non-numeric string throws NumberFormatException, which skips every
            // later assignment in this block: latitude then keeps its old value and the address
            // text is not set.
            longitude = if (TextUtils.isEmpty(mDev?.longitude)) {
                DeviceInfoModule.getInstance().longtitude
            } else {
                mDev?.longitude!!.toDouble()
            }
            latitude = if (TextUtils.isEmpty(mDev?.latitude)) {
                DeviceInfoModule.getInstance().latitue
            } else {
                mDev?.latitude!!.toDouble()
            }
            // The address comes from the message position first, then
            // DeviceInfoModule.mCurrentAddr, and finally "---".
            if (TextUtils.isEmpty(mDev?.position)) {
                if (TextUtils.isEmpty(DeviceInfoModule.mCurrentAddr)) {
                    disconnectAddress.text = "---"
                } else {
                    disconnectAddress.text = DeviceInfoModule.mCurrentAddr
                }
            } else {
                disconnectAddress.text = mDev?.position
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        // This sits outside the try, so the map is still built when number parsing fails.
        updateMapButton()
    }

    /**
     * Initialized when the object is constructed, so initMap can read it even though it is
     * declared below its first use.
     */
    private var mapEnabled: Boolean = true

    /**
     * Rebuilds the map first, then picks the switch icon from the isLoading flag. When that flag
     * is true and Play services support is false, the icon is hidden.
     */
    private fun updateMapButton() {
        initMap()
        if (PublicDeviceInfoModule.getInstance().isLoading) {
            changeMapIcon.setImageResource(R.mipmap.google_map_btn)
            if (!DeviceInfoModule.googlePlayServiceSupport) changeMapIcon.visibility =
                View.GONE
        } else {
            changeMapIcon.setImageResource(R.mipmap.baidu_map_btn)
        }
    }

    /**
     * The shared initialized flag on the PublicDeviceInfoModule singleton is set before the dialog
     * is shown, so the notice appears at most once while that flag stays true, even across new
     * instances of this screen.
     */
    fun showLocationLossNotice() {
        if (!PublicDeviceInfoModule.getInstance().initialized) {
            PublicDeviceInfoModule.getInstance().initialized = true
            PopWindowControllerManager
                .createLocationServiceDialog(
                    resources.getString(R.string.location_loss_notice_at_mappage),
                    "",
                    object : PopWindowControllerManager.PopWindowBtnOnClickListener {
                        override fun clickRight() {
                            // The right button opens the system location-source settings screen.
                            val i = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            startActivity(i)
                        }
                    })
        }
    }

    /**
     * inject must run first so mDev is filled before refreshDisconnectInfo reads it. The views and
     * mapContext must exist before that call, because initMap and its callback use them.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        mapLayout = findViewById(R.id.baidu_map)
        backButton = findViewById(R.id.iv_back)
        disconnectStateRoot = findViewById(R.id.disconnect_state_ll_root)
        disconnectStateLayout = findViewById(R.id.disconnect_state_ll)
        findLostHelpIcon = findViewById(R.id.iv_find_lost_help_icon)
        disconnectAddress = findViewById(R.id.disconnect_address)
        disconnectStatus = findViewById(R.id.disconnect_status)
        statusDivision = findViewById(R.id.status_division)
        disconnectDatetime = findViewById(R.id.disconnect_datetime)
        foundStepOne = findViewById(R.id.found_disconnect_step_one)
        foundStepTwo = findViewById(R.id.found_disconnect_step_two)
        copyButton = findViewById(R.id.copy_button)
        locationIcon = findViewById(R.id.iv_locaiton)
        changeMapIcon = findViewById(R.id.iv_change)
        noLocationLayout = findViewById(R.id.sl_no_location)


        // Tying the map to this activity's lifecycle lets MapContext follow its lifecycle events.
        mapContext = MapContext
            .newBuilder()
            .lifecycle(lifecycle)
            .build()

        refreshDisconnectInfo()
        presenter = EarPublicRetrievePresenter()
        showLocationLossNotice(  )
    }


    override fun onEvent() {
        backButton.setTriggerClick {
            finish()
        }
        locationIcon.setTriggerClick {
            BuriedPointUtils.reportBackToDisconnectLocation()
            // The locate button clears the map markers and reports a buried-point event.
            mapContext?.map?.getMapView()?.clearMarkers()
        }
        changeMapIcon.setTriggerClick {
            // The activity is passed as the UI callback, so the presenter's answer arrives through
            // showRetrieveState.
            presenter.showRetrieveMap(mapLayout, this@DevicesRetrieveActivity, this)
        }
        findLostHelpIcon.setOnClickListener {
            // Opens the in-app web page with the common-question title and the support URL as
            // extras.
            ARouter.getInstance()
                .build("/my/activities/WebViewActivity")
                .withString(
                    "p_webview_tit",
                    getString(com.ralbenia.intelligent.R.string.str_common_question)
                )
                .withString(
                    "p_webview_url",
                    H5LinkUtil.supportUrl()
                )
                .navigation()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    public override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * The flag selects the map inside MapContext and is posted with MapEvent to EventBus
     * subscribers; updateMapButton then recreates the view and refreshes the icon for the new
     * state.
     */
    override fun showRetrieveState(baiduFlag: Boolean) {
        mapContext?.switchMap(baiduFlag)
        EventBus.getDefault().post(MapEvent(1,baiduFlag))
        updateMapButton()
    }
}

/**
 * ARouter finds this class by the "$$ARouter$$Autowired" suffix when DevicesRetrieveActivity calls
 * inject: it fills the activity's @Autowired fields.
 */
class `DevicesRetrieveActivity$$ARouter$$Autowired` : ISyringe {
    /**
     * Casts the target to DevicesRetrieveActivity, so any other type throws ClassCastException.
     * ControlServices is looked up as an ARouter service by its interface class.
     */
    override fun inject(`object`: Any?) {
        val substitute = `object` as DevicesRetrieveActivity
        // A missing extra gives null.
        substitute.mDev = substitute.intent.getSerializableExtra("dev") as MessageDevBean.DevMessage?
        substitute.mControlServices =
            ARouter.getInstance().navigation(ControlServices::class.java) as ControlServices?
    }
}
