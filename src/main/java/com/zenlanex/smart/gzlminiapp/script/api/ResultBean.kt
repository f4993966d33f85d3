/*
 * Wraps an outcome as a code, optional message and optional payload; isSuccess holds only for code
 * 0, which success() always sets, while failure() passes its code through unchanged.
 */
package com.zenlanex.smart.gzlminiapp.script.api

/**
 * 通用执行结果封装。
 *
 * @property errorCode 错误码, 成功可使用成功工厂方法
 * @property errorMsg 错误信息描述。
 * @property data 业务数据，可为空。
 */
data class ResultBean<T>(
    val errorCode: Int,
    val errorMsg: String? = null,
    val data: T? = null,
) {
    val isSuccess: Boolean
        get() = errorCode == 0

    companion object {
        @JvmStatic
        @JvmOverloads
        fun <T> success(data: T? = null): ResultBean<T> = ResultBean(0, data = data)

        @JvmStatic
        @JvmOverloads
        fun <T> failure(errorCode: Int, errorMsg: String? = null, data: T? = null): ResultBean<T> =
            ResultBean(errorCode, errorMsg, data)
    }
}
