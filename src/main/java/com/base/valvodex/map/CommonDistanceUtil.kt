/*
 * Computes the distance between two CommonLatLng points. The PublicDeviceInfoModule isLoading flag
 * decides whether Baidu's DistanceUtil or Android's Location.distanceBetween does the calculation.
 */
package com.base.valvodex.map

import android.location.Location
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.base.baseus.map.model.CommonLatLng
import com.base.baseus.model.PublicDeviceInfoModule

class CommonDistanceUtil {

    companion object {
        /**
         * 获取2个经纬度的距离
         */
        fun getDistance(latLng1: CommonLatLng?, latLng2: CommonLatLng?): Double? {
            // Null is returned for a missing point, a point at exactly (0.0, 0.0), or any null
            // coordinate; a point such as (0.0, 12.5) still passes.
            if (latLng1 == null || latLng2 == null) return null
            if (latLng1.latitude == 0.0 && latLng1.longitude == 0.0) return null
            if (latLng1.latitude == null || latLng1.longitude == null) return null
            if (latLng2.latitude == 0.0 && latLng2.longitude == 0.0) return null
            if (latLng2.latitude == null || latLng2.longitude == null) return null

            if (PublicDeviceInfoModule.instance.isLoading) {
                return DistanceUtil.getDistance(
                    LatLng(latLng1.latitude!!, latLng1.longitude!!),
                    LatLng(latLng2.latitude!!, latLng2.longitude!!)
                )
            } else {
                // distanceBetween writes the distance in meters into result[0] as a Float, which
                // is then widened to Double.
                val result = FloatArray(1)
                Location.distanceBetween(
                    latLng1.latitude!!, latLng1.longitude!!,
                    latLng2.latitude!!, latLng2.longitude!!,
                    result
                )
                return result[0].toDouble()
            }

        }

    }

}
