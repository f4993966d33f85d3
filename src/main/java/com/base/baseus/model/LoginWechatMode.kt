/*
 * WeChat login mode that keeps its bean under "wechat_cache" and its devices under
 * "wechat_devices_cache" as Gson JSON in MMKV. Logged-in state follows the auth token. Logout
 * clears memory and the cached bean but keeps the stored devices.
 */
package com.base.baseus.model

import android.text.TextUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.valvodex.model.LoginBean
import com.valvodex.model.home.HomeAllBean
import com.google.gson.reflect.TypeToken

/**
 * 用户登录数据管理类，用于区分体验用户和登录用户
 */
class LoginWechatMode : LoginMode() {
    override fun cacheDevices(): List<HomeAllBean.DevicesDTO>? {
        val spString = MMKVUtils.getString("wechat_devices_cache")
        // Empty or missing text means nothing is cached, so null is returned without parsing.
        return if (TextUtils.isEmpty(spString)) {
            null
        } else {
            gson.fromJson(
                spString,
                object : TypeToken<List<HomeAllBean.DevicesDTO>>() {}.type
            )
        }
    }

    /**
     * 用于缓存用户信息，登出时使用
     * 设置用户信息
     * @param loginBean 用户信息
     */
    override fun cacheLogin(loginBean: LoginBean?) {
        // A null bean is written as an empty string, which loadLogin treats as absent.
        val spString = if (loginBean != null) gson.toJson(loginBean) else ""
        MMKVUtils.putString("wechat_cache", spString)
    }

    /**
     * 加载用户信息
     * 加载缓存中的用户信息
     */
    override fun loadLogin(): LoginBean? {
        val spString = MMKVUtils.getString("wechat_cache")
        return if (TextUtils.isEmpty(spString)) {
            null
        } else {
            gson.fromJson(spString, LoginBean::class.java)
        }
    }

    /**
     * 当前模式用户是否登录
     * @return true 已登录 false 未登录
     */
    override fun isLoggedIn()= hasAuth()
    /**
     * 持久化数据
     * @return 传入用于方便操作，为空直接return
     */
    override fun saveDevices(devicesDTOS: MutableList<HomeAllBean.DevicesDTO>?):MutableList<HomeAllBean.DevicesDTO>? {
        // A null list leaves memory and storage as they are. Otherwise the list object itself
        // becomes devices, so later edits to it change the in-memory list.
        devicesDTOS?.apply {
            devices=devicesDTOS
            MMKVUtils.putString("wechat_devices_cache", gson.toJson(devicesDTOS))
        }

        return devicesDTOS
    }

    /**
     * 清空所有状态常规登出使用
     */
    override  fun clearAll() {
        cacheLogin(null)
        loginBean=null
        devices=null
        authToken=null
    }

    /**
     * 添加设备
     * 已有设备请使用updateParam或rename进行设备修改
     * @return 传入用于方便操作，为空直接return
     */
    override fun addDevice(device: HomeAllBean.DevicesDTO?): HomeAllBean.DevicesDTO? {
        if (device == null) {
            return null
        }
        if (devices == null) {
            devices = mutableListOf()
        }
        devices?.apply {
            // The device is appended at the end rather than the front, with no duplicate check,
            // and the whole list is saved.
            add(device)
            MMKVUtils.putString("wechat_devices_cache", gson.toJson(this))
        }
        return device
    }
}
