/*
 * Runs Baidu reverse geocoding for a coordinate and hands successful results to the caller's
 * listener. One GeoCoder is created on the first non-null request, and this object is registered
 * with the lifecycle at the same time. Each call installs a new result callback that holds the
 * caller's listener weakly and replaces the previous callback.
 */
package com.base.valvodex.map.baidu

import androidx.lifecycle.Lifecycle
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.base.valvodex.map.base.IGeoCoder
import com.base.baseus.map.model.CommonLatLng
import java.lang.ref.WeakReference

class BaiduValvodexGeoCoder(private var mLifecycle: Lifecycle?) : IGeoCoder {


    private var geoCoder: GeoCoder? = null
    var mListener: IGeoCoder.OnGeoReverseListener? = null
    override fun reverseGeocode(latLng: CommonLatLng?, listener: IGeoCoder.OnGeoReverseListener) {

        // A null coordinate makes the whole call a no-op.
        latLng?.let {
            if (geoCoder == null) {
                geoCoder = GeoCoder.newInstance()
                mLifecycle?.addObserver(this)
            }
            mListener = listener
            listener?.run {
                geoCoder!!.setOnGetGeoCodeResultListener(BaiduGeoCoderListener(this))
                // Both latitude and longitude must be non-null, or the !! throws.
                geoCoder!!.reverseGeoCode(ReverseGeoCodeOption()
                    .location(LatLng(latLng.latitude!!, latLng.longitude!!))
                    .newVersion(1)
                    .radius(200))
            }
        }
    }


    override fun onDestroy() {
        geoCoder?.destroy()
    }

    private class BaiduGeoCoderListener(listener: IGeoCoder.OnGeoReverseListener) : OnGetGeoCoderResultListener {


        private var listenerRef: WeakReference<IGeoCoder.OnGeoReverseListener>? = WeakReference(listener)
        override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult) {

        }

        override fun onGetReverseGeoCodeResult(reverseGeoCodeResult: ReverseGeoCodeResult) {
            reverseGeoCodeResult?.let {
                // Failed lookups are dropped without calling the listener, and so is any result
                // that arrives after the listener has been garbage collected.
                if(it.error == SearchResult.ERRORNO.NO_ERROR){
                    listenerRef?.get()?.onReverseGeocoded(it)
                }
            }
        }

    }
}
