/*
 * Reverse geocodes a coordinate with the platform Geocoder in English locale. The Geocoder is
 * created on first use, and this object registers as a lifecycle observer at that moment. Only the
 * first address is passed to the listener; if no address is found or the lookup throws, the
 * listener is not called.
 */
package com.base.valvodex.map.google

import android.location.Address
import android.location.Geocoder
import androidx.lifecycle.Lifecycle
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.map.base.IGeoCoder
import com.base.baseus.map.model.CommonLatLng
import com.orhanobut.logger.Logger
import java.util.Locale

class GoogleValvodexGeoCoder(private var lifecycle:Lifecycle?): IGeoCoder {

    private var geocoder: Geocoder? = null

    override fun onDestroy() {

    }

    override fun reverseGeocode(
        latLng: CommonLatLng?,
        listener: IGeoCoder.OnGeoReverseListener
    ) {
        if (latLng != null) {
            if (geocoder == null) {
                val context = BaseApplication.appContext
                geocoder = if (context != null) {
                    Geocoder(context, Locale.ENGLISH)
                } else null
                lifecycle?.addObserver(this)
            }
            try {
                // Asks for at most one result; a null latLng skips the whole lookup, so the
                // listener never hears back.
                val addresses: List<Address>? = geocoder!!.getFromLocation(
                    latLng.latitude!!, latLng.longitude!!, 1
                )
                if (addresses != null && addresses.isNotEmpty()) {
                    val address = addresses[0]
                    listener.onReverseGeocoded(address)
                }
            } catch (e: Exception) {
                Logger.d("$e")
            }
        }
    }
}
