/*
 * Holds the shared state and helpers for EnerGeek device screens on top of BleViewModelV2. Custom
 * port configurations are stored in MMKV under keys scoped to the device and the logged-in
 * account, and theme lists are loaded from the server and kept in memory. Device data comes in
 * through the set/update methods, each of which ignores null and pushes the value into a StateFlow
 * or, for port real-time data, a SharedFlow for the UI to collect. Commands go out through
 * sendCommand or sendSecondaryCommand, which write over Bluetooth only when deviceDto has a serial
 * number. The theme image lookups read screensaverInfo from deviceConfig, so they return null
 * until a config has been set.
 */
package com.ralbenia.intelligent.view.activity.energeek.viewmodel

import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.extension.toHexPaddedLong
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.util.Utils
import com.valvodex.ble.manager.Ble
import io.reactivex.rxjava3.core.Flowable
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.control.GeekScreenData2
import com.valvodex.model.control.GeekScreenItem
import com.valvodex.model.control.SaveCustomBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekActionBean
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekChargingInfoBean
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekChargingLevelBean
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekDeviceConfig
import com.ralbenia.intelligent.view.activity.energeek.bean.PortInfoData
import com.ralbenia.intelligent.view.activity.energeek.bean.PortRealTimeData
import com.ralbenia.intelligent.view.activity.energeek.utils.EnerGeekDataResolveManager
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import java.util.TimeZone
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * EnerGeek设备基础ViewModel类
 *
 * 为所有EnerGeek相关设备提供基础功能实现
 * 管理设备配置、实时数据、充电信息、主题设置等通用功能
 *
 * 功能模块：
 * - 设备配置管理：屏幕设置、端口配置等
 * - 实时数据处理：端口实时数据、充电信息
 * - 主题管理：系统主题、自定义主题的加载和管理
 * - 命令发送：统一的蓝牙命令发送机制
 * - 数据持久化：本地存储和MMKV管理
 *
 * @param savedStateHandle 用于保存和恢复状态的句柄
 */
abstract class BaseEnerGeekViewModel(
    savedStateHandle: SavedStateHandle
) : BleViewModelV2(savedStateHandle) {

    val tag = "BaseEnerGeekViewModel"

    // ========== 端口查找和存储相关方法 ==========
    
    /**
     * 构建带有用户信息的存储键
     *
     * @param baseKey 基础键名
     * @return 完整的存储键名
     */
    fun getSaveKey(baseKey: String): String {
        // With no login info, the account part falls back to the literal "valvodex", so every
        // logged-out user shares the same stored data.
        val userLoginInfo = UserLoginData.getLoginInfo()
        val accountId = userLoginInfo?.accountInfo?.account ?: "valvodex"
        // The key is built from the device serial number, the model, and baseKey with the account
        // appended directly. For example, "geek_custom_port_list" with account "abc" gives a last
        // part of "geek_custom_port_listabc".
        return Utils.concatThree(deviceDto?.sn , deviceDto?.model , "$baseKey$accountId")
    }
    
    /**
     * 保存自定义端口配置
     *
     * @param portInfoData 要保存的端口信息数据
     * @return 保存是否成功
     */
    fun saveCustomPort(portInfoData: PortInfoData?): Boolean {
        if (portInfoData == null) return false
        // On success, the return value is the result of saveCurrentCustomPort, so a saved port is
        // also made the current one.
        return try {
            val key = getSaveKey("geek_custom_port_list")
            // A failed read (null) is treated as an empty list. The stored list is then
            // overwritten with only this port.
            val customPortList = getCustomPortList() ?: mutableListOf()
            
            // An id of 0 marks a port that has never been saved. A non-zero id replaces the entry
            // with that id in place, keeping list order, or is appended if no entry matches.
            if (portInfoData.id != 0L) {
                // 检查是否已存在相同ID的端口
                val existingIndex = customPortList.indexOfFirst { 
                    it.id == portInfoData.id
                }
                
                if (existingIndex >= 0) {
                    // 更新已存在的端口
                    customPortList[existingIndex] = portInfoData
                } else {
                    // 添加新端口
                    customPortList.add(portInfoData)
                }
            } else {
                // 新端口以当前时间作为ID
                portInfoData.id = System.currentTimeMillis()
                // The new id is written into the caller's object, so saving the same object again
                // takes the update path instead of adding a duplicate.
                customPortList.add(portInfoData)
            }
            
            // 保存到MMKV
            MMKVUtils.putString(key, GsonUtils.toJsonString(customPortList))
            
            // 同时保存当前自定义端口
            saveCurrentCustomPort(portInfoData)
        } catch (e: Exception) {
            // Any exception during read, serialisation or write reports failure. No partial result
            // is returned.
            false
        }
    }
    
    /**
     * 删除自定义端口配置
     *
     * @param portInfoData 要删除的端口信息数据
     * @return 删除是否成功
     */
    fun deleteCustomPort(portInfoData: PortInfoData?): Boolean {
        if (portInfoData == null) return false
        return try {
            val key = getSaveKey("geek_custom_port_list")
            val customPortList = getCustomPortList() ?: mutableListOf()
            // Removes every entry with this id, and clears the current-port key if it holds this id.
            customPortList.removeIf {
                it.id == portInfoData.id
            }
            // The list is rewritten even when no entry matched.
            MMKVUtils.putString(key, GsonUtils.toJsonString(customPortList))
            // Clearing the current port stores an empty string, which getCurrentCustomPort reads
            // as "no current port".
            if (getCurrentCustomPort()?.id == portInfoData.id) saveCurrentCustomPort(null)
            // Returns true whether or not any entry was actually removed.
            true
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * 获取已保存的自定义端口列表
     *
     * @return 自定义端口列表，读取失败时返回null
     */
    fun getCustomPortList(): MutableList<PortInfoData>? {
        // A missing or empty stored string gives an empty mutable list, not null. Null is returned
        // only when reading or parsing throws.
        return try {
            val key = getSaveKey("geek_custom_port_list")
            val jsonString = MMKVUtils.getString(key, "")
            
            val customPortList = mutableListOf<PortInfoData>()
            if (!TextUtils.isEmpty(jsonString)) {
                val portInfoArray = GsonUtils.fromJsonArray(jsonString, Array<PortInfoData>::class.java)
                if (portInfoArray != null) {
                    customPortList.addAll(portInfoArray)
                }
            }
            // A fresh list is returned, so callers such as saveCustomPort can modify it before
            // writing it back.
            customPortList
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 保存当前自定义端口配置（用于快速访问）
     *
     * @param portInfoData 要保存的端口信息数据
     * @return 保存是否成功
     */
    fun saveCurrentCustomPort(portInfoData: PortInfoData?): Boolean {
        return try {
            val key = getSaveKey("geek_cur_custom_port")
            // Passing null clears the slot instead of removing the key.
            val jsonString = if (portInfoData != null) {
                GsonUtils.toJsonString(portInfoData)
            } else {
                "" // 清空数据
            }
            MMKVUtils.putString(key, jsonString)
            true
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * 获取已保存的当前自定义端口配置（快速访问）
     *
     * @return 自定义端口信息数据，如果没有则返回null
     */
    fun getCurrentCustomPort(): PortInfoData? {
        return try {
            val key = getSaveKey("geek_cur_custom_port")
            val jsonString = MMKVUtils.getString(key, "")
            // An empty string, whether never written or cleared by saving null, means there is no
            // current port.
            if (TextUtils.isEmpty(jsonString)) {
                null
            } else {
                GsonUtils.fromJson(jsonString, PortInfoData::class.java)
            }
        } catch (e: Exception) {
            null
        }
    }
    
    // 查找自定义端口
    fun findCustomPort(deviceData: PortInfoData?):PortInfoData?{
        // Ports are matched by uniqueKey(), not by id, so a port read from the device can be
        // paired with its saved custom version.
        if(deviceData==null)return null
        try{
            // 先检查当前自定义端口
            val currentCustom=getCurrentCustomPort()
            // The current port is checked first and wins over any list entry with the same
            // uniqueKey. This saves parsing the whole list in the common case.
            if(currentCustom?.uniqueKey() ==deviceData.uniqueKey())return currentCustom
            // 如果当前端口不匹配，检查列表
            return getCustomPortList()?.find { it.uniqueKey() ==deviceData.uniqueKey() }
        } catch (e :Exception ){
            return null
        }
    }
    
    // ========== 端口查找和存储方法结束 ==========

    // ========== 成员变量区域 ==========
    
    // 自定义主题列表
    private var customThemes: List<GeekScreenItem>? = null

    /**
     * 设备配置
     */
    private val _deviceConfig = MutableStateFlow<GeekDeviceConfig?>(null)
    /**
     * As a StateFlow, it replays the latest config to new collectors and skips a value equal to
     * the one it already holds.
     */
    val deviceConfig: StateFlow<GeekDeviceConfig?> = _deviceConfig.asStateFlow()

    /**
     * 实时端口数据发送源
     * 用于广播端口实时数据的变化
     */
    private val _portRealTime = MutableSharedFlow<PortRealTimeData>()
    /**
     * Unlike the StateFlows, this has no replay. A collector that subscribes late does not see
     * earlier port data, and values emitted while nobody is collecting are lost.
     */
    val portRealTime: SharedFlow<PortRealTimeData> = _portRealTime.asSharedFlow()
    
    /**
     * 通用设置状态
     */
    private val _generalSettings = MutableStateFlow<GeekActionBean?>(null)
    val generalSettings: StateFlow<GeekActionBean?> = _generalSettings.asStateFlow()
    
    /**
     * 充电信息状态
     */
    private val _chargingInfo = MutableStateFlow<List<GeekChargingInfoBean>?>(null)
    val chargingInfo: StateFlow<List<GeekChargingInfoBean>?> = _chargingInfo.asStateFlow()
    
    /**
     * 设备版本状态
     */
    private val _deviceVersion = MutableStateFlow<String?>(null)
    val deviceVersion: StateFlow<String?> = _deviceVersion.asStateFlow()
    
    /**
     * 充电水平状态
     */
    private val _chargingLevel = MutableStateFlow<GeekChargingLevelBean?>(null)
    val chargingLevel: StateFlow<GeekChargingLevelBean?> = _chargingLevel.asStateFlow()
    
    /**
     * 获取设备版本号（通过SavedStateHandle保存）
     *
     * @return 设备版本号字符串，如果未获取到则返回null
     */
    fun getStoredDeviceVersion(): String? {
        // The version lives in the SavedStateHandle, so it is kept across recreation of the
        // ViewModel's owner.
        return stateHandle.get<String>(KEY_DEVICE_VERSION)
    }
    
    /**
     * 保存设备版本号到SavedStateHandle
     *
     * @param version 版本号字符串
     */
    fun saveDeviceVersion(version: String?) {
        // A null version is stored here, but updateDeviceVersion ignores null, so the flow keeps
        // showing the previous version.
        stateHandle[KEY_DEVICE_VERSION] = version
        // 同时更新StateFlow
        updateDeviceVersion(getStoredDeviceVersion())
    }

    // 桌面充电主题列表
    private var deskChargeThemes: List<GeekScreenData2>? = null

    // ========== 成员变量区域结束 ==========

    // ========== 主题数据管理方法 ==========
    
    /**
     * 获取自定义主题列表
     *
     * @return 自定义主题列表，如果未加载则返回null
     */
    fun getCustomThemes(): List<GeekScreenItem>? {
        return customThemes
    }
    
    /**
     * 设置自定义主题列表
     *
     * @param themes 自定义主题列表
     */
    fun setCustomThemes(themes: List<GeekScreenItem>?) {
        customThemes = themes
    }
    
    /**
     * 获取桌面充电主题列表
     *
     * @return 桌面充电主题列表，如果未加载则返回null
     */
    fun getDeskChargeThemes(): List<GeekScreenData2>? {
        return deskChargeThemes
    }
    
    /**
     * 设置桌面充电主题列表
     *
     * @param themes 桌面充电主题列表
     */
    fun setDeskChargeThemes(themes: List<GeekScreenData2>?) {
        deskChargeThemes = themes
    }
    
    /**
     * 获取自定义主题图片URL
     *
     * 根据当前屏幕保护程序配置查找对应的自定义主题图片
     *
     * @return 自定义主题图片URL，如果未找到则返回null
     */
    fun getCustomThemeImageUrl(): String? {
        val config = _deviceConfig.value
        val screenConfig = config?.screensaverInfo
        // screensaverType 2 selects a custom theme. The numeric customThemeId is turned into a
        // string because the theme ids are compared as strings.
        if (screenConfig != null && screenConfig.screensaverType == 2) {
            // Returns null if customThemes has not been loaded yet or no theme has that id.
            val screenList = customThemes?.find { it.id == screenConfig.customThemeId?.toString() }
            return screenList?.imgUrl
        }
        return null
    }
    
    /**
     * 获取系统主题图片URL
     *
     * 根据当前屏幕保护程序配置查找对应的系统主题图片
     *
     * @return 系统主题图片URL，如果未找到则返回null
     */
    fun getSystemThemeImageUrl(): String? {
        val config = _deviceConfig.value
        val screenConfig = config?.screensaverInfo
        // screensaverType 1 selects a system theme. The id is searched across all groups of
        // deskChargeThemes, flattened into one list.
        if (screenConfig != null && screenConfig.screensaverType == 1) {
            return deskChargeThemes?.flatMap { it.list }
                ?.find { it.id == screenConfig.systemThemeId?.toString() }?.imgUrl
        }
        return null
    }

    /**
     * 获取自定义主题图片，主题列表未加载时先从服务端加载
     *
     * @param callback 回调当前自定义主题图片URL和自定义主题列表
     */
    fun getCustomThemeImage(callback: (String?, List<GeekScreenItem>?) -> Unit) {
        // Themes are loaded only once per ViewModel. If the load fails, the callback still runs,
        // with a null URL and a null list.
        if (customThemes == null) {
            loadCustomThemes { callback(getCustomThemeImageUrl(), customThemes) }
            return
        }
        callback(getCustomThemeImageUrl(), customThemes)
    }

    /**
     * 获取系统主题图片，主题列表未加载时先从服务端加载
     *
     * @param callback 回调当前系统主题图片URL和桌面充电主题列表
     */
    fun getSystemThemeImage(callback: (String?, List<GeekScreenData2>?) -> Unit) {
        // After a successful load, deskChargeThemes is non-null (possibly empty), so later calls
        // answer from memory without another request.
        if (deskChargeThemes == null) {
            loadSystemThemes { callback(getSystemThemeImageUrl(), deskChargeThemes) }
            return
        }
        callback(getSystemThemeImageUrl(), deskChargeThemes)
    }

    /**
     * 从服务端加载设备保存的自定义主题
     *
     * @param onComplete 请求结束（成功或失败）后回调
     */
    fun loadCustomThemes(onComplete: () -> Unit) {
        val dto = deviceDto
        if (dto != null) {
            // The server returns the saved custom-theme settings as a JSON string in attrValue,
            // which is parsed as a SaveCustomBean.
            ControlImpl().bindDevice(dto.model, dto.sn).subscribe(object : RxSubscriber<HomeAllBean.ParamsDevice>() {
                override fun onSuccess(t: HomeAllBean.ParamsDevice?) {
                    // An empty attrValue leaves customThemes as it was, which may still be null,
                    // so the next request for a custom theme image loads again.
                    if (!TextUtils.isEmpty(t?.attrValue)) {
                        val bean = GsonUtils.fromJson(t?.attrValue, SaveCustomBean::class.java)
                        setCustomThemes(bean.customThem)
                    }
                    onComplete()
                }

                override fun onError(ex: ResponseThrowable?) {
                    onComplete()
                }
            })
        }
    }

    /**
     * 从服务端加载桌面充电主题，只保留设备支持的系统主题
     *
     * @param onComplete 请求结束（成功或失败）后回调
     */
    fun loadSystemThemes(onComplete: () -> Unit) {
        (ControlImpl().getModelParams("BS-GD31-200W") as Flowable<EqRegulationBean>).subscribe(object : RxSubscriber<EqRegulationBean>() {
            override fun onSuccess(t: EqRegulationBean?) {
                // Only themes listed in the device config's systemThemeList are kept. If no config
                // has been set yet, the id set is empty and every group is emptied and then
                // removed.
                val systemThemeList = deviceConfig.value?.screensaverInfo?.systemThemeList ?: emptyList()
                // Ids are compared as strings, because theme item ids are strings. For example, a
                // systemThemeList of [3, 5] keeps items "3" and "5" and drops item "4".
                val systemThemeIds = systemThemeList.map { it.toString() }.toHashSet()
                t?.deskChargeThem?.forEach { data ->
                    (data.list as MutableList).removeAll { item -> !systemThemeIds.contains(item.id) }
                }
                // 移除没有可用主题的分组
                t?.deskChargeThem?.removeAll { it.list.isEmpty() }
                // The filtered groups replace any earlier list. Groups left with no themes have
                // already been dropped.
                setDeskChargeThemes(t?.deskChargeThem)
                onComplete()
            }

            override fun onError(ex: ResponseThrowable?) {
                onComplete()
            }
        })
    }
    
    // ========== 数据更新方法 ==========
    
    /**
     * 更新设备配置信息并通知数据变化
     * 
     * @param config 设备配置数据，可为null
     */
    fun setDeviceConfig(config: GeekDeviceConfig?) {
        // 通知UI层配置信息已更新
        if (config != null)viewModelScope.launch {
            // A null config is ignored, so this can never clear a config that has already been
            // set.
            _deviceConfig.value = config
        }
    }

    /**
     * 更新端口实时数据并通知数据变化
     * 
     * @param portData 端口实时数据
     */
    fun updatePortRealTime(portData: PortRealTimeData?) {
        if (portData != null)viewModelScope.launch {
            // emit can suspend while collectors catch up, so it runs in viewModelScope instead of
            // blocking the caller. Pending emissions are cancelled when the ViewModel is cleared.
            _portRealTime.emit(portData)
        }
    }
    
    /**
     * 更新通用设置状态
     */
    fun updateGeneralSettings(settings: GeekActionBean?) {
        if (settings != null)viewModelScope.launch {
            // This and the updates that follow drop null input, so a failed parse never wipes the
            // last known value.
            _generalSettings.emit(settings)
        }
    }
    
    /**
     * 更新充电信息状态
     */
    fun updateChargingInfo(chargingList: List<GeekChargingInfoBean>?) {
        if (chargingList != null)viewModelScope.launch {
            _chargingInfo.emit(chargingList)
        }
    }
    
    /**
     * 更新充电水平状态
     */
    fun updateChargingLevel(levelInfo: GeekChargingLevelBean?) {
        if (levelInfo != null)viewModelScope.launch {
            _chargingLevel.emit(levelInfo)
        }
    }
    /**
     * 更新设备版本号
     */
    fun updateDeviceVersion(version: String?) {
        if (version != null)viewModelScope.launch {
            _deviceVersion.emit(version)
        }
    }

    // ========== 数据更新方法结束 ==========
    
    // ========== 命令发送方法 ==========
    
    /**
     * 发送设备命令
     *
     * 设备SN为空时不发送
     *
     * @param cmdStr 完整的命令字符串
     */
    fun sendCommand(cmdStr: String) {
        // Without a serial number, the command is dropped silently and the caller is not told.
        val sn = deviceDto?.sn
        if (sn != null) {
            BluetoothDataWriteManager.write(deviceDto?.model, cmdStr, sn)
        }
    }

    /**
     * 通过另一种写入方式发送设备命令
     *
     * 设备SN为空时不发送
     *
     * @param cmdStr 完整的命令字符串
     */
    fun sendSecondaryCommand(cmdStr: String) {
        val sn = deviceDto?.sn
        if (sn != null) {
            // Uses the manager's writeCommand instead of write. Otherwise the serial-number guard
            // is the same as in sendCommand.
            BluetoothDataWriteManager.writeCommand(deviceDto?.model, cmdStr, sn)
        }
    }
    /**
     * 直接发送指令
     */
    fun sendRawCommand(code: String) {
        // The raw code is wrapped by buildInstruction into a full instruction before it is sent.
        val builtInstruction = EnerGeekDataResolveManager.buildInstruction(code)
        sendCommand(builtInstruction)
    }

    /**
     * 发送查询版本号指令
     */
    fun sendVersionQuery() {
        // The command is built from fixed code values through buildWriteCommand. The reply is
        // expected to arrive through the normal data path, not as a return value here.
        sendCommand(EnerGeekDataResolveManager.buildWriteCommand("0F", "FF"))
    }
    
    /**
     * 设置MTU大小
     * 
     * @param mtuSize MTU大小
     */
    fun setMtuSize(mtuSize: Int) {
        val sn = deviceDto?.sn
        if (sn != null) {
            // The MTU request is addressed by serial number. Nothing is requested when the device
            // has no serial number.
            Ble.getInstance().requestMtu(sn, mtuSize)
        }
    }
    
    /**
     * 发送时间同步指令
     * 
     * 获取当前时间戳并转换为十六进制格式发送到设备
     */
    fun sendTimeSync() {
        val timeStamp = System.currentTimeMillis()
        // The device is sent local wall-clock time, not UTC, as produced by sendTimeStamp.
        val date = sendTimeStamp(timeStamp)
        sendCommand(EnerGeekDataResolveManager.buildWriteCommand("0A", date))
    }
    
    /**
     * 将时间戳转换为本地时区的秒数并格式化
     * 
     * @param timeStamp 时间戳（毫秒）
     * @return 返回十六进制格式的时间戳字符串
     */
    private fun sendTimeStamp(timeStamp: Long): String {
        val dateTime = TimeZone.getDefault()
        // getOffset(timeStamp) includes any daylight-saving shift in effect at that moment, not
        // just the zone's raw offset.
        val offset = dateTime.getOffset(timeStamp)
        // Example: at UTC+8 the offset is 28,800,000 ms. A timestamp of 1,700,000,000,000 ms
        // becomes (1,700,000,000,000 + 28,800,000) / 1000 = 1,700,028,800 seconds.
        val times = (timeStamp+offset)/ 1000
        // The seconds value is formatted by toHexPaddedLong with a width of 8.
        return times.toHexPaddedLong(8)
    }
    
    // ========== 命令发送方法结束 ==========
    
    // ========== 工具方法 ==========
    
    /**
     * 比较两个版本号字符串
     *
     * @param version1 第一个版本号
     * @param version2 第二个版本号
     * @return 比较结果：1表示version1>version2，0表示相等或任一为空，-1表示version1<version2
     */
    fun compareVersions(version1: String?, version2: String?): Int {
        // If either version is null or blank, the result is 0, the same as for equal versions.
        if (version1.isNullOrBlank() || version2.isNullOrBlank()) return 0

        val parts1 = version1.split(".")
        val parts2 = version2.split(".")
        // The shorter version is padded with zeros, so "1.2" and "1.2.0" compare as equal.
        val maxLength = maxOf(parts1.size, parts2.size)

        for (i in 0 until maxLength) {
            // A part that is not a number counts as 0, so "1.a" equals "1.0". Parts are compared
            // as numbers, so "1.10" is greater than "1.9".
            val num1 = parts1.getOrNull(i)?.toIntOrNull() ?: 0
            val num2 = parts2.getOrNull(i)?.toIntOrNull() ?: 0

            when {
                num1 > num2 -> return 1
                num1 < num2 -> return -1
            }
        }

        return 0
    }
    
    /**
     * 将十六进制字符串转换为版本号字符串
     * 
     * @param version 十六进制版本字符串
     * @return 格式化后的版本号字符串，如：1.2.3
     */
    fun parseVersion(version: String?): String? {
        // Only a string of exactly 4 characters is accepted, meaning two bytes. Any other length
        // gives null.
        if(!TextUtils.isEmpty(version) && version!!.length == 4){
            val hexBytes = BleUtils.stringToBytes(version)
            // For example, if stringToBytes yields the bytes 0x12 and 0x03, the result is "1.2.3".
            return bytesToVersion(hexBytes)
        }
        return null
    }

    fun bytesToVersion(bytes: ByteArray): String? {
        if (bytes.size < 2) {
            return null
        }

        // Masking with 0xFF stops sign extension. A byte of 0xA5 would otherwise become -91
        // instead of 165.
        val byte0 = bytes[0].toInt() and 0xFF

        // 第一个字节高4位为主版本号，低4位为次版本号
        val major = (byte0 shr 4) and 0x0F
        // Major and minor are each 0 to 15, taken from one byte.
        val minor = byte0 and 0x0F

        // Patch takes the whole second byte, 0 to 255.
        val patch = bytes[1].toInt() and 0xFF
        return "$major.$minor.$patch"
    }

    companion object {
        /**
         * This key is used for the device version in stateHandle, both when saving and when
         * reading.
         */
        private const val KEY_DEVICE_VERSION = "device_version_key"
    }
}
