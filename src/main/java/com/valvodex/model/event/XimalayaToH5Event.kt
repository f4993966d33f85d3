package com.valvodex.model.event

/**
 * Desc 发送给H5的数据事件
 */
data class XimalayaToH5Event(val data:String)
