package com.calverex.smart.earphone.enhance.api.listener

/**
 * 导入音频结果的回调接口
 */
interface IAudioImportCallBack {

    /** 导入成功 */
    fun onSuccess()

    /**
     * 导入失败
     *
     * @param code 错误码（可能为空）
     * @param error 错误信息（可能为空）
     */
    fun onError(code: Int?, error: String?)
}
