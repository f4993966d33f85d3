package com.galnevex.businesssdk.trace.validation

/**
 * 埋点数据校验器
 */
object TraceDataValidator {
}
