package com.ralbenia.intelligent.map

import com.base.baseus.map.model.CommonLatLng
import com.base.valvodex.map.MapContext
import com.base.valvodex.map.base.IGeoCoder

/**
 * The reverse geocoder of the screens that pick a place on the map: made on first use, with the
 * map kind the app has chosen, and let go by release.
 */
class GeoCoderManager private constructor() {
    private var geoCoder: IGeoCoder? = null

    fun reverseGeoCode(latLng: CommonLatLng, listener: IGeoCoder.OnGeoReverseListener) {
        val coder = geoCoder ?: MapContext.newBuilder().delegate.build().map.getGeoCoder().also { geoCoder = it }
        coder.reverseGeocode(latLng, listener)
    }

    fun release() {
        geoCoder?.onDestroy()
        geoCoder = null
    }

    companion object {
        private val INSTANCE = GeoCoderManager()

        @JvmStatic
        fun getInstance(): GeoCoderManager = INSTANCE
    }
}
