/*
 * Provides the device's location through Android's LocationManager in two ways: a one-shot lookup
 * built from a cached fix, and continuous updates from the network provider. getCurrentLatLng
 * checks permissions, then buildLatLng takes a last known fix, reverse-geocodes it through
 * geocodeLocation and maps the address into a CommonLatLng. startListening stores the caller's
 * listener, creates the manager once and adds this object as a lifecycle observer, then swaps in a
 * new GoogleLocation. Each fix is geocoded on an IO coroutine and delivered on the main thread.
 * setScanSpan restarts updates with a new interval, and onDestroy removes updates and drops the
 * manager.
 */
package com.base.valvodex.map.google

import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.map.base.ILocation
import com.base.baseus.map.model.CommonLatLng
import com.base.valvodex.utils.StringUtils
import com.base.baseus.utils.safeCall
import com.orhanobut.logger.Logger
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * @desc 安卓原生定位管理
 */
class GoogleValvodexLocation(mLifecycle: Lifecycle?) : ILocation {
    private var lifecycle: Lifecycle? = mLifecycle
    private var locationManager: LocationManager? = null
    /**
     * Caller's callback as last passed to startListening; setScanSpan does nothing while it is
     * null.
     */
    private var listener: ILocation.MyLocationListener? = null
    /**
     * The GoogleLocation currently registered with the manager, kept so it can be removed before a
     * replacement is registered or on destroy.
     */
    private var locationListener: LocationListener? = null
    /**
     * Default update interval in milliseconds, used whenever startListening receives a null
     * interval.
     */
    private var scanSpan: Long = 3000L

    override fun registerLocationListener(listener: ILocation.MyLocationListener) {
        startListening(listener, scanSpan)
    }

    override fun getCurrentLatLng(): CommonLatLng? {
        // Throws if the application context has not been set.
        val application = BaseApplication.appContext!!
        var commonLatLng: CommonLatLng? = null
        val manager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only enabled providers are listed.
        val providers = manager.getProviders(true)
        // Both fine and coarse permission must be granted; otherwise null is returned without
        // touching any provider.
        if (ContextCompat.checkSelfPermission(
                application,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                application,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val latLng = buildLatLng(manager, providers)
            if (latLng != null) {
                commonLatLng = latLng
            }
        }
        return commonLatLng
    }

    /**
     * Holds the callback through a WeakReference, so registration does not keep it alive; once it
     * is collected, fixes are dropped without notice.
     */
    class GoogleLocation(location: ILocation.MyLocationListener) : LocationListener {
        private var listenerRef: WeakReference<ILocation.MyLocationListener>? = WeakReference(location)
        override fun onLocationChanged(location: Location) {
            val geocoder = BaseApplication.appContext?.let {
                Geocoder(it, Locale.getDefault())
            }
            // getFromLocation can block, so the lookup runs on IO; GlobalScope is not cancelled by
            // onDestroy, so a lookup already started still completes and delivers.
            GlobalScope.launch(Dispatchers.IO) {
                val addresses = try {
                    // If the context was null, geocoder is null and the resulting exception is
                    // caught below, yielding the coordinate-only fallback.
                    geocoder!!.getFromLocation(location.latitude, location.longitude, 1)
                } catch (e: Exception) {
                    // A failed lookup gives a coordinate-only address for this fix.
                    listOf(Address(Locale.getDefault()).apply {
                        latitude = location.latitude
                        longitude = location.longitude
                    })
                }
                try {
                    // A null or empty result sends nothing to the listener, unlike a thrown
                    // exception.
                    if (addresses != null) {
                        if (addresses.isNotEmpty()) {
                            withContext(Dispatchers.Main) {
                                listenerRef?.get()?.onReceiveLocation(addresses[0])
                            }
                        }
                    }
                } catch (e: Exception) {
                    // The coordinate-only fallback below is also sent when delivering the geocoded
                    // address throws.
                    Logger.d(e.toString())
                    withContext(Dispatchers.Main) {
                        if (listenerRef != null) {
                            if (listenerRef?.get() != null) {
                                val address = Address(Locale.getDefault()).apply {
                                    latitude = location.latitude
                                    longitude = location.longitude
                                }
                                listenerRef?.get()?.onReceiveLocation(address)
                            }
                        }
                    }
                }
            }
        }

        override fun onProviderDisabled(provider: String) {
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }
    }

    fun buildLatLng(locationManager: LocationManager, providers: List<String>?) :
            CommonLatLng? {
        // Null when no enabled provider has a cached fix, and then no geocoding happens.
        val location = findLastKnownLocation(locationManager, providers)
        if (location != null) {
            val address = geocodeLocation(location)
            if (address != null) {
                val fullCityUniqueID = address.getAddressLine(0) ?: ""
                val cityCode = StringUtils.firstNonEmpty(address.locality, "")
                val cityName = StringUtils.firstNonEmpty(address.subLocality, "")
                val countyUniqueID = StringUtils.firstNonEmpty(address.subLocality, "")
                val countyName = StringUtils.firstNonEmpty(address.subThoroughfare, "")
                val villageUniqueId = StringUtils.firstNonEmpty("", "")
                return CommonLatLng(
                    address.latitude,
                    address.longitude,
                    String.format("%s %s %s", villageUniqueId, countyName, countyUniqueID),
                    fullCityUniqueID,
                    countyUniqueID,
                    cityName,
                    villageUniqueId,
                    cityCode,
                    cityName
                )
            }
        }
        return null
    }

    /**
     * Returns null for a null location, a null context or an empty or null result, but a thrown
     * lookup error yields an Address carrying only the fix's coordinates, so buildLatLng still
     * produces a CommonLatLng in that case.
     */
    fun geocodeLocation(location: Location?) : Address? {
        val context = BaseApplication.appContext
        if (location == null) {
            return null
        } else {
            return try {
                val geocoder = context?.let {
                    Geocoder(it, Locale.getDefault())
                }
                val addresses = geocoder?.getFromLocation(location.latitude, location.longitude, 1)
                if (addresses == null) {
                    null
                } else if (addresses.isEmpty()) {
                    null
                } else {
                    addresses[0]
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val address = Address(Locale.getDefault()).apply {
                    latitude = location.latitude
                    longitude = location.longitude
                }
                address
            }
        }
    }

    /**
     * Providers are tried in list order and the first non-null cached fix wins; its age and
     * accuracy are not compared. A null or empty list gives null.
     */
    fun findLastKnownLocation(locationManager: LocationManager, providers: List<String>?)
            : Location? {
        var location: Location? = null
        if (providers != null && providers.isNotEmpty()) {
            for (provider in providers) {
                location = locationManager.getLastKnownLocation(provider)
                if (location != null) {
                    break
                }
            }
        }
        return location
    }

    /**
     * The new interval goes straight to startListening; the scanSpan field is not changed, so a
     * later registerLocationListener uses the default again.
     */
    override fun setScanSpan(scanSpan: Long?) {
        if (listener == null) {
            return
        }
        // 重新启动定位更新
        safeCall {
            locationListener?.let {
                locationManager?.removeUpdates(it)
            }
            startListening(listener, scanSpan)
        }
    }

    /**
     * The listener field is kept, so a later setScanSpan goes through startListening, which
     * creates a new manager and adds the lifecycle observer again.
     */
    override fun onDestroy() {
        // 停止定位更新
        safeCall {
            locationListener?.let {
                locationManager?.removeUpdates(it)
            }
            locationListener = null
            locationManager = null
        }
    }

    /**
     * 启动定位更新
     */
    fun startListening(listener: ILocation.MyLocationListener?, scanSpan: Long?) {
        try {
            this.listener = listener
            // Manager creation and observer registration happen only while the manager is null,
            // that is on first start or after onDestroy.
            if (locationManager == null) {
                // With a null context the cast of null throws, which the catch below logs.
                locationManager = BaseApplication.appContext
                    ?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                lifecycle?.addObserver(this)
            }
            // A null listener is stored but nothing is registered, and any previously registered
            // GoogleLocation is left in place.
            listener?.let {
                locationListener?.let { old -> locationManager?.removeUpdates(old) }
                locationListener = GoogleLocation(it)
                // Only the network provider is used; a minimum distance of 0 means only the time
                // interval throttles updates. A missing permission throws here and is logged.
                locationManager?.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    scanSpan ?: this.scanSpan, 0F, locationListener!!)

            }
        } catch (e: Exception) {
            Logger.d(e.toString())
        }
    }
}
