package com.base.baseus.model

import com.valvodex.model.LoginBean
import com.valvodex.model.home.HomeAllBean

/**
 * Each login kind has its own implementation with separately cached user, token and device list.
 * Callers must use the same mode to save and later restore.
 */
interface ILoginMode {
    /**
     * This is the in-memory bean. After saveLogin it is reloaded from cache, so it is not the
     * object passed in.
     */
    val loginBean: LoginBean?

    /**
     * 当前模式的标识
     */
    val modeName: String

    /**
     * 返回当前模式的token
     */
    val auth:String?

    /**
     * 用户是否储存用户信息
     * 当前模式用户是否登录
     * @return true 已登录 false 未登录
     */
    fun isLoggedIn(): Boolean?

    /**
     * 用于缓存用户信息，登出时使用
     * 设置用户信息
     * @param loginBean 用户信息
     */
    fun cacheLogin(loginBean: LoginBean?)

    /**
     * 加载用户信息
     * 加载缓存中的用户信息
     */
    fun loadLogin(): LoginBean?


    fun cacheDevices():List<HomeAllBean.DevicesDTO>?

    /**
     * 保存用户信息,已处理token，如果token有变化刷新token
     * 如果需要只保存用户信息不刷新token状态请使用 loginBean=xxx
     * @param loginBean 当前获取到的用户信息
     */
    fun saveLogin(loginBean: LoginBean?)

    /**
     * 持久化数据
     * @return 传入用于方便操作，为空直接return
     */
    fun saveDevices(devicesDTOS: MutableList<HomeAllBean.DevicesDTO>?): MutableList<HomeAllBean.DevicesDTO>?

    val devices: MutableList<HomeAllBean.DevicesDTO>?

    /**
     * 清空所有状态常规登出使用
     */
    fun clearAll()

    /**
     * 恢复到上一次登录中断
     */
    fun restoreFromCache()

    /**
     * 添加设备
     * 已有设备请使用updateParam或rename进行设备修改
     * @return 传入用于方便操作，为空直接return
     */
    fun addDevice(device: HomeAllBean.DevicesDTO?): HomeAllBean.DevicesDTO?

    fun updateParam(sn: String, params: String?,model:String): Boolean
    /**
     * 昵称修改,保存至状态，并缓存用户数据
     */
    fun updateNickname(nickName: String?)

    /**
     * 头像修改,保存至状态，并缓存用户数据
     */
    fun updateAvatar(avatar: String?)

    /**
     * 设备重命名
     */
    fun renameDevice(sn:String?,name:String?,model:String?): Boolean
    /**
     * 设备解绑
     */
    fun removeDevice(sn:String,clearData:Int,model:String): Boolean
}
