/*
 * Wraps a Baidu MapView behind the IMapView interface. createWithLocation builds the view once,
 * stores the caller's listeners, can start a location client that reports every second, and binds
 * map status callbacks. It also registers itself with the given Lifecycle so pause, resume and
 * destroy reach the MapView. attachToView then puts that view into a container. The marker methods
 * animate the camera to a point and add an icon overlay, and they share the markerEnabled flag,
 * which decides whether the non-clearing variants may still draw.
 */
package com.base.valvodex.map.baidu

import android.content.Context
import android.graphics.Point
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMapOptions
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdate
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.base.valvodex.R
import com.base.valvodex.map.base.IMapView
import com.base.valvodex.map.base.IMapView.MyLocationListener
import com.base.valvodex.map.base.IMapView.MyOnMapStatusChangeListener
import com.base.baseus.map.model.CommonLatLng
import com.base.baseus.utils.safeCall
import com.orhanobut.logger.Logger
import java.lang.ref.WeakReference

/**
 * When lifecycle is null, no observer is added, so the owner must forward onPause, onResume and
 * onDestroy itself.
 */
class BaiduValvodexMapView(private var lifecycle: Lifecycle?) : IMapView {
    private var mapView: MapView? = null
    private var locationClient: LocationClient? = null
    private var locationListener: BDAbstractLocationListener? = null
    private var baiduMap: BaiduMap? = null
    private var mapStatusListener: MyOnMapStatusChangeListener? = null
    private var myLocationListener: MyLocationListener? = null
    /**
     * Holds the last camera update built by moveCamera or a marker method, so that clearMarkers
     * can replay it.
     */
    private var mapStatusUpdate: MapStatusUpdate? = null
    private var initialCenter = true
    /**
     * Reset to true by createWithLocation and set false by each marker drawn. Once it is false,
     * moveMarkerFromRes and addMarkerFromPath do nothing until the next create call.
     */
    private var markerEnabled = true
    /**
     * Zoom level 17 is used for every camera move here, and setZoomEnabled snaps back to it.
     */
    private val defaultZoom: Float = 17f


    override fun onCreate() {
    }

    /**
     * This runs only when a MapView exists. The location listener is nulled after unregistering,
     * so a later initLocationClient unregisters null instead of a stale wrapper.
     */
    override fun onDestroy() {
        mapView?.safeCall {
            mapView?.onDestroy()
            locationClient?.unRegisterLocationListener(locationListener)
            locationClient?.stop()
            locationListener = null
        }
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onPause() {
        mapView?.safeCall { mapView?.onPause() }
    }

    override fun onResume() {
        mapView?.safeCall { mapView?.onResume() }
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        mapView?.setPadding(left, top, right, bottom)
    }

    fun getMapView(): MapView? {
        return mapView
    }

    /**
     * Removing all children first keeps repeated calls from stacking map views in the same
     * container. If create has not run yet, the container is left untouched.
     */
    override fun attachToView(view: ViewGroup?) {
        val currentMapView = getMapView()
        if (currentMapView != null) {
            this.safeCall {
                view?.removeAllViews()
                view?.addView(currentMapView)
            }
        }
    }

    override fun createWithStatus(
        context: Context,
        myOnMapStatusChangeListener: MyOnMapStatusChangeListener?
    ): IMapView {
        // Passing a null location listener means no location client is started, and only the
        // status callbacks are bound.
        return createWithLocation(context,null,myOnMapStatusChangeListener)
    }

    override fun createWithLocation(
        context: Context,
        myLocationListener: MyLocationListener?,
        myOnMapStatusChangeListener: MyOnMapStatusChangeListener?
    ): IMapView {
        this.safeCall {
            initialCenter = true
            markerEnabled = true
            var isNew = false
            // The view is built only on the first call. Later calls reuse it but still replace the
            // listeners and reset both flags.
            if (mapView == null) {
                // Zoom and rotate gestures start disabled, and setZoomEnabled can later turn the
                // zoom gesture on.
                val baiduOptions = BaiduMapOptions().apply {
                    zoomControlsEnabled(false)
                    zoomGesturesEnabled(false)
                    rotateGesturesEnabled(false)
                }
                mapView = MapView(context, baiduOptions)
                mapView?.map?.clear()
                // The map is cached here only once, and bindMapStatusCallbacks reads this cached
                // field.
                baiduMap = getBaiduMap()
                isNew = true
            }

            this.myLocationListener = myLocationListener
            this.mapStatusListener = myOnMapStatusChangeListener
            // Each call with a non-null location listener stops the previous client and starts a
            // new one.
            myLocationListener?.let {
                initLocationClient(context, it)
            }
            mapStatusListener?.let {
                bindMapStatusCallbacks()
            }

            // The observer is added only when the view was just created, so repeated create calls
            // do not register it twice.
            if (isNew) {
                lifecycle?.addObserver(this@BaiduValvodexMapView)
            }
        }
        return this@BaiduValvodexMapView
    }

    fun initLocationClient(context: Context, locationListener: MyLocationListener?) {
        try {
            // Unregistering and stopping the old client first leaves at most one client reporting
            // to this view.
            locationClient?.unRegisterLocationListener(this.locationListener)
            locationClient?.stop()
            locationClient = LocationClient(context)
            val option = LocationClientOption()
            option.isOpenGps = true
            // Locations are requested as bd09ll, the coordinate type the Baidu map uses, so
            // received points can be drawn without conversion.
            option.coorType = "bd09ll"
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
            option.setScanSpan(1000) // 设置发起定位请求的间隔时间为 1000ms
            try {
                locationClient?.setLocOption(option)
                // The wrapper forwards each BDLocation to the caller's listener. It is stored in a
                // field so that onDestroy and the next initLocationClient can unregister it.
                this.locationListener = object : BDAbstractLocationListener() {
                    override fun onReceiveLocation(bdLocation: BDLocation) {
                        locationListener?.onReceiveLocation(bdLocation)
                    }
                }
                locationClient?.registerLocationListener(this.locationListener)
                // 开始定位
                locationClient?.start()
            } catch (e: Exception) {
                Logger.d(e.toString())
            }
        } finally {

        }
    }

    fun getBaiduMap(): BaiduMap? = mapView?.map

    /**
     * Both callbacks get the same listener. Map load triggers onMapStatusChangeFinish(view), and a
     * finished camera change triggers onMapStatusChange(view, status).
     */
    private fun bindMapStatusCallbacks() {
        baiduMap?.apply {
            setOnMapStatusChangeListener(OnMapStatusChangeCallback(this@BaiduValvodexMapView, mapStatusListener))
            this.setOnMapLoadedCallback(OnMapLoadedCallback(this@BaiduValvodexMapView, mapStatusListener))
        }
    }

    /**
     * This animates to the target at zoom 17 and keeps the update for clearMarkers to replay.
     */
    override fun moveCamera(latitude: Double, longitude: Double) {
        initialCenter = false
        val latLng = LatLng(latitude, longitude)
        val mapStatusBuilder = MapStatus.Builder()
        mapStatusBuilder.target(latLng).zoom(defaultZoom)
        mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build())
        getBaiduMap()?.animateMapStatus(mapStatusUpdate)
    }

    /**
     * Only finished changes are forwarded, while start and in-progress events are ignored. Because
     * the view and listener are held weakly, events are silently dropped once either has been
     * collected.
     */
    class OnMapStatusChangeCallback(
        mapView: IMapView,
        listener: MyOnMapStatusChangeListener?,
    ) :
        BaiduMap.OnMapStatusChangeListener {
        private val viewRef = WeakReference(mapView)
        private val listenerRef = WeakReference(listener)

        override fun onMapStatusChangeStart(mapStatus: MapStatus?) {

        }

        override fun onMapStatusChangeStart(mapStatus: MapStatus?, reason: Int) {

        }

        override fun onMapStatusChange(mapStatus: MapStatus?) {

        }

        override fun onMapStatusChangeFinish(mapStatus: MapStatus?) {
            mapStatus?.let {
                val myListener = listenerRef.get() ?: return
                val view = viewRef.get() ?: return
                myListener.onMapStatusChange(view, it)
            }
        }
    }

    /**
     * If the view or listener has been collected before the map loads, the load event is dropped.
     */
    class OnMapLoadedCallback(mapView: IMapView, listener: MyOnMapStatusChangeListener?) : BaiduMap.OnMapLoadedCallback {

        private val viewRef = WeakReference(mapView)
        private val listenerRef = WeakReference(listener)

        override fun onMapLoaded() {
            val view = viewRef.get() ?: return
            val myListener = listenerRef.get() ?: return
            myListener.onMapStatusChangeFinish(view)
        }
    }

    /**
     * This clears every overlay before drawing and ignores markerEnabled, so it always leaves
     * exactly this marker.
     */
    override fun addMarkerFromRes(
        iconRes: Int,
        latitude: Double,
        longitude: Double
    ) {
        if (getBaiduMap() == null) {
            return
        }
        this.safeCall {
            getBaiduMap()?.clear()
            showResourceMarker(latitude, longitude, iconRes)
        }
    }

    /**
     * This does not clear and only draws while markerEnabled is true. After any marker has been
     * shown, calls return early until createWithLocation runs again.
     */
    override fun moveMarkerFromRes(iconRes: Int, latitude: Double, longitude: Double) {
        if (getBaiduMap() == null || !markerEnabled) {
            return
        }
        this.safeCall {
            showResourceMarker(latitude, longitude, iconRes)
        }
    }

    /**
     * The anchor (0.5, 0.5) centers the icon on the point instead of placing its corner there.
     */
    private fun showResourceMarker(latitude: Double, longitude: Double, iconRes: Int) {
        markerEnabled = false
        val targetPos = LatLng(latitude, longitude)
        mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(targetPos, defaultZoom)
        getBaiduMap()?.animateMapStatus(mapStatusUpdate)
        val icon = BitmapDescriptorFactory.fromResource(iconRes)
        val option = MarkerOptions().position(targetPos).icon(icon).anchor(0.5f, 0.5f)
        getBaiduMap()?.addOverlay(option)
    }

    override fun addMarkerFromPath(
        iconPath: String,
        latitude: Double,
        longitude: Double
    ) {
        if (getBaiduMap() == null || !markerEnabled) {
            return
        }
        this.safeCall {
            showPathMarker(latitude, longitude, iconPath)
        }
    }

    private fun showPathMarker(latitude: Double, longitude: Double, iconPath: String) {
        markerEnabled = false
        val targetPos = LatLng(latitude, longitude)
        mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(targetPos, defaultZoom)
        getBaiduMap()?.animateMapStatus(mapStatusUpdate)
        // The bundled tag icon is used when fromPath returns null or throws, so a bad path still
        // yields a marker.
        val icon = try {
            BitmapDescriptorFactory.fromPath(iconPath) ?: BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_tag)
        } catch (e: Exception) {
            BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_tag)
        }
        val option = MarkerOptions().position(targetPos).icon(icon).anchor(0.5f, 0.5f)
        getBaiduMap()?.addOverlay(option)
    }

    /**
     * Like addMarkerFromRes, this clears first and ignores markerEnabled, so it always redraws a
     * single marker.
     */
    override fun moveMarkerFromPath(
        iconPath: String,
        latitude: Double,
        longitude: Double
    ) {
        if (getBaiduMap() == null) {
            return
        }
        this.safeCall {
            getBaiduMap()?.clear()
            showPathMarker(latitude, longitude, iconPath)
        }
    }

    /**
     * This only re-animates to the last stored camera update, and existing overlays stay on the
     * map. stopMapUpdates is the method that removes overlays.
     */
    override fun clearMarkers() {
        mapStatusUpdate?.let {
            getBaiduMap()?.animateMapStatus(it)
        }
    }
    override fun stopMapUpdates() {
        getBaiduMap()?.clear()
    }

    /**
     * When a map exists, a null argument throws at the !! unwrap. Either way, the zoom is set to
     * 17 at once, without animation.
     */
    override fun setZoomEnabled(isEnableZoom: Boolean?) {
        if (getBaiduMap() != null && getBaiduMap()!!.uiSettings != null) {
            getBaiduMap()!!.uiSettings.isZoomGesturesEnabled = isEnableZoom!!
        }
        getBaiduMap()?.setMapStatus(MapStatusUpdateFactory.zoomTo(defaultZoom))
    }

    /**
     * This converts a screen pixel point to a latitude and longitude through the map projection.
     * It returns null when the map or its projection is not yet available.
     */
    override fun fromScreenLocation(point: Point?): CommonLatLng? {
        if (mapView?.map == null || mapView?.map?.projection == null) {
            return null
        }
        val latLng= mapView?.map?.projection?.fromScreenLocation(point)
        return CommonLatLng(latLng!!.latitude, latLng.longitude)
    }
}
