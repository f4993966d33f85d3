/*
 * Edits one do-not-disturb entry of the current device, either as a plain location or as an area
 * with a radius, and hands the edited entry back to the caller. handleIntent fills the fields from
 * the launching intent. onInitView copies them into the views and wires the radius seek bar and
 * the shared CommonMapView, and setupGroup picks location or area mode on every resume. Map
 * movements turn the screen point at the centre of the area indicator into currentLocation and
 * reverse-geocode it for the address label. Leaving goes through confirmLeave, where saving builds
 * a new NoDisturbDTO into DeviceInfoModule.mCurrentNoDisturbBean and finishes with RESULT_OK and
 * the entry index.
 */
package com.ralbenia.intelligent.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.valvodex.utils.DateTimeUtil
import com.base.baseus.utils.ViewUtils
import com.base.valvodex.utils.StringUtils
import com.base.baseus.widget.RangeImageIndicator
import com.base.valvodex.widget.edittext.ClearEditText
import com.base.valvodex.widget.popwindow.ContentWithBtnPopWindow
import com.base.baseus.widget.popwindow.PopWindowUtils
import com.base.baseus.widget.seekbar.OnRangeChangedListener
import com.base.baseus.widget.seekbar.RangeSeekBar
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.base.baseus.map.model.CommonLatLng as LocationInfo
import com.base.valvodex.map.base.IGeoCoder
import com.base.valvodex.map.base.IMapView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.orhanobut.logger.Logger
import com.ralbenia.intelligent.map.CommonMapView
import com.ralbenia.intelligent.map.GeoCoderManager
import com.ralbenia.intelligent.map.MyLocationInfoHelper
import com.ralbenia.intelligent.view.module.DeviceInfoModule

import java.util.Calendar
import java.util.Date
import java.util.HashMap

@Route(path = "/control_center/activities/DoNoDisturbActivity", name = "免打扰设置", extras = 1)
class DoNoDisturbActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Initial map centre from the intent, falling back to DeviceInfoModule's coordinates;
     * onMapStatusChangeFinish moves the camera back here after each gesture.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Circle radius for the area indicator. The seek bar updates it as whole numbers, and in area
     * mode setupGroup overwrites it once from areaType; it is saved only in area mode.
     */
    private var radius = 100.0f
    /**
     * Guards setupGroup so areaType seeds radius on the first resume only.
     */
    private var radiusApplied = false
    /**
     * Map point under the centre of the area indicator, refreshed on map moves and mode switches.
     * It feeds reverse geocoding and the saved latitude/longitude, and stays null until the map
     * yields a point.
     */
    private var currentLocation: LocationInfo? = null
    /**
     * 0 selects location mode; any other value selects area mode and also becomes the starting
     * radius, e.g. 300 gives a 300 circle.
     */
    private var areaType = 0
    /**
     * Index of the entry in the device's noDisturb array, -1 when the intent lacks it; read again
     * in saveCurrentConfiguration and returned to the caller.
     */
    private var type = -1
    private var name = ""
    private var startTime = ""
    private var endTime = ""
    private var location = ""
    /**
     * Only logged in the location listener and returned by the getters.
     */
    private var myLatitude = 0.0
    private var myLongitude = 0.0
    private var toolbar: ConstraintLayout? = null
    private var nameText: TextView? = null
    private var rangeSeekBar: RangeSeekBar? = null
    private var locationText: TextView? = null
    private var startTimeText: TextView? = null
    private var endTimeText: TextView? = null
    private var radiusText: TextView? = null
    private var mapContainer: FrameLayout? = null

    @SuppressLint("MissingPermission")
    override fun onInitView(savedInstanceState: Bundle?) {
        // Fields must be read from the intent before the views below copy name and times into
        // their texts.
        intent?.let { handleIntent(it) }
        findViewById<ImageView>(R.id.iv_left_icon).setOnClickListener {
            confirmLeave()
        }
        val tit = findViewById<TextView>(R.id.tv_tit)
        tit.text = getString(R.string.no_disturb_setting_tit)

        toolbar = findViewById(R.id.toolbar)
        nameText = findViewById(R.id.et_name)
        rangeSeekBar = findViewById(R.id.sb)
        locationText = findViewById(R.id.rb_location)
        startTimeText = findViewById(R.id.tv_start_time)
        endTimeText = findViewById(R.id.tv_end_time)
        radiusText = findViewById(R.id.tv_radius_range)
        mapContainer = findViewById(R.id.fl_baidu)
        nameText?.text = name
        startTimeText?.text = startTime
        endTimeText?.text = endTime
        // Draws the starting radius before any seek bar event or resume.
        findCachedView<RangeImageIndicator>(R.id.rangeAreaIndicator)!!.setCircleRadius(radius.toInt())
        radiusText?.text = String.format(getString(R.string.radius_range), radius.toInt().toString())
        rangeSeekBar?.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                rangeSeekBar: RangeSeekBar?,
                min: Float,
                max: Float,
                fromUser: Boolean,
            ) {
                // Only the lower thumb is used, truncated to a whole value: 150.8 becomes 150.0,
                // and the label and circle show 150.
                radius = min.toInt().toFloat()
                radiusText?.text =
                    String.format(getString(R.string.radius_range), radius.toInt())
                findCachedView<RangeImageIndicator>(R.id.rangeAreaIndicator)!!.setCircleRadius(radius.toInt())
            }

            override fun onStartTrackingTouch(
                rangeSeekBar: RangeSeekBar?,
                isStart: Boolean,
            ) {
            }

            override fun onStopTrackingTouch(
                rangeSeekBar: RangeSeekBar?,
                isStart: Boolean,
            ) {
            }

        })
        // Initialises the shared map singleton with this activity; its status callbacks keep
        // currentLocation in step with the indicator centre.
        CommonMapView.getInstance().init(
            this@DoNoDisturbActivity,
            object : IMapView.MyLocationListener {
                override fun onReceiveLocation(data: Any) {
                    Logger.d(
                        "MyLocationListener 我的位置 ================================================: " +
                                "$myLatitude $myLongitude"
                    )
                }
            },
            object : IMapView.MyOnMapStatusChangeListener {
                override fun onMapStatusChange(mapView: IMapView, data: Any) {
                    // toolbar must already be found or the !! throws. When the point cannot be
                    // converted, currentLocation keeps its old value and the geocode below uses
                    // that.
                    computeCenterLocation(toolbar!!)?.let { setCurrentLocation(it) }
                    requstReverseLoaction()
                }

                override fun onMapStatusChangeFinish(mapView: IMapView) {
                    computeCenterLocation(toolbar!!)?.let { setCurrentLocation(it) }
                    requstReverseLoaction()
                    // After each gesture settles, the camera returns to the intent's
                    // latitude/longitude.
                    mapView.moveCamera(latitude, longitude)
                }

            })
        // The map view is attached only if the singleton produced one.
        if (CommonMapView.getInstance().getMapView() != null) {
            mapContainer?.addView(CommonMapView.getInstance().getMapView())
        }
    }

    override fun getView(): BaseView<Any>? {
        return null
    }

    override fun onBackPressed() {
        confirmLeave()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_do_no_disturb
    }

    /**
     * Relies on onInitView having found both time labels.
     */
    override fun onEvent() {
        bindTimePicker(startTimeText!!, endTimeText!!)
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the radio choice and map mode each time the screen comes back.
        setupGroup()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // The shared map and geocoder are torn down before the base class cleanup.
        CommonMapView.getInstance().destroy()
        GeoCoderManager.getInstance().release()
        super.onDestroy()
    }

    private fun bindTimePicker(start: TextView, end: TextView) {

        start.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Builds the picker's date from the label's current hour:minute so it opens at the
                // shown time.
                val calendar = getCalendar(start)

                val pickerBuilder = TimePickerBuilder(
                    this@DoNoDisturbActivity,
                    object : OnTimeSelectListener {
                        override fun onTimeSelect(date: Date, v: View?) {

                            // If isTimeAfterOrEqual(new start, current end label) is true,
                            // time_match_error is shown and the old label stays; only otherwise is
                            // the new start applied.
                            var beginDate: String? = DateTimeUtil.formatTimeOfDay(date)
                            var beginDate2: String? = end.text.toString()
                            var result: Boolean = DateTimeUtil.isTimeAfterOrEqual(beginDate, beginDate2)
                            if (result) {
                                toastShow(R.string.time_match_error);
                                return;
                            }
                            start.text = beginDate

                        }

                    })
                // Of the six picker columns only the fourth and fifth, hour and minute in this
                // library's year-to-second order, are shown.
                pickerBuilder.setType(booleanArrayOf(false, false, false, true, true, false))
                // The same Calendar is passed as both bounds of the range.
                pickerBuilder.setRangDate(calendar, calendar)
                // Blank unit labels for all six columns.
                pickerBuilder.setLabel("", "", "", "", "", "")
                val pickerView = pickerBuilder.build()
                pickerView.show()


            }

        })

        end.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val calendar = getCalendar(end)
                val pickerBuilder = TimePickerBuilder(
                    this@DoNoDisturbActivity,
                    object : OnTimeSelectListener {
                        override fun onTimeSelect(date: Date, v: View?) {
                            // Mirror of the start check: the current start label is the first
                            // argument and the new end the second, and an end that makes the check
                            // true is not applied.
                            var endtime = DateTimeUtil.formatTimeOfDay(date)
                            var beginDate: String? = start.text.toString()
                            var result: Boolean = DateTimeUtil.isTimeAfterOrEqual(beginDate, endtime)
                            if (result) {
                                toastShow(R.string.time_match_error);
                                return;
                            }
                            end.text = endtime
                        }
                    })
                pickerBuilder.setType(booleanArrayOf(false, false, false, true, true, false))
                pickerBuilder.setRangDate(calendar, calendar)
                pickerBuilder.setLabel("", "", "", "", "", "")
                val pickerView = pickerBuilder.build()
                pickerView.show()


            }

        })
    }

    private fun getCalendar(time: TextView): Calendar {

        val selectedDate = Calendar.getInstance()

        // Expects hour:minute text; with fewer than two parts or non-numeric parts the indexing or
        // toInt throws.
        val startTime = time.text.toString().trim().split(":")

        // Year, month and day are set to 0 and only hour and minute carry meaning: "07:45" yields
        // hour 7, minute 45.
        selectedDate.set(
            0,
            0,
            0,
            startTime[0].toInt(),
            startTime[1].toInt()
        )

        return selectedDate

    }

    private fun handleIntent(data: Intent) {
        // The serial number extra is required but not used on this screen
        val deviceSn: String = data.getStringExtra("do_no_disturb_SN") ?: ""
        type = data.getIntExtra("do_no_disturb_type", -1)
        name = data.getStringExtra("do_no_disturb_name") ?: ""
        startTime = data.getStringExtra("do_no_disturb_start_time") ?: ""
        endTime = data.getStringExtra("do_no_disturb_end_time") ?: ""
        // Non-zero values also serve as the starting radius in setupGroup.
        areaType = data.getIntExtra("do_no_disturb_is_area", 0)
        // Missing coordinates fall back to the values stored in DeviceInfoModule.
        latitude = data.getDoubleExtra(
            "do_no_disturb_latitude",
            DeviceInfoModule.getInstance().latitue
        )
        longitude = data.getDoubleExtra(
            "do_no_disturb_longitude",
            DeviceInfoModule.getInstance().longtitude
        )
        location = data.getStringExtra("do_no_disturb_location") ?: ""
    }

    /**
     * Runs on every onResume. In area mode the radius is taken from areaType only the first time,
     * so later returns keep the user's radius.
     */
    private fun setupGroup() {
        if (areaType == 0) {
            // Location mode shows the intent's location text in the label, or an empty text.
            findCachedView<RadioGroup>(R.id.rg_choice)!!.check(R.id.rb_location)
            toggleChoice(false)
            locationText?.text = StringUtils.firstNonEmpty(location, "")
        } else {
            findCachedView<RadioGroup>(R.id.rg_choice)!!.check(R.id.rb_area)
            if (!radiusApplied) radius = areaType.toFloat()
            radiusApplied = true
            findCachedView<RangeImageIndicator>(R.id.rangeAreaIndicator)!!.setCircleRadius(radius.toInt())
            toggleChoice(true)
        }
        // On the first resume no listener exists yet, so the check above runs silently; on later
        // resumes the previous listener is still attached when check is called, and is then
        // replaced here.
        findCachedView<RadioGroup>(R.id.rg_choice)!!.setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(
                group: RadioGroup?,
                checkedId: Int,
            ) {
                if (checkedId == R.id.rb_area) {
                    toggleChoice(true)
                    // Area mode labels the location row with a fixed string instead of an address.
                    locationText?.text = getString(R.string.selected_location)
                } else if (checkedId == R.id.rb_location) {
                    // Geocodes before recomputing the centre, so this lookup uses the previous
                    // currentLocation.
                    requstReverseLoaction()
                    toggleChoice(false)
                    computeCenterLocation(toolbar!!)?.let { setCurrentLocation(it) }
                }
            }

        })
    }

    private fun getResultData() {
        val intent = Intent()
        // The caller receives only the entry index; the edited entry itself travels through
        // DeviceInfoModule.mCurrentNoDisturbBean.
        intent.putExtra("no_disturb_result_ok", "no_disturb_result_ok")
        intent.putExtra("do_no_disturb_type", type)
        setResult(
            Activity.RESULT_OK,
            intent
        )
        finish()
    }

    private fun refreshLocationUi(flag: Boolean) {
        // INVISIBLE rather than GONE keeps the area indicator laid out, so computeCenterLocation
        // can still measure its centre in location mode.
        findCachedView<RangeImageIndicator>(R.id.rangeAreaIndicator)!!.visibility =
            if (flag) View.VISIBLE else View.INVISIBLE
        findCachedView<RangeImageIndicator>(R.id.rangeLocationIndicator)!!.visibility =
            if (flag) View.INVISIBLE else View.VISIBLE

        if (!flag){
            // Location mode draws its indicator with a fixed radius of 65 regardless of the radius
            // field.
            findCachedView<RangeImageIndicator>(R.id.rangeLocationIndicator)!!.setCircleRadius(65)
        }

    }

    private fun computeCenterLocation(layout: ConstraintLayout): LocationInfo? {
        // Only the third value, the indicator's centre point, is converted to coordinates; the
        // other two are just logged.
        val (first, second, centerPoint) = ViewUtils.getViewCenter(
            findCachedView<RangeImageIndicator>(R.id.rangeAreaIndicator)!!
        )
        // Converts the screen point to map coordinates through the shared map; a null result makes
        // this method return null.
        val pointCenter = CommonMapView.getInstance().getLocationByPoint(centerPoint)
        return if (pointCenter != null) {
            val centerLat = pointCenter.latitude
            val centerLon = pointCenter.longitude
            Logger.d(
                " 中心点  ================================================: " + centerLat + " " + centerLon + "   " + second + "  " + first + "   "
            )
            LocationInfo(pointCenter.latitude, pointCenter.longitude)
        } else {
            null
        }
    }

    private fun confirmLeave() {
        PopWindowUtils.showContentWithTwoBtns(
            this,
            getString(R.string.leave_btn),
            getString(R.string.save_btn),
            getString(R.string.is_save_current_save),
            object : ContentWithBtnPopWindow.TwoBtnClickListener {
                override fun onLeftBtnClick() {
                    finish()
                }

                override fun onRightBtnClick() {
                    // Saving needs a non-empty name; a whitespace-only name passes here and is
                    // trimmed when saved.
                    if (findCachedView<ClearEditText>(R.id.et_name)?.text.isNullOrEmpty()) {
                        toastShow(R.string.name_is_required)
                    } else {
                        saveCurrentConfiguration()
                    }
                }

            }
        )
    }

    private fun saveCurrentConfiguration() {
        val deviceBean = DeviceInfoModule.getInstance().currentDevice
        val params = deviceBean.params
        val noDisturbArray = params.noDisturb
        if (noDisturbArray != null) {
            // type must be a valid index into the array here; the -1 default from handleIntent is
            // not one.
            val noDisturbBean = noDisturbArray[type]
            // A fresh DTO is filled instead of editing the stored entry; only checked is copied
            // over from it.
            val nodisturbbean_curr = HomeAllBean.ParamsDevice.NoDisturbDTO()

            val nameText = findCachedView<AppCompatEditText>(R.id.et_name)
            val nameStr = nameText?.text.toString()
            nodisturbbean_curr.name = nameStr.trim()
            val startTimeText = findCachedView<TextView>(R.id.tv_start_time)
            nodisturbbean_curr.startTime = startTimeText?.text.toString()
            val endTimeText = findCachedView<TextView>(R.id.tv_end_time)
            nodisturbbean_curr.endTime = endTimeText?.text.toString().trim()

            // Coordinates stay unset when no map point has been computed yet.
            currentLocation?.let {
                if (it.latitude != null && it.longitude != null) {
                    nodisturbbean_curr.latitude = it.latitude.toString()
                    nodisturbbean_curr.longitude = it.longitude.toString()
                }
            }

            val isAreaSelected = isAreaSelected()
            // Location-mode entries are saved with radius "0", area entries with the float text,
            // e.g. "150.0".
            if (isAreaSelected) {
                nodisturbbean_curr.radius = radius.toString()
            } else {
                nodisturbbean_curr.radius = "0"
            }
            // Prefers the address in DeviceInfoModule.mChoiceAddr and falls back to the intent's
            // location when that is empty.
            nodisturbbean_curr.position = StringUtils.firstNonEmpty(DeviceInfoModule.mChoiceAddr, location)
            nodisturbbean_curr.checked = noDisturbBean.checked
            DeviceInfoModule.mCurrentNoDisturbBean = nodisturbbean_curr
        }
        // Runs even when the device has no noDisturb array, so the caller still gets RESULT_OK
        // while mCurrentNoDisturbBean is not set here.
        getResultData()
    }

    private fun requstReverseLoaction() {
        // Skips geocoding until a map point with both coordinates is known.
        if (currentLocation?.latitude != null && currentLocation?.longitude != null) {
            GeoCoderManager.getInstance().reverseGeoCode(
                currentLocation!!,
                object : IGeoCoder.OnGeoReverseListener {
                    override fun onReverseGeocoded(data: Any) {
                        MyLocationInfoHelper.getInstance().updateAddressFromGeocode(data)
                        // The address only reaches the label in location mode; area mode keeps its
                        // fixed label.
                        if (!isAreaSelected()) {
                            locationText?.text = DeviceInfoModule.mChoiceAddr
                        }
                    }
                })
        }
    }

    private fun isAreaSelected(): Boolean = findCachedView<AppCompatRadioButton>(R.id.rb_area)!!.isChecked

    private fun toggleChoice(isArea: Boolean) {
        refreshLocationUi(isArea)
        toggleLocationIndicator(isArea)
        if (isArea) {
            // Syncs the seek bar to the current radius when entering area mode.
            rangeSeekBar?.setProgress(radius)
        }
        // The map's location mode is on exactly when area mode is off.
        CommonMapView.getInstance().setLocationMode(!isArea)
    }

    // Shows the radius text and seek bar only in area mode
    private fun toggleLocationIndicator(isArea: Boolean) {
        radiusText?.visibility = if (isArea) View.VISIBLE else View.GONE
        rangeSeekBar?.visibility = if (isArea) View.VISIBLE else View.GONE
    }

    fun getLatitude(): Double = latitude

    fun getLongitude(): Double = longitude

    fun getRadius(): Float = radius

    fun getMyLatitude(): Double = myLatitude

    fun getMyLongitude(): Double = myLongitude

    fun getToolbar(): ConstraintLayout? = toolbar

    fun getLocationText(): TextView? = locationText

    fun getRadiusText(): TextView? = radiusText

    /**
     * Changes radius without updating the label, circle or seek bar.
     */
    fun setRadius(value: Float) {
        radius = value
    }

    fun setCurrentLocation(location: LocationInfo?) {
        currentLocation = location
    }

    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a view by id and caches it
    fun <T : View> findCachedView(id: Int): T? {
        if (viewCache == null) viewCache = hashMapOf()
        var view = viewCache!!.get(id)

        // A null lookup is cached too, but because get then returns null the view is searched for
        // again on the next call.
        if (view == null) {

            view = findViewById<T>(id)
            viewCache!!.put(id, view)

        }

        // Unchecked cast: a wrong T for the id only fails where the caller uses the view.
        return view as T?
    }
}
