package com.valvodex.model.event

/**
 * 从设置页跳转到其他页面事件
 */
class FromSettingToOtherEvent
