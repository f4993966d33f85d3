/*
 * Groups the model, serial and sn strings with a nullable list of RecordsDataBean entries.
 */
package com.valvodex.model.control

data class ChargingRecordsBean(var model:String?,
                               var serial:String?,
                               var sn:String?,
                               var dataList: List<RecordsDataBean>?)
