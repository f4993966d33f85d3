/*
 * Data class holding one integer RefreshStream, with Status and Cmd inherited from BaseRsp.
 */
package com.valvodex.carrecordsdk.bean.response

data class HeartBeatRsp(val RefreshStream: Int): BaseRsp()
