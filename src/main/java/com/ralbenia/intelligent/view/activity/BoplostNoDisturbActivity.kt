/*
 * Edits one do-not-disturb entry: a name, a start and end time of day, and either a point or a
 * circular area, picked by panning a map under a fixed on-screen indicator. Intent extras seed the
 * fields. onInitView binds the views and builds a lifecycle-bound MapContext, and onResume applies
 * the location-or-area choice. Each map movement turns the indicator's screen center into a
 * coordinate in selectedLatLng, then reverse-geocodes it to relabel the radio buttons. Saving
 * writes a new NoDisturbDTO into DeviceInfoModule.mCurrentNoDisturbBean and returns RESULT_OK with
 * the entry index; leaving without saving just finishes.
 */
package com.ralbenia.intelligent.view.activity

import android.content.Intent
import android.location.Address
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.baidu.location.BDLocation
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.map.MapContext
import com.base.valvodex.map.MapEvent
import com.base.valvodex.map.base.IGeoCoder
import com.base.valvodex.map.base.ILocation
import com.base.valvodex.map.base.IMapView
import com.base.baseus.map.model.CommonLatLng
import com.base.baseus.model.PublicDeviceInfoModule
import com.base.baseus.model.UserLoginData
import com.base.baseus.utils.AppState
import com.base.valvodex.utils.BuriedPointUtils
import com.base.valvodex.utils.DateTimeUtil
import com.base.baseus.utils.LocationCheckUtil
import com.base.valvodex.utils.PermissionUtils
import com.base.valvodex.utils.StringUtils
import com.base.baseus.utils.Utils
import com.base.baseus.utils.ViewUtils
import com.base.baseus.widget.RangeImageIndicator
import com.base.baseus.widget.bar.ComToolBar
import com.base.valvodex.widget.edittext.ClearEditText
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.baseus.widget.seekbar.OnRangeChangedListener
import com.base.baseus.widget.seekbar.RangeSeekBar
import com.base.module_common.extension.setSingleClick
import com.valvodex.model.constant.ValvodexConstant
import com.valvodex.model.home.HomeAllBean
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.map.MyLocationInfoHelper
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundRelativeLayout
import com.orhanobut.logger.Logger

import java.util.Calendar

import org.greenrobot.eventbus.EventBus

@Route(path = "/control_center/activities/BoplostNoDisturbActivity", extras = 2, name = "免打扰设置")
class BoplostNoDisturbActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {
    /**
     * Position of the edited entry in the current device's noDisturb list, read from the intent
     * with a default of -1. It picks the entry whose checked flag is copied on save and is echoed
     * back in the result.
     */
    private var noDisturbIndex: Int = -1
    private var noDisturbName = ""
    private var startTime = ""
    private var endTime = ""
    /**
     * 0 selects location mode. Any other value selects area mode and becomes the starting radius
     * on the first resume, e.g. 500 gives radius 500f.
     */
    private var areaMode = 0

    private var titleToolBar: ComToolBar? = null
    private var nameText: TextView? = null
    /**
     * Bound to the rb_location radio button, the same view as locationRadio; its text carries the
     * location label and the geocoded address.
     */
    private var locationText: TextView? = null
    private var startTimeText: TextView? = null
    private var endTimeText: TextView? = null
    /**
     * Circle radius in seek bar units, kept whole by the seek bar listener and saved as its Float
     * string, e.g. 200f is saved as "200.0".
     */
    private var radius = 200f
    /**
     * Set on the first area-mode resume, so the intent's area value seeds radius once and later
     * resumes keep what the seek bar set.
     */
    private var radiusApplied = false
    private var radiusRangeText: TextView? = null
    private var rangeSeekBar: RangeSeekBar? = null
    private var baiduMapContainer: FrameLayout? = null
    /**
     * When latitude and longitude both stay 0.0, initMapListeners waits for a current-location fix
     * and checkLocationPermission checks the location service.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    private var locationName = ""
    /**
     * Map coordinate under the area indicator's center, refreshed on each map move. It feeds
     * reverse geocoding and the saved latitude and longitude.
     */
    private var selectedLatLng: CommonLatLng? = null
    private var mapContext: MapContext? = null

    override fun getLayoutId(): Int = R.layout.activity_do_no_disturb

    override fun getView(): BaseView<Any>? {
        return null
    }

    /**
     * Flips the provider flag in PublicDeviceInfoModule, switches the map with the new flag value
     * and posts that value in a MapEvent. The container is emptied first because refreshMapState
     * re-creates the map view and attaches it to the same container. The toast is chosen from the
     * flipped flag, e.g. false to true reports the Baidu switch.
     */
    fun toggleMapProvider() {
        showDialog()
        baiduMapContainer?.removeAllViews()
        if (PublicDeviceInfoModule.getInstance().isLoading) {
            // 当前在百度地图，切换到Google地图
            BuriedPointUtils.reportMapChange("google")
            PublicDeviceInfoModule.getInstance().isLoading = false
            mapContext?.switchMap(false)
            EventBus.getDefault().post(MapEvent(1, false))
        } else {
            // 当前在Google地图，切换到百度地图
            BuriedPointUtils.reportMapChange("baidu")
            PublicDeviceInfoModule.getInstance().isLoading = true
            mapContext?.switchMap(true)
            EventBus.getDefault().post(MapEvent(1, true))
        }

        refreshMapState()
        dismissDialog()
        if (PublicDeviceInfoModule.getInstance().isLoading) {
            toastShow(R.string.switched_to_baidu_maps)
        } else {
            toastShow(R.string.switched_to_google_maps)
        }
    }


    /**
     * When the flag is true the button shows the Google icon, and it is hidden where
     * DeviceInfoModule reports no Google Play services support; otherwise it shows the Baidu icon.
     */
    fun updateMapSwitchIcon() {
        if (PublicDeviceInfoModule.getInstance().isLoading) {
            mapSwitchButton.setImageResource(R.mipmap.google_map_btn)
            if (!DeviceInfoModule.googlePlayServiceSupport) {
                mapSwitchButton.setVisibility(View.GONE)
            }
        } else {
            mapSwitchButton.setImageResource(R.mipmap.baidu_map_btn)
        }

    }

    /**
     * Re-registers the map status listener and the start-location request on the current map, then
     * refreshes the switch icon.
     */
    fun refreshMapState() {
        initMapListeners()
        updateMapSwitchIcon()
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // init must run first because it assigns the lateinit views used below, e.g. areaIndicator
        // in the radius setup. The intent is read next, since the name and time texts are filled
        // from it.
        init()
        intent?.let { readIntentExtras(it) }
        // Bound to the activity lifecycle so the map follows the activity's lifecycle events.
        mapContext = MapContext.newBuilder().lifecycle(lifecycle).build()
        titleToolBar = findViewById(R.id.toolbar)
        nameText = findViewById(R.id.et_name)
        rangeSeekBar = findViewById(R.id.sb)
        locationText = findViewById(R.id.rb_location)
        startTimeText = findViewById(R.id.tv_start_time)
        endTimeText = findViewById(R.id.tv_end_time)
        radiusRangeText = findViewById(R.id.tv_radius_range)
        baiduMapContainer = findViewById(R.id.fl_baidu)
        nameText?.text = noDisturbName
        startTimeText?.text = startTime
        endTimeText?.text = endTime
        titleToolBar?.setOnBackClickListener {
            showLeaveDialog()
        }
        // Draws the starting radius, 200 unless changed, on the indicator and in the label before
        // any seek bar event.
        areaIndicator.setCircleRadius(radius.toInt())
        radiusRangeText?.text = getString(R.string.radius_range).format(radius.toInt().toString())
        rangeSeekBar?.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // Drops the fraction so the label, the indicator and the saved value agree, e.g.
                // 347.8 becomes 347f and the label shows 347.
                radius = leftValue.toInt().toFloat()
                radiusRangeText?.text = getString(R.string.radius_range).format(radius.toInt())
                areaIndicator.setCircleRadius(radius.toInt())
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
        })
        // Registers the map listeners before asking for location permission, so a later fix
        // reaches the registered location listener.
        initMapListeners()
        PermissionUtils.getInstance().requestPermissionsWithAuthority(
            this, this@BoplostNoDisturbActivity.getString(R.string.authority_tips_location),
            null, *ValvodexConstant.Permission.LOCATION_PERMISSIONS
        )
        // Only warns; it never blocks the screen.
        checkLocationPermission()

        updateMapSwitchIcon()
        // Mirrors the seek bar horizontally in right-to-left layouts.
        if (AppState.isRtl()) {
            rangeSeekBar?.setScaleX(-1f)
        }
    }

    public override fun onResume() {
        super.onResume()
        // Every resume re-applies the mode and radio choice taken from the intent's area mode;
        // the radius is taken from it only the first time.
        restoreChoiceState()
    }

    override fun onEvent() {
        // The !! assume onInitView has already bound both time views.
        bindTimeClickListeners(startTimeText!!, endTimeText!!)
        // Centers the map on the current location; a null latitude or longitude skips the move.
        locationButton.setSingleClick {
            mapContext?.map?.getLocation()?.getCurrentLatLng()?.let {
                mapContext?.map?.getMapView()?.moveCamera(it.latitude ?: return@let, it.longitude ?: return@let)
            }
        }

        mapSwitchButton.setSingleClick {
            toggleMapProvider()
        }
    }


    /**
     * System back goes through the same save-or-leave dialog as the toolbar back button.
     */
    override fun onBackPressed() {
        showLeaveDialog()
    }


    /**
     * Assigns every lateinit view. Several ids are also bound to nullable fields in onInitView, so
     * both names refer to one view, e.g. et_name, rb_location, sb and tv_radius_range.
     */
    private fun init() {
        toolBar = findViewById(R.id.toolbar)
        mapContainer = findViewById(R.id.fl_baidu)
        areaIndicator = findViewById(R.id.rangeAreaIndicator)
        locationIndicator = findViewById(R.id.rangeLocationIndicator)
        rootLayout = findViewById(R.id.rll)
        nameEdit = findViewById(R.id.et_name)
        line1 = findViewById(R.id.view_line_1)
        startTimeView = findViewById(R.id.tv_start_time)
        endTimeView = findViewById(R.id.tv_end_time)
        line2 = findViewById(R.id.view_line_2)
        choiceGroup = findViewById(R.id.rg_choice)
        areaRadio = findViewById(R.id.rb_area)
        locationRadio = findViewById(R.id.rb_location)
        locationButton = findViewById(R.id.iv_locaiton)
        navigationButton = findViewById(R.id.iv_navigation)
        mapSwitchButton = findViewById(R.id.iv_change)
        radiusLabel = findViewById(R.id.tv_radius_range)
        radiusBar = findViewById(R.id.sb)
    }

    /**
     * Runs on every resume. check() is called before the listener is set, so on the first resume
     * the listener's label changes do not run for the restored choice.
     */
    private fun restoreChoiceState() {
        if (areaMode == 0) {
            choiceGroup.check(R.id.rb_location)
            switchAreaMode(false)
            locationText?.text = StringUtils.firstNonEmpty(locationName, "")
        } else {
            choiceGroup.check(R.id.rb_area)
            // Uses the intent's area value as the radius only once; later resumes redraw the
            // radius the user set.
            if (!radiusApplied) radius = areaMode.toFloat()
            radiusApplied = true
            areaIndicator.setCircleRadius(radius.toInt())
            switchAreaMode(true)
        }
        // Replaced on every resume; only the latest listener stays attached to the group.
        choiceGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_area) {
                switchAreaMode(true)
                if (AppState.isRtl()) {
                    // In right-to-left layouts the address comes before the label; otherwise it
                    // follows it.
                    areaRadio.text = DeviceInfoModule.mChoiceAddr + "  :" + getString(R.string.selected_area)
                } else {
                    areaRadio.text = getString(R.string.selected_area) + ":  " + DeviceInfoModule.mChoiceAddr
                }
                locationText?.text = getString(R.string.selected_location)
            } else if (checkedId == R.id.rb_location) {
                // The geocode uses the point stored before this switch, because the center is
                // recomputed only after it.
                reverseGeocodeCenter()
                switchAreaMode(false)
                areaRadio.text = getString(R.string.selected_area)
                // The !! requires titleToolBar to be bound; the argument is not used to compute
                // the center.
                val centerCoordinate = computeMapCenter(titleToolBar!!)
                if (centerCoordinate != null) {
                    selectedLatLng = centerCoordinate
                }
            }
        }
    }

    /**
     * 显示离开页面对话框
     */
    fun showLeaveDialog() {
        // The left button finishes without setting a result. The right button saves only when the
        // name field is not empty; otherwise it shows a toast and nothing is saved.
        PopWindowUtils.showContentWithTwoBtns(
            this,
            getString(R.string.leave_btn),
            getString(R.string.str_save),
            getString(R.string.is_save_current_save),
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {
                    finish()
                }

                override fun onRightBtnClick() {
                    val name = nameEdit.text
                    if (name.isNullOrEmpty()) {
                        toastShow(R.string.name_is_required)
                        return
                    }
                    saveNoDisturb()
                }
            })
    }

    /**
     * 初始化地图事件监听器
     */
    fun initMapListeners() {
        // Registers a status listener on the map view and attaches the view to the map container.
        // Both change callbacks refresh selectedLatLng from the indicator center and
        // reverse-geocode it, so the address label tracks the map while it moves.
        mapContext?.map?.let { map ->
            // 注册地图状态变化监听
            map.getMapView().createWithStatus(this, object : IMapView.MyOnMapStatusChangeListener {
                override fun onMapStatusChange(mapView: IMapView, mapStatus: Any) {
                    val center = computeMapCenter(getTitleToolBar()!!)
                    if (center != null) {
                        setSelectedLatLng(center)
                    }

                    // 地址逆解析
                    reverseGeocodeCenter()
                }

                override fun onMapStatusChangeFinish(mapView: IMapView) {
                    val center = computeMapCenter(getTitleToolBar()!!)
                    if (center != null) {
                        setSelectedLatLng(center)
                    }

                    // 地址逆解析
                    reverseGeocodeCenter()
                    // After each gesture ends, the camera moves to the stored latitude and
                    // longitude fields, which hold the intent's point or the first location fix.
                    mapView.moveCamera(getLatitude(), getLongitude())
                }
            }).let {
                // 将地图绑定到容器
                it.attachToView(baiduMapContainer)
            }
        }
        // Requests the current location only when no start point is known, i.e. both coordinates
        // are 0.0.
        mapContext?.map?.let { map ->
            // 如果未指定位置或位置为[0, 0]，则获取当前位置
            if (latitude == 0.0 && longitude == 0.0) {

                map.getLocation().registerLocationListener(object :
                    ILocation.MyLocationListener {
                    override fun onReceiveLocation(location: Any) {
                        // A fix counts only if it is a BDLocation with a city or an Address with a
                        // locality; any other fix is ignored and the listener keeps waiting.
                        val hasValidBdLocation =
                            location is BDLocation && !TextUtils.isEmpty(location.city)
                        val hasValidLocality =
                            location is Address && !TextUtils.isEmpty(location.locality)

                        // 检查位置是否有效
                        if (hasValidBdLocation || hasValidLocality) {
                            // 首先更新MyLocationInfoHelper中的位置信息
                            MyLocationInfoHelper.getInstance()?.updateFromLocation(location)
                            // The coordinates are read from DeviceInfoModule after the helper
                            // update, not directly from the location object.
                            setLatitude(DeviceInfoModule.getInstance().latitue)
                            setLongitude(DeviceInfoModule.getInstance().longtitude)

                            mapContext?.map?.getMapView()?.moveCamera(getLatitude(), getLongitude())


                            val bdLocation = computeMapCenter(getTitleToolBar()!!)
                            if (bdLocation != null) {
                                setSelectedLatLng(bdLocation)
                            }

                            // 地址逆解析
                            reverseGeocodeCenter()

                            // Stops the location client after the first valid fix, so the map is
                            // centered once.
                            mapContext?.map?.getLocation()?.onDestroy()
                        }
                    }

                })
            }
        }
    }


    /**
     * Warns only when no start point is known, the user is logged in and the location service is
     * off. SDK levels above 28 get one prompt and older ones another.
     */
    fun checkLocationPermission() {
        if (latitude == 0.0 && longitude == 0.0) {
            if (!UserLoginData.isLoggedIn()) {
                return
            }
            if (!LocationCheckUtil.isLocationServiceEnabled(applicationContext)) {
                if (Utils.getSdkVersion() > 28) {
                    toastShow(getString(R.string.location_prompt_desc) )
                } else {
                    toastShow(getString(R.string.please_choose_high_accure) )
                }
                return
            }
        }
    }

    /**
     * 绑定时间点击监听器
     */
    fun bindTimeClickListeners( tvStartTime: TextView, tvEndTime: TextView) {
        // Each picker receives both views because it validates the new time against the other one.
        tvStartTime.setOnClickListener {
                showStartTimePicker(tvStartTime, tvEndTime, it)
        }

        tvEndTime.setOnClickListener {
                showEndTimePicker(tvEndTime, tvStartTime, it)
        }
    }

    /**
     * 显示开始时间选择器
     * @param tvStartTime 开始时间文本视图
     * @param tvEndTime 结束时间文本视图
     */
    private fun showStartTimePicker( tvStartTime: TextView, tvEndTime: TextView, it: View) {
        // 解析开始时间为Calendar对象
        val startTimeCalendar = parseTimeToCalendar(tvStartTime)
        // Opens an hour-and-minute picker whose range start and end are both the current start
        // time. A picked time for which isTimeAfterOrEqual(picked, end) holds shows an error toast
        // and leaves the text unchanged.
        TimePickerBuilder(this) { date, v ->
            val time = DateTimeUtil.formatTimeOfDay(date)
            // 验证时间匹配，如果无效则显示错误并返回
            if (DateTimeUtil.isTimeAfterOrEqual(time, tvEndTime.text.toString())) {
                toastShow(R.string.time_match_error)
                return@TimePickerBuilder
            }
            tvStartTime.text = time
        }.setType(booleanArrayOf(false, false, false, true, true, false)) // 只显示时、分
            .setRangDate(startTimeCalendar, startTimeCalendar) // 时间范围
            .setLabel("", "", "", "", "", "") // 设置空字符串以隐藏各单位标签
            .build().show()
    }

    /**
     * 显示结束时间选择器
     * @param tvEndTime 结束时间文本视图
     * @param tvStartTime 开始时间文本视图
     */
    private fun showEndTimePicker( tvEndTime: TextView, tvStartTime: TextView, it: View) {
        val endTimeCalendar = parseTimeToCalendar(tvEndTime)
        // Mirrors the start picker, but compares isTimeAfterOrEqual(start, picked), so both
        // pickers test the start time first and the end time second.
        TimePickerBuilder(this) { date, v ->
            val time = DateTimeUtil.formatTimeOfDay(date)
            if (DateTimeUtil.isTimeAfterOrEqual(tvStartTime.text.toString(), time)) {
                toastShow(R.string.time_match_error)
                return@TimePickerBuilder
            }
            tvEndTime.text = time
        }.setType(booleanArrayOf(false, false, false, true, true, false)) // 只显示时、分
            .setRangDate(endTimeCalendar, endTimeCalendar) // 时间范围
            .setLabel("", "", "", "", "", "") // 设置空字符串以隐藏各单位标签
            .build().show()
    }

    /**
     * 解析TextView中的时间字符串为Calendar对象
     * @param tvStartTime 包含时间字符串的TextView
     * @return Calendar对象，包含解析得到的时间
     */
    fun parseTimeToCalendar( tvStartTime: TextView): Calendar {
        // Expects "H:mm"-style text; text without a colon or with non-numeric parts throws from
        // the split index or toInt.
        val calendar = Calendar.getInstance()
        val hour = tvStartTime.text.toString().trim().split(":")
        // Kotlin indexed assignment calls Calendar.set(year, month, date, hourOfDay, minute), so
        // "08:30" gives year 0, month 0, date 0, 08:30; only the hour and minute carry meaning.
        calendar[0, 0, 0, hour[0].toInt()] = hour[1].toInt()
        return calendar
    }

    /**
     * 保存免打扰设置
     */
    fun saveNoDisturb() {
        // Builds a new DTO rather than editing the listed entry. The result is handed over through
        // the shared DeviceInfoModule.mCurrentNoDisturbBean, and the activity result carries only
        // the index.
        DeviceInfoModule.getInstance().currentDevice.let {
            val noDisturb = it.params.noDisturb
            if (null != noDisturb) {
                // noDisturbIndex must be a valid index into the list; only its checked flag is
                // carried into the new bean.
                val infoBean = noDisturb[noDisturbIndex]
                val bean = HomeAllBean.ParamsDevice.NoDisturbDTO()
                bean.name = nameEdit.text.toString().trim()
                bean.startTime = startTimeView.text.toString()
                bean.endTime = endTimeView.text.toString().trim()
                // Latitude and longitude are stored as strings, and only when a map center has
                // been computed; otherwise the bean keeps its defaults.
                if (selectedLatLng != null && selectedLatLng?.latitude != null && selectedLatLng?.longitude != null) {
                    bean.latitude = selectedLatLng?.latitude.toString()
                    bean.longitude = selectedLatLng?.longitude.toString()
                }
                // A radius is saved only in area mode; location mode always saves "0", whatever
                // the seek bar shows.
                if (isAreaRadioChecked()) {
                    bean.radius = radius.toString()
                } else {
                    bean.radius = "0"
                }
                // The position comes from StringUtils.firstNonEmpty over the geocoded address and
                // then the intent's location name.
                bean.position = StringUtils.firstNonEmpty(DeviceInfoModule.mChoiceAddr, locationName)
                bean.checked = infoBean.checked
                DeviceInfoModule.mCurrentNoDisturbBean = bean
            }
            // Finishes with a result even when the device has no noDisturb list and no bean was
            // stored.
            finishWithResult()
        }
    }

    /**
     * Returns the marker extra and the entry index under the same key the index was read from.
     */
    fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("no_disturb_result_ok", "no_disturb_result_ok")
        intent.putExtra("do_no_disturb_type", noDisturbIndex)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Missing extras fall back to -1, empty strings or 0; the coordinates fall back to
     * DeviceInfoModule's current values, so a zero start point needs those to be zero too.
     */
    fun readIntentExtras(intent: Intent) {
        noDisturbIndex = intent.getIntExtra("do_no_disturb_type", -1)
        noDisturbName = intent.getStringExtra("do_no_disturb_name") ?: ""
        startTime = intent.getStringExtra("do_no_disturb_start_time") ?: ""
        endTime = intent.getStringExtra("do_no_disturb_end_time") ?: ""
        areaMode = intent.getIntExtra("do_no_disturb_is_area", 0)
        latitude = intent.getDoubleExtra(
            "do_no_disturb_latitude",
            DeviceInfoModule.getInstance().latitue
        )
        longitude = intent.getDoubleExtra(
            "do_no_disturb_longitude",
            DeviceInfoModule.getInstance().longtitude
        )
        locationName = intent.getStringExtra("do_no_disturb_location") ?: ""

    }

    /**
     * Accessors used inside the map, geocoder and location callbacks to read and write this
     * activity's state.
     */
    fun getLatitude(): Double {
        return this.latitude
    }

    fun getLongitude(): Double {
        return this.longitude
    }

    fun getRadiusRangeText(): TextView? {
        return this.radiusRangeText
    }

    fun getRadius(): Float {
        return this.radius
    }

    fun setLatitude(d: Double) {
        this.latitude = d
    }

    fun setLongitude(d: Double) {
        this.longitude = d
    }

    fun getLocationText(): TextView? {
        return this.locationText
    }


    fun setRadius(f: Float) {
        this.radius = f
    }

    fun getTitleToolBar(): ComToolBar? {
        return this.titleToolBar
    }

    fun setSelectedLatLng(latLng: CommonLatLng?) {
        this.selectedLatLng = latLng
    }

    fun isAreaRadioChecked(): Boolean {
        return areaRadio.isChecked
    }


    /**
     * GONE hides the label and the seek bar and also removes their layout space.
     */
    public fun setRadiusVisible(isVisible: Boolean) {
        radiusRangeText?.visibility = if (isVisible) View.VISIBLE else View.GONE
        rangeSeekBar?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * 切换区域模式与位置模式
     * @param isShowArea 是否显示区域
     */
    fun switchAreaMode(isShowArea: Boolean) {
        // Area mode shows the circle indicator and the radius controls and syncs the seek bar to
        // radius. Map zoom is enabled only in location mode.
        updateIndicatorVisibility(isShowArea)
        setRadiusVisible(isShowArea)
        if (isShowArea) {
            rangeSeekBar?.setProgress(radius.toFloat())
        }
        mapContext?.map?.getMapView()?.setZoomEnabled(!isShowArea)
    }

    /**
     * 区域模式显示区域指示器，位置模式显示固定半径的位置指示器
     */
    fun updateIndicatorVisibility(isShowArea: Boolean) {
        // INVISIBLE keeps areaIndicator laid out in location mode, so computeMapCenter still reads
        // its center from a placed view.
        areaIndicator.visibility = if (isShowArea) View.VISIBLE else View.INVISIBLE
        locationIndicator.visibility = if (!isShowArea) View.VISIBLE else View.INVISIBLE
        if (!isShowArea) {
            // The location indicator always uses a fixed radius of 65, independent of the seek
            // bar.
            locationIndicator.setCircleRadius(65)
        }
    }

    /**
     * Like the other lateinit views below, it is assigned in init; reading one before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var toolBar: ComToolBar

    /**
     * 计算地图中心点坐标
     * @param mToolbar 工具栏视图
     * @return 地图中心点的经纬度坐标
     */
    fun computeMapCenter( mToolbar: View): CommonLatLng? {
        // 获取区域指示器的中心坐标

        val viewCenter = ViewUtils.getViewCenter(areaIndicator)
        // The third element of the Triple is the screen point that gets converted; the first two
        // are only logged.
        val centerX = viewCenter.first
        val centerY = viewCenter.second
        val centerPoint = viewCenter.third
        // 将屏幕坐标转换为地理坐标
        val coordinate = mapContext?.map?.getMapView()?.fromScreenLocation(centerPoint)
        coordinate?.let {
            val latitude = it.latitude
            val longitude = it.longitude
            Logger.d(" 中心点  ================================================: " + latitude + " " + longitude + "   " + centerY + "  " + centerX + "   ")
            return CommonLatLng(it.latitude, it.longitude)
        }

        // Null when there is no map or the map cannot convert the point; callers then keep their
        // previous selectedLatLng.
        return null
    }

    private lateinit var mapContainer: FrameLayout
    private lateinit var areaIndicator: RangeImageIndicator
    private lateinit var locationIndicator: RangeImageIndicator
    private lateinit var rootLayout: RoundRelativeLayout
    private lateinit var nameEdit: ClearEditText
    private lateinit var line1: View
    private lateinit var startTimeView: TextView
    private lateinit var endTimeView: TextView
    private lateinit var line2: View
    private lateinit var choiceGroup: RadioGroup
    private lateinit var areaRadio: AppCompatRadioButton
    private lateinit var locationRadio: AppCompatRadioButton
    private lateinit var locationButton: ImageView
    private lateinit var navigationButton: ImageView
    private lateinit var mapSwitchButton: ImageView
    private var autoRefresh: Boolean = true
    private lateinit var radiusLabel: TextView
    private lateinit var radiusBar: RangeSeekBar


    /** 根据 selectedLatLng 逆地理编码并刷新地址显示 */
    fun reverseGeocodeCenter() {
        // Does nothing until selectedLatLng has both coordinates.
        if (selectedLatLng?.latitude != null && selectedLatLng?.longitude != null) {
            mapContext?.map?.getGeoCoder()?.reverseGeocode(selectedLatLng,
                object : IGeoCoder.OnGeoReverseListener {
                    override fun onReverseGeocoded(reverseGeoCodeResult: Any) {
                        // The helper is updated before mChoiceAddr is read for the label.
                        MyLocationInfoHelper.getInstance()?.updateAddressFromGeocode(reverseGeoCodeResult)
                        // The area radio's state when the result arrives decides whether the
                        // location label or the area label gets the address.
                        if (!isAreaRadioChecked()) {
                            if (AppState.isRtl()) {
                                getLocationText()?.text = "${DeviceInfoModule.mChoiceAddr}  :${getString(R.string.selected_location)}"
                            } else {
                                getLocationText()?.text = getString(R.string.selected_location) + ":  ${DeviceInfoModule.mChoiceAddr}"
                            }
                        } else {
                            if (AppState.isRtl()) {
                                areaRadio.text = "${DeviceInfoModule.mChoiceAddr}  :${getString(R.string.selected_area)}"
                            } else {
                                areaRadio.text = getString(R.string.selected_area) + ":  ${DeviceInfoModule.mChoiceAddr}"
                            }
                        }
                    }
                })
        }
    }
}
