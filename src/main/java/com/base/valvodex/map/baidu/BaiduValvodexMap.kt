package com.base.valvodex.map.baidu

import com.base.valvodex.map.CommonValvodexMap
import com.base.valvodex.map.base.IFence
import com.base.valvodex.map.base.IGeoCoder
import com.base.valvodex.map.base.ILocation
import com.base.valvodex.map.base.IMapView

/**
 * Each getter builds its Baidu component once, passing the shared lifecycle, and returns the
 * stored instance after that.
 */
class BaiduValvodexMap : CommonValvodexMap() {

    override fun getGeoCoder(): IGeoCoder {
        return getGeoCoder2() ?: run {
            setGeoCoder(BaiduValvodexGeoCoder(getLifecycle()))
            // The !! holds only because setGeoCoder stores the instance that getGeoCoder2 returns.
            getGeoCoder2()!!
        }
    }

    override fun getLocation(): ILocation {
        return getLocation2() ?: run {
            setLocation(BaiduValvodexLocation(getLifecycle()))
            getLocation2()!!
        }
    }

    override fun getMapView(): IMapView {
        return getMapView2() ?: run {
            setMapView(BaiduValvodexMapView(getLifecycle()))
            getMapView2()!!
        }
    }

    override fun getFence(): IFence {
        return getFence2() ?: run {
            setFence(BaiduValvodexFence(getLifecycle()))
            getFence2()!!
        }
    }
}
