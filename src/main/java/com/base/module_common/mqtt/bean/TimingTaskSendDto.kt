/*
 * Bundles several timing tasks into one payload: an uppercased count byte followed by each task's
 * own hex. count is fixed from the list size at construction and does not follow later edits to
 * the list. getFuncDataByteLen adds one byte for the count to the tasks' lengths.
 */
package com.base.module_common.mqtt.bean

import com.google.gson.annotations.Expose
import unnamed.toPaddedHex
import java.util.Locale

/**
 *每次发送哪些定时任务,数量为发送的数量
 */
class TimingTaskSendDto(@Expose var list: MutableList<TimingTaskDto>?) : BaseMqttLogicDto() {
    //数量为发送的数量
    private var count = 0

    init {
        count = list?.size ?: 0
    }

    override fun getHexStr(): String? {
        val sb = StringBuilder()
        list?.ifEmpty { null }?.let {
            it.forEach { timingDto ->
                sb.append(timingDto.getHexStr())
            }
        }
        return count.toPaddedHex( 2).uppercase(Locale.getDefault()) + sb
    }

    override fun getFuncDataByteLen(): Int
        {
            var len = 0
            list?.ifEmpty { null }?.forEach {
                len += it.getFuncDataByteLen()
            }
            return len + 1
        }
}
