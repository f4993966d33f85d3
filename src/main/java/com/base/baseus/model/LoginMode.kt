/*
 * Keeps the shared state of a login mode: token, user bean and device list live in memory, while
 * subclasses decide where the bean and devices are persisted. Edits to the user or a device change
 * the in-memory objects first. They are then written through via saveLogin or saveDevices. After a
 * restart, memory stays empty until restoreFromCache refills it from storage.
 */
package com.base.baseus.model

import android.text.TextUtils
import com.valvodex.model.LoginBean
import com.valvodex.model.control.ScentMachModeAllDTO
import com.valvodex.model.home.HomeAllBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 用户登录状态管理类，用于区分体验用户和登录用户
 *
 * @property authToken API通信中需要用到的token
 */
abstract class LoginMode : ILoginMode {
    open var authToken: String? = null
    override var loginBean: LoginBean? = null
    override var devices: MutableList<HomeAllBean.DevicesDTO>? = null
    open val gson=Gson()

    /**
     * The runtime class's full name gives each subclass its own identifier, for example
     * com.base.baseus.model.LoginVisitorMode.
     */
    override val modeName: String = this::class.java.typeName

    override val auth: String?
        get() = authToken

    /**
     * 用于缓存用户信息，登出时使用
     * 设置用户信息
     * @param loginBean 用户信息
     */
    abstract override fun cacheLogin(loginBean: LoginBean?)

    /**
     * 加载用户信息
     * 加载缓存中的用户信息
     */
    abstract override fun loadLogin(): LoginBean?

    abstract override fun cacheDevices(): List<HomeAllBean.DevicesDTO>?

    /**
     * 保存用户信息,已处理token，如果token有变化刷新token
     * 如果需要只保存用户信息不刷新token状态请使用 loginBean=xxx
     * @param loginBean 当前获取到的用户信息
     */
    override fun saveLogin(loginBean: LoginBean?){
        // Token rule: a non-empty token in the new bean replaces authToken. An empty one is filled
        // from the current authToken before caching. If both are empty, neither changes.
        loginBean?.apply {
            val empty = TextUtils.isEmpty(auth)
            if (!empty) {
                authToken=auth
            } else if (empty && !TextUtils.isEmpty(this@LoginMode.auth)){
                auth=this@LoginMode.auth
            }
            cacheLogin(this)
            // The field becomes the copy read back from storage rather than the passed object, so
            // later changes to the caller's bean are not reflected.
            this@LoginMode.loginBean=loadLogin()
        }

    }

    /**
     * 持久化数据
     * @return 传入用于方便操作，为空直接return
     */
    abstract override fun saveDevices(devicesDTOS: MutableList<HomeAllBean.DevicesDTO>?): MutableList<HomeAllBean.DevicesDTO>?

    /**
     * 清空所有状态常规登出使用
     */
    abstract override  fun clearAll()

    /**
     * 添加设备
     * 已有设备请使用updateParam或rename进行设备修改
     * @return 传入用于方便操作，为空直接return
     */

    abstract override fun addDevice(device: HomeAllBean.DevicesDTO?): HomeAllBean.DevicesDTO?

    override fun updateParam(sn: String, params: String?,model:String): Boolean {
        // The result is true once params and a non-empty list exist, whether or not any device
        // matched. Devices are matched here by sn and model.
        params?:return false
        val list = devices
        if (list==null || list.isEmpty()){
            return false
        }

        for (device in list){
            if (device.sn==sn && device.model==model){
                device.params?.apply {
                    // The JSON is parsed anew for each matching device that has params, and only
                    // its scentMachMode is copied over.
                    val param: ScentMachModeAllDTO = gson.fromJson(params, object : TypeToken<ScentMachModeAllDTO>() {}.type)
                    scentMachModeDTOS =param.scentMachMode
                }
            }
        }
        saveDevices(devices)
        return true
    }

    /**
     * 昵称修改,保存至状态，并缓存用户数据
     */
    override fun updateNickname( nickName: String?){
        // Does nothing without accountInfo. Otherwise it edits accountInfo in place and runs
        // saveLogin, which reapplies the token rule and reloads the bean from storage.
        if (loginBean?.accountInfo!=null) {
            val accountInfoDTO = loginBean?.accountInfo
            accountInfoDTO?.apply {
                this.nickname = nickName
            }
            loginBean?.accountInfo = accountInfoDTO
            saveLogin(loginBean)
        }

    }

    /**
     * 头像修改,保存至状态，并缓存用户数据
     */
    override fun updateAvatar(avatar: String?){
        if (loginBean?.accountInfo!=null) {
            val accountInfoDTO = loginBean?.accountInfo
            accountInfoDTO?.apply {
                this.avatar = avatar
            }
            loginBean?.accountInfo = accountInfoDTO
            saveLogin(loginBean)
        }


    }

    /**
     * 设备重命名
     */
    override fun renameDevice(sn:String?,name:String?,model:String?): Boolean {
        if (sn==null || name==null || model==null || devices.isNullOrEmpty()){
            return false
        }
        // findDevice matches on uniqSn and model, so the sn passed here has to be the unique
        // serial.
        val findDevice = findDevice(sn, model)?:return false
        findDevice.name=name
        saveDevices(devices)
        return true
    }
    /**
     * 设备解绑
     */
    override fun removeDevice(sn:String,clearData:Int,model:String): Boolean {
        if (devices==null || devices!!.isEmpty() ){
            return false
        }
        val findDevice = findDevice(sn, model)
        // When no device matches, remove(null) returns false, and the unchanged list is still
        // saved.
        val removed = devices?.remove(findDevice)
        saveDevices(devices)
        return removed ?: false
    }

    /**
     * 恢复到上一次登录中断
     */
    override fun restoreFromCache(){
        val loadLogin = this.loadLogin()
        loadLogin?.apply {
            // The token comes from the cached bean, so a bean cached without auth leaves authToken
            // null after restore.
            authToken=this.auth
            loginBean=this
                this@LoginMode.devices=cacheDevices()?.toMutableList()
        }
    }

    /**
     * 根据sn，model查询设备
     * @param sn 设备sn
     * @param model MCU model
     * @return 设备信息
     */
    fun findDevice(sn: String?, model: String?): HomeAllBean.DevicesDTO? {
        sn?:return null
        model?:return null
        return devices?.find {
            val bool = (it.uniqSn == sn && it.model==model)
            bool
        }
    }

    open fun hasAuth(): Boolean {
        return !TextUtils.isEmpty(auth)
    }
}
