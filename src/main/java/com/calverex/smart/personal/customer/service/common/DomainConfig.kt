package com.calverex.smart.personal.customer.service.common

/**
 * 域名配置
 */
data class DomainConfig(
    val default: String,
    val cn: String,
    val inDomain: String
)
