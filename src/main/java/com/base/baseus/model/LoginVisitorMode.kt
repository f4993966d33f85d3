/*
 * Visitor mode that stores its bean under "visitor_cache" and its devices under
 * "visitor_devices_cache" as Gson JSON in MMKV. Any loaded user bean counts as logged in, whatever
 * the token. Its logout clears memory only, so restoreFromCache can bring the visitor back.
 */
package com.base.baseus.model

import com.base.baseus.utils.mmkv.MMKVUtils
import com.valvodex.model.LoginBean
import com.valvodex.model.home.HomeAllBean
import com.google.gson.reflect.TypeToken

/**
 * 用户登录状态管理类，用于区分体验用户和登录用户
 */
class LoginVisitorMode : LoginMode() {
    override fun cacheDevices(): List<HomeAllBean.DevicesDTO>? {
        val visitorPreference = MMKVUtils.getString("visitor_devices_cache")
        // Null or empty stored text means no cache, and null is returned.
        return if (visitorPreference.isNullOrEmpty()) {
            null
        } else {
            gson.fromJson<List<HomeAllBean.DevicesDTO>>(
                visitorPreference,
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
        // A null bean becomes an empty string, which loadLogin reads as no visitor.
        val userSP = if (loginBean != null) gson.toJson(loginBean) else ""
        MMKVUtils.putString("visitor_cache", userSP)
    }

    /**
     * 加载用户信息
     * 加载缓存中的用户信息
     */
    override fun loadLogin(): LoginBean? {
        val visitorPreference = MMKVUtils.getString("visitor_cache")
        return if (visitorPreference.isNullOrEmpty()) {
            null
        } else {
            gson.fromJson(visitorPreference ,LoginBean::class.java)
        }
    }

    /**
     * 当前模式用户是否登录
     * @return true 已登录 false 未登录
     */
    override fun isLoggedIn()= loginBean!=null

    /**
     * 持久化数据
     * @return 传入用于方便操作，为空直接return
     */
    override fun saveDevices(devicesDTOS: MutableList<HomeAllBean.DevicesDTO>?):MutableList<HomeAllBean.DevicesDTO>? {
        // A null list is returned as is, with the field and storage left untouched.
        devicesDTOS?.apply {
            devices=this
            MMKVUtils.putString("visitor_devices_cache", gson.toJson(devicesDTOS))
        }
        return devicesDTOS

    }

    /**
     * 清空所有状态常规登出使用
     */
    override  fun clearAll() {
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
        device?:return null
        if (devices==null){
            devices= arrayListOf()
        }
        devices?.apply {
            // A device whose sn already exists is neither added nor saved, yet the passed device
            // is still returned. For example, adding sn "A" twice keeps one entry.
            firstOrNull {
                it.sn==device.sn
            }?:let {
                // New devices go first, and the full list is rewritten to storage.
                add(0,device)
                MMKVUtils.putString("visitor_devices_cache", gson.toJson(this))
            }
        }
        return device
    }
}
