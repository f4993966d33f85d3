package com.galnevex.businesssdk.login

/**
 * 外部登录错误码枚举
 */
enum class ExternalLoginError(val code: Int, val message: String) {
    /** 无效的登录票据 */
    INVALID_TICKET(1001, "无效的登录票据"),
    /** 无效的手机号 */
    INVALID_MOBILE(1002, "无效的手机号"),
    /** 登录失败 */
    LOGIN_FAILED(1003, "登录失败"),
    /** 网络错误 */
    NETWORK_ERROR(1004, "网络错误"),
    /** token刷新失败 */
    TOKEN_REFRESH_FAILED(1005, "Token刷新失败"),
    /** token已过期 */
    TOKEN_EXPIRED(1006, "Token已过期"),
    /** 三方鉴权信息失败 */
    THIRD_PARTY_AUTH_FAILED(50001001, "三方鉴权信息失败"),
    /** 未绑定示例账号 */
    THIRD_PARTY_NOT_BOUND(50001002, "未绑定示例账号"),
    /** 服务异常（三方token登录专用） */
    THIRD_PARTY_SERVICE_ERROR(500, "服务异常")
}
