package com.valvodex.model.event

/**
 * 刷新网络状态 重新初始化mqtt
 */
class ReqMqttConfigEvent (var isReq: Boolean)
