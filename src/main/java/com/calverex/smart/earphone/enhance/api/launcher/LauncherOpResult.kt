package com.calverex.smart.earphone.enhance.api.launcher

import com.calverex.smart.earphone.enhance.api.enums.component.LauncherErrorCode

/**
 * 操作结果类型（Sealed Class）
 *
 * 支持的操作：
 * - add(id)：添加 Activity 启动器
 * - remove(id)：移除 Activity 启动器
 *
 * @param T 成功时携带的数据类型（add/remove 均为 Unit）
 */
sealed class LauncherOpResult<out T> {
    /** 操作成功，携带结果数据（or Unit） */
    data class Success<T>(val data: T) : LauncherOpResult<T>()

    /** 操作失败，携带错误码和描述 */
    data class Error(val code: LauncherErrorCode, val message: String? = null) : LauncherOpResult<Nothing>()

    /**
     * 便捷折叠方法（类似 Result.fold）
     *
     * @param onSuccess 成功回调
     * @param onError   失败回调
     * @return 回调结果
     */
    inline fun <R> fold(
        onSuccess: (T) -> R,
        onError: (LauncherErrorCode, String?) -> R
    ): R = when (this) {
        is Success -> onSuccess(data)
        is Error -> onError(code, message)
    }
}
