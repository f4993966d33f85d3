/*
 * Turns the saved do-not-disturb fence data into Google Play geofences for an Activity.
 * bindActivity reads the per-key fence lists and drops entries with missing fields. It builds one
 * circular geofence per remaining entry and records a FenceStatusBean with status -1 for each. It
 * saves that status map back, then registers all geofences under one broadcast PendingIntent.
 * fenceIds holds the request IDs of the last build, and removeFences and onDestroy unregister by
 * them; geofencingClient exists only after bindActivity has run.
 */
package com.base.valvodex.map.google

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import com.base.valvodex.map.base.IFence
import com.base.baseus.map.receiver.GoogleGeoFenceBroadcastReceiver
import com.base.baseus.utils.DoNoDisturbLogicUtils
import com.base.valvodex.utils.StringUtils
import com.valvodex.model.control.FenceStatusBean
import com.valvodex.model.home.HomeAllBean
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import com.orhanobut.logger.Logger

class GoogleValvodexFence(private var lifecycle:Lifecycle?):IFence {

    private var geofenceList: MutableList<Geofence>? = null
    private var geofencingClient: GeofencingClient? = null
    /**
     * Request IDs of the geofences from the last bindActivity that found fence data; each such
     * call clears the list and refills it.
     */
    private val fenceIds: MutableList<String> = ArrayList()

    override fun onResume() {
    }

    override fun bindActivity(activity: Activity) {
        // The client and the observer registration are created once; later calls reuse them, so
        // the observer is not added twice.
        if (geofencingClient == null) {
            geofencingClient = LocationServices.getGeofencingClient(activity)
            lifecycle?.addObserver(this)
        }
        if(geofenceList == null){
            geofenceList = ArrayList()
        }
        // If the map is null, nothing is rebuilt, but geofences left in geofenceList from an
        // earlier call are still passed to addFences below.
        val map = DoNoDisturbLogicUtils.getNoDisturbFenceAll() as HashMap<String, ArrayList<HomeAllBean.ParamsDevice.NoDisturbDTO>>?
        if(null != map){
            Logger.d("------------------：!= null")
            // Fences registered earlier under the same PendingIntent are removed before the lists
            // are rebuilt, so old fences do not stay active next to the new set.
            removePendingGeofences(activity)
            geofenceList?.clear()
            fenceIds.clear()
            // Existing entries are kept, so keys absent from the new map, or with an empty list,
            // keep their earlier status lists.
            var devicesFenceDataMap: HashMap<String, ArrayList<FenceStatusBean>>? = DoNoDisturbLogicUtils.getDevicesFenceDataMap() as HashMap<String, ArrayList<FenceStatusBean>>?
            if(devicesFenceDataMap == null){
                devicesFenceDataMap = HashMap()
            }
            for ((key0,value0) in map){

                val  lis: ArrayList<FenceStatusBean> = ArrayList<FenceStatusBean>()
                if(value0.size > 0){
                    for (i in value0.indices) {
                        val fenceListBean: HomeAllBean.ParamsDevice.NoDisturbDTO = value0[i]
                        // An entry is used only when latitude and longitude are neither empty nor
                        // the text "null", and radius, name, startTime and endTime are all
                        // non-empty; other entries get no geofence and no status bean.
                        if (!("null".equals(
                                fenceListBean.getLatitude(),
                                ignoreCase = true
                            )) && !("null".equals(fenceListBean.longitude, ignoreCase = true)) && !TextUtils.isEmpty(
                                fenceListBean.latitude
                            ) && !TextUtils.isEmpty(fenceListBean.longitude) && !TextUtils.isEmpty(
                                fenceListBean.radius
                            ) && !TextUtils.isEmpty(
                                fenceListBean.name
                            ) && !TextUtils.isEmpty(fenceListBean.startTime) && !TextUtils.isEmpty(
                                fenceListBean.endTime
                            )
                        ) {
                            val latitude: Double = fenceListBean.getLatitude().toDouble()
                            val longitude: Double = fenceListBean.getLongitude().toDouble()
                            var radiusF: Float = fenceListBean.getRadius().toFloat()
                            // A radius of zero falls back to 100 metres; for example, radius "0"
                            // gives a 100 m fence.
                            if (radiusF == 0f) {
                                radiusF = 100F
                            }
                            // The ID joins key, name and the entry's index; for example, key A,
                            // name Home and index 2 give A|Home__2, so entries with the same name
                            // stay distinct.
                            val id: String = key0 + "|" + fenceListBean.getName() + "__" + i
                            // The geofence centre is the parsed result of
                            // StringUtils.toSubStringDegist(…, 6), not the raw coordinate.
                            val latitudeT: String = StringUtils.toSubStringDegist(latitude, 6)
                            val longitudeT: String = StringUtils.toSubStringDegist(longitude, 6)
                            val latitudeD: Double = latitudeT.toDouble()
                            val longitudeD: Double = longitudeT.toDouble()
                            val buildGeofence: Geofence= buildGeofence(id, latitudeD, longitudeD, radiusF)
                            geofenceList?.add(buildGeofence)
                            fenceIds.add(id)
                            val fenceStatusBean= FenceStatusBean(id, -1, fenceListBean.getStartTime(), fenceListBean.getEndTime())
                            lis.add(fenceStatusBean)
                            Logger.d("------------------：" + " status BaiduFence bean  " + id + " " + latitudeD+"  "+longitudeD)
                        }
                    }
                    // A key whose entries were all skipped still gets an empty list here, which
                    // replaces its earlier data.
                    devicesFenceDataMap[key0] = lis
                }
            }
            Logger.d("------------------：" + " status BaiduFence map " + devicesFenceDataMap)
            DoNoDisturbLogicUtils.saveDevicesFenceDataMap(devicesFenceDataMap)
        }
        addFences(activity,geofenceList)
    }

    override fun removeFences() {
        // Unregisters by ID only the fences in fenceIds; the list itself is not cleared.
        geofencingClient?.removeGeofences(fenceIds)
    }


    /**
     * Adds geofences.
     */
    fun addFences(activity: Activity,geofenceList:List<Geofence>?) {
        if(null != geofenceList && geofenceList.size > 0){
            val task: Task<Void> = geofencingClient!!.addGeofences(
                buildGeofencingRequest(geofenceList),
                getPendingIntent(activity))
            // Passing activity scopes these listeners to it, so they are removed when the activity
            // stops.
            task.addOnSuccessListener(
                activity
            ) { aVoid: Void? -> onFencesAdded(aVoid) }
                .addOnFailureListener(activity) { e: Exception? -> onFencesFailed(e) }
        }
    }

    private fun onFencesAdded(aVoid: Void?) {
        Logger.d("------------------：Geofences added")
    }

    private fun onFencesFailed(e: Exception?) {
        Logger.e("------------------： Geofences Failed to add")
    }
    /**
     * Builds a Geofence object.
     *
     * @param customId        A geofence ID provided by you.
     * @param latitude        The geofence's latitude.
     * @param longitude       The geofence's longitude.
     * @param geofenceRadiusM The geofence's radius in meters.
     * @return A geofence object.
     */
    fun buildGeofence(
        customId: String,
        latitude: Double,
        longitude: Double,
        geofenceRadiusM: Float
    ): Geofence {

        // Each fence reports enter and exit with up to one minute of notification delay (1000*60
        // ms), and it expires after 1000*24*60*60 = 86,400,000 ms, which is 24 hours.
        val geofence = Geofence.Builder()
            .setRequestId(customId)
            .setCircularRegion(
                latitude, longitude,
                geofenceRadiusM
            )
            .setNotificationResponsiveness(1000 * 60)//ms
            .setExpirationDuration(1000 * 24 * 60 * 60L)
            .setTransitionTypes(
                Geofence.GEOFENCE_TRANSITION_ENTER
                        or Geofence.GEOFENCE_TRANSITION_EXIT
            )
            .build()
        return geofence
    }

    /**
     * Returns the PendingIntent for GoogleGeoFenceBroadcastReceiver
     */
    fun getPendingIntent(activity: Activity): PendingIntent {
        val intent = Intent(activity, GoogleGeoFenceBroadcastReceiver::class.java)
        // From API S onward, a PendingIntent must declare whether it is mutable; it is mutable so
        // that Play services can add the geofence event extras.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        // Request code 0 with the same Intent returns the same PendingIntent on each call, which
        // lets removePendingGeofences match what addFences registered.
        return PendingIntent.getBroadcast(
            activity, 0, intent,
            flags
        )
    }

    fun buildGeofencingRequest(geofenceList: List<Geofence>): GeofencingRequest {
        val builder: GeofencingRequest.Builder = GeofencingRequest.Builder()
        // INITIAL_TRIGGER_ENTER fires an enter event at once for fences the device is already
        // inside.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
        builder.addGeofences(geofenceList)
        return builder.build()
    }
    fun removePendingGeofences(activity: Activity) {
        // Removes every geofence registered with this PendingIntent, whatever its ID.
        geofencingClient?.removeGeofences(getPendingIntent(activity))
    }

    override fun onDestroy() {
        if (geofencingClient != null && fenceIds.isNotEmpty()) {
            geofencingClient!!.removeGeofences(fenceIds)
        }
    }
}
