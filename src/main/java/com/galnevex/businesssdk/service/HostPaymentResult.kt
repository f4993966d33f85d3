/*
 * Immutable payment outcome in which code 0 means success; the init check applies to the
 * constructor and both factories, so a blank message always throws IllegalArgumentException.
 */
package com.galnevex.businesssdk.service

/**
 * 宿主支付结果。
 */
data class HostPaymentResult @JvmOverloads constructor(
    val code: Int,
    val message: String,
    val data: String? = null
) {
    init {
        // Whitespace-only messages fail too, since isNotBlank rejects " ".
        require(message.isNotBlank()) { "HostPaymentResult.message 不能为空" }
    }

    /**
     * 支付是否成功。
     */
    fun isSuccess(): Boolean = code == CODE_SUCCESS

    companion object {
        const val CODE_SUCCESS = 0

        /**
         * 创建一个成功结果。
         */
        @JvmStatic
        @JvmOverloads
        @Suppress("UNUSED")
        fun success(data: String? = null, message: String = "支付成功"): HostPaymentResult {
            return HostPaymentResult(CODE_SUCCESS, message, data)
        }

        /**
         * 创建一个失败结果。
         */
        @JvmStatic
        @JvmOverloads
        @Suppress("UNUSED")
        fun failure(code: Int, message: String, data: String? = null): HostPaymentResult {
            // Code 0 is rejected so that a result built by failure never reports isSuccess as
            // true.
            require(code != CODE_SUCCESS) { "失败结果 code 不能为 0" }
            return HostPaymentResult(code, message, data)
        }
    }
}
