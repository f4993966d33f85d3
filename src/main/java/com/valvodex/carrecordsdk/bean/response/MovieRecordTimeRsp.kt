/*
 * Data class holding one Long Value, extending BaseRspData rather than BaseRsp.
 */
package com.valvodex.carrecordsdk.bean.response

import com.valvodex.carrecordsdk.bean.BaseRspData

data class MovieRecordTimeRsp(val Value: Long): BaseRspData()
