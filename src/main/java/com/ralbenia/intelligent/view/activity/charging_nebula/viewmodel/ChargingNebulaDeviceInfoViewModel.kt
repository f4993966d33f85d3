/*
 * Handles the device-info screen's card and order traffic with a charging device. Outgoing
 * requests are built by ChargingNebulaDataResolveManager and sent through
 * ChargingNebulaDataSendManager. Replies arriving over BLE or MQTT are split into NebulaActionBean
 * items and routed by code and action into LiveData wrappers: code 13 carries the card list and
 * the add-card reply, code 14 another action reply, and code 29 an IoT card number. sendAddCard
 * arms a three-second timer that the matching reply cancels, so either that reply or the timeout
 * posts to addOrderResult.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel

import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.module_common.util.ByteUtils
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.NebulaActionBean
import com.valvodex.model.control.NebulaCardBean
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaDataSendManager
import com.ralbenia.intelligent.view.activity.charging_nebula.utils.ChargingNebulaDataResolveManager
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class ChargingNebulaDeviceInfoViewModel(savedStateHandle:SavedStateHandle):BleViewModelV2(savedStateHandle) {

    private val logTag2 = "ChargingNebulaAddOrderViewModel"

    private var timerDisposable: Disposable? = null

    /**
     * Sentinel for card-list replies: parseCardList compares the raw hex against it before any
     * formatting, and on a match shows only the device's default card.
     */
    private val noCardsValue = "456D7074792044617461"
    private val defaultValue = "default"

    /**
     * Each result is a LiveData wrapper built on first access under a fixed key with the initial
     * value given in the companion factory.
     */
    val addOrderResult by lazy { createAddOrderResult(this) }
    val cardListResult by lazy { createCardListResult(this) }
    val addCardResult by lazy { createAddCardResult(this) }
    val iotCardNumberResult by lazy { createIotCardNumberResult(this) }

    var controlServices: ControlServices = ControlImpl()

    companion object{
        fun createAddOrderResult(model:ChargingNebulaDeviceInfoViewModel)=model.buildLiveDataWrap("add_order_result",false)
        fun createCardListResult(model: ChargingNebulaDeviceInfoViewModel)=model.buildLiveDataWrap("card_list_result", mutableListOf<NebulaCardBean>())
        fun createAddCardResult(model: ChargingNebulaDeviceInfoViewModel)=model.buildLiveDataWrap("add_card_result", NebulaActionBean())
        fun createIotCardNumberResult(model: ChargingNebulaDeviceInfoViewModel)=model.buildLiveDataWrap("iot_card_number_result", "")
    }

    private fun cancelTimer(){
        timerDisposable?.let {
            if (!it.isDisposed){
                it.dispose()
            }
        }
    }

    private fun resolveData(item: NebulaActionBean?) {
        // Null items are logged and dropped; unknown codes and actions fall through without
        // effect.
        if (item==null){
            Logger.d("$logTag2 resolveData item is null")
            return
        }
        when(item.code){
            "13"->{
                when(item.action){
                    "01"->{
                        parseCardList(item.value)
                    }
                }
                // Checked separately from the action 01 branch above. A 03 reply answers
                // sendAddCard, so the pending timeout is cancelled before the result is posted,
                // and only state "01" counts as success.
                when(item.action){
                    "03"->{
                        cancelTimer()
                        addOrderResult.setValue(item.state=="01")
                    }
                }
            }
            "14"->{
                addCardResult.setValue(item)
            }
            "29"->{
                val data=item.value
                if (data!=null){
                    // A leading "00" means no number is stored and posts an empty string.
                    // Otherwise the first two hex characters are dropped and the rest is decoded
                    // as UTF-8, so "01" followed by the hex of a text yields that text. A null
                    // value posts nothing.
                    if (data.startsWith("00")){
                        iotCardNumberResult.setValue("")
                    }else{
                        val dataValue=data.substring(2,data.length)
                        val dataResult=String(BleUtils.hexStringToBytes(dataValue)!!, Charsets.UTF_8)
                        iotCardNumberResult.setValue(dataResult)
                    }
                }
            }
        }
    }

    private fun sendCommand(isBleOnLine:Boolean,cmdStr:String){
        // Nothing is sent unless the device has both an sn and a serial; the isBleOnLine flag is
        // passed through for the send manager to choose its route.
        deviceDto?.sn?.let { sn ->
            deviceDto?.serial?.let { serial ->
                ChargingNebulaDataSendManager.sendCommand(isBleOnLine,sn,cmdStr,serial)
            }
        }
    }

    // Reports a failed add-order if no reply arrives within 3 seconds
    private fun startTimeout(){
        // Any earlier timer is cancelled first, so repeated adds keep only one pending timeout
        // instead of stacking them.
        cancelTimer()
        timerDisposable= Observable.timer(3000L,TimeUnit.MILLISECONDS).subscribe {
            addOrderResult.setValue(false)
        }
    }

    fun sendAddCard(cardId:String?){
        cardId?.let {
            // The card id's bytes, UTF-8 by Kotlin's default, are hex-encoded, wrapped as a code
            // 13 execute instruction and framed alone by buildIntegralInstructions; a null id
            // sends nothing and starts no timer.
            val cardIdHex= ByteUtils.bytesToHex(it.toByteArray())
            val dataStr=ChargingNebulaDataResolveManager.splicingExecuteInstructions("13",cardIdHex)

            val list= mutableListOf<String>()
            list.add(dataStr)

            val result=ChargingNebulaDataResolveManager.buildIntegralInstructions(list)
            // The timer starts before sending, so a reply that arrives during the send still finds
            // it to cancel.
            startTimeout()

            sendCommand(isConnected2(),result)
        }
    }

    fun isConnected2():Boolean{
        // A connectState equal to 2 is the only state reported as online to the send path.
        return connectState==2
    }

    fun queryCardList(){
        val result=ChargingNebulaDataResolveManager.buildQueryInstructions("13")
        sendCommand(isConnected2(),result)
    }

    override fun onBleDataReceived(data: String) {
        Logger.d("onReceiveBleData=$data")
        // A null or empty parse result is ignored; items are resolved in order, so one message may
        // update several results.
        val list=ChargingNebulaDataResolveManager.parseActionList(data)
        list?.let {
            if (it.size>0){
                for (item in it){
                    resolveData(item)
                }

            }
        }
    }

    fun updateDevice(newName: String,address: String) {
        // Empty strings keep the current name or position; only the local deviceDto changes, and
        // no command is sent from here.
        deviceDto?.let {
            if (!TextUtils.isEmpty(newName)){
                it.name=newName
            }
            if (!TextUtils.isEmpty(address)){
                it.position=address
            }
        }
    }

    override fun onMqttData(mqttData:String){
        // MQTT payloads take the same parsing path as BLE data, so both transports update the same
        // results.
        onBleDataReceived(mqttData)
    }

    // The device's own serial is always listed first as the default card
    fun parseCardList(value:String?){
        value?.let {
            if (it== noCardsValue){
                val list= mutableListOf<NebulaCardBean>()

                val item=NebulaCardBean(1, deviceDto?.serial)
                list.add(item)
                cardListResult.setValue(list)
            }else{
                val valueStr=ByteUtils.formatHex(it)
                val list=valueStr.split(",").toMutableList()
                val newList= mutableListOf<NebulaCardBean>()
                var defaultExist=false
                // Example: entries "A,B" where B equals the serial give [B flagged 1, A flagged
                // 0]. Each serial match is inserted at index 0, so with a repeated serial its last
                // copy ends up first.
                for (i in list){
                    if (i== deviceDto?.serial){
                        val item=NebulaCardBean(1,i)
                        newList.add(0,item)

                        defaultExist=true
                    } else{
                        val item=NebulaCardBean(0,i)
                        newList.add(item)
                    }

                }
                // If no entry matches the serial, a default item for it is prepended; when
                // deviceDto or its serial is null, that item holds null.
                if (!defaultExist){
                    val defaultItem=NebulaCardBean(1, deviceDto?.serial)
                    newList.add(0,defaultItem)
                }
                cardListResult.setValue(newList)
            }

        }
    }
}
