/*
 * Data class holding one sn string; its generated equals ignores the inherited Status and Cmd.
 */
package com.valvodex.carrecordsdk.bean.response

data class DeviceSnRsp (
    val sn: String
): BaseRsp()
