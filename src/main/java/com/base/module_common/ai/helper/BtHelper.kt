/*
 * Manages per-device AI entitlement lookups and sends device command strings, as a singleton
 * object. Entitlements live in BsChatSingleton's aiRightsMap and aiRecordRightsMap under a key
 * built as "model-sn". setAiRightsInfo and setAiRecordRightsInfo write those keys, and the check
 * methods read them, so a check answers "no rights" until its setter has run for that device. The
 * command methods pass a string to BluetoothDataWriteManager.writeCommand and log any exception
 * instead of rethrowing it. sentBleCommand turns a received command id into one of these writes on
 * the main thread.
 */
package com.base.module_common.ai.helper

import com.base.baseus.utils.runOnMainThread
import com.base.module_common.ai.BsChatSingleton
import com.base.module_common.ai.model.ModelMessage
import com.base.module_common.manager.BluetoothDataWriteManager
import com.valvodex.model.control.AiRightsBean
import com.valvodex.model.control.ai.record.RecordingRightsResponse
import com.valvodex.model.home.HomeAllBean
import com.orhanobut.logger.Logger

object BtHelper {
    const val TAG = "BtHelper"

    /**
     * Flag values compared against the bean's expiry and membership fields in checkAiRightsState.
     */
    private val NUMBER_ZERO = 0

    private val NUMBER_ONE = 1

    /**
     * Supplies the key for addAiRightsCurrentCount; while null, the template yields "null-null",
     * which matches only an entry stored with null model and sn.
     */
    var aiAwakenDevice: HomeAllBean.DevicesDTO? = null

    /**
     * Starts at 0, so needToCheckSeco returns true until a caller records a click time here.
     */
    var lastClickTime:Long = 0

    var hasShowUnSupportVisitorPage = false

    /**
     * 距上次点击是否已超过5秒
     */
    fun needToCheckSeco(): Boolean{
        val time = System.currentTimeMillis() - lastClickTime
        // Strictly greater than 5000 ms: with lastClickTime 1000 and now 6000 the gap is exactly
        // 5000 and the result is false.
        return time > 5000
    }

    /**
     * A missing key gives false; a key stored with a null bean gives true; otherwise only
     * hasMemberRights == 0 gives false.
     */
    fun hasReceiveAiRights(model :String? ,sn:String?): Boolean {
        var key = "$model-$sn"
        if (!BsChatSingleton.getInstance().aiRightsMap.containsKey(key)) {
            return false
        }
        var aiRightsBean = BsChatSingleton.getInstance().aiRightsMap[key]
        if (aiRightsBean != null) {
            if (aiRightsBean.hasMemberRights == 0) {
                return false
            }
        }
        return true
    }

    fun hasReceiveAiRights(model :String? ,sn:String?,rightType : Int): Boolean {
        var key = "$model-$sn"
        if (!BsChatSingleton.getInstance().aiRightsMap.containsKey(key)) {
            return false
        }
        var aiRightsBean = BsChatSingleton.getInstance().aiRightsMap[key]
        if (aiRightsBean != null) {
            val list = aiRightsBean.freeRightsList
            if(list != null){
                // Only the first entry with a matching rightsType decides the result; later
                // duplicates are ignored, and a missing list or entry gives false.
                val typeList = list.filter{
                    it.rightsType == rightType
                }
                if(typeList.isNotEmpty()){
                    val right = typeList[0]
                    val hasRight = right.hasRight
                    if(hasRight){
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Uses the same lookup as the rightType overload of hasReceiveAiRights but reads lifeLong
     * instead of hasRight.
     */
    fun isLifeLong(model : String? , sn : String?,rightType : Int):Boolean{
        val key = "$model-$sn"
        if (!BsChatSingleton.getInstance().aiRightsMap.containsKey(key)) {
            return false
        }
        var aiRightsBean = BsChatSingleton.getInstance().aiRightsMap[key]
        if (aiRightsBean != null) {
            val list = aiRightsBean.freeRightsList
            if(list != null){
                val typeList = list.filter{
                    it.rightsType == rightType
                }
                if(typeList.isNotEmpty()){
                    val right = typeList[0]
                    val lifeLong = right.lifeLong
                    if(lifeLong){
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Mutates the stored bean's limitAiCount in place, so the next checkAiRightsState call
     * compares against the new currentCount; nothing happens without a stored entry or
     * limitAiCount.
     */
    fun addAiRightsCurrentCount(count:Int){
        var key = "${aiAwakenDevice?.model}-${aiAwakenDevice?.sn}"
        if (!BsChatSingleton.getInstance().aiRightsMap.containsKey(key)) {
            return
        }
        var aiRightsBean = BsChatSingleton.getInstance().aiRightsMap[key]
        if (aiRightsBean != null) {
            val limitAiCount = aiRightsBean.limitAiCount
            if(limitAiCount != null){
                limitAiCount.currentCount = limitAiCount.currentCount + count
            }
        }
    }

    /**
     * 有权益,总开关;有未过期的完整包/次数包
     */
    fun checkAiRightsState(model: String?,sn :String? ): Pair<Boolean,Int> {
        // Returns (allowed, code): 0 when allowed, 102 for no entry or an expired package, 103 for
        // a used-up free count, and -1 for expired base rights without member rights.
        var key = "$model-$sn"
        if (!BsChatSingleton.getInstance().aiRightsMap.containsKey(key)) {
            return Pair(false,102)
        }
        var aiRightsBean = BsChatSingleton.getInstance().aiRightsMap[key]
        if (aiRightsBean == null) {
            return Pair(false,102)
        }
        //判断基础权益
        if(aiRightsBean.whetherExpire == NUMBER_ONE){//基础权益过期
            if(aiRightsBean.hasMemberRights == NUMBER_ZERO){
                return Pair(false,-1)
            }else{
                return Pair(false,102)
            }
        }else{
            //判断是否有完整付费权益，未过期
            if(aiRightsBean.whetherExpireFee == NUMBER_ZERO){
                return Pair(true,0)
            }else{
                if(aiRightsBean.whetherExpireFree == NUMBER_ZERO){
                    //判断免费次数包是否已用完
                    var currentCount = aiRightsBean.limitAiCount?.currentCount ?: NUMBER_ZERO
                    // A missing limitAiCount makes both counts 0, and 0 >= 0 yields (false, 103).
                    var limitCount = aiRightsBean.limitAiCount?.limitCount ?: NUMBER_ZERO
                    // Example: limitCount 10 with currentCount 9 allows use; after
                    // addAiRightsCurrentCount(1) the count reaches 10 and returns 103.
                    if(currentCount >= limitCount){
                        return Pair(false,103)
                    }else{
                        return Pair(true,0)
                    }
                }else{
                    return Pair(false,102)
                }
            }
        }
    }

    fun hasFeeAiRights(model :String? ,sn:String?): Boolean {
        var key = "$model-$sn"
        if (!BsChatSingleton.getInstance().aiRightsMap.containsKey(key)) {
            return false
        }
        var aiRightsBean = BsChatSingleton.getInstance().aiRightsMap[key]
        if (aiRightsBean != null) {
            // Only whetherExpireFee decides; free packages and base expiry are not considered.
            if (aiRightsBean.whetherExpireFee == 0) {
                return true
            }
        }
        return false
    }

    fun setAiRightsInfo(model :String? ,sn:String?,info: AiRightsBean?){
        val key = "$model-$sn"
        // Storing null still creates the key, so hasReceiveAiRights then returns true while
        // checkAiRightsState returns (false, 102).
        BsChatSingleton.getInstance().aiRightsMap[key] = info
    }

    fun getAiRightsInfo(model :String? ,sn:String?): AiRightsBean? {
        val key = "$model-$sn"
        if (!BsChatSingleton.getInstance().aiRightsMap.containsKey(key)) {
            return null
        }
        return BsChatSingleton.getInstance().aiRightsMap[key]
    }

    fun hasAiRights(model: String?,sn :String? ): Boolean {
        val aiRightsInfo = getAiRightsInfo(model,sn) ?: return false
        // Takes the later of the device clock and the bean's nowTime, so a device clock set behind
        // nowTime cannot extend the entitlement.
        val result = System.currentTimeMillis().run {
            return@run if (this < aiRightsInfo.nowTime) {
                aiRightsInfo.nowTime
            } else this
        }
        Logger.d("$TAG hasAiRights result = $result,  data = ${aiRightsInfo.date}")
        //是否未超过截止日期
        return (result <= aiRightsInfo.date)
    }

    fun sentBleCommand(commandId: ModelMessage.CommandId?,sn :String? ,model: String?){
        Logger.d("$TAG sentBleCommand command_id :${commandId?.command_id} bot_id :${commandId?.bot_id} sn $sn model $model")
        // Any null argument drops the command after the log line above.
        if (commandId == null || sn == null || model == null) return
        // Every branch closes the RTC room before writing. PLAY and CONTINUE_PLAY send the same
        // string, END only closes the room, and an unmatched id does nothing.
        runOnMainThread {
            when (commandId.command_id) {
                RtcRoomCode.COMMAND_ID_VOLUME_UP -> {
                    BsChatSingleton.getInstance().closeRTCRoom()
                    setAIBleCommand("BA2E0B",model,sn)
                }
                RtcRoomCode.COMMAND_ID_VOLUME_DOWN -> {
                    BsChatSingleton.getInstance().closeRTCRoom()
                    setAIBleCommand("BA2E0C",model,sn)
                }
                RtcRoomCode.COMMAND_ID_PLAY -> {
                    BsChatSingleton.getInstance().closeRTCRoom()
                    setAIBleCommand("BA2E01",model,sn)
                }
                RtcRoomCode.COMMAND_ID_PAUSES -> {
                    BsChatSingleton.getInstance().closeRTCRoom()
                    setAIBleCommand("BA2E00",model,sn)
                }
                RtcRoomCode.COMMAND_ID_CONTINUE_PLAY -> {
                    BsChatSingleton.getInstance().closeRTCRoom()
                    setAIBleCommand("BA2E01",model,sn)
                }
                RtcRoomCode.COMMAND_ID_PREVIOUS -> {
                    BsChatSingleton.getInstance().closeRTCRoom()
                    setAIBleCommand("BA2E02",model,sn)
                }
                RtcRoomCode.COMMAND_ID_NEXT -> {
                    BsChatSingleton.getInstance().closeRTCRoom()
                    setAIBleCommand("BA2E03",model,sn)
                }
                RtcRoomCode.COMMAND_ID_END -> {
                    BsChatSingleton.getInstance().closeRTCRoom()
                }
            }
        }
    }

    /**
     * writeCommand takes (model, command, sn), which is a different order from these parameters.
     * Exceptions are only logged, so callers are never told a send failed.
     */
    fun sentPlatForm(command: String,model: String,sn :String){
        try {
            BluetoothDataWriteManager.writeCommand(model,command,sn)
        } catch (e: Exception) {
            Logger.d("$TAG sentPlatForm Error : ${e.message}")
        }
    }

    /**
     * Performs the same write as sentPlatForm, swallowing and logging any exception.
     */
    fun sentNet(command: String,model: String,sn :String){
        try {
            BluetoothDataWriteManager.writeCommand(model,command,sn)
        } catch (e: Exception) {
            Logger.d("$TAG sentPlatForm Error : ${e.message}")
        }
    }

    /**
     * Performs the same write as sentPlatForm, swallowing and logging any exception.
     */
    fun sentWakeUpOn(command: String,model: String,sn :String){
        try {
            BluetoothDataWriteManager.writeCommand(model,command,sn)
        } catch (e: Exception) {
            Logger.d("$TAG sentPlatForm Error : ${e.message}")
        }
    }

    fun setAIBleCommand(command: String,model: String,sn :String){
        Logger.d("$TAG setAIBleCommand command : $command model $model sn $sn")
        try {
            BluetoothDataWriteManager.writeCommand(model,command,sn)
        } catch (e: Exception) {
            Logger.d("$TAG sentPlatForm Error : ${e.message}")
        }
    }

    /**
     * Only a null sn skips the write; model is passed through even when null.
     */
    fun closeRtcRoomCommand(model: String?, sn: String?){
        Logger.d("$TAG closeRtcRoomAIBleCommand model $model sn $sn")
        try {
            if (sn != null) {
                BluetoothDataWriteManager.writeCommand(model,"BA2E66",sn)
            }else{
                Logger.d("$TAG closeRtcRoomAIBleCommand sn is null")
            }
        } catch (e: Exception) {
            Logger.d("$TAG closeRtcRoomAIBleCommand Error : ${e.message}")
        }
    }

    /**
     * Record entitlements use a separate map from aiRightsMap but the same "model-sn" key format.
     */
    fun setAiRecordRightsInfo(model: String? ,sn: String?,info: RecordingRightsResponse?){
        val key = "$model-$sn"
        BsChatSingleton.getInstance().aiRecordRightsMap[key] = info
    }

    fun getAiRecordRightsInfo(model: String? ,sn: String?): RecordingRightsResponse? {
        val key = "$model-$sn"
        if (!BsChatSingleton.getInstance().aiRecordRightsMap.containsKey(key)) {
            return null
        }
        return BsChatSingleton.getInstance().aiRecordRightsMap[key]
    }

    /**
     * Applies the same rule as hasReceiveAiRights to aiRecordRightsMap: a missing key gives false,
     * a null bean gives true, and hasMemberRights == 0 gives false.
     */
    fun hasReceiveAiRecordRights(model: String?,sn :String?): Boolean {
        var key = "$model-$sn"
        if (!BsChatSingleton.getInstance().aiRecordRightsMap.containsKey(key)) {
            return false
        }
        var aiRecordsRightsBean = BsChatSingleton.getInstance().aiRecordRightsMap[key]
        if (aiRecordsRightsBean != null) {
            if (aiRecordsRightsBean.hasMemberRights == 0) {
                return false
            }
        }
        return true
    }
}
