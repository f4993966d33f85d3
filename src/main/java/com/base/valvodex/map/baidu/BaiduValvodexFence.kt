/*
 * Turns the saved do-not-disturb fence settings of each device into round geofences on one
 * GeoFenceClient, and stores a status list per device for them. bindActivity creates and
 * configures the client on first use, registers this object with the lifecycle, wipes every
 * existing fence, then adds one circle per valid entry and saves the updated device map.
 * addRoundFence and registerFenceListener wrap the client calls in try blocks that only log
 * failures. onDestroy clears and drops the client, so a later bindActivity starts from a fresh
 * client.
 */
package com.base.valvodex.map.baidu

import android.app.Activity
import androidx.lifecycle.Lifecycle
import com.baidu.geofence.GeoFence
import com.baidu.geofence.GeoFenceClient
import com.baidu.geofence.model.DPoint
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.map.base.IFence
import com.base.baseus.utils.DoNoDisturbLogicUtils
import com.valvodex.model.control.FenceStatusBean
import com.valvodex.model.home.HomeAllBean
import com.orhanobut.logger.Logger

class BaiduValvodexFence(private var mLifecycle: Lifecycle?) : IFence {

    private var client: GeoFenceClient? = null

    override fun bindActivity(activity: Activity) {
        // When this is null, the client is still set up and emptied below, but no fences are added
        // and nothing is saved.
        val noDisturbFenceAll: Map<String, MutableList<HomeAllBean.ParamsDevice.NoDisturbDTO>>? = DoNoDisturbLogicUtils.getNoDisturbFenceAll() as Map<String, MutableList<HomeAllBean.ParamsDevice.NoDisturbDTO>>?
        if (client == null) {
            client = GeoFenceClient(BaseApplication.appContext).apply {
                initClient(this)
            }
            // The observer is added only together with a new client, so repeated calls do not
            // register it twice.
            mLifecycle?.addObserver(this)
        }
        // Clearing every fence first makes each call rebuild the full set instead of adding to
        // what is already there.
        client?.removeGeoFence()
        if (noDisturbFenceAll != null) {
            // Starts from the saved map, so devices missing from the settings, or whose list is
            // empty, keep their earlier status entries.
            var fenceMap = (DoNoDisturbLogicUtils.getDevicesFenceDataMap() as HashMap<String, ArrayList<FenceStatusBean>>?) ?: HashMap()
            for (next in noDisturbFenceAll) {
                val deviceId = next.key
                val fenceDTO = next.value
                val fenceStatusBeans: ArrayList<FenceStatusBean> = arrayListOf()
                if(fenceDTO.size > 0){
                    for (index in fenceDTO.indices) {
                        val dto =  fenceDTO[index]
                        // An entry is used only if both coordinates are present and are not the
                        // text "null" in any letter case, and radius, name and both times are
                        // non-empty; skipped entries still use up an index.
                        if(!"null".equals(dto.latitude, true) && !"null".equals(dto.longitude, true)
                            && !dto.latitude.isNullOrEmpty() && !dto.longitude.isNullOrEmpty() && !dto.radius.isNullOrEmpty()
                            && !dto.name.isNullOrEmpty() && !dto.startTime.isNullOrEmpty() && !dto.endTime.isNullOrEmpty()){
                            val latitude = dto.latitude?.toDouble() ?: 0.0
                            val longitude = dto.longitude?.toDouble() ?: 0.0
                            var radius = dto.radius?.toFloat() ?: 0f
                            // A parsed radius of 0 is replaced by 100: "0" gives 100f, while "250"
                            // stays 250f.
                            radius = if(radius == 0f) 100f else radius
                            // The id joins device, name and list position: device "d1", name
                            // "Home" and index 2 give "d1|Home__2", so two entries with the same
                            // name stay distinct.
                            val geofenceId = "$deviceId|${dto.name}__$index"
                            val geoFence = GeoFence()
                            geoFence.customId = geofenceId
                            // Passes a GeoFence that carries only this id, so a fence already
                            // using the id is removed before it is added again.
                            client?.removeGeoFence(geoFence)
                            addRoundFence(client, geofenceId, latitude, longitude, radius)
                            // Each status starts at -1 with the entry's time window, and its id
                            // matches the fence just added.
                            val fenceStatusBean = FenceStatusBean(geofenceId, -1, dto.startTime, dto.endTime)
                            fenceStatusBeans.add(fenceStatusBean)
                        }
                    }
                    // Replaces the device's saved list with the valid entries only, so a list
                    // where every entry is invalid is stored as an empty list.
                    fenceMap[deviceId] = fenceStatusBeans
                }
                // Runs once for each device entry, after that device's fences, with the same
                // action string every time.
                client?.createPendingIntent("com.location.apis.geofence_valvodex.broadcast")
            }
            Logger.d("围栏广播-------------------------------:status BaiduFence map $fenceMap")
            DoNoDisturbLogicUtils.saveDevicesFenceDataMap(fenceMap)
        }
    }

    override fun removeFences() {
        client?.removeGeoFence()
    }

    /**
     * Uses bd09ll coordinates, the type the location client also requests, and sets the fence
     * listener again on each add.
     */
    private fun addRoundFence(geoFenceClient: GeoFenceClient?, customId: String, currentLatitude:Double, currentLongitude: Double, currentRadius: Float) {
        try {
            val locationCoordinate = DPoint(currentLatitude, currentLongitude)
            val coordinateType: String = "bd09ll"
            geoFenceClient?.addGeoFence(locationCoordinate, coordinateType, currentRadius, customId)
            registerFenceListener(geoFenceClient)
            Logger.e("$customId  addRoundFence  ================================================: $currentLatitude  $currentLongitude $currentRadius")
        }catch (e: Exception){
            Logger.d("-::::::: 1 $e")
        }
    }

    /**
     * The callback only logs: the first fence's centre when the list has data, and an error for
     * any other code.
     */
    private fun registerFenceListener(geoFenceClient: GeoFenceClient?) {
        try {
            geoFenceClient?.setGeoFenceListener { geoFenceList, errorCode, customId ->
                if (geoFenceList != null && geoFenceList.isNotEmpty()) {
                    val geoFence = geoFenceList[0] as GeoFence
                    val latitude = geoFence.center.latitude
                    val longitude = geoFence.center.longitude
                    Logger.d("onGeoFenceCreateFinished 我的位置 ================================================: $latitude  $longitude")
                }
                // 7 表示添加成功
                if(errorCode != 7){
                    Logger.e("添加围栏失败,ErrorCode = $errorCode")
                }
            }
        }catch (e: Exception){
            Logger.d("-::::::: 2 $e")
        }
    }

    /**
     * Also assigns the field here, so client is already set while the apply block in bindActivity
     * is still running.
     */
    private fun initClient(geoFenceClient: GeoFenceClient) {
        client = geoFenceClient
        client?.run {
            /* 设置希望侦测的围栏触发行为 */
            setActivateAction(7)
            /* 触发次数 */
            setTriggerCount(1073741823, 1073741823, 1073741823)
            setStayTime(560)
        }
    }

    /**
     * Nulling the client lets the next bindActivity build and register a new one.
     */
    override fun onDestroy() {
        client?.run {
            removeGeoFence()
            clear()
        }
        client = null
    }

    /**
     * Does nothing before the first bindActivity, because client is still null.
     */
    override fun onResume() {
        client?.resumeGeoFence()
    }

}
