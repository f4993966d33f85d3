/*
 * Tracks which Bluetooth earphones are connected over the A2DP or headset profile and reports that
 * status per device id. getBTConnectedStatus registers a broadcast receiver, resolves the device's
 * Bluetooth MAC from the BLE plugin's bond state or the device bean, caches it in dev2btMacMap,
 * then queries the profile proxies to fill currConnectBtMac before answering the callback. Later
 * connection broadcasts update currConnectBtMac and connectedProfiles, and push changes through
 * NativeAbilityManager for each device id mapped to that MAC. MACs are normalized to uppercase
 * without colons, so lookups match whatever format the source uses.
 */
package com.calverex.smart.earphone.enhance.ability

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.calverex.sdk.core.PluginManager
import com.calverex.sdk.os.ThingOSDevice
import com.calverex.smart.android.ble.api.BluetoothBondStateBean
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.ttt.BTConnectedParams
import com.calverex.smart.earphone.enhance.api.bean.ttt.BTConnectedStatus
import com.calverex.smart.earphone.enhance.api.listener.IBTAbility
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.bean.AudioDeviceCategory
import com.calverex.smart.earphone.enhance.utils.getProductType
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.interior.api.IThingBlePlugin
import com.calverex.utilscore.thingpermission.ThingPermission

internal class BTAbility : IBTAbility {
    companion object {
        const val TAG = "AIBUDS_AUDIO_BTAbility"

        const val ACTION_A2DP = "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED"
        const val ACTION_HSP = "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"
    }

    /**
     * Device id to normalized MAC. initDev2btMac keeps the first value stored for a device, while
     * initBTMac overwrites it.
     */
    private val dev2btMacMap: HashMap<String, String> by lazy { HashMap<String, String>() }
    /**
     * Normalized MACs seen connected on at least one profile. Entries come from proxy queries and
     * connect broadcasts, and a disconnect broadcast removes a MAC only when connectedProfiles
     * holds no remaining profile for it.
     */
    private val currConnectBtMac = HashSet<String>()
    /**
     * Maps a normalized MAC to the profiles (A2DP, HEADSET) currently known to be connected.
     */
    private val connectedProfiles = HashMap<String, HashSet<Int>>()
    /**
     * Non-null once register has run, even if registration threw. This is what stops register from
     * creating a second receiver.
     */
    private var a2dpStateReceiver: BroadcastReceiver? = null


    /**
     * 检查是否需要通知,即接收广播时,即时更新了一些耳机的连接状态;
     *
     * 如果该耳机是有效的耳机,则会将其devId,及连接状态,封装到BTConnectedStatus中,通过NativeAbilityManager通知出去;
     */
    private fun check2notify(btMac: String, connected: Boolean) {
        //防止前端具有多个耳机,蓝牙Mac地址相同的情况
        val eles = dev2btMacMap.filterValues {
            it.equals(btMac, ignoreCase = true)
        }.map {
            // 手动将 Map.Entry 转换为 Pair
            it.toPair()
        }
        // Each device id whose cached MAC matches gets its own notification, so two devices
        // sharing one MAC are both notified. A MAC with no cached device sends nothing.
        eles.forEach {
            NativeAbilityManager.getInstance()
                .notifyBTConnectChange(BTConnectedStatus(it.first, if (connected) 1 else 0))
        }
    }

    private fun getBtMacAddressAndNotify(
        btMac: String,
        params: BTConnectedParams,
        callBack: IRecordCallBack<BTConnectedStatus>?
    ) {
        // endBlock runs once for each profile proxy callback, so this check and the callback can
        // run more than once. Each run sees whatever MACs have been collected so far.
        getBluetoothMacAddress {
            //判断当前耳机是否已连接
            val isConnected = normalizeMacAddress(btMac)?.let {
                currConnectBtMac.any { currBtMac -> currBtMac.equals(it, ignoreCase = true) }
            } ?: false
            L.d(
                TAG,
                "getBtMacAddressAndNotify: devId:${params.devId}" +
                        ",  btMac: $btMac, isConnected:${isConnected}"
            )
            //通知耳机是否已连接
            callBack?.onSuccess(BTConnectedStatus(params.devId, if (isConnected) 1 else 0))
        }
    }

    private fun initDev2btMac(deviceId: String, btMac: String) {
        // The value is only set when the device has no entry yet. For example, a first call caches
        // "aa:bb:cc:dd:ee:ff" as "AABBCCDDEEFF", and later calls with another MAC are ignored
        // until clear.
        if (dev2btMacMap[deviceId].isNullOrEmpty()) {
            normalizeMacAddress(btMac)?.let {
                dev2btMacMap[deviceId] = it
            }
        }
    }

    /**
     * 规则化处理蓝牙Mac地址,确保蓝牙Mac地址的一致性
     */
    private fun normalizeMacAddress(mac: String?): String? {
        // Example: " aa:bb:cc:dd:ee:ff " becomes "AABBCCDDEEFF". A null or blank input gives null,
        // so callers skip caching.
        return mac?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?.replace(":", "")
            ?.uppercase()
    }

    /**
     * Only the caches are emptied. The broadcast receiver stays registered until unregister.
     */
    override fun clear() {
        L.i(
            TAG, "clear: currConnectBtMac: $currConnectBtMac, dev2btMacMap: $dev2btMacMap"
        )
        dev2btMacMap.clear()
        currConnectBtMac.clear()
        connectedProfiles.clear()
    }

    /**
     * Every failure path still answers through onSuccess with status 0, so callers see "not
     * connected" rather than an error.
     */
    override fun getBTConnectedStatus(
        params: BTConnectedParams,
        callBack: IRecordCallBack<BTConnectedStatus>?
    ) {
        //注册耳机连接状态监听(注册广播接收器,用于获取设备连接状态的变更)
        register()
        ///处理手机自建设备
        if (params.devId == "PHONE") {
            // The "PHONE" pseudo-device is always reported as disconnected, without any lookup.
            callBack?.onSuccess(BTConnectedStatus(params.devId, 0))
            return
        }

        // An unknown device id is reported as disconnected.
        val deviceBean = ThingOSDevice.getDeviceBean(params.devId) ?: run {
            callBack?.onSuccess(BTConnectedStatus(params.devId, 0))
            return
        }

        val productType = getProductType(deviceBean)
        // Pro and OS buds get their MAC asynchronously from the BLE plugin's bond state. Basic
        // earphones use the MAC already stored on the device bean.
        if (productType == AudioDeviceCategory.CATEGORY_PRO_EARPHONE
            || productType == AudioDeviceCategory.CATEGORY_OS_BUDS
        ) {
            //获取并填充/缓存 dev2btMacMap, 并通知当前耳机连接的状态
            PluginManager.service(IThingBlePlugin::class.java)
                .thingBleManager.getBluetoothState(params.devId,
                    object : IThingResultCallback<BluetoothBondStateBean> {
                        override fun onSuccess(result: BluetoothBondStateBean?) {
                            L.d(TAG, "pro getBluetoothState: ${result}")
                            // A null result passes "", which normalizes to null, so nothing is
                            // cached.
                            initDev2btMac(deviceBean.devId, result?.mac ?: "")
                            //判断当前耳机是否已连接
                            result?.let { getBtMacAddressAndNotify(it.mac, params, callBack) }
                                ?: callBack?.onSuccess(BTConnectedStatus(params.devId, 0))
                        }

                        override fun onError(errorCode: String?, errorMessage: String?) {
                            L.w(
                                TAG,
                                "getBluetoothState onError: code: $errorCode, msg: $errorMessage"
                            )
                            callBack?.onSuccess(BTConnectedStatus(params.devId, 0))
                        }
                    })

        } else if (productType == AudioDeviceCategory.CATEGORY_BASIC_EARPHONE) {
            //获取并填充/缓存 dev2btMacMap, 并通知当前耳机连接的状态
            initDev2btMac(deviceBean.devId, deviceBean.mac)
            //判断当前耳机是否已连接
            getBtMacAddressAndNotify(deviceBean.mac, params, callBack)
        } else {
            // Any other product category is unsupported and reported as status 0.
            L.e(
                TAG,
                "not support dev. id: ${deviceBean.devId}, name: ${deviceBean.name}"
            )
            callBack?.onSuccess(BTConnectedStatus(params.devId, 0))
        }
    }

    /**
     * 获取蓝牙的Mac地址,并将其添加到集合中
     * @param endBlock Function0<Unit> 当Mac地址获取完成或获取错误后,需要执行的闭包函数
     */
    fun getBluetoothMacAddress(endBlock: () -> Unit) {
        // 检查权限（Android 12+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            !ThingPermission.hasPermissions(
                MicroContext.getApplication(),
                Manifest.permission.BLUETOOTH_CONNECT
            )
        ) {
            // On Android 12 and later, without BLUETOOTH_CONNECT, no devices are queried. endBlock
            // then runs against the existing cache only.
            L.d(TAG, "getBluetoothMacAddress: no permission")
            endBlock()
            return
        }
        val bluetoothManager =
            MicroContext.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter = bluetoothManager.adapter
        if (bluetoothAdapter == null) {
            L.d(TAG, "getBluetoothMacAddress: bluetoothAdapter is null")
            endBlock()
            return
        }

        // A2DP + HSP 代理回调
        val profileListener = object : BluetoothProfile.ServiceListener {
            // The same listener serves both getProfileProxy requests. Each connected profile adds
            // its devices and then closes its own proxy.
            override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
                try {
                    if (profile == BluetoothProfile.A2DP || profile == BluetoothProfile.HEADSET) {
                        val devices = proxy?.connectedDevices ?: return
                        val connectedDevices = devices
                        for (device in connectedDevices) {
                            L.d(TAG, "getBluetoothMacAddress: ${device.address}")
                            normalizeMacAddress(device.address)?.let {
                                currConnectBtMac.add(it)
                                // The profile is recorded per MAC so that a disconnect on one
                                // profile does not drop a MAC still connected on the other.
                                connectedProfiles.getOrPut(it) { HashSet() }.add(profile)
                            }
                        }
                        // The proxy is closed with the profile it was opened for.
                        if (profile == BluetoothProfile.HEADSET) {
                            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy)
                        } else {
                            bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, proxy)
                        }
                    }
                } catch (t: Throwable) {
                    // 忽略异常,继续执行 endBlock
                }
                // This runs even when reading devices throws, so the waiting callback is still
                // answered.
                endBlock()
            }

            override fun onServiceDisconnected(profile: Int) {
                // A disconnected profile service also ends the wait.
                endBlock()
            }
        }

        // 同时请求 A2DP 与 HSP/HFP
        bluetoothAdapter.getProfileProxy(
            MicroContext.getApplication(),
            profileListener,
            BluetoothProfile.A2DP
        )

        // The headset request is separate from the A2DP request, so endBlock fires once for each
        // profile that connects.
        bluetoothAdapter.getProfileProxy(
            MicroContext.getApplication(),
            profileListener,
            BluetoothProfile.HEADSET
        )
    }


    /**
     * Unlike initDev2btMac, this overwrites any MAC already cached for the device.
     */
    @Deprecated("", ReplaceWith("this.getBTConnectedStatus()"))
    override fun initBTMac(deviceId: String, btMac: String?) {
        if (btMac.isNullOrEmpty()) {
            // With no MAC given, the MAC is fetched asynchronously from the BLE plugin. An error
            // leaves the map unchanged.
            PluginManager.service(IThingBlePlugin::class.java)
                .thingBleManager.getBluetoothState(deviceId,
                    object : IThingResultCallback<BluetoothBondStateBean> {
                        override fun onSuccess(result: BluetoothBondStateBean?) {
                            L.d(TAG, "getBluetoothState: ${result}")
                            normalizeMacAddress(result?.mac)?.let {
                                dev2btMacMap[deviceId] = it
                            }
                        }

                        override fun onError(errorCode: String?, errorMessage: String?) {
                            L.w(
                                TAG,
                                "getBluetoothState onError: code: $errorCode, msg: $errorMessage"
                            )
                        }
                    })
        } else {
            normalizeMacAddress(btMac)?.let { dev2btMacMap[deviceId] = it }
        }
    }

    override fun register() {
        // Repeated calls do nothing while a receiver exists.
        if (a2dpStateReceiver == null) {
            a2dpStateReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    val action = intent?.action ?: return
                    // This repeats the IntentFilter's restriction, so only the two profile actions
                    // are handled.
                    if (action !in arrayOf(ACTION_A2DP, ACTION_HSP)) {
                        return
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        !ThingPermission.hasPermissions(
                            MicroContext.getApplication(), Manifest.permission.BLUETOOTH_CONNECT
                        )
                    ) {
                        L.d(TAG, "onReceive ignored: no BLUETOOTH_CONNECT permission, action=$action")
                        return
                    }

                    // A missing extra defaults to 0, which is BluetoothProfile.STATE_DISCONNECTED,
                    // so it is handled as a disconnect.
                    val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0)
                    val device =
                        intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    val btMac: String? = normalizeMacAddress(device?.address)
                    if (btMac == null) return
                    // Any action other than ACTION_A2DP reaching here is ACTION_HSP, which is
                    // mapped to HEADSET.
                    val profile =
                        if (action == ACTION_A2DP) BluetoothProfile.A2DP else BluetoothProfile.HEADSET

                    when (state) {
                        BluetoothProfile.STATE_CONNECTED -> {
                            L.d(TAG, "BT connected: action=$action, mac=$btMac")
                            currConnectBtMac.add(btMac)
                            connectedProfiles.getOrPut(btMac) { HashSet() }.add(profile)
                            // A notification is sent on every connect broadcast, even when the MAC
                            // is already connected on the other profile.
                            check2notify(btMac, true)
                        }

                        BluetoothProfile.STATE_DISCONNECTED -> {
                            L.d(TAG, "BT disconnected: action=$action, mac=$btMac")
                            // Trace: with {A2DP, HEADSET}, an A2DP disconnect leaves {HEADSET}, so
                            // there is no notification. A later HEADSET disconnect empties the
                            // set, removes the MAC and notifies false. A MAC never seen before
                            // also notifies false.
                            val profiles = connectedProfiles[btMac]
                            profiles?.remove(profile)
                            if (profiles.isNullOrEmpty()) {
                                // The emptied set stays in connectedProfiles, and a later connect
                                // reuses it.
                                currConnectBtMac.remove(btMac)
                                check2notify(btMac, false)
                            }
                        }

                        // Transitional states are only logged and change no state.
                        BluetoothProfile.STATE_CONNECTING -> {
                            L.d(TAG, "BT connecting: action=$action, mac=$btMac")
                        }

                        BluetoothProfile.STATE_DISCONNECTING -> {
                            L.d(TAG, "BT disconnecting: action=$action, mac=$btMac")
                        }

                        else -> Unit
                    }
                }
            }

            val filter = IntentFilter().apply {
                addAction(ACTION_A2DP)
                addAction(ACTION_HSP)
            }
            // If registration throws, a2dpStateReceiver stays set, so register will not retry
            // until unregister clears it.
            try {
                MicroContext.getApplication().registerReceiver(a2dpStateReceiver, filter)
            } catch (e: Throwable) {
                L.e(TAG, "register: failed to registerReceiver: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    override fun unregister() {
        a2dpStateReceiver?.let {
            try {
                // The cached MAC and connection data are kept. Only clear empties them.
                MicroContext.getApplication().unregisterReceiver(a2dpStateReceiver)
            } catch (e: Throwable) {
                L.e(TAG, "unregister: failed to unregisterReceiver: ${e.message}")
                e.printStackTrace()
            }
        }
        // This is cleared even when unregistering fails, so the next register builds and registers
        // a new receiver.
        a2dpStateReceiver = null
    }
}
