/*
 * Decodes device replies that arrive over BLE or MQTT into settings state, and turns settings
 * changes into outgoing instructions for a charging device. ChargingNebulaDataResolveManager
 * splits incoming data into action items. resolveData routes each item by its code to version,
 * status, fault, order, plug, restore and records handlers, which publish through the base view
 * model's setters. Charging records take several steps: onRefreshData queries code 27 and starts a
 * six-second timeout, and returned pages are collected until the last page triggers a server
 * upload. A successful upload starts sending activity ids back to the device in batches of up to
 * thirty, and each device reply with action 03 asks for the next batch, with syncIndex and
 * recordStrings carrying the position between steps.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel

import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import com.base.baseus.model.EmptyBean
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.ThreadPoolManager
import com.base.module_common.extension.toHexPadded
import com.base.module_common.extension.toHexPaddedLong
import com.base.module_common.util.ByteUtils
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.ChargingRecordsBean
import com.valvodex.model.control.NebulaActionBean
import com.valvodex.model.control.OrderChargingNebulaData
import com.valvodex.model.control.RecordsDataBean
import com.ralbenia.intelligent.view.activity.charging_nebula.utils.ChargingNebulaDataResolveManager
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import unnamed.hexToUtf8
import unnamed.parseHexInt
import unnamed.toBinaryChars

/**
 * Most overridden hooks call super and then send one instruction built by
 * ChargingNebulaDataResolveManager, passing the current isBleConnected() result along with it.
 */
class ChargingNebulaSettingFragmentViewModel(
    savedStateHandle: SavedStateHandle
) : BaseChargingNebulaSettingViewModel(savedStateHandle) {

    /**
     * Pending six-second wait for a code 27 reply; it is replaced on each start and disposed when
     * any code 27 item arrives.
     */
    private var timeoutTimer: Disposable? = null
    /**
     * Records collected across the pages of one download; recreated when page 1 arrives and
     * uploaded when the last page arrives.
     */
    private var chargingRecords: ChargingRecordsBean? = null
    /**
     * Position in recordStrings of the next id to send back to the device; reset to 0 after a
     * successful upload and advanced by each batch.
     */
    private var syncIndex = 0

    private val tag2 = "ChargingStationSettingFragmentViewModel"
    /**
     * Number of low-order fault bits that parseFaultBits examines.
     */
    private val bitWidth = 10
    /**
     * Raw 12-character activity-id fields of the current download, in page order; cleared on page
     * 1 and replayed to the device by sendRecordsBatch.
     */
    private val recordStrings: MutableList<String> = ArrayList()
    /**
     * Server access used for the record upload; uploadChargingRecords makes no request while it is
     * null.
     */
    var controlServices: ControlServices? = ControlImpl()


    /**
     * Codes 02, 03, 10, 12 and 22 must match exactly, while 04, 05, 0F, 21, 27 and 28 match as
     * prefixes, and the first matching branch wins. Within a code, the action decides whether the
     * item is read as a query reply (value) or a set acknowledgement (state).
     */
    private fun resolveData(item: NebulaActionBean?){
        if (item == null){
            Logger.d("$tag2 resolveData item is null")
            return
        }

        val code = item.code
        when {
            code == "02" -> {
                item.value?.let {
                    // Codes 02 and 03 are decoded the same way: 02 goes to the device version and
                    // 03 to the Bluetooth version.
                    receiveVersion(true, it.parseHexInt())
                }
            }
            code == "03" -> {
                item.value?.let {
                    receiveVersion(false, it.parseHexInt())
                }
            }
            code?.startsWith("04") == true -> {
                item.value?.let {
                    // toInt(16) throws NumberFormatException if the value is not valid
                    // hexadecimal.
                    updateChargingStatus(it.toInt(16))
                }
            }
            code?.startsWith("05") == true -> {
                // Fault decoding runs on the shared thread pool, so postWarningList is called off
                // the thread that received the data.
                ThreadPoolManager.getInstance().execute2 {
                    parseFaultBits(item.value.parseHexInt())
                }
            }
            code == "10" -> {
                // For code 10, an action-two item carries the outcome of a set in state, while an
                // action-one item carries the current setting in value.
                if (isActionTwo(item)){
                    item.state?.let {
                        setPlugChargingSetResult(it.parseHexInt())
                    }
                }else if (isActionOne(item)){
                    item.value?.let {
                        setPlugChargingQueryResult(it.parseHexInt())
                    }
                }
            }
            code?.startsWith("0F") == true -> {
                if (isActionOne(item)){
                    parseOrderData(item.value)
                }else if (isActionTwo(item)){
                    item.state?.let {
                        // Any state other than 01 is reported as a failed set.
                        setResult(it == "01")
                    }
                }
            }
            code?.startsWith("21") == true -> {
                if (item.action == "01"){
                    setPlugCompatibilityQueryResult(item.value.parseHexInt())
                }
            }
            code == "12" -> {
                if (isActionTwo(item)){
                    item.state?.let {
                        setRestoreFactoryResult(it.parseHexInt())
                    }
                }
            }
            code == "22" -> {
                item.state?.let {
                }
            }
            code?.startsWith("27") == true -> {
                // Every code 27 reply counts as a response, so the timeout is cancelled even when
                // the state check below ignores the item.
                cancelTimeoutTimer()
                // While the records state is -1, record replies are ignored. Action 01 carries one
                // record page, and action 03 asks for the next batch of ids.
                if (chargingRecordsStateWrap.value != -1){
                    if (item.action == "01"){
                        analyzeChargingRecords(item.value)
                    }else if (item.action == "03"){
                        sendRecordsBatch()
                    } }
            }
            code?.startsWith("28") == true -> {
                if (item.action == "01"){
                    setFullStopQueryResult(item.value.parseHexInt())
                }

            }
        }

    }

    private fun startTimeoutTimer(){
        cancelTimeoutTimer()
        // Fires once after 6000 ms and sets records state 3, unless a code 27 reply cancels it
        // first.
        timeoutTimer = Observable.timer(6000,TimeUnit.MILLISECONDS).subscribe {
            setChargingRecordsState(3)
        }
    }

    private fun cancelTimeoutTimer(){
        timeoutTimer?.let {
            if (!it.isDisposed) timeoutTimer?.dispose()
        }
    }

    /**
     * Collects the indexes of set bits among the last bitWidth characters of the binary form of
     * data. For example, if the last ten characters are 0000000101, indexes 0 and 2 are posted. A
     * binary form shorter than bitWidth posts nothing.
     */
    private fun parseFaultBits(data:Int){
        val binaryStr = data.toBinaryChars(bitWidth)
        if (binaryStr.size < bitWidth) return
        val resultList = ArrayList<Any>()
        // bitIndex counts from the lowest bit, i.e. the last char
        var bitIndex = 0
        for (i in binaryStr.size - 1 downTo binaryStr.size - bitWidth) {
            Logger.d("[method:faultWarningAnalyse]bitIndex=$bitIndex")
            val bit = binaryStr[i]
            if (bit.toString() == "1") {
                resultList.add(bitIndex)
            }
            bitIndex++
        }
        postWarningList(resultList)
    }

    /**
     * Accepts exactly 12 characters that start with 01: characters 2-4 give the order type, 4-8
     * the order time and 8-12 the start time. For example, 0102001E0384 read as hex gives type 2,
     * order time 30 and start time 900. Any other input, including null, resets the order data to
     * an empty OrderChargingNebulaData.
     */
    fun parseOrderData(orderData:String?){
        if (TextUtils.isEmpty(orderData) || orderData == null || orderData.length != 12){
            setOrderData(OrderChargingNebulaData())
            return
        }

        if (orderData.startsWith("01")){
            val orderType = orderData.substring(2, 4).parseHexInt()
            val orderTime = orderData.substring(4, 8).parseHexInt()
            val startTime = orderData.substring(8, 12).parseHexInt()
            setOrderData(OrderChargingNebulaData(OrderType.ORDER_TIME_SLOT,orderType,orderTime.toLong(),startTime.toLong()))
        }else{
            setOrderData(OrderChargingNebulaData())
        }
    }

    /**
     * Splits a packed number into major (bits 12 and up), minor (bits 8-11) and patch (the low
     * byte, zero-padded to two digits). For example, 0x1203 gives 1.2.03 and 0x2110 gives 2.1.16.
     */
    fun receiveVersion(isMcu:Boolean,versionNum:Int){

        val part1 = (versionNum shr 12)
        val part2 = (versionNum shr 8) and 0x0F
        val part3 = versionNum and 0xFF
        val formatted = "%02d".format(part3)
        val version = "$part1.$part2.$formatted"
        if (isMcu){
            Logger.d("$tag2 receiveMcuVersion mcu version = $version")
            setDeviceVersion(version)
        }else{
            Logger.d("$tag2 receiveMcuVersion blutooth version = $version")
            setBluetoothVersion(version)
        }
    }

    /**
     * A null bean sets state 4 without contacting the server. On success, the batch index is reset
     * and the first batch of ids is sent to the device before state 4 is set; on error, state 5 is
     * set and nothing is sent.
     */
    fun uploadChargingRecords(recordsBean:ChargingRecordsBean?){
        if (recordsBean == null){
            setChargingRecordsState(4)
            return
        }
        controlServices?.let {
            // A null return skips the subscription; a return that is not a Flowable throws
            // ClassCastException at this cast.
            val observable = it.uploadChargingRecords(recordsBean) as Flowable<EmptyBean>?
            observable?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(emptyBean: EmptyBean) {
                    syncIndex = 0
                    sendRecordsBatch()
                    setChargingRecordsState(4)
                }

                override fun onError(ex: ResponseThrowable) {
                    setChargingRecordsState(5)
                }
            })
        }
    }

    /**
     * Writes 01 or 00 under code 21, the same code whose action-01 reply feeds
     * setPlugCompatibilityQueryResult.
     */
    override fun onChargingOpenChanged(isOpen: Boolean) {
        super.onChargingOpenChanged(isOpen)
        if (isOpen){
            sendInstructions(isBleConnected(),ChargingNebulaDataResolveManager.buildSetValueInstructions("21","01"))
        }else{
            sendInstructions(isBleConnected(),ChargingNebulaDataResolveManager.buildSetValueInstructions("21","00"))
        }
    }

    /**
     * Writes under code 28, whose action-01 reply is handled as the full-stop query result in
     * resolveData.
     */
    override fun onNightModeChanged(isOpen: Boolean) {
        super.onNightModeChanged(isOpen)
        if (isOpen){
            sendInstructions(isBleConnected(),ChargingNebulaDataResolveManager.buildSetValueInstructions("28","01"))
        }else{
            sendInstructions(isBleConnected(),ChargingNebulaDataResolveManager.buildSetValueInstructions("28","00"))
        }
    }

    override fun onDeviceConnected() {
        super.onDeviceConnected()
        // Writes a 12-character zero payload under code 0F, the same length that parseOrderData
        // accepts for order data.
        sendInstructions(isBleConnected(),ChargingNebulaDataResolveManager.buildSetValueInstructions("0F","000000000000"))
    }

    /**
     * Full stop writes 02 under code 10 and onPlugModelChanged writes 01 under the same code, and
     * both write 00 when switched off, so the two switches share one device code.
     */
    override fun onFullStopChanged(isOpen: Boolean) {
        super.onFullStopChanged(isOpen)
        if (isOpen){
            sendInstructions(isBleConnected(),ChargingNebulaDataResolveManager.buildSetValueInstructions("10","02"))
        }else{
            sendInstructions(isBleConnected(),ChargingNebulaDataResolveManager.buildSetValueInstructions("10","00"))
        }
    }

    override fun onDeviceDisconnected() {
        super.onDeviceDisconnected()
        // Replies to code 22 are not acted on in resolveData.
        sendInstructions(isBleConnected(),ChargingNebulaDataResolveManager.buildSetValueInstructions("22","00"))
    }

    override fun onPlugModelChanged(isOpenPlugModel: Boolean) {
        super.onPlugModelChanged(isOpenPlugModel)
        if (isOpenPlugModel){
            sendInstructions(isBleConnected(),ChargingNebulaDataResolveManager.buildSetValueInstructions("10","01"))
        }else{
            sendInstructions(isBleConnected(),ChargingNebulaDataResolveManager.buildSetValueInstructions("10","00"))
        }
    }

    /**
     * Each flag is true only when both the stored version and the firmware-info version are
     * non-empty and isNewerVersion returns true. MCU firmware sets setPlugModelOpen, Bluetooth
     * firmware sets setWorking, and setNeedUpdate is true if either flag is true.
     */
    override fun onFirmwareLoaded() {
        super.onFirmwareLoaded()

        val mcuVersion = getFirmwareInfo()?.versionName
        val newerMcuVersion =  if (!TextUtils.isEmpty(deviceVersionWrap.value)
            && !TextUtils.isEmpty(mcuVersion)){
            isNewerVersion(mcuVersion!!,deviceVersionWrap.value)
        }else{
            false
        }
        setPlugModelOpen(newerMcuVersion)

        val bluetoothVersion = getBluetoothFirmwareInfo()?.versionName


        val newerBluetoothVersion =  if (!TextUtils.isEmpty(bluetoothVersionWrap.value)
            && !TextUtils.isEmpty(bluetoothVersion)){
            isNewerVersion(bluetoothVersion!!,bluetoothVersionWrap.value)
        }else{
            false
        }
        setWorking(newerBluetoothVersion)

        setNeedUpdate(isPlugModelOpen() || isWorking())
    }

    override fun onBleReady() {
        super.onBleReady()

        // Replies to this code 00 query come back through onBleDataReceived.
        sendInstructions(isBleConnected(),ChargingNebulaDataResolveManager.buildQueryInstructions("00"))
    }

    /**
     * Starts a records download: query code 27, start the six-second timeout, then set state 2.
     */
    override fun onRefreshData() {
        super.onRefreshData()
        sendInstructions(isBleConnected(),ChargingNebulaDataResolveManager.buildQueryInstructions("27"))
        startTimeoutTimer()
        setChargingRecordsState(2)
    }

    override fun onPageResume() {
        super.onPageResume()
        sendInstructions(isBleConnected(),ChargingNebulaDataResolveManager.buildQueryInstructions("28"))
    }

    override fun onPageStop() {
        super.onPageStop()
        sendInstructions(isBleConnected(),ChargingNebulaDataResolveManager.buildQueryInstructions("0F"))
    }

    /**
     * The acknowledgement comes back as an action-two code 12 item and goes to
     * setRestoreFactoryResult.
     */
    override fun onDataReset() {
        super.onDataReset()
        sendInstructions(isBleConnected(),ChargingNebulaDataResolveManager.buildSetValueInstructions("12","00"))
    }

    /**
     * Sends the current time and the new schedule in one combined instruction. Code 0E carries
     * seconds since the epoch, padded to 8 hex characters. Code 0F carries 01, the repeat model in
     * 2 characters, then start and end in 4 characters each, which matches the 12-character layout
     * that parseOrderData reads back.
     */
    override fun onTimeRangeChanged(
        startTime: Long,
        endTime: Long,
        repeatModel: Int
    ) {
        super.onTimeRangeChanged(startTime, endTime, repeatModel)

        val timeStamp = (System.currentTimeMillis() / 1000).toHexPaddedLong(8L)
        val instruction0x0E = ChargingNebulaDataResolveManager.splicingSetInstructions("0E",timeStamp)

        val timeRange =
            "01${repeatModel.toHexPadded(2)}${startTime.toHexPaddedLong(4L)}${endTime.toHexPaddedLong(4L)}"
        val instruction0x0F = ChargingNebulaDataResolveManager.splicingSetInstructions("0F",timeRange)
        val instructions = arrayListOf(instruction0x0E,instruction0x0F)
        sendInstructions(isBleConnected(),ChargingNebulaDataResolveManager.buildIntegralInstructions(instructions))
    }

    override fun onBleDataReceived(data: String) {
        Logger.d("$tag2 main_query_info=$data")

        val list = ChargingNebulaDataResolveManager.parseActionList(data)
        // A null or empty item list ends handling here; otherwise the items are resolved in order.
        if (list == null || list.size <= 0) return
        list.forEach {
            resolveData(it)
        }
    }

    override fun onMqttData(mqttData: String) {
        // MQTT payloads follow the same format and path as BLE data.
        onBleDataReceived(mqttData)
    }

    override fun onViewCreated() {
        // Sends the logged-in account as the hex of its UTF-8 bytes under code 15; nothing is sent
        // when there is no account.
        val loginInfo = UserLoginData.getLoginInfo()
        val account = loginInfo?.accountInfo?.account
        if (account != null){
            val bytes = account.toByteArray(Charsets.UTF_8)
            val hexString = ByteUtils.bytesToHex(bytes)
            sendInstructions(isBleConnected(),ChargingNebulaDataResolveManager.buildSetValueInstructions("15",hexString))
        }

    }

    /**
     * A payload that starts with 00020000 sets state 1 (no records), and payloads shorter than 42
     * characters are dropped. Layout: 4-8 total pages, 8-12 current page, 12-24 activity id, 24-36
     * start time, 36-40 energy, 40-42 end cause, and any remainder is the station serial as
     * hex-encoded UTF-8.
     */
    fun analyzeChargingRecords(data:String?){
        if (data.isNullOrEmpty()) return
        if (data.startsWith("00020000")){
            setChargingRecordsState(1)
            Logger.d("$tag2 无充电记录")
            return
        }

        val bytes = data.takeIf { it.length >= 42 }
        bytes?.let {
            val totalPages = it.substring(4, 8).parseHexInt()
            val currentPage = it.substring(8, 12).parseHexInt()

            // Page 1 starts a fresh collection; later pages are added only if chargingRecords
            // already exists.
            if (currentPage == 1){
                chargingRecords = ChargingRecordsBean(
                    model = deviceDto?.model,
                    serial = deviceDto?.serial,
                    sn = deviceDto?.sn,
                    dataList = ArrayList()
                )

                recordStrings.clear()
            }


            val dataPage = it.substring(12, 24)
            recordStrings.add(dataPage)
            // The same 12 characters are kept raw in recordStrings for sendRecordsBatch and parsed
            // here as the numeric activity id.
            val activityId = dataPage.toLong(16)
            val startTime = it.substring(24, 36).toLong(16)
            val energy = it.substring(36, 40).parseHexInt()
            val endCause = it.substring(40, 42).parseHexInt()
            val stationSn = if (it.length > 42){
                it.substring(42,it.length).hexToUtf8() ?: ""
            }else{
                ""
            }

            val record = RecordsDataBean(
                stationSn,
                endCause,
                energy.toFloat(),
                activityId,
                startTime
            )

            Logger.d("$tag2 analyzingChargingRecords $record")
            chargingRecords?.let { it.dataList = it.dataList.orEmpty() + record }
            // Progress is the share of pages received; page 3 of 12 gives 25.0.
            setUploadRecordsProgress(currentPage*100f/totalPages)
            // Only the last page triggers the upload, and a successful upload starts the batch
            // send.
            if (totalPages == currentPage){
                uploadChargingRecords(this.chargingRecords)
            }
        }

    }

    /**
     * Sends the next slice of stored ids under code 27: a 2-character count of all stored ids,
     * then up to 30 ids starting at syncIndex. With 45 ids, the first call sends ids 0-29 and
     * moves syncIndex to 30, the second sends 30-44 and moves it to 45, and a third call sends
     * nothing.
     */
    fun sendRecordsBatch(){
        val list = recordStrings.takeIf { it.size > 0 }?:return

        val stringBuffer = StringBuffer()
        stringBuffer.append(list.size.toHexPadded(2))
        if (syncIndex >= list.size) return
        val count: Int
        if (list.size - syncIndex >= 30) {
            count = 30
        } else {
            count = list.size - syncIndex
        }

        val sublist = if (count == 30) {
            list.subList(syncIndex, syncIndex + count)
        } else {
            list.subList(syncIndex, list.size)
        }

        sublist.forEach {
            stringBuffer.append(it)
        }

        val instruction = ChargingNebulaDataResolveManager.splicingExecuteInstructions("27",stringBuffer.toString())
        val instructions = arrayListOf(instruction)
        // syncIndex moves forward before the send, so the next action-03 reply continues after
        // this batch.
        syncIndex += count
        sendInstructions(isBleConnected(),ChargingNebulaDataResolveManager.buildIntegralInstructions(instructions))
    }

    companion object

}
