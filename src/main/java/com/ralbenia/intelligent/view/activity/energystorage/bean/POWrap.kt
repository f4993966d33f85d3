/*
 * Serializable wrapper that pairs a device record with its output power, voltage, selection flag
 * and parallel po status and index.
 */
package com.ralbenia.intelligent.view.activity.energystorage.bean

import com.valvodex.model.home.HomeAllBean
import java.io.Serializable

data class POWrap(val dto: HomeAllBean.DevicesDTO, var outPower: Int?, var voltage: Float?,  //输出功率，电压
             var isChoice: Boolean = false, //是否选中
             var poStatus: Int = 0, //并联功能的po状态
             var poIndex: Int = 0)
    : Serializable {
}
