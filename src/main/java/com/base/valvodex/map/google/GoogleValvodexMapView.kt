/*
 * Wraps a Google Maps MapView behind the IMapView interface so callers can create the map, drive
 * its lifecycle, move the camera and drop icon markers at coordinates. createMap builds the
 * MapView once, and getMapAsync later hands back the GoogleMap. That map is stored in googleMap,
 * gets camera-idle and map-loaded callbacks when fine location is granted, and is reported to the
 * location and status listeners. Marker and camera calls return early or do nothing while
 * googleMap is null. The last camera target is kept in pendingCameraUpdate so it can be applied
 * again, and markersEnabled turns the add* calls off once a marker has been placed.
 */
package com.base.valvodex.map.google

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.base.valvodex.R
import com.base.valvodex.map.base.IMapView
import com.base.valvodex.map.base.IMapView.MyLocationListener
import com.base.valvodex.map.base.IMapView.MyOnMapStatusChangeListener
import com.base.baseus.map.model.CommonLatLng
import com.base.baseus.utils.safeCall
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.orhanobut.logger.Logger
import java.lang.ref.WeakReference

/**
 * lifecycle may be null, in which case createMap registers no observer.
 */
class GoogleValvodexMapView constructor(private var lifecycle: Lifecycle?) : IMapView {

    /**
     * Built on demand by createMap and set to null by destroyMap, so lifecycle calls after destroy
     * find null and do nothing.
     */
    private var mapView: MapView? = null
    /**
     * Set only inside the getMapAsync callback, so it stays null between creation and map
     * readiness and becomes null again after destroyMap.
     */
    private var googleMap: GoogleMap? = null
    private var statusListener: MyOnMapStatusChangeListener? = null
    /**
     * Holds the last newLatLngZoom update built by moveCamera or moveCameraAndMark*, which
     * clearMarkers applies again.
     */
    private var pendingCameraUpdate: CameraUpdate? = null
    private var mapReady: Boolean = true
    // Cleared once a marker has been placed; later add* calls are then ignored
    private var markersEnabled: Boolean = true

    /**
     * Zoom used by every camera move in this class and by setZoomEnabled.
     */
    private val zoomLevel: Float = 16.0f

    class NamedLocation

    override fun createWithStatus(
        context: Context,
        statusListener: MyOnMapStatusChangeListener?
    ): IMapView {
        // Delegates with no location listener.
        return createWithLocation(context, null, statusListener)
    }

    override fun createWithLocation(
        context: Context,
        locationListener: MyLocationListener?,
        statusListener: MyOnMapStatusChangeListener?
    ): IMapView {
        // createMap runs through safeCall, and the same instance is returned so calls can be
        // chained.
        val function = { createMap(statusListener, context, locationListener) }
        this.safeCall(function)
        return this
    }

    private fun createMap(
        statusListener: MyOnMapStatusChangeListener?,
        context: Context,
        locationListener: MyLocationListener?
    ) {
        // Both flags are reset on every create, so a re-created map accepts one add* marker again.
        mapReady = true
        markersEnabled = true
        var isNewCreate = false
        // An existing MapView is reused; only the first call, or the first after destroyMap,
        // builds a new one and initialises the Maps SDK.
        if (mapView == null) {
            mapView = MapView(context)
            MapsInitializer.initialize(context)
            isNewCreate = true
        }
        this.statusListener = statusListener
        // The callback runs later and reads the statusListener field, not the parameter, so it
        // notifies whichever listener is current when the map becomes ready.
        mapView!!.getMapAsync {
            googleMap = it
            setupMapListeners(context)
            locationListener?.onReceiveLocation(it)
            this.statusListener?.onMapStatusChangeFinish(this)
        }
        // The observer is added only when the MapView was newly built, so repeated creates do not
        // register it twice.
        if (isNewCreate) {
            lifecycle?.addObserver(this)
        }
    }

    /**
     * Listeners and UI settings are applied only when ACCESS_FINE_LOCATION is granted; without it,
     * no idle or loaded callbacks are set and the default zoom controls and compass stay.
     */
    fun setupMapListeners(context: Context) {
        val permissionCheck = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        val hasPermission = permissionCheck == PackageManager.PERMISSION_GRANTED

        if (hasPermission) {
            googleMap?.let {
                it.setOnMyLocationButtonClickListener { this.onMyLocationButtonClick() }
                // Both callbacks capture the current googleMap and statusListener, which they hold
                // only weakly.
                it.setOnMapLoadedCallback(OnMapLoadCallback(this, googleMap, statusListener))
                it.setOnCameraIdleListener(OnCameraIdleCallback(this, googleMap, statusListener))
                it.uiSettings.isZoomControlsEnabled = false //禁用原生的控制zoom的按钮
                it.uiSettings.isCompassEnabled = false
            }
        }
    }

    override fun onCreate() {
        // Passes no saved state; mapView must already exist, so this has to follow createMap.
        mapView!!.onCreate(null)
    }

    override fun onStart() {
        // Each lifecycle hook does nothing when mapView is null, for example after onDestroy.
        mapView?.safeCall { this.startMap() }
    }

    override fun onStop() {
        mapView?.safeCall { this.stopMap() }
    }

    override fun onResume() {
        mapView?.safeCall { this.resumeMap() }
    }

    override fun onPause() {
        mapView?.safeCall { this.pauseMap() }
    }

    override fun onDestroy() {
        // destroyMap drops the view, the map and the listener, so a later create starts fresh.
        mapView?.safeCall { this.destroyMap() }
    }

    override fun clearMarkers() {
        // Nothing is removed from the map here; the method only moves the camera back to the last
        // stored target, if there is one.
        val pending = pendingCameraUpdate
        if (pending != null) {
            googleMap?.moveCamera(pending)
        }
    }

    override fun moveMarkerFromRes(resId: Int, lat: Double, lon: Double) {
        // Unlike add*, the move* calls ignore markersEnabled: each one clears the map and places a
        // new marker.
        if (googleMap == null) return
        safeCall { this.clearAndMarkRes(lat, lon, resId) }
    }

    override fun moveMarkerFromPath(iconPath: String, lat: Double, lon: Double) {
        if (googleMap == null) return
        safeCall { this.clearAndMarkIcon(lat, lon, iconPath) }
    }

    override fun addMarkerFromRes(resId: Int, lat: Double, lon: Double) {
        // After one marker from add* or move*, markersEnabled is false and this returns until
        // createMap resets it.
        if (googleMap == null || !markersEnabled) return
        safeCall { this.runMoveCameraAndMarkRes(lat, lon, resId) }
    }

    override fun addMarkerFromPath(iconPath: String, lat: Double, lon: Double) {
        if (googleMap == null || !markersEnabled) return
        safeCall { this.runMoveCameraAndMarkIcon(lat, lon, iconPath) }
    }

    override fun moveCamera(lat: Double, lon: Double) {
        try {
            val cameraUpdateFactory =
                CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), zoomLevel)
            // The update is stored even when googleMap is null, so clearMarkers can apply it
            // later; any exception is only logged.
            pendingCameraUpdate = cameraUpdateFactory
            googleMap?.moveCamera(cameraUpdateFactory)
        } catch (ex: Exception) {
            Logger.d(ex.toString())
        }
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        googleMap?.setPadding(left, top, right, bottom)
    }

    override fun setZoomEnabled(enable: Boolean?) {
        googleMap?.let {
            it.uiSettings?.let {
                // enable must be non-null, and each toggle also resets the zoom to zoomLevel (16).
                it.isZoomControlsEnabled = enable!!
                googleMap?.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel))
            }
        }
    }

    override fun fromScreenLocation(point: Point?): CommonLatLng? {
        // Returns null when the map or its projection is missing or point is null; otherwise it
        // converts screen pixels to a latitude and longitude.
        if (googleMap?.projection != null) {
            val lat: LatLng = googleMap!!.projection!!.fromScreenLocation(point ?: return null)
            return CommonLatLng(lat.latitude, lat.longitude)
        }
        return null
    }

    override fun attachToView(view: ViewGroup?) {
        // Does nothing before createMap has built the MapView.
        getMapView()?.apply {
            this@GoogleValvodexMapView.safeCall {
                replaceChildView(view, this)
            }
        }
    }

    private fun replaceChildView(
        container: ViewGroup?,
        child: ViewGroup?
    ) {
        // The container is emptied first, so the map view becomes its only child.
        container?.removeAllViews()
        container?.addView(child)
    }

    /**
     * Holds the map, the view and the status listener through WeakReferences, so the registered
     * callback does not keep them alive; once one of the first two is collected, events are
     * dropped.
     */
    class OnCameraIdleCallback(mapView: IMapView, googleMap: GoogleMap?, listener: MyOnMapStatusChangeListener?) :
        GoogleMap.OnCameraIdleListener {
        private var mapRef: WeakReference<GoogleMap?>? = WeakReference<GoogleMap?>(googleMap)
        private var viewRef: WeakReference<IMapView?>? = WeakReference<IMapView?>(mapView)
        private var statusListenerRef: WeakReference<MyOnMapStatusChangeListener?>? =
            WeakReference<MyOnMapStatusChangeListener?>(listener)

        /**
         * Each camera stop becomes onMapStatusChange(view, map), but only while the map, the view
         * and a listener are still reachable.
         */
        override fun onCameraIdle() {
            if (mapRef == null) {
                return
            }
            val googleMap: GoogleMap? = mapRef?.get()
            if (googleMap != null) {
                val view: IMapView? = viewRef?.get()
                if (view != null) {
                    val listener: MyOnMapStatusChangeListener? = statusListenerRef?.get()
                    listener?.onMapStatusChange(
                        view,
                        googleMap
                    )
                    return
                }
                return
            }
        }
    }

    class OnMapLoadCallback(mapView: IMapView, googleMap: GoogleMap?, listener: MyOnMapStatusChangeListener?) :
        GoogleMap.OnMapLoadedCallback {

        private var mapRef: WeakReference<GoogleMap?>? = WeakReference<GoogleMap?>(googleMap)
        private var viewRef: WeakReference<IMapView?>? = WeakReference<IMapView?>(mapView)
        private var statusListenerRef: WeakReference<MyOnMapStatusChangeListener?>? =
            WeakReference<MyOnMapStatusChangeListener?>(listener)

        override fun onMapLoaded() {
            // Gestures are enabled again as soon as the map has rendered, before the status
            // notification.
            val gestureSettings = mapRef?.get()?.uiSettings
            gestureSettings?.setAllGesturesEnabled(true)
            if (mapRef == null) {
                return
            }
            val googleMap: GoogleMap? = mapRef?.get()
            if (googleMap != null) {
                val view: IMapView? = viewRef?.get()
                if (view != null) {
                    val listener: MyOnMapStatusChangeListener? = statusListenerRef?.get()
                    listener?.onMapStatusChange(
                        view,
                        googleMap
                    )
                    return
                }
                return
            }
        }

    }

    /**
     * Returning false lets the map run its default my-location button behaviour.
     */
    private fun onMyLocationButtonClick(): Boolean {
        return false
    }

    /**
     * Exposed as a ViewGroup; null before createMap and after onDestroy.
     */
    fun getMapView(): ViewGroup? {
        return mapView
    }

    private fun destroyMap() {
        // MapView.onDestroy runs before the references are dropped, so the view can release its
        // resources first.
        mapView?.onDestroy()
        statusListener = null
        googleMap = null
        mapView = null
    }

    private fun pauseMap() {
        mapView?.onPause()
    }

    private fun resumeMap() {
        mapView?.onResume()
    }

    private fun startMap() {
        mapView?.onStart()
    }

    private fun stopMap() {
        mapView?.onStop()
    }

    private fun clearAndMarkRes(lat: Double, lon: Double, resId: Int) {
        // Removes everything drawn on the map before placing the single new marker.
        googleMap?.clear()
        moveCameraAndMarkRes(lat, lon, resId)
    }

    override fun stopMapUpdates() {
        // clear() removes all markers and shapes but leaves the camera where it is.
        googleMap?.clear()
    }

    private fun clearAndMarkIcon(lat: Double, lon: Double, path: String) {
        googleMap?.clear()
        moveCameraAndMarkIcon(lat, lon, path)
    }

    private fun runMoveCameraAndMarkRes(lat: Double, lon: Double, resId: Int) {
        moveCameraAndMarkRes(lat, lon, resId)
    }

    private fun runMoveCameraAndMarkIcon(lat: Double, lon: Double, path: String) {
        moveCameraAndMarkIcon(lat, lon, path)
    }


    /**
     * Turns add* off first, then centres the camera on lat/lon at zoom 16 and adds a marker with
     * the drawable resource; if any step throws, the rest is skipped and the exception is logged.
     */
    fun moveCameraAndMarkRes(lat: Double, lon: Double, resId: Int) {
        try {
            markersEnabled = false
            val cameraUpdateFactory =
                CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), zoomLevel)
            pendingCameraUpdate = cameraUpdateFactory
            googleMap?.moveCamera(cameraUpdateFactory)
            val latLng = LatLng(lat, lon)
            googleMap?.addMarker(
                MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(resId))
            )
        } catch (ex: Exception) {
            Logger.d(ex.toString())
        }
    }


    /**
     * Works like moveCameraAndMarkRes, but the icon is loaded from a file path.
     */
    fun moveCameraAndMarkIcon(lat: Double, lon: Double, path: String) {
        try {
            markersEnabled = false
            val cameraUpdateFactory =
                CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), zoomLevel)
            pendingCameraUpdate = cameraUpdateFactory
            googleMap?.moveCamera(cameraUpdateFactory)
            val latLng = LatLng(lat, lon)
            var bitmapDescriptor: BitmapDescriptor?
            bitmapDescriptor = try {
                BitmapDescriptorFactory.fromPath(path)
            } catch (e: Exception) {
                BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_tag)
            }
            if (bitmapDescriptor == null) bitmapDescriptor =
                BitmapDescriptorFactory.fromResource(R.mipmap.icon_map_tag)
            googleMap?.addMarker(
                MarkerOptions()
                    .position(latLng)
                    .icon(bitmapDescriptor)
            )
        } catch (ex: Exception) {
            Logger.d(ex.toString())
        }
    }
}
