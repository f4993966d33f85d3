/*
 * Wraps one Baidu LocationClient that delivers high-accuracy bd09ll fixes with addresses to a
 * single registered listener at a repeating interval. registerLocationListener starts the client
 * with the default 3000 span, and setScanSpan later changes the interval on the client's current
 * option. The client is created on the first start, when this object also joins the lifecycle.
 * onDestroy stops and drops the client, so the next registration begins again.
 */
package com.base.valvodex.map.baidu

import androidx.lifecycle.Lifecycle
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.map.base.ILocation
import com.base.baseus.map.model.CommonLatLng
import com.base.baseus.utils.safeCall
import com.orhanobut.logger.Logger
import java.lang.ref.WeakReference

class BaiduValvodexLocation(private var mLifecycle: Lifecycle?) : ILocation {

    private var client: LocationClient? = null

    private var locationListener: ILocation.MyLocationListener? = null

    private var bdListener: BdLocationListener? = null
    /**
     * Fallback interval, used whenever no span or a null span is supplied.
     */
    private var scanSpan : Long = 3000


    private fun createClient() {
        client = LocationClient(BaseApplication.appContext)
    }

    override fun getCurrentLatLng(): CommonLatLng? {
        return null
    }

    private fun updateScanSpan(scanSpan: Long?) {
        // A null span falls back to the field: null gives 3000, and 5000L gives 5000.
        client?.locOption?.setScanSpan(scanSpan?.toInt() ?: this.scanSpan.toInt())
    }

    override fun registerLocationListener(listener: ILocation.MyLocationListener) {
        startLocation(listener, scanSpan)
    }

    private fun startLocation(listener: ILocation.MyLocationListener?, scanSpan : Long? = null){
        // Privacy consent is set on every start, before any client is created.
        LocationClient.setAgreePrivacy(true)
        if (client == null) {
            safeCall {
                createClient()
            }
            mLifecycle?.addObserver(this)
        }
        locationListener = listener
        val option = LocationClientOption().apply {
            isOpenGps = true
            isNeedNewVersionRgc = true
            setIsNeedAddress(true)
            locationMode = LocationClientOption.LocationMode.Hight_Accuracy
            coorType = "bd09ll"
            setScanSpan(scanSpan?.toInt() ?: this@BaiduValvodexLocation.scanSpan.toInt())
        }
        client!!.locOption = option
        try {
            locationListener?.run {
                // Unregistering the old wrapper keeps only one Baidu callback attached when a
                // listener is registered again.
                bdListener?.let { client!!.unRegisterLocationListener(it) }
                bdListener = BdLocationListener(this).also { client!!.registerLocationListener(it) }
                client!!.start()
            }
        } catch (e: Exception) {
            Logger.d(e.toString())
        }
    }

    override fun setScanSpan(span: Long?) {
        safeCall {
            updateScanSpan(span)
        }
    }

    override fun onDestroy() {
        client?.stop()
        client = null
        bdListener = null
    }


    private class BdLocationListener(listener: ILocation.MyLocationListener) :
        BDAbstractLocationListener() {

        private var listenerRef: WeakReference<ILocation.MyLocationListener>? =
            WeakReference(listener)

        /**
         * Null fixes are dropped, and so are fixes that arrive after the listener has been garbage
         * collected.
         */
        override fun onReceiveLocation(location: BDLocation?) {
            location?.let { listenerRef?.get()?.onReceiveLocation(it) }
        }

    }
}
