package com.galnevex.businesssdk.trace.validation

/**
 * 校验结果
 */
data class ValidationResult(
    val isValid: Boolean,
    val message: String
)
