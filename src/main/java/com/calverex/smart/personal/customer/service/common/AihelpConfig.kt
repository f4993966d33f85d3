package com.calverex.smart.personal.customer.service.common

/**
 * AIHELP配置主类
 */
data class AihelpConfig(
    val appKey: String,
    val appId: String,
    val entranceId: String,
    val webDomain: DomainConfig,
    val apiDomain: DomainConfig
)
