/*
 * Receives geofence broadcasts, records the enter or leave state of each fence per device, and
 * announces whether that device is inside any active fence. onReceive finds the device's fence
 * list in the map held by DoNoDisturbLogicUtils, sets the matching fence's status to 1 or 0, saves
 * the map and calls handleFenceStatus. For lists of one to three fences, handleFenceStatus reloads
 * the map and waits until every fence has a status other than -1. It then posts a sticky
 * FenceIsInsideBean and resets the statuses to -1, so the next decision waits for fresh reports
 * from all fences.
 */
package com.ralbenia.intelligent.view.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.base.valvodex.utils.DateTimeUtil
import com.base.baseus.utils.DoNoDisturbLogicUtils
import com.valvodex.model.control.FenceIsInsideBean
import com.valvodex.model.control.FenceStatusBean
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus

/**
 * Incoming status value treated as "entered", alongside BD_FENCE_STATUS_ENTERED. Any other value
 * counts as outside.
 */
private const val ENTER_FENCE_STATUS = 24

/**
 * Second incoming status value treated as "entered". Both constants map to stored status 1.
 */
private const val BD_FENCE_STATUS_ENTERED = 15

/**
 * @Despciption 都使用百度GIS围栏
 */
class BaiduGeoFenceBroadcastReceiver : BroadcastReceiver() {
    /**
     * Only broadcasts with this exact action are handled. A missing extras bundle or a missing
     * string under key "2" ends processing without changing anything.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if ("com.location.apis.geofence_valvodex.broadcast" == intent.action) {
            val extras = intent.extras
            extras?.let {
                //围栏状态
                val status = it.getInt("3")
                //相对应的customId
                val customId = it.getString("2")
                customId?.let { id ->
                    Logger.d("围栏广播-------------------------------:status $id   $status")
                    // The device serial is the part of the id before the first "|", so "ABC|2"
                    // gives sn "ABC". An id without "|" is used whole.
                    val sn = id.split("|")[0]
                    // The cast assumes the stored map is a HashMap of serial to fence list. A
                    // device with no entry is skipped with no save and no event.
                    val map = DoNoDisturbLogicUtils.getDevicesFenceDataMap() as HashMap<String, ArrayList<FenceStatusBean>>
                    //当前设备围栏总数据
                    val fenceList = map[sn]
                    Logger.d("围栏广播-------------------------------:status  fenceList size " + fenceList?.size.toString())
                    fenceList?.let { fenceListNew ->
                        //修改设备围栏状态数据
                        fenceListNew.forEach { bean ->
                            if (id == bean.customerId) {
                                // Only the bean whose customerId equals the full id is updated.
                                // For example, status 15 gives 1, and status 3 gives 0.
                                bean.status = if (status == BD_FENCE_STATUS_ENTERED || status == ENTER_FENCE_STATUS) 1 else 0
                                Logger.d("围栏广播-------------------------------: BB $id  $status  $bean")
                            }
                        }
                        //保存设备围栏总数据
                        map[sn] = fenceListNew
                        // The save must happen before handleFenceStatus, because that method reads
                        // the map back from DoNoDisturbLogicUtils rather than using this local
                        // copy.
                        DoNoDisturbLogicUtils.saveDevicesFenceDataMap(map)
                        //处理围栏广播
                        handleFenceStatus(sn)
                    }
                }
            }
        }
    }

    /**
     * 是否在时间范围内
     */
    fun isInTimeRange(bean: FenceStatusBean): Boolean {
        // A fence only counts as inside while the current time lies between its own start and end
        // time.
        return DateTimeUtil.isNowBetween(bean.startTime, bean.endTime)
    }

    /**
     * 处理围栏广播
     */
    fun handleFenceStatus(currentSn: String) {
        //  1:刷新围栏状态
        val diskFenceStatusDataNew = DoNoDisturbLogicUtils.getDevicesFenceDataMap() as HashMap<String, ArrayList<FenceStatusBean>>
        // This read is done after the save in onReceive, so it reflects the status just written.
        val fenceListNew = diskFenceStatusDataNew[currentSn]
        // Lists of any size other than one, two or three fall through the when, so nothing is
        // posted or reset.
        fenceListNew?.let {
            Logger.d("围栏广播-------------------------------:status  size " + fenceListNew.size)
            when {
                //一个围栏情况
                fenceListNew.size == 1 -> {
                    //当前设备围栏状态
                    val status = fenceListNew[0].status
                    // -1 means no report since the last reset. Returning here leaves the stored
                    // state untouched until a report arrives.
                    if (status == -1) {
                        return
                    }
                    if (isInsideFence(status, fenceListNew[0])) {
                        Logger.d("围栏广播-------------------------------:status 1" + "在围栏里 $currentSn")
                        currentSn.postFenceInside()
                    } else {
                        Logger.d("围栏广播-------------------------------:status 1" + "在围栏外 $currentSn")
                        currentSn.postFenceOutside()
                    }
                    //重置
                    fenceListNew.resetFenceStatus(0)
                    saveFenceStatus(diskFenceStatusDataNew, currentSn, fenceListNew)
                }
                //两个围栏情况
                fenceListNew.size == 2 -> {
                    //当前设备围栏状态
                    val status1 = fenceListNew[0].status
                    val status2 = fenceListNew[1].status
                    // Both fences must have reported since the last reset before any event is
                    // posted.
                    if (status1 == -1 || status2 == -1) {
                        return
                    }

                    //条件判断
                    when {
                        // The first fence with status 1 inside its time window decides "inside".
                        // For example, statuses 0 and 1 with the second fence in its window post
                        // inside, while statuses 1 and 0 outside the first fence's window post
                        // outside.
                        isInsideFence(status1, fenceListNew[0]) -> {
                            currentSn.postFenceInside()
                            Logger.d("围栏广播-------------------------------:status 2" + "在围栏里 $currentSn")
                        }
                        isInsideFence(status2, fenceListNew[1]) -> {
                            currentSn.postFenceInside()
                            Logger.d("围栏广播-------------------------------:status 2" + "在围栏里 $currentSn")
                        }
                        else -> {
                            Logger.d("围栏广播-------------------------------:status 2" + "在围栏外 $currentSn")
                            currentSn.postFenceOutside()
                        }
                    }


                    //重置
                    fenceListNew[0].status = -1
                    fenceListNew[1].status = -1
                    saveFenceStatus(diskFenceStatusDataNew, currentSn, fenceListNew)
                }
                //三个围栏情况
                fenceListNew.size == 3 -> {
                    //当前设备围栏状态
                    val status1 = fenceListNew[0].status
                    val status2 = fenceListNew[1].status
                    val status3 = fenceListNew[2].status
                    // As with two fences, all three need a report since the last reset before
                    // deciding.
                    if (status1 == -1 || status2 == -1 || status3 == -1) {
                        return
                    }

                    when {
                        isInsideFence(status1, fenceListNew[0]) -> {
                            currentSn.postFenceInside()
                            Logger.d("围栏广播-------------------------------:status 3" + "在围栏里 $currentSn")
                        }
                        isInsideFence(status2, fenceListNew[1]) -> {
                            currentSn.postFenceInside()
                            Logger.d("围栏广播-------------------------------:status 3" + "在围栏里 $currentSn")
                        }
                        isInsideFence(status3, fenceListNew[2]) -> {
                            currentSn.postFenceInside()
                            Logger.d("围栏广播-------------------------------:status 3" + "在围栏里 $currentSn")
                        }
                        else -> {
                            Logger.d("围栏广播-------------------------------:status 3" + "在围栏外 $currentSn")
                            currentSn.postFenceOutside()
                        }
                    }

                    //重置
                    fenceListNew.resetFenceStatus(0)
                    fenceListNew.resetFenceStatus(1)
                    fenceListNew.resetFenceStatus(2)
                    // The reset statuses are written back, so later broadcasts start from -1 for
                    // every fence of this device.
                    saveFenceStatus(diskFenceStatusDataNew, currentSn, fenceListNew)
                }
            }
        }
    }

    /**
     * 是否在围栏内
     */
    fun isInsideFence(status: Int, bean: FenceStatusBean): Boolean {
      // A status of 1 alone is not enough: the fence's time window must also contain the current
      // time.
      return  status == 1 && isInTimeRange(bean)
    }

    /**
     * 保存围栏状态
     */
    fun saveFenceStatus(diskFenceStatusDataNew: HashMap<String, ArrayList<FenceStatusBean>>?,
                        currentSn: String,
                        fenceListNew: ArrayList<FenceStatusBean>) {
        // A null map skips saving entirely.
        diskFenceStatusDataNew?.let {
            diskFenceStatusDataNew[currentSn] = fenceListNew
            DoNoDisturbLogicUtils.saveDevicesFenceDataMap(diskFenceStatusDataNew)
        }
    }

    /**
     * 重置围栏状态
     */
    fun ArrayList<FenceStatusBean>.resetFenceStatus(index:Int){
       // Throws if the index is outside the list. Callers only pass indices below the size they
       // matched.
       this[index].status = -1
    }

    /**
     * 围栏外
     */
    fun String.postFenceOutside(){
        // postSticky keeps this event, so subscribers that register later still receive the last
        // outside/inside result.
        EventBus.getDefault().postSticky(FenceIsInsideBean(this, false))
    }

    /**
     * 围栏内
     */
    fun String.postFenceInside(){
        // Sticky for the same reason as postFenceOutside, carrying the serial and true.
        EventBus.getDefault().postSticky(FenceIsInsideBean(this, true))
    }
}
