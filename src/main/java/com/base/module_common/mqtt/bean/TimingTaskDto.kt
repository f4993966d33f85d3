/*
 * Models one scheduled on/off task for the device and encodes it as a hex string for an MQTT
 * frame. getHexStr writes index and type, then hour, minute and a weekday bitmask taken from time
 * and frequencyList, and finally status if it is set. getFuncDataByteLen must count the same
 * bytes, so the two change together. The companion constants give the values used for type and
 * status, and the is-properties test against them.
 */
package com.base.module_common.mqtt.bean

import com.google.gson.annotations.Expose
import unnamed.toPaddedHex

/**
 *定时任务:index/type/time/frequencyList/status，index:定时任务id,type:0关 1开,time:时间,frequencyList:每周哪几天循环,status:当前设备端定时任务的状态 0定时关闭 1 定时开启
 */
class TimingTaskDto : BaseMqttLogicDto {
    @Expose
    var index: Int? = null

    @Expose
    var type: Int? = null

    @Expose
    var time: String? = null

    /**
     * In getHexStr each number n adds 1 shl n to the weekday mask; values are added rather than
     * OR'd, so each day should appear only once.
     */
    @Expose
    var frequencyList: List<Int>? = null

    @Expose
    var status: Int? = null


     var isDeleteStatus = false
    // 频率内容
    var frequencyContent: String? = null

    constructor()

    /**
     * @param index 定时任务id
     * @param type 0关 1开
     * @param time 时间
     * @param frequencyList 每周哪几天循环
     * @param status 当前设备端定时任务的状态 0定时关闭 1 定时开启
     */
    constructor(
        index: Int? = null,
        type: Int? = null,
        time: String? = null,
        frequencyList: List<Int>? = null,
        status: Int? = null,
        frequencyContent: String? = null
    ) {
        this.index = index
        this.type = type
        this.time = time
        this.frequencyList = frequencyList
        this.status = status
        this.frequencyContent = frequencyContent
    }

    /**
     * Requires index and type to be non-null because they are unwrapped with !!. time is split on
     * ':' and its first two parts must parse as Int. For time "08:30" and frequencyList [1,3,5],
     * the hour is 8, the minute is 30 and the mask is 2+8+32 = 42. When time has no ':', hour,
     * minute and mask are all left out, even if frequencyList is set.
     */
    override fun getHexStr(): String? {
        val sb = StringBuilder()
        //时间
        var split: List<String>? = null
        if (!time.isNullOrEmpty()) {
            if (time!!.contains(":")) {
                split = time!!.split(":")
            }
        }
        //频率
        var fraction = 0
        if (!frequencyList.isNullOrEmpty()) {
            for (it in frequencyList!!) {
                fraction += 1 shl it
            }
        }

        sb.append(index!!.toPaddedHex( 2))
        sb.append(type!!.toPaddedHex( 2))
        sb.append(if (split.isNullOrEmpty()) "" else split[0].toInt()!!.toPaddedHex( 2))
        sb.append(if (split.isNullOrEmpty()) "" else split[1].toInt()!!.toPaddedHex( 2))
        sb.append(if (split.isNullOrEmpty()) "" else fraction.toPaddedHex( 2))
        status?.let {
            sb.append(it.toPaddedHex( 2))
        }

        return sb.toString()
    }

    override fun getFuncDataByteLen(): Int
        {
            // Keep in step with getHexStr. Index and type give 2 bytes, and status adds 1. A
            // time containing ":" adds 3.
            return 2 + (if (!time.isNullOrEmpty() && time!!.contains(":")) 3 else 0) +
                (if (status != null) 1 else 0)
        }

    companion object {
        const val TYPE_TIME_OFF = 0
        const val TYPE_TIMED_ON = 1
        const val CLOSE = 0
        const val OPEN = 1
        const val DELETE = 2
    }

    /**
     * Each of these checks needs status or type to be set; a null value gives false rather than
     * matching CLOSE or TYPE_TIME_OFF.
     */
    val isOpen: Boolean
        get() = status != null && status == OPEN

    val isClose: Boolean
        get() = status != null && status == CLOSE

    val isBootTask: Boolean
        get() = type != null && type == TYPE_TIMED_ON

    val isDelete: Boolean
        get() = status != null && status == DELETE

    /**
     * Falls back to the list's own text form if converting frequencyList to an IntArray throws.
     */
    override fun toString(): String {
        return  try {
            "TimingTaskDto(index=$index, type=$type, time=$time, frequencyList=" +
                "${frequencyList?.toIntArray().contentToString()}" + ", status=$status)"
        }catch (e:Exception){
            "TimingTaskDto(index=$index, type=$type, time=$time, frequencyList=" +
                    "$frequencyList" + ", status=$status)"
        }

    }
}
