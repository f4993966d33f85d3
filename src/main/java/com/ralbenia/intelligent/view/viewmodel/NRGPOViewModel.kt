/*
 * Runs a step-by-step parallel setup over BLE for the devices in choicePoDevicesWrap and moves it
 * forward as their replies come in. onDataForSn queues each reply on an unlimited channel, and one
 * coroutine started in init drains the queue in order. handleBleData matches each reply to a
 * command, resolves it, and hands successes to processPOSuccess. processPOSuccess chooses the next
 * batch of commands from the stage held in poStatusWrap (0x1 up to 0x200, then 0x400 when done).
 * The stage is always set before a batch is sent, because replies are read by the stage current
 * when they arrive. Each device's own progress lives in its poStatus, the replies of an AC signal
 * round live in snStatusMap, and every send goes out through postBleData.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.extension.runSafely
import com.base.module_common.extension.toUpperHexPadded
import com.valvodex.ble.utils.LogUtils
import com.valvodex.model.ble_model.BleResolveBean
import com.valvodex.model.ble_model.BleSendBean
import com.valvodex.model.event.ErgStorageBleEvent
import com.ralbenia.intelligent.view.activity.energystorage.bean.POWrap
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 储能设备并机流程ViewModel
 */
class NRGPOViewModel(stateHandle: SavedStateHandle) : NRGViewModel(stateHandle) {
    /**
     * Counts open-status reads for the current device. It is reset to 0 at stage 0x100, and
     * requestPOOpenStatus stops once it passes maxRetryCount, which allows 17 reads in all (counts
     * 0 to 16).
     */
    protected var openRetryCount = 0
    /**
     * Counts tail AC-status reads. It is reset when the 0x20 stage ends, and reqTailPOAcOutStatus
     * uses the same limit of 17 reads.
     */
    private var tailRetryCount = 0
    /**
     * Holds each polled device's result for the current AC signal round, keyed by sn.
     * batchReqPoAcSign rebuilds it and sets each entry to -1, meaning the device has not replied
     * yet. It stays null until the first round.
     */
    private var snStatusMap: HashMap<String, Int?>? = null
    private var maxRetryCount = 16// 最大重试次数
    private var retryDelayMillis = 1000L//重试间隔时间

    companion object {
        /**
         * 所有并机自检状态判断逻辑
         */
        private fun isStatusEqualForAllSelfCheck(
            currentStatus: Int,
            statusToCheck: Int
        ): Boolean {
            return statusToCheck == currentStatus
        }

        /**
         * AC输出信号状态判断逻辑
         */
        private fun isStatusEqualForAcSignal(currentStatus: Int, statusToCheck: Int): Boolean {
            return statusToCheck == currentStatus
        }

        /**
         * 只关闭单个头部自检判断逻辑
         */
        private fun isStatusEqualOrClose(currentStatus: Int, statusToCheck: Int): Boolean {
            return statusToCheck == currentStatus || statusToCheck == 32
        }

        /**
         * 最后一台AC输出状态检查判断逻辑
         */
        private fun isStatusEqualForLastAc(currentStatus: Int, statusToCheck: Int): Boolean {
            return statusToCheck == currentStatus
        }

        /**
         * 写入判断逻辑
         */
        private fun isStatusEqualForWrite(currentStatus: Int, statusToCheck: Int): Boolean {
            return statusToCheck == currentStatus
        }

        /**
         * 开启并机判断逻辑
         */

        private fun isStatusEqualForOpen(currentStatus: Int, statusToCheck: Int): Boolean {
            return statusToCheck == currentStatus
        }
    }


    val devicesPowerWrap by lazy {
        buildLiveDataWrap(
            "devices_power_key",
            0
        )
    }//设备功率

    /**
     * 电网电压
     */
    val devicesVoltageWrap by lazy {
        buildLiveDataWrap(
            "devices_voltage_key",
            0
        )
    }//电网电压

    /**
     * 可并机设备
     */
    val poDevicesWrap by lazy {
        buildLiveDataWrap(
            "po_devices_key",
            mutableListOf<POWrap>()
        )
    }//可并机设备
    val unPoDevicesWrap by lazy {
        buildLiveDataWrap(
            "un_po_devices_key",
            mutableListOf<POWrap>()
        )
    }
    val choicePoDevicesWrap by lazy {
        buildLiveDataWrap(
            "choice_po_devices_key",
            mutableListOf<POWrap>()
        )
    }
    /**
     * Holds the current stage: 0 when idle, 0x1, 0x8, 0x10, 0x20, 0x40, 0x80, 0x100 and 0x200
     * while running, and 0x400 when done. processPOSuccess and reportPoError both branch on it.
     */
    val poStatusWrap by lazy { buildLiveDataWrap("po_status_key", 0) }//并机流程状态
    /**
     * 错误提示
     */
    val poErrorWrap by lazy {
        // Written only by reportPoError, with the message for the stage that failed.
        buildLiveDataWrap(
            "po_error_key", ""
        ) //检查失败的提示
    }
    /**
     * 并机操作进度下标
     */
    val poProgressIndexWrap by lazy {
        // Holds the 1-based position, in poIndex order, of the device batchWritePOOpen is opening.
        // For example, if the first device is already open, the value becomes 2.
        buildLiveDataWrap("po_progress_index_key", 1)
    }//并机操作进度下标

    /**
     * 获取设备蓝牙信息
     */
    private val mBlePOChannel = Channel<ErgStorageBleEvent>(Channel.UNLIMITED)

    /**
     * A single consumer waits for each handleBleData call to finish before it takes the next
     * event, so replies are handled one at a time and in arrival order. The loop ends when
     * viewModelScope is cancelled.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            while (isActive) {
                val event = mBlePOChannel.receive()
                handleBleData(event.data, event.sn)
            }
        }
    }

    override fun onDataForSn(data: String, sn: String?) {
        Logger.d("postBleData----- [test] self receive:   $data $sn")
        LogUtils.debug("postBleData----- [test] self receive:   $data $sn")
        // The channel is UNLIMITED, so this send always succeeds at once and keeps arrival order.
        // A null sn is queued as an empty string.
        mBlePOChannel.trySend(ErgStorageBleEvent(sn ?: "", data))

        // Every reply goes into the parallel queue, and a reply from the current device is also
        // passed to onBleDataReceived.
        if (sn == deviceDto?.sn) {
            onBleDataReceived(data)
        }
    }

    /**
     * 判断并机流程是否正在闭环中
     */
    fun isPoRunning(): Boolean {
        // Returns true for any stage except idle (0) and done (0x400). For example, 0x40 gives
        // true.
        return poStatusWrap.data != 0x400 && poStatusWrap.data != 0
    }

    /**
     * Only the first matching branch runs, and a reply that matches none of the commands is
     * dropped. The AC signal, parallel status and AC output replies are resolved as an Int, which
     * processPOSuccess reads as its any argument.
     */
    private suspend fun handleBleData(value: String, sn: String?) {
            when {
                controller.matchesCommand(
                    value,
                    controller.api.prepareCommand()
                ) -> checkResolveResult(
                    sn,
                    controller.resolveStatus(value)
                )

                controller.matchesCommand(
                    value,
                    controller.api.selfCheckCommand()
                ) -> checkResolveResult(
                    sn,
                    controller.resolveStatus(value)
                )

                controller.matchesCommand(
                    value,
                    controller.api.acSignCommand()
                ) -> checkResolveResult(sn, controller.resolveResult(value, Int::class.java))

                controller.matchesCommand(
                    value,
                    controller.api.poStatusCommand()
                ) -> checkResolveResult(sn, controller.resolveResult(value, Int::class.java))

                controller.matchesCommand(
                    value,
                    controller.api.indexCommand()
                ) -> checkResolveResult(
                    sn,
                    controller.resolveStatus(value)
                )

                controller.matchesCommand(
                    value,
                    controller.api.openCommand()
                ) -> checkResolveResult(
                    sn,
                    controller.resolveStatus(value)
                )

                controller.matchesCommand(
                    value,
                    controller.api.acOutCommand()
                ) -> checkResolveResult(sn, controller.resolveResult(value, Int::class.java))
            }

    }

    /**
     * 解析成功则继续并机流程，否则提示错误
     */
    private suspend fun checkResolveResult(sn: String?, resolveBean: BleResolveBean<*>) {
        // A failed resolve sets no device status and sends nothing, so the flow waits at its
        // current stage.
        if (resolveBean.isSuccess) {
            processPOSuccess(sn, resolveBean.result)
        } else {
            reportPoError()
        }
    }

    /**
     * 根据当前并机流程状态设置错误提示
     */
    private fun reportPoError() {
        // The message depends on the stage. At 0 or 0x400 nothing matches, so poErrorWrap keeps
        // its previous text.
        when (poStatusWrap.data) {
            0x1 -> poErrorWrap.data = "并机准备设置出错"
            0x8 -> poErrorWrap.data = "并机自检启动出错"
            0x10 -> poErrorWrap.data = "并机自检ac顺序出错"
            0x20 -> poErrorWrap.data = "关闭并机头部自检出错"
            0x40 -> poErrorWrap.data = "关闭并机尾部输出出错"
            0x80 -> poErrorWrap.data = "写入并机顺序出错"
            0x100 -> poErrorWrap.data = "开启并机出错"
            0x200 -> poErrorWrap.data = "读取开启并机出错"
        }
        Log.e("processPOSuccess error", poErrorWrap.data)
        LogUtils.debug("processPOSuccess error-->mPOErrorWrap.data")
    }

    /**
     * Each branch first marks the replying device with the stage value through changePoStatus.
     * When every chosen device shows that value, the branch sends the next batch. For example,
     * with three devices at stage 0x1, the first two replies only mark those devices, and the
     * third reply starts self-check on all of them.
     */
    private suspend fun processPOSuccess(sn: String?, any: Any?) {
        when (val status = poStatusWrap.data) {
            0x1 -> {//1.并机准备设置
                changePoStatus(status, sn)
                if (isAllPoStatus(status) {
                        isStatusEqualForAllSelfCheck(
                            status,
                            it
                        )
                    }) {
                    Log.e("processPOSuccess", "2.开启所有并机自检")
                    LogUtils.debug("processPOSuccess-->2.开启所有并机自检")
                    batchWritePoSelfCheck(1)
                }
            }
            0x8 -> {//3.AC输出信号
                changePoStatus(status, sn)
                if (isAllPoStatus(status) {
                        isStatusEqualForAcSignal(
                            status,
                            it
                        )
                    }) {
                    Log.e("processPOSuccess", "3.并机自检AC输出信号")
                    LogUtils.debug("processPOSuccess-->3.并机自检AC输出信号")
                    batchReqPoAcSign()
                }
            }

            // Each result is recorded under its sn, and the decision is made only when every
            // device shows 0x10 or has been closed as a head (0x20). With exactly one 0 result the
            // head is closed; otherwise another signal round starts.
            0x10 -> {//4.循环AC输出信号
                changePoStatus(status, sn)
                choicePoDevicesWrap.data.forEach {
                    if (sn != null && sn == it.dto.sn) {
                        runSafely { putSnStatus(sn, any) }
                    }
                }

                if (isAllPoStatus(status) {
                        isStatusEqualOrClose(
                            status,
                            it
                        )
                    }) {
                    if (isAllPoSelfCheckPassed()) {
                        Log.e("processPOSuccess", "5.关闭当前头部并机自检")
                        LogUtils.debug("processPOSuccess-->5.关闭当前头部并机自检")
                        closeHeadSelfCheck()
                    } else {
                        Log.e("processPOSuccess", "4.循环并机自检AC输出信号")
                        LogUtils.debug("processPOSuccess-->4.循环并机自检AC输出信号")
                        batchReqPoAcSign()
                    }
                }
            }

            // Only the device just closed as a head has moved to 0x20. Signal rounds therefore
            // repeat, closing one head per round, until every device reaches 0x20, and only then
            // does the tail check start.
            0x20 -> {//6.循环并机自检
                changePoStatus(status, sn)
                if (isAllPoStatus(status) {
                        isStatusEqualForLastAc(
                            status,
                            it
                        )
                    }) {
                    Log.e("processPOSuccess", "7.检查最后一台AC输出状态")
                    LogUtils.debug("processPOSuccess-->7.检查最后一台AC输出状态")
                    // The counter is reset and the first tail request is sent with no delay.
                    tailRetryCount = 0
                    reqTailPOAcOutStatus(0)
                } else {
                    Log.e("processPOSuccess", "6.循环并机自检AC输出信号")
                    LogUtils.debug("processPOSuccess-->6.循环并机自检AC输出信号")
                    batchReqPoAcSign()
                }
            }

            // This stage leaves device statuses unchanged. A result of 0 moves on to writing the
            // order; any other result asks again after retryDelayMillis, and the stage reports an
            // error once the retry limit is passed.
            0x40 -> {//8.检查最后一台AC输出状态
                if (any == 0) {
                    Log.e("processPOSuccess", "8.写入并机顺序")
                    LogUtils.debug("processPOSuccess-->8.写入并机顺序")
                    batchWritePOIndex()
                } else {
                    Log.e("processPOSuccess", "8. 重新检查最后一台AC输出状态")
                    LogUtils.debug("processPOSuccess-->8. 重新检查最后一台AC输出状态")
                    if (!reqTailPOAcOutStatus(retryDelayMillis)) {
                        reportPoError()
                    }
                }
            }


            0x80 -> {//10.写入并机顺序
                changePoStatus(status, sn)
                if (isAllPoStatus(status, { isStatusEqualForWrite(status, it) })) {
                    Log.e("processPOSuccess", "10.写入开启并机")
                    LogUtils.debug("processPOSuccess-->10.写入开启并机")
                    batchWritePOOpen()
                }
            }

            // The replying device is marked 0x100, and its open state is read again after
            // retryDelayMillis with a fresh retry count.
            0x100 -> {//11.开启并机
                changePoStatus(status, sn)
                openRetryCount = 0
                Log.e("processPOSuccess", "11.读取开启并机")
                LogUtils.debug("processPOSuccess-->11.读取开启并机")
                requestPOOpenStatus(sn, retryDelayMillis)
            }

            // A result of 1 marks the device 0x200. If some devices are still not opened,
            // batchWritePOOpen sends an open command to the next one; otherwise the stage is set
            // to 0x400. Any other result polls the same sn again until the retry limit is reached.
            0x200 -> {//12.读取开启并机
                when (any) {
                    1 -> {//当前设备已开启并机
                        changePoStatus(status, sn)
                        if (!isAllPoStatus(status, { isStatusEqualForOpen(status, it) })) {
                            Log.e("processPOSuccess", "12.写入开启并机")
                            LogUtils.debug("processPOSuccess-->12.写入开启并机")
                            batchWritePOOpen()
                        } else {
                            Log.e("processPOSuccess", "13.并机完成")
                            LogUtils.debug("processPOSuccess-->13.并机完成")
                            poStatusWrap.data = 0x400
                        }
                    }

                    else -> {//还是 未开启并机 则在循环检测
                        if (!requestPOOpenStatus(sn ?: "", retryDelayMillis)) {
                            reportPoError()
                        }
                    }
                }
            }
        }
    }

    private fun putSnStatus(sn: String, any: Any?) {
        // Does nothing while snStatusMap is null.
        snStatusMap?.put(sn, any as Int)
    }

    /**
     * Sets the stage to 0x40 and then asks the device with the highest poIndex for its parallel
     * status. If several devices share that index, maxByOrNull picks the first. On an empty list,
     * indexOf(null) is -1, so nothing is sent.
     */
    private fun requestLastPoStatus() {
        poStatusWrap.data = 0x40
        val list = choicePoDevicesWrap.data
        val model = list.maxByOrNull { it.poIndex }
        val index = list.indexOf(model)
        if (index != -1 && index < list.size) {
            val deviceData = list[index].dto
            requestPoStatus(deviceData.sn)
        }
    }

    /**
     * 发送并机自检
     */
    private fun writePoSelfCheck(int: Int, sn: String?) {
        // Sends nothing if the self-check command is null. The on/off flag is sent as
        // int.toUpperHexPadded(4).
        val message =
            controller.buildCommand(
                controller.api.selfCheckCommand() ?: return,
                "01",
                int.toUpperHexPadded(4)
            )
        postBleData(message, sn ?: "")
    }

    /**
     * 批量-请求AC输出信号
     */
    private suspend fun batchReqPoAcSign() {
        // Devices that answered the last round (0x10) are set back to 0x8 so they are polled
        // again. Devices already closed as heads (0x20) are left out of both the map and the
        // sends. Seeding the map with -1 keeps isAllPoSelfCheckPassed false until every polled
        // device has answered.
        withContext(Dispatchers.Main) {
            snStatusMap = HashMap()
            poStatusWrap.data = 0x10
            choicePoDevicesWrap.data.forEach {
                if (it.poStatus == 0x10) {
                    it.poStatus = 0x8
                }
                if (it.poStatus == 0x8) {
                    it.dto.sn?.run {
                        snStatusMap?.put(this, -1)
                    }
                }
            }
            choicePoDevicesWrap.data.forEach {
                if (it.poStatus == 0x8) {
                    val message =
                        controller.encodeCommand(controller.api.acSignCommand() ?: return@forEach)
                    it.dto.sn?.let { sn ->
                        Log.e(
                            "processPOSuccess",
                            "并机自检AC输出信号 sn:${it.dto.sn}"
                        )
                        LogUtils.debug("processPOSuccess-->并机自检AC输出信号 sn:${it.dto.sn}")
                        postBleData(message, sn)
                    }
                }
            }
        }

    }

    /**
     * 批量-写入并机顺序
     */
    private suspend fun batchWritePOIndex() {//设置连接顺序
        // Sorts the shared list in place by poIndex, so each device's list position plus one
        // becomes the order it is written. For example, poIndex values 3, 1, 2 are sent the orders
        // 3, 1, 2 after sorting puts them first to last.
        withContext(Dispatchers.Main) {
            val list = choicePoDevicesWrap.data
            if (list.size > 1) list.sortBy { it.poIndex }
            poStatusWrap.data = 0x80
            choicePoDevicesWrap.data.forEachIndexed { index, POWrap ->
                val format = controller.buildCommand(
                    controller.api.indexCommand() ?: return@forEachIndexed,
                    "01",
                    (index + 1).toUpperHexPadded(4)
                )
                postBleData(format, POWrap.dto.sn ?: "")
            }
        }

    }

    /**
     * 批量-写入开启并机
     */
    protected suspend fun batchWritePOOpen() {
        // After the sort, the open command goes only to the first device not yet at 0x200, after a
        // 1s delay, and return@withContext then ends the batch. If every device is already opened,
        // the stage still becomes 0x100 and nothing is sent.
        withContext(Dispatchers.Main) {
            poStatusWrap.data = 0x100
            val list = choicePoDevicesWrap.data
            if (list.size > 1) list.sortBy { it.poIndex }
            choicePoDevicesWrap.data.forEachIndexed { index, POWrap ->
                if (POWrap.poStatus == 0x200) {
                    return@forEachIndexed
                }
                poProgressIndexWrap.data = index + 1
                val format = controller.buildCommand(
                    controller.api.openCommand() ?: return@forEachIndexed,
                    "01",
                    1.toUpperHexPadded(4)
                )
                delay(1000)
                Log.e("processPOSuccess", "写入开启并机 index:${POWrap.poIndex} sn:${POWrap.dto.sn}")
                LogUtils.debug("processPOSuccess-->写入开启并机 index:${POWrap.poIndex} sn:${POWrap.dto.sn}")
                postBleData(format, POWrap.dto.sn ?: "")
                return@withContext
            }
        }
    }

    /**
     * 设置并机准备状态
     */
    private suspend fun batchWritePOPreparedStatus() {
        withContext(Dispatchers.Main) {
            // Uses the stored group number plus one for every device, and saves it only after all
            // sends. For example, a stored 4 sends group 5 and stores 5. The third pair carries
            // the number of chosen devices.
            val group =
                MMKVUtils.getInt("ngr_max_group_num") + 1//先取本地最大并机组+1
            choicePoDevicesWrap.data.forEach {
                val data = controller.buildCommandWithPairs(
                    controller.api.prepareCommand() ?: return@forEach,
                    Pair("01", 1.toUpperHexPadded(4)),//台数1个台
                    Pair("01", group.toUpperHexPadded(4)),//并机编号group
                    Pair("01", choicePoDevicesWrap.data.size.toUpperHexPadded(4))//并机数量count
                )
                postBleData(data, it.dto.sn ?: "")
            }
            MMKVUtils.putInt("ngr_max_group_num", group)//缓存并机最大组
        }
    }

    /**
     * Entry point of the flow. The stage is set to 0x1 before the commands go out, so the first
     * replies are read as preparation results.
     */
    fun preparedPO() {
        viewModelScope.launch {
            poStatusWrap.data = 0x1
            Log.e("processPOSuccess", "1.并机准备设置")
            LogUtils.debug("processPOSuccess-->1.并机准备设置")
            batchWritePOPreparedStatus()
        }
    }

    /**
     * 设置并机自检
     * @param onOff   1： 开启自检 0：关闭自检
     */
    private suspend fun batchWritePoSelfCheck(onOff: Int) {

        withContext(Dispatchers.Main) {
            // Sets stage 0x8 and sends the same flag to every chosen device, including a device
            // whose sn is null, which is sent with an empty sn.
            poStatusWrap.data = 0x8
            choicePoDevicesWrap.data.forEach {
                val sn = it.dto.sn
                writePoSelfCheck(onOff, sn)
            }
        }

    }

    fun requestPoStatus(sn: String?) {
        // Sends nothing if poStatusCommand returns null.
        postBleData( controller.encodeCommand(controller.api.poStatusCommand() ?: return), sn ?: "")
    }

    /**
     * 并机流程
     * @param status    流程状态
     * @param sn        并机设备sn
     */
    protected fun changePoStatus(status: Int, sn: String?) {
        // Only the first device whose sn equals the given sn is updated. A null sn matches a
        // device whose sn is null, and if nothing matches, no status changes.
        Log.e("checkPOResult", "changeDto sn:${sn}")
        LogUtils.debug("checkPOResult-->changeDto sn:${sn}")
        for (wrap in choicePoDevicesWrap.data) {
            if (sn == wrap.dto.sn) {
                wrap.poStatus = status
                break
            }
        }
    }

    /**
     * 检查是否所有并机自检正常
     */
    private fun isAllPoSelfCheckPassed(): Boolean {
        /*
            * 只有满足以下三个条件才能说明并机自检通过
            * 1、snStatusMap里面的值没有为null或-1的
            * 2、snStatusMap里面的值有且仅有一个0
            * 3、choicePoDevicesWrap.data 已该数据为准按值排序，snStatusMap为值为1的设备才增值
            * （确保头部一定值为1）
            * */
        var onOff = 0
        // Example: {A:1, B:0, C:1} gives onOff 1, so the check passes, while {A:0, B:0} gives 2
        // and fails. A null map leaves onOff at 0 and fails. On a pass, any poIndex of 0 is raised
        // to 1, and each device that replied 1 gains one, so the device that replied 0 keeps the
        // lowest index among them.
        snStatusMap?.let { map ->
            for ((_, value) in map.entries) {
                value ?: return false
                if (value == -1) return false
                if (value == 0) onOff++
            }
        }
        Log.e("processPOSuccess", "处理并机信号 onOff:$onOff")
        LogUtils.debug("processPOSuccess-->处理并机信号 onOff:$onOff")
        if (onOff != 1) {//take as false
            return false
        }
        choicePoDevicesWrap.data.forEach { POWrap ->
            if (POWrap.poIndex == 0) POWrap.poIndex = 1
            //更新设备顺序并机index
            snStatusMap?.forEach { (sn, status) ->
                if (sn == POWrap.dto.sn && status == 1) {
                    POWrap.poIndex += 1
                }
            }
        }
        return true
    }

    /**
     * 判断并机列表并机状态是否正确
     */
    private fun isAllPoStatus(
        any: Int,
        predicate: (Int) -> Boolean
    ): Boolean {

        // Returns false for an empty list. It also returns false once the stage has moved on, so a
        // late reply from an earlier stage cannot set off a second batch.
        if (choicePoDevicesWrap.data.isEmpty()) {
            return false
        }
        if (poStatusWrap.data != any) {
            return false
        }
        choicePoDevicesWrap.data.forEach {
            if (!predicate(it.poStatus)) {
                return false
            }
        }
        return true
    }

    /**
     * 关闭当前头部自检状态
     */
    private suspend fun closeHeadSelfCheck() {
        // Among the devices that answered this round (0x10), picks the first one with the lowest
        // poIndex. It sets stage 0x20 before sending that device the self-check flag 0.
        withContext(Dispatchers.Main) {
            runSafely {//截取自检成功的头部
                val list = choicePoDevicesWrap.data.filter { it.poStatus == 0x10 }
                val model = list.minByOrNull { it.poIndex }
                val index = list.indexOf(model)
                if (index != -1 && index < list.size) {
                    poStatusWrap.data = 0x20
                    Log.e(
                        "processPOSuccess",
                        "关闭当前头部并机自检---------------> sn:${list[index].dto.sn ?: ""}"
                    )
                    LogUtils.debug("processPOSuccess-->关闭当前头部并机自检---------------> sn:${list[index].dto.sn ?: ""}")
                    writePoSelfCheck(0, list[index].dto.sn ?: "")
                }
            }
        }
    }

    /**
     * Waits for the given delay, then sends a request only while the counter is at most
     * maxRetryCount. With the default of 16, that allows 17 requests, and the next call returns
     * false.
     */
    private suspend fun reqTailPOAcOutStatus(long: Long): Boolean {
        delay(long)
        return if (tailRetryCount > maxRetryCount) {
            false
        } else {
            runSafely {
                requestLastPoStatus()
            }
            tailRetryCount++
            true
        }
    }

    /**
     * Waits, then, within the retry limit, sets stage 0x200 before asking for the AC output state,
     * so the reply is read as an open-state result.
     */
    private suspend fun requestPOOpenStatus(sn: String?, long: Long): Boolean {
        Log.e("processPOSuccess", "读取开启并机 sn:$sn")
        LogUtils.debug("processPOSuccess-->读取开启并机 sn:$sn")
        delay(long)
        return if (openRetryCount > maxRetryCount) {
            false
        } else {
            poStatusWrap.data = 0x200
            requestPoAcOutStatus(sn)
            openRetryCount++
            true
        }
    }

    /**
     * [请求AC输出状态]
     * @param sn 当前需要检测的sn
     */
    private fun requestPoAcOutStatus(sn: String?) {
        // Sends nothing when sn or the AC output command is null.
        sn?.let {
           postBleData( controller.encodeCommand(controller.api.acOutCommand() ?: return@let), sn)
        }
    }

    /**
     * 清除当前设备所在并机组的并机信息
     */
    suspend fun clearDevicesPO() {
        withContext(Dispatchers.Main) {
            // Resets every listed device that has the same ngrGroup and model as the current
            // device, then resets the current device itself and empties both parallel lists, all
            // on the main thread.
            DeviceInfoModule.getInstance().devicesDTOList.also {
                it?.forEach {
                    val ngrGroup = deviceDto?.ngrGroup
                    val model = deviceDto?.model
                    if (it.ngrGroup == ngrGroup && it.model == model) {
                        it.ngrGroup = -1
                        it.ngrNumber = -1
                        it.poStatus = 0
                    }
                }
            }
            deviceDto?.ngrGroup = -1
            deviceDto?.ngrNumber = -1
            deviceDto?.poStatus = 0
            poDevicesWrap.data.clear()
            choicePoDevicesWrap.data.clear()
        }
    }

    /**
     * Only posts a BleSendBean on the default EventBus and always returns true, whatever happens
     * to the send afterwards.
     */
    override fun postBleData(bleData: String, sn: String): Boolean {
        Logger.d("postBleData-----  $bleData $sn")
        LogUtils.debug("postBleData-----  $bleData $sn")
        EventBus.getDefault().post(BleSendBean(bleData, sn, false, 0))
        return true
    }
}
