package com.calverex.smart.earphone.enhance.api.listener

/**
 * 记录文件更新回调接口
 * 用于监听文件名或标签名更新的回调
 */
interface IRecordFileUpdateCallback<T> {
    
    /**
     * 文件名或标签更新成功回调
     * 将更新后的录音文件信息返回给上层业务
     * @param info 更新后的录音文件信息
     */
    fun onUpdate(info: T)
    /**
     * Takes the same T as onUpdate; neither has a default body, so implement both.
     */
    fun onUpdateWitheTags(info: T)

    /**
     * 录音文件操作回调
     * @param operate 操作类型
     * @param info 录音文件信息
     */
    fun onRecordOperate(operate:String,info: T)

    fun onRecordListSyncSuccess()
}
