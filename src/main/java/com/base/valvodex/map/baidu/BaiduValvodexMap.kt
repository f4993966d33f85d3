/*
 * Supplies Baidu implementations of the map services. Each one is built on its first request with
 * the shared lifecycle and cached in the inherited field, so later calls return the same instance.
 */
package com.base.valvodex.map.baidu

import com.base.valvodex.map.CommonValvodexMap
import com.base.valvodex.map.base.IFence
import com.base.valvodex.map.base.IGeoCoder
import com.base.valvodex.map.base.ILocation
import com.base.valvodex.map.base.IMapView

class BaiduValvodexMap : CommonValvodexMap() {

    override fun getGeoCoder(): IGeoCoder {
        // A null field, whether it was never set or was cleared elsewhere, causes a new instance
        // to be built and stored.
        return geoCoder ?: run {
            geoCoder = BaiduValvodexGeoCoder(lifecycle)
            // The !! holds only because the line above stores the instance read back here.
            geoCoder!!
        }
    }

    override fun getLocation(): ILocation {
        return location ?: run {
            location = BaiduValvodexLocation(lifecycle)
            location!!
        }
    }

    override fun getMapView(): IMapView {
        return mapView ?: run {
            mapView = BaiduValvodexMapView(lifecycle)
            mapView!!
        }
    }

    override fun getFence(): IFence {
        return fence ?: run {
            fence = BaiduValvodexFence(lifecycle)
            fence!!
        }
    }
}
