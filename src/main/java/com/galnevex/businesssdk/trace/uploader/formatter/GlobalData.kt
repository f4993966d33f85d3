package com.galnevex.businesssdk.trace.uploader.formatter

/**
 * 全局JSON数据结构
 */
internal data class GlobalData(
    val clientSendTime: String,      // 客户端发送时间
    val appId: Int,                  // 应用ID
    val appKey: String,              // 应用Key
    val deviceName: String,          // 设备名称
    val userId: String,              // 用户ID（字符串类型）
    val appPackage: String,          // 应用包名
    val channel: String,             // 渠道
    val version: String,             // 版本号
    val deviceId: String,            // 设备ID
    val systemType: String,          // 系统类型
    val deviceType: String,          // 设备类型
    val isLogin: String,             // 是否登录
    val currPage: String,            // 当前页面
    val pageUrl: String,             // 页面URL
    val ext: ExtData                 // 扩展数据
)
