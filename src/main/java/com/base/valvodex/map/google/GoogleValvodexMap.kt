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
     * Each getter creates its instance lazily on first call, bound to lifeCycle, and returns the
     * same cached instance afterwards.
     */
    override fun getGeoCoder(): IGeoCoder {
        val grocoder = this.GeoCoder
        if (grocoder == null){
            this.GeoCoder = GoogleValvodexGeoCoder(lifeCycle)
            return this.GeoCoder!!
        }
        return grocoder
    }

    override fun getLocation(): ILocation {
        val location = this.Location
        if (location == null){
            this.Location = GoogleValvodexLocation(lifeCycle)
            return this.Location!!
        }
        return location
    }

    override fun getMapView(): IMapView {
        val mapView = this.MapView
        if (mapView == null){
            this.MapView = GoogleValvodexMapView(lifeCycle)
            return this.MapView!!
        }
        return mapView
    }

    override fun getFence(): IFence {
        val fence = this.Fence
        if (fence == null){
            this.Fence = GoogleValvodexFence(lifeCycle)
            return this.Fence!!
        }
        return fence
    }
}
