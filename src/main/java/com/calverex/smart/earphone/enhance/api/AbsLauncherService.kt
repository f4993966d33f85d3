package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.api.bean.LauncherStateBean
import com.calverex.smart.earphone.enhance.api.listener.IQuickEntryAddListener
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.sdk.api.IResultCallback

/**
 * Components are addressed by the pair of type and id. Results come back through callbacks, never
 * as return values.
 */
abstract class AbsLauncherService : MicroService() {

      /**
     * 添加组件到列表
     *
     * @param type 组件类型
     * @param id 组件ID
     * @param callback 成功失败回调
     */
    abstract fun addComponent(type: Int, id: Int, callback: IResultCallback)


    /**
     * remove组件
     *
     * @param type 组件类型
     * @param id 组件ID
     * @param callback 成功失败回调
     */
    abstract fun removeComponent(type: Int, id: Int, callback: IResultCallback)

    /**
     * 获取全部组件状态
     *
     * @param callback 组件状态
     */
    abstract fun getComponentStates(callback: IRecordCallBack<List<LauncherStateBean>>)

    /**
     * 根据类型和ID获取组件状态
     *
     * @param callback 组件状态
     */
    abstract fun getComponentStateById(type: Int, id: Int, callback: IRecordCallBack<LauncherStateBean>)

    /**
     * 监听组件
     *
     * @param listener 组件监听回调
     */
    abstract fun addQuickEntryAddListener(listener: IQuickEntryAddListener)
    /**
     * 移除组件监听
     */
    abstract fun removeQuickEntryAddListener()


    /**
     * Returns nothing and takes no callback, so the caller gets no outcome.
     */
    abstract fun addLongPressMenuIfMiniappOpened()
}
