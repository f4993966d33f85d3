package com.calverex.smart.earphone.enhance.api.listener

interface ICloudSwitchListener<T, P> {
    /**
     * @param switchParam 刷新云同步的开关/自动同步的开关状态
     * @param updateTime 刷新云同步时间
     * @param type 刷新类型
     */
    fun onRefreshSwitchState(switchParam: T, updateTime: P, type: CloudSyncRefreshType)
    /**
     * Codes are strings here, unlike the Int codes in IAudioImportCallBack.
     */
    fun onError(code: String?, error: String?)
}
