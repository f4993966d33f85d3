/*
 * A base ViewModel for one device screen that keeps the device entity, its BLE connect state and
 * its MQTT state in the SavedStateHandle and publishes each through an UnPeekLiveData. Commands
 * reach the device either directly through bleWrite and bleWriteWithPriority, or through
 * bleQueueWrite, which queues hex strings on a channel drained by one IO coroutine. Incoming BLE
 * data enters through processBleData, which stops the connect timer, may mark the device connected
 * and passes the data to the subclass's onBleDataReceived. Most methods return false or do nothing
 * until setDeviceDto has stored a device, and a connect state of 2 is what counts as connected.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.bluetooth.BluetoothAdapter
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.arch.UnPeekLiveData
import com.base.baseus.base.BaseViewModel
import com.base.baseus.model.UserLoginData
import com.base.baseus.request.ControlRequest
import com.base.baseus.request.DeviceShareRequest
import com.base.valvodex.utils.BuriedPointUtils
import com.base.module_common.manager.DeviceManager
import com.valvodex.ble.api.BleApi
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.ShareDealRequest
import com.valvodex.model.home.HomeAllBean.DevicesDTO
import com.valvodex.model.home.UnBindBean
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import org.greenrobot.eventbus.EventBus

abstract class BleViewModelV2(stateHandle: SavedStateHandle) : BaseViewModel(stateHandle) {
    // 可调整的日志TAG
    // 蓝牙发送心跳间隔
    // 设备实体被保存到state层
    // 设备的连接状态被保存到state层
    // 设备通用请求集中体现

    // ============ 公共配置项 ============
    var TAG: String = "BleViewModel"
    // 可配置写入延迟（默认200ms）
    var writeDelayMs: Long = 200L
    /**
     * Holds the timer started by checkConnectTimeoutHandler; each new start cancels the previous
     * job first, so only the latest timer can fire.
     */
    private var connectTimeoutJob: Job? = null

    // ========== 蓝牙写入通道 ==========
    // 定义带缓冲区的Channel，避免频繁发送时阻塞
    // 内部跨协程通信
    private val mBleChannel: Channel<String> = Channel<String>(capacity = Channel.UNLIMITED).apply {
        // 在协程中启动消费者
        viewModelScope.launch(Dispatchers.IO) {
            // The consumer starts when the channel is built during construction and ends with
            // viewModelScope; receive suspends while the queue is empty.
            while (isActive) {
                val data = receive()
                // The delay comes before every write, so queued commands are spaced at least
                // writeDelayMs apart: with 200 ms, three commands queued together go out no sooner
                // than about 200, 400 and 600 ms later. writeDelayMs is read again for each item.
                delay(writeDelayMs)
                // writeToDevice checks the connect state again, so items queued while connected
                // are dropped if the link drops before their turn.
                writeToDevice(data)
            }
        }
    }

    // 发送数据
    fun bleQueueWrite(data: String?): Boolean {
        Log.e(TAG, "蓝牙写入数据 bleQueueWrite data = $data")

        // Null data or a state other than 2 returns false, and nothing is queued.
        if (data == null) return false
        if (connectState != 2) return false

        // The channel is unlimited, so trySend always succeeds at once. A true result means the
        // data was queued, not that it was written.
        mBleChannel.trySend(data) // 通过Channel发送
        Log.e(TAG, "蓝牙写入数据 bleQueueWrite send data = $data")
        return true
    }

    /*
      重要：两条发送蓝牙的数据不能过快发送
    * */
    fun writeToDevice(data: String?):Boolean{
        // With no device the fallback sn is still non-null, so bleWrite's null check passes and
        // only the connect state decides whether the write happens.
        val sn = deviceDto?.getSn()?:""
        return bleWrite(data, sn)
    }

    /**
     * Used only by timeoutHandler and cancelTimeout, so it is separate from connectTimeoutJob and
     * the two timers never cancel each other.
     */
    private var timeoutJob: Job? = null

    // ============ API实例 ============
    val bleApi: BleApi by lazy { Ble.getApi() }// 共用
    val controlRequest: ControlRequest by lazy { ControlRequest() }// 共用
    val deviceShareRequest: DeviceShareRequest by lazy { DeviceShareRequest() }

    // ============ 状态管理 ============
    private val connectStateLiveData: UnPeekLiveData<Int> =
        UnPeekLiveData.Builder<Int>().create()

    fun getConnectStateLiveData() = connectStateLiveData
    /**
     * Read from the state handle rather than the LiveData, so it survives saved-state restore and
     * reads 0 when nothing was stored.
     */
    val connectState: Int
        get() = stateHandle.get<Int>(KEY_CONNECT_STATE) ?: 0
    fun isConnected() = connectState == 2

    private val mqttConnectStateLiveData: UnPeekLiveData<Int> =
        UnPeekLiveData.Builder<Int>().create()

    fun getMqttConnectStateLiveData() = mqttConnectStateLiveData
    fun getMqttConnectState() =
        stateHandle.get<Int>(KEY_MQTT_CONNECT_STATE) ?: 0
    // ============ 设备实例 ============


    private val deviceDtoLiveData: UnPeekLiveData<DevicesDTO?> =
        UnPeekLiveData.Builder<DevicesDTO?>().setAllowNullValue(true).create()

    fun getDeviceDtoLiveData() = deviceDtoLiveData
    val deviceDto: DevicesDTO?
        get() = stateHandle.get<DevicesDTO>(KEY_DEVICE_DTO)

    // ============ 数据回调 ============
    abstract fun onBleDataReceived(data: String)
    open fun onMqttData(mqttData: String) {}

    // ============ 公共方法 ============
// 设备服务端信息
    fun setDeviceDto(deviceDto: DevicesDTO?) {
        // The state handle is written before the LiveData, so observers reading deviceDto see the
        // new entity.
        stateHandle[KEY_DEVICE_DTO] = deviceDto
        deviceDtoLiveData.value = deviceDto
        // 设置连接状态，默认为未连接
        setConnectState(deviceDto?.getStatus() ?: 0)
        setMqttConnectState(deviceDto?.getNetOnLineStatus() ?: 0)
        // Called last, after both states are set, so overrides see the new device's states.
        onDeviceChanged()
    }

    open fun onDeviceChanged() {

    }

    // 通过网络请求 型号的功能列表
    fun requestModelInfo() {
        deviceDto?.let {
            it.getModel()?.let { controlRequest.loadModelSkus(it) }
        }
    }

    fun setConnectState(connectStatus: Int) {
        stateHandle[KEY_CONNECT_STATE] = connectStatus
        connectStateLiveData.value = connectStatus
    }

    fun setMqttConnectState(connectStatus: Int) {
        Log.e(TAG, "set device mqtt mConnectStatus $connectStatus")
        stateHandle[KEY_MQTT_CONNECT_STATE] = connectStatus
        mqttConnectStateLiveData.value = connectStatus
    }

    /*---------------公共ble命令写入操作  没有使用通道排队写--------------*/

    // 指定优先级的写入方法
    fun bleWriteWithPriority(command: String?, sn: String?, priority: Int): Boolean {
        // Sends at once, bypassing the queue and its delay; the priority is passed to the BLE API
        // unchanged.
        if (command == null || sn == null || connectState != 2) {
            return false
        }
        Log.e(TAG, "$sn  bleWrite $command")
        bleApi.writeWithPriority(BleUtils.hexStringToBytes(command), sn, priority)
        return true
    }

    /**
     * Also bypasses the queue, so back-to-back calls are not spaced.
     */
    fun bleWrite(command: String?, sn: String?): Boolean {
        if (command == null || sn == null || connectState != 2) {
            return false
        }
        Log.e(TAG, "$sn  bleWrite $command")
        bleApi.write(BleUtils.hexStringToBytes(command), sn)
        return true
    }

    // 设置命令超时时间
    fun writeWithTimeout(timeout: Int):Boolean {
        Log.e("setCommandTimeout","1111111111")
        // Stored before the checks, so updateConnectStatus can apply it when the device later
        // reaches state 2, even if this call returns false.
        this.commandTimeout = timeout
        if (deviceDto == null)return false
        if (connectState != 2)return false
        val sn = deviceDto?.getSn() ?: return false
        Log.e("setCommandTimeout",sn)
        bleApi.setCommandTimeout(sn, timeout)
        return true
    }

    private var commandTimeout:Int? = null

    fun updateConnectStatus(state: Int) {
        val devicesDTO = deviceDto
        // The new state is written into the entity, then the published state is synced from it.
        // With no device the entity read gives 0, so updateConnectStatus(2) on a null device sets
        // the state to 0 if it was not already 0.
        devicesDTO?.setStatus(state)
        if (connectState != (deviceDto?.getStatus() ?: 0)) {
            setConnectState(deviceDto?.getStatus() ?: 0)
        }
        if (connectState == 2) {
            deviceDto?.getSn()?.let { sn -> // 直接获取可空的sn（自动处理非空）
                if (sn.isNotEmpty() && commandTimeout != null) {
                    commandTimeout?.let { timeout -> // 安全解包commandTimeout
                        bleApi.setCommandTimeout(sn, timeout)
                    }
                }
            }
        }
    }

    fun isCurrentDevice(sn: String?) = deviceDto?.let {
        // Returns false for a null or empty sn and when no device is set.
        if (!sn.isNullOrEmpty() && sn == it.getSn()) {
            true
        } else {
            false
        }
    } ?: false

    fun processBleData(data: String?) {
        // Null data is ignored; any non-null data cancels the connect timer.
        data?.let {
            clearConnectTimeout()
            if (connectState != 2) {
                // Data arriving while not connected marks a BLE-capable model as connected, and
                // onBleDataReceived then runs with state 2.
                if (DeviceManager.isSupportBle(deviceDto?.getModel())) {
                    updateConnectStatus(2)
                }
            }
            onBleDataReceived(data)
        }
    }

    // 未连接时写入命令并启动连接超时检测
    fun writeCommand(command: String) {
        // Only sends while not connected, using bleApi.write directly because bleWrite rejects
        // anything below state 2, then arms the connect timer.
        if (connectState == 2) {
            return
        }
        val device = deviceDto ?: return
        bleApi.write(BleUtils.hexStringToBytes(command), device.getSn())
        checkConnectTimeoutHandler()
    }



    fun clearConnectTimeout() {
        cancelConnectTimeout()
    }

    fun cancelConnectTimeout() {
        connectTimeoutJob?.cancel()
    }


    fun dispatchDeviceRequest() {
        // A shared device (shared == 1) gets a share acceptance instead of the control request.
        if (deviceDto?.getShared() == 1) {
            acceptSharedDevice()
            return
        }
        sendControlRequest()
    }

    // 设备通用请求
    private fun acceptSharedDevice() {
        deviceDto?.let {
            val shareDealRequest = ShareDealRequest().apply {
                setAcceptState(1)
                // The share id is sent as a string built from the entity's share id.
                setIds("${it.getShareId()}")
            }
            deviceShareRequest.shareDevice(shareDealRequest)
        }
    }

    private fun sendControlRequest() {
        deviceDto?.let {
            controlRequest.sendDeviceCommand(it.getSn(), it.getModel())
        }
    }

    fun checkConnectTimeoutHandler() {
        cancelConnectTimeout()
        connectTimeoutJob = viewModelScope.launch(Dispatchers.Default) {
            // 非阻塞延迟
            delay(6_000)
            // 明确切换到主线程
            withContext(Dispatchers.Main) {
                // Fires 6 s after the latest arm unless processBleData cancelled it first; it
                // resets the state to 0 only if it reads 2 at that moment.
                if (connectState == 2) {
                    setConnectState(0)
                }
            }
        }
    }

    fun timeoutHandler(callback: () -> Unit) {
        cancelTimeout()
        // A general 6 s timer: calling again restarts it, and the callback runs on the main
        // thread.
        timeoutJob = viewModelScope.launch(Dispatchers.Default) {
            // 非阻塞延迟
            delay(6_000)
            // 明确切换到主线程
            withContext(Dispatchers.Main) {
                callback.invoke()
            }
        }
    }

    fun cancelTimeout() {
        timeoutJob?.cancel()
    }

    // ============ 解绑
    suspend fun onUnBindSuccess() {
        // With no device nothing happens; otherwise the sn is recorded and the unbind event is
        // posted before the IO work.
        deviceDto?.let { dto ->
            DeviceInfoModule.getInstance().currentUnbindSn = dto.getSn()

            EventBus.getDefault().post(UnBindBean().apply {
                setTag("unbind_tag")
                setSn(dto.getSn())
            })
            withContext(Dispatchers.IO) {

                // After a 1 s wait the sn is used as a Bluetooth address, and disconnect runs only
                // when it passes Android's address format check.
                delay(1000)
                if (BluetoothAdapter.checkBluetoothAddress(dto.getSn())) {
                    bleApi.disconnect(
                        bleApi.getBluetoothAdapter().getRemoteDevice(dto.getSn()), dto.getModel()
                    )
                }

                val accountInfo = UserLoginData.getLoginInfo()?.accountInfo?.account
                // The report joins the model and the account with an underscore.
                BuriedPointUtils.reportUnbindDevice(dto.getModel() + "_" + accountInfo)
            }
        }
    }

    /*--------------公共state----------------*/
    private var skuListLiveData = stateHandle.getLiveData<List<*>?>(KEY_SKU_LIST)
    /**
     * Writes the same key that backs skuListLiveData, so its observers receive the list;
     * getSkuList reads that key directly.
     */
    fun setSkuList(sku: List<*>?) {
        stateHandle[KEY_SKU_LIST] = sku
    }

    fun getSkuList() = stateHandle.get<List<*>>(KEY_SKU_LIST)
    /**
     * Each getter and setter pair in the class shares its key here; only the device key is
     * private.
     */
    companion object {
        private const val KEY_DEVICE_DTO = "device_dto_state_key"
        const val KEY_CONNECT_STATE = "connect_state_key"
        const val KEY_MQTT_CONNECT_STATE = "mqtt_connect_state_key"
        const val KEY_SKU_LIST = "model_sku_list_state_key"
    }

}
