/*
 * Pairs optional device details with optional request parameters in one mutable holder.
 */
package com.valvodex.model.control

data class CMCreateParamBean(
    var deviceInfo: CMDeviceInfoBean?,
    var mainParam: CMQuestParamBean?
)
