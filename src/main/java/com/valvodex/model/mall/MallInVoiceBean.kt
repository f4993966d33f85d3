/*
 * Holds one member's invoice header, company number, bank details, receiver phone and timestamps
 * as a mutable, serializable record.
 */
package com.valvodex.model.mall

 data class MallInVoiceBean(var address:String?,var bank:String?,var bankNum:String?,var billCompanyNo:String?,
var billHeader:String?,var billHeaderType:Int,var billReceiverPhone:String?,
var createTimestamp:Long,var defaultStatus:Int,var id:Long,var memberId:Long,
var updateTimestamp:Long):java.io.Serializable
