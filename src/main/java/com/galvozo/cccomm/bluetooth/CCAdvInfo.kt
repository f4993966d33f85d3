package com.galvozo.cccomm.bluetooth

/**
 * CC 广播信息。
 */
data class CCAdvInfo(
    /**
     * 协议版本号。
     */
    val protocolVersion: Int,
    /**
     * 产品标识。
     */
    val productId: Int,
    /**
     * 对端地址。
     */
    val address: String,
    /**
     * 标志位。
     */
    val flags: Int
)
