/*
 * Holds one cloud sync switch parameter and one last-sync timestamp in a process-wide object, and
 * persists both to preferences under keys ending in the current user id. Every change takes the
 * mutex and is accepted only when its version is strictly greater than the held one: modifyTime
 * for the parameter, and the timestamp itself for the time. Because of this, values from the
 * network and from disk can arrive in any order. Loading starts in the background on first access
 * and can be run again later. Saves are launched asynchronously on the IO scope after an accepted
 * change, and readers get copies without taking the lock.
 */
package com.calverex.smart.earphone.enhance.manager.cloudsync

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 云SYNC状态持有者，负责云SYNC相关状态的加载和持久化
 *
 * 主要职责：
 * 1. 从本地存储加载云SYNC开关参数和同步时间
 * 2. 持久化云SYNC状态到本地存储
 * 3. 提供云SYNC开关参数和同步时间的读写接口
 *
 * 注意：此类为单例对象，本地存储的key使用uid后缀区分不同用户的数据
 */
object CloudSyncStateHolder {

    /** 日志标签 */
    private const val TAG = "AIBUDS_CLOUD_SYNC_CloudSyncStateHolder"

    /** CoroutineScope，用于读写SP */
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** SP存储云SYNC开关参数的key前缀，使用时需要拼接uid */
    private const val KEY_CLOUD_SYNC_PARAM = "cloud_sync_param_"
    /** SP存储云SYNC时间的key前缀，使用时需要拼接uid */
    private const val KEY_CLOUD_SYNC_TIME = "cloud_sync_time_"

    /** 云SYNC开关参数对象 */
    @Volatile
    private var cloudSyncSwitchParam: CloudSyncSwitchParam = CloudSyncSwitchParam()

    /** 上次完成数据SYNC的时间戳 */
    @Volatile
    var lastSyncUpdateTime: Long = -1L
        private set

    /**
     * 保护云SYNC状态读写的互斥锁
     * modifyTime作为云SYNC参数的版本号，只接受更新的版本
     */
    private val mutex = Mutex()

    /**
     * Callers see default values until this load finishes. An update accepted before then is not
     * overwritten by older stored data, because loadFromSP only takes newer versions.
     */
    init {
        // 初始化时从SP加载数据
        ioScope.launch {
            loadFromSP()
        }
    }

    /**
     * 将云SYNC开关参数异步保存到SP
     */
    private fun saveCloudSyncParamToSP() {
        // The lock is not taken here, so the object serialized is whichever one is held when this
        // coroutine runs. That may be newer than the change that triggered the save.
        ioScope.launch {
            try {
                val uid = EarphoneUtils.getUserId()
                // With an empty uid nothing is written, so state changed while the uid is empty
                // lives only in memory.
                if (uid.isNotEmpty()) {
                    val paramJson = JSON.toJSONString(cloudSyncSwitchParam)
                    PreferencesUtil.set(KEY_CLOUD_SYNC_PARAM + uid, paramJson)
                    L.d(TAG, "saveCloudSyncParamToSP: uid=$uid, param=$paramJson")
                }
            } catch (e: Exception) {
                L.e(TAG, "saveCloudSyncParamToSP failed: ${e.message}")
            }
        }
    }

    /**
     * 将云SYNC时间戳异步保存到SP
     */
    private fun saveCloudSyncTimeToSP() {
        ioScope.launch {
            try {
                val uid = EarphoneUtils.getUserId()
                if (uid.isNotEmpty()) {
                    // The time is stored as a decimal string, which loadFromSP parses back with
                    // toLongOrNull.
                    PreferencesUtil.set(KEY_CLOUD_SYNC_TIME + uid, lastSyncUpdateTime.toString())
                    L.d(TAG, "saveCloudSyncTimeToSP: uid=$uid, syncTime=$lastSyncUpdateTime")
                }
            } catch (e: Exception) {
                L.e(TAG, "saveCloudSyncTimeToSP failed: ${e.message}")
            }
        }
    }

    /**
     * 清空云SYNC状态，恢复为默认值
     */
    suspend fun clear() {
        // Only memory is reset; the stored entries stay. A later loadFromSP restores them when
        // their versions exceed the reset values.
        mutex.withLock {
            cloudSyncSwitchParam = CloudSyncSwitchParam()
            lastSyncUpdateTime = -1L
            L.i(TAG, "clear: cloud sync state cleared")
        }
    }

    /**
     * 获取当前云SYNC开关参数的拷贝
     *
     * @return 云SYNC开关参数的拷贝
     */
    fun getCloudSyncParam(): CloudSyncSwitchParam {
        // The volatile field is read once, so all three copied fields come from the same version
        // even if an update swaps the instance meanwhile.
        val current = cloudSyncSwitchParam
        return CloudSyncSwitchParam().apply {
            enabled = current.enabled
            syncType = current.syncType
            modifyTime = current.modifyTime
        }
    }

    /**
     * 从SP中加载全量云SYNC状态
     */
    suspend fun loadFromSP() {
        try {
            val uid = EarphoneUtils.getUserId()
            if (uid.isEmpty()) {
                L.w(TAG, "loadFromSP: uid is empty, skip loading")
                return
            }

            // 加载云SYNC开关参数
            val paramJson = PreferencesUtil.getString(KEY_CLOUD_SYNC_PARAM + uid, "")
            // 加载云SYNC时间
            val timeStr = PreferencesUtil.getString(KEY_CLOUD_SYNC_TIME + uid, "")

            // Both strings are read before the lock is taken, so preference reads do not hold the
            // mutex.
            mutex.withLock {
                // 解析云SYNC开关参数
                if (paramJson.isNotEmpty()) {
                    val loadedParam = JSON.parseObject(paramJson, CloudSyncSwitchParam::class.java)

                    // Suppose the held modifyTime is 200. A stored value of 150 or 200 is ignored,
                    // while 300 replaces the held object.
                    if (loadedParam.modifyTime > cloudSyncSwitchParam.modifyTime) {
                        cloudSyncSwitchParam = loadedParam
                        L.i(
                            TAG,
                            "loadFromSP: loaded param - enabled=${loadedParam.enabled}, syncType=${loadedParam.syncType}, modifyTime=${loadedParam.modifyTime}"
                        )
                    } else {
                        L.d(
                            TAG,
                            "loadFromSP: ignored older param from SP, current=${cloudSyncSwitchParam.modifyTime}, sp=${loadedParam.modifyTime}"
                        )
                    }
                }

                // 解析云SYNC时间
                if (timeStr.isNotEmpty()) {
                    // A non-numeric string becomes -1 and is never accepted, since the held time
                    // never drops below -1.
                    val loadedTime = timeStr.toLongOrNull() ?: -1L
                    if (loadedTime > lastSyncUpdateTime) {
                        lastSyncUpdateTime = loadedTime
                        L.i(TAG, "loadFromSP: loaded syncTime=$lastSyncUpdateTime")
                    } else {
                        L.d(
                            TAG,
                            "loadFromSP: ignored older syncTime from SP, current=$lastSyncUpdateTime, sp=$loadedTime"
                        )
                    }
                }
            }

        } catch (e: Exception) {
            // Exceptions end up here, including a parse failure. Anything already applied inside
            // the lock stays. Because the parameter is parsed first, a bad parameter string also
            // skips loading the time.
            L.e(TAG, "loadFromSP failed: ${e.message}")
        }
    }

    /**
     * 更新云SYNC开关参数，modifyTime不大于当前值时忽略
     *
     * @param param 新的云SYNC开关参数
     */
    suspend fun updateCloudSyncParam(param: CloudSyncSwitchParam) {
        mutex.withLock {
            // 检查版本号
            if (param.modifyTime > cloudSyncSwitchParam.modifyTime) {
                // The held instance is replaced with a new object, so readers without the lock
                // always see one complete version. Callers only ever get copies from
                // getCloudSyncParam, so this object never leaves the holder.
                cloudSyncSwitchParam = CloudSyncSwitchParam().apply {
                    // Copying the fields means later changes the caller makes to param cannot
                    // alter the held version.
                    enabled = param.enabled
                    syncType = param.syncType
                    modifyTime = param.modifyTime
                }
                L.i(
                    TAG,
                    "updateCloudSyncParam: updated, enabled=${param.enabled}, syncType=${param.syncType}, modifyTime=${param.modifyTime}"
                )
                // 保存到SP
                saveCloudSyncParamToSP()
            } else {
                L.d(
                    TAG,
                    "updateCloudSyncParam: ignored, current=${cloudSyncSwitchParam.modifyTime}, new=${param.modifyTime}"
                )
            }
        }
    }

    /**
     * 在完成一次完整数据同步后调用，使用当前时间更新sync时间戳
     */
    fun updateCloudSyncTimeAfterFullSync() {
        // This returns before the timestamp is applied. The update is dropped if the held
        // modifyTime is still -1 when it runs.
        ioScope.launch {
            updateLastSyncUpdateTime(System.currentTimeMillis())
        }
    }

    /**
     * 更新最近一次云SYNC时间
     * modifyTime为-1（尚未同步）或新时间不大于当前值时忽略
     *
     * @param time 新的最近一次sync时间
     */
    suspend fun updateLastSyncUpdateTime(time: Long) {
        mutex.withLock {
            // The return leaves the whole function, and withLock still releases the mutex. For
            // example, while modifyTime is -1, a call with time 5000 changes nothing and saves
            // nothing.
            if (cloudSyncSwitchParam.modifyTime == -1L) {
                L.d(TAG, "updateLastSyncUpdateTime: ignored, modifyTime=-1, no sync yet")
                return
            }

            // The comparison is strictly greater, so a repeated timestamp is ignored and no save
            // is launched.
            if (time > lastSyncUpdateTime) {
                lastSyncUpdateTime = time
                L.i(TAG, "updateLastSyncUpdateTime: updated, syncTime=$time")
                // 保存到SP
                saveCloudSyncTimeToSP()
            } else {
                L.d(
                    TAG,
                    "updateLastSyncUpdateTime: ignored, current=$lastSyncUpdateTime, new=$time"
                )
            }
        }
    }
}
