package com.calverex.smart.earphone.enhance.api.listener

/**
 * 添加结果回调
 */
interface IQuickEntryAddListener {

    /**
     * 添加结果回调
     *
     * @param type 类型
     * @param id Activity 类型 ID
     * @param success 是否添加成功
     */
    fun onAddResult(type: Int, id: Int, success: Boolean)
}
