/*
 * Carries a status plus optional data, message and throwable, and is usually built through the
 * static factories. Its fields are mutable JvmFields that Java can read directly. isError,
 * isSuccess and isLoading accept null and treat a null result as an error.
 */
package com.galnevex.businesssdk.network.bean

/**
 * 描述  返回值封装类
 */

class Result<T>(@field:JvmField val status: Status, @field:JvmField var data: T?, @field:JvmField var message: String?) {
    @JvmField
    var throwable: Throwable? = null


    /**
     * Leaves data and message null, so an error built from a throwable has no message. Read
     * throwable instead.
     */
    constructor(status: Status, t: Throwable?) : this(status, null, null) {
        throwable = t
    }

    companion object {


        @JvmStatic fun <T> success(data: T): Result<T> {
            return Result(Status.SUCCESS, data, null)
        }

        @JvmStatic fun <T> error(): Result<T> {
            return Result(Status.ERROR, null, "")
        }

        @JvmStatic
        fun <T> error(message: String?): Result<T> {
            return Result(Status.ERROR, null, message)
        }

        @JvmStatic
        fun <T> error(data: T?, message: String?): Result<T> {
            return Result(Status.ERROR, data, message)
        }

        @JvmStatic
        fun <T> error(t: Throwable?): Result<T> {
            return Result(Status.ERROR, t)
        }

        @JvmStatic
        fun <T> success(data: T, message: String?): Result<T> {
            return Result(Status.SUCCESS, data, message)
        }

        @JvmStatic
        fun <T> success(): Result<T> {
            return Result(Status.SUCCESS, null, null)
        }

        @JvmStatic
        fun <T> loading(): Result<T> {
            return Result(Status.LOADING, null, null)
        }

        @JvmStatic
        fun <T> isError(result: Result<T>?): Boolean {
            // A null result counts as an error: isError(null) is true, while isSuccess(null) and
            // isLoading(null) are false.
            return result == null || result.status == Status.ERROR
        }

        @JvmStatic
        fun<T>   isSuccess(result: Result<T>?): Boolean {
            // Double negation: this is true only for a non-null result whose status is SUCCESS.
            return !(result == null || result.status != Status.SUCCESS)
        }

        @JvmStatic
        fun<T>  isLoading(result: Result<T>?): Boolean {
            return !(result == null || result.status != Status.LOADING)
        }
    }

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }
}
