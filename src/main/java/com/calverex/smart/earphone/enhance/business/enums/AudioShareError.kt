/*
 * Maps the network error codes for audio sharing to the codes sent to the mini program, with one
 * pair per constant. fromErrorCodeNet does the lookup and falls back to the common error.
 */
package com.calverex.smart.earphone.enhance.business.enums

/**
 * 语音分享错误
 *
 * @property codeToMiniApp 小程序错误码
 * @property errorCodeNet 网络错误码
 *
 */
enum class AudioShareError(
    val codeToMiniApp: String,
    val errorCodeNet: String
) {
    /**
     * 内容敏感词检测不通过
     */
    SHARE_SENSITIVE_WORD_DETECTED("20201", "SHARE_SENSITIVE_WORD_DETECTED"),

    /**
     * 分享音频的通用错误
     */
    SHARE_COMMON_ERROR("20202", "SHARE_COMMON_ERROR"),

    /**
     * 密码错误，或者参数非法
     */
    SHARE_PASSWORD_INVALID("20203", "PARAMS_INVALID"),

    /**
     * 存在音频没有转写结果
     */
    SHARE_TRANSCRIPT_REQUIRED("20204", "SHARE_TRANSCRIPT_REQUIRED");

    companion object {
        /**
         * 根据 errorCodeNet 找到对应的小程序错误码，未匹配时返回通用错误码
         */
        fun fromErrorCodeNet(errorCodeNet: String?): String {
            // Null and empty input both give the common error code 20202.
            if (errorCodeNet.isNullOrEmpty()) {
                return SHARE_COMMON_ERROR.codeToMiniApp
            }

            // Scans the constants in declaration order and returns the first exact network-code
            // match. For example, "PARAMS_INVALID" gives 20203 from SHARE_PASSWORD_INVALID.
            values().forEachIndexed { index, error ->
                if (error.errorCodeNet == errorCodeNet) {
                    return error.codeToMiniApp
                }
            }
            return SHARE_COMMON_ERROR.codeToMiniApp
        }
    }
}
