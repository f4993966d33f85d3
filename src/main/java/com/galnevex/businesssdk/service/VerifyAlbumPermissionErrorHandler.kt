/*
 * Turns a failed album permission check into an error AuthResult with the album id and exception
 * message, logs it, then delivers it via onSuccess; a null callback gets nothing.
 */
package com.galnevex.businesssdk.service

import com.galnevex.businesssdk.utils.Logger

/**
 * 验证专辑权限的错误处理回调
 * 当异步验证失败时触发
 */
private class VerifyAlbumPermissionErrorHandler(
    private val albumId: Long,
    private val callback: Callback<AuthResult>?
) : (Throwable) -> Unit {
    
    override fun invoke(e: Throwable) {
        Logger.e("BusinessServiceImpl", "验证专辑权限失败: albumId=$albumId", e)
        val errorResult = AuthResult.error(
            albumId,
            "验证失败: ${e.message}"
        )
        // 错误结果同样通过onSuccess回调
        callback?.onSuccess(errorResult)
    }
}
