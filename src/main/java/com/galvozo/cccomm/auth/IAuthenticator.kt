package com.galvozo.cccomm.auth

/**
 * 认证器接口。
 */
interface IAuthenticator {

    /**
     * 创建认证查询包。
     */
    fun createChallenge(): ByteArray?

    /**
     * 根据设备的认证查询包创建认证应答。
     *
     * @param[devChallengeData] 设备的认证查询包。
     */
    fun createAuthResponse(devChallengeData: ByteArray): ByteArray?

    /**
     * 验证对端的认证应答。
     *
     * @param[authResponseData] 对端的认证应答数据。
     * @return true 验证成功，false 验证失败。
     */
    fun verifyAuthResponse(authResponseData: ByteArray): Boolean

    /**
     * 创建认证结果包。
     *
     * @param[result] true 表示认证成功，false 表示认证失败。
     */
    fun buildAuthResult(result: Boolean): ByteArray

    /**
     * 创建认证结果应答包。
     *
     * @param[result] true 表示认证成功，false 表示认证失败。
     */
    fun buildAuthResultAck(result: Boolean): ByteArray

    /**
     * 验证从对端接收到的认证结果包。
     *
     * @param[authResultData] 认证结果包数据。
     * @return true 表示验证成功，false 表示验证失败。
     */
    fun verifyAuthResult(authResultData: ByteArray): Boolean

    /**
     * 重置。
     */
    fun reset()
}
