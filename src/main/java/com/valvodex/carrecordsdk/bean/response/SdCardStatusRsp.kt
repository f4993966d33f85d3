/*
 * Data class holding one String Value, extending BaseRspData rather than BaseRsp.
 */
package com.valvodex.carrecordsdk.bean.response

import com.valvodex.carrecordsdk.bean.BaseRspData

data class SdCardStatusRsp(val Value: String): BaseRspData() {
}
