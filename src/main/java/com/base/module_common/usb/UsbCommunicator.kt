package com.base.module_common.usb

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.orhanobut.logger.Logger

/**
 * USB通信器接口
 * 用于声明USB通信器应具备的接口属性
 */
abstract class UsbCommunicator {

    /**
     * 获取设备名称
     * @return 返回设备名称，用于区分不同的USB设备
     */
    internal abstract fun getDeviceName(): String

    /**
     * 获取通信准备状态
     * @return 返回当前的通信准备状态，true表示通信已准备好，false表示还未准备好
     */
    internal abstract fun getReady(): Boolean

    /**
     * 设置通信准备状态
     * @param value 设置通信准备状态，true表示准备好，false表示未准备好
     */
    internal abstract fun setReady(value: Boolean)

    /**
     * 获取连接状态
     * @return 返回当前的连接状态，true表示已连接，false表示未连接
     */
    internal abstract fun getConnected(): Boolean

    /**
     * 设置连接状态
     * @param value 设置连接状态，true表示已连接，false表示未连接
     */
    internal abstract fun setConnected(value: Boolean)

    /**
     * 获取USB权限动作
     * @return 返回权限动作字符串
     */
    internal abstract fun getActionUsbPermission(): String

    /**
     * 获取USB附加动作
     * @return 返回附加动作字符串
     */
    internal abstract fun getActionUsbAttached(): String

    /**
     * 获取USB分离动作
     * @return 返回分离动作字符串
     */
    internal abstract fun getActionUsbDetached(): String

    /**
     * 处理权限意图
     * @param intent 广播传递过来的意图
     */
    internal abstract fun handlePermissionIntent(intent: Intent)

    /**
     * USB权限接收器
     * 用于处理USB相关的广播事件，如USB权限请求、USB设备连接和断开等
     */
    private val usbPermissionReceiver = object : BroadcastReceiver() {

        /**
         * 当广播被接收时调用此方法
         *
         * @param context 上下文，用于访问应用环境
         * @param intent 广播的意向，包含广播的类型和数据
         */
        override fun onReceive(context: Context, intent: Intent) {
            // Actions are matched against the strings from the subclass getters, so each subclass
            // decides which broadcasts count as permission, attach or detach. Any other action is
            // ignored.
            when (intent.action) {
                // 请求USB权限时的回调
                getActionUsbPermission() -> handlePermissionIntent(intent)
                // 当USB设备连接时
                getActionUsbAttached() -> {
                    Logger.d("${getDeviceName()} USB设备已连接")
                    // An attach broadcast sets both ready and connected to true. No permission
                    // check is made on this path.
                    setReady(true)
                    setConnected(true)
                }
                // 当USB设备断开连接时
                getActionUsbDetached() -> {
                    Logger.d("${getDeviceName()} USB设备已断开")
                    setReady(false)
                    setConnected(false)
                }
            }
        }
    }
}
