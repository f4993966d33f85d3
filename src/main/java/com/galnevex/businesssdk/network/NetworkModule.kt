package com.galnevex.businesssdk.network

/**
 * 网络模块
 */
object NetworkModule
