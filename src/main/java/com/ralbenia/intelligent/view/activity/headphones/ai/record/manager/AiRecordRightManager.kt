/*
 * Decides whether recording rights are used up by pooling the type-0 rights entries from a server
 * response's bag and cycle lists, then comparing their summed limits against their summed usage
 * plus a locally tracked usage time. getUseTime supplies that local time from a stored use-time
 * record for a device.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.record.manager

import com.base.module_common.extension.getClassSimpleName
import com.valvodex.model.control.ai.record.RecordingRightsResponse
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.mamager.AiTranslatedRightManager
import com.orhanobut.logger.Logger

object AiRecordRightManager {

    /**
     * 计算录音权益是否已用完
     * @param response 服务端返回的权益报文
     * @param useTime 本地实时记录的使用时长
     * @return true 权益次数用完
     */
    fun calculateIsRightsExpired(response: RecordingRightsResponse, useTime: Long): Boolean {
        // 录音权益 rightsType == 0
        val bagList = response.bag.orEmpty().filter { it.rightsType == 0 }
        val cycledList = response.cycle.orEmpty().filter { it.rightsType == 0 }

        val allRights = (bagList + cycledList)
        // With no type-0 entry there is nothing left to consume, so the rights count as expired.
        if (allRights.isEmpty()) return true

        // 第二步 总体次数 = 所有 limitCount 相加
        val totalLimitCount = allRights.sumOf { it.limitCount }

        // 第三步 已用次数 = 所有 usedCount 相加
        val totalUsedCount = allRights.sumOf { it.usedCount }

        // 第四步 预计用次数 = 已用次数 + 本次使用的时长
        val predictedUsedCount = totalUsedCount + useTime

        // Example: limits 10 and 5 give 15, and used 12 plus useTime 3 gives 15, so 15 >= 15
        // returns true. The log shows the raw useTime as preview, not the predicted sum.
        Logger.d("${getClassSimpleName()} calculateIsRightsExpired: total=$totalLimitCount, used=$totalUsedCount, preview=$useTime")

        // 预计用次数 >= 总体次数，按无次数权益处理
        return predictedUsedCount >= totalLimitCount
    }

    fun getUseTime(deviceDto: HomeAllBean.DevicesDTO?): Long {
        val useTimeRecord = AiTranslatedRightManager.getUseTimeRecord(deviceDto?.model ?: "", deviceDto?.sn ?: "", 6)
        // When no stored record exists, nothing local is added to the usage.
        return useTimeRecord?.useTime ?: 0L
    }
}
