/*
 * Supplies the Google-backed implementations of the geocoder, location, map view and fence
 * services, each built with the lifecycle from CommonValvodexMap and cached in the inherited field
 * so later calls reuse it.
 */
package com.base.valvodex.map.google

import com.base.valvodex.map.CommonValvodexMap
import com.base.valvodex.map.base.IFence
import com.base.valvodex.map.base.IGeoCoder
import com.base.valvodex.map.base.ILocation
import com.base.valvodex.map.base.IMapView

/**
 * @desc google地图管理
 */
class GoogleValvodexMap : CommonValvodexMap() {
    /**
     * Each getter creates its instance lazily on first call, bound to lifecycle, and returns the
     * same cached instance afterwards.
     */
    override fun getGeoCoder(): IGeoCoder {
        // The field is read into a local so the null check and the returned value use the same
        // reference; the field is only assigned while it is empty.
        val grocoder = this.geoCoder
        if (grocoder == null){
            this.geoCoder = GoogleValvodexGeoCoder(lifecycle)
            return this.geoCoder!!
        }
        return grocoder
    }

    override fun getLocation(): ILocation {
        val location = this.location
        if (location == null){
            // Passing the lifecycle lets GoogleValvodexLocation add itself as an observer when it
            // first starts listening.
            this.location = GoogleValvodexLocation(lifecycle)
            return this.location!!
        }
        return location
    }

    override fun getMapView(): IMapView {
        val mapView = this.mapView
        if (mapView == null){
            this.mapView = GoogleValvodexMapView(lifecycle)
            return this.mapView!!
        }
        return mapView
    }

    override fun getFence(): IFence {
        val fence = this.fence
        if (fence == null){
            this.fence = GoogleValvodexFence(lifecycle)
            return this.fence!!
        }
        return fence
    }
}
