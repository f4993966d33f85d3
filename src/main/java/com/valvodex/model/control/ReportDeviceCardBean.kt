/*
 * Plain class, not a data class, that pairs an sn string with a List of DeviceCardBean.
 */
package com.valvodex.model.control

class ReportDeviceCardBean(val sn: String, val cardList:List<DeviceCardBean>)
