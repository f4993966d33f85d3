package com.calverex.smart.earphone.enhance.api.listener

/**
 * 获取云同步与持续同步开关信息的结果回调接口
 */
interface ICloudSyncSwitchCallBack<T,P> {

    /**
     * 开关信息获取成功
     *
     * @param switchParam 开关信息参数
     * @param updateTime  刷新时间
     */
    fun onSuccess(switchParam: T, updateTime: P)


    /**
     * 开关信息获取失败
     *
     * @param code 错误码
     * @param error 错误信息
     */
    fun onError(code: String?, error: String?)
}
