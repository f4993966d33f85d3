/*
 * Account-login mode that keeps the login under "login_cache" and the device list under
 * "login_devices_cache", both as Gson JSON in MMKV. It counts as logged in only while a non-empty
 * auth token is held.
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
class LoginCommonMode : LoginMode() {
    override fun cacheDevices(): List<HomeAllBean.DevicesDTO>? {
        val spString = MMKVUtils.getString("login_devices_cache")
        // An empty or missing string means nothing was cached, so null is returned without
        // parsing.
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
        // A null bean is stored as an empty string, which loadLogin then reads as no cached login.
        val userSP = if (loginBean != null) gson.toJson(loginBean) else ""
        MMKVUtils.putString("login_cache", userSP)
    }

    /**
     * 加载用户信息
     * 加载缓存中的用户信息
     */
    override fun loadLogin(): LoginBean? {
        val spString = MMKVUtils.getString("login_cache")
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
    override fun saveDevices(devicesDTOS: MutableList<HomeAllBean.DevicesDTO>?): MutableList<HomeAllBean.DevicesDTO>? {
        // A null list leaves both the field and storage unchanged, and null is returned.
        devicesDTOS?.apply {
            devices=this
            MMKVUtils.putString("login_devices_cache", gson.toJson(devicesDTOS))
        }
        return devicesDTOS
    }

    /**
     * 清空所有状态常规登出使用
     */
    override  fun clearAll() {
        // The stored login is wiped along with memory, but the stored device list under
        // "login_devices_cache" is kept.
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
        device?: return null
        if (devices == null) {
            devices = mutableListOf()
        }
        devices?.apply {
            // New devices are inserted at the front with no duplicate check, and the whole list is
            // rewritten to storage.
            add(0, device)
            MMKVUtils.putString("login_devices_cache", gson.toJson(this))
        }
        return device
    }
}
