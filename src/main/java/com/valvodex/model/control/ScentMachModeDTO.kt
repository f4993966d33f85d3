package com.valvodex.model.control

import java.io.Serializable

/**
 * power is transient, so Java serialization drops it; it reads back as 0.
 */
data class ScentMachModeDTO(
    var id: Int? = 0,
    var modeName: String? = null,    //自定义模式
    var density: Int? = null,          //浓度
    var fragrant: Double? = null,    //喷薄香量
    var interval: Int? = null,        //自定义模式 间隔 时间
    @Transient
    var power: Int = 0,               //用于判断是否开启喷香，默认不开启 入库不传

):Serializable
