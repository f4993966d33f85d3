/*
 * Carries the AI voice chat between a headset and the phone: it turns headset audio packets into
 * decoded PCM, and turns chat events into conversation records, room states and headset commands.
 * Hex strings come in through addData and go into AiDataQueueManager, whose listener calls
 * getReplyData. Checked payloads are cut by startDecode into chunks for OpusDecodeManager; its PCM
 * output is queued in AiQueueManager and pushed to BsChatSingleton. onMessageDataReceived keeps
 * one current AiConversationBean, posts it on EventBus after each change and saves it through
 * BsAiServices. Room state lives in BsChatSingleton's LiveData and is read through getRoomState
 * and written through updateRoomState.
 */
package com.base.module_common.ai.manager

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.AppManager
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.model.UserLoginData
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.router.impl.BsAiImpl
import com.base.valvodex.router.provider.BsAiServices
import com.base.valvodex.utils.DateTimeUtil
import com.base.valvodex.utils.FileUtils
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.getMainHandler
import com.base.module_common.ai.BsChatSingleton
import com.base.module_common.ai.helper.BsChartHelper
import com.base.module_common.ai.helper.BtHelper
import com.base.module_common.ai.model.BsEventType
import com.base.module_common.ai.model.ChatEventData
import com.base.module_common.ai.model.ChatRoomState
import com.base.module_common.ai.model.RtcRoomState
import com.base.module_common.extension.runSafely
import com.base.module_common.util.AiCrc16Util
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.control.AiConversationBean
import com.valvodex.model.control.AiDataBean
import com.valvodex.model.control.AiRightsBean
import com.valvodex.model.control.AiRightsParamBean
import com.valvodex.model.control.AwakenAiBean
import com.valvodex.model.control.ConversationItem
import com.valvodex.model.control.SyncAiMessageId
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import vip.inode.demo.opusaudiodemo.decode.OpusDecodeManager
import java.io.File
import kotlin.math.min

class AiDataAnalysisManager {

    private val TAG = AiDataAnalysisManager::class.java.simpleName

    /**
     * Cache subfolder for audio; decodeFilePath inside it is handed to OpusDecodeManager when the
     * decoder is built.
     */
    private val audioDir = FileUtils.getAppCacheDir(BaseApplication.appContext) + File.separator + "audio_file" + File.separator
    private val decodeFilePath = audioDir + "audio_decode.pcm"
    private var queueManager: AiQueueManager? = null //opus解码完成的队列，即：回复音数据队列
    private var opusDecodeManager: OpusDecodeManager? = null //opus解码
    private var opusQueueManager: AiDataQueueManager? = null //监听耳机发来的数据，并做封包解析

    /**
     * The current question and answer pair. It is replaced when a new question starts, and if its
     * isSave flag is still false it is saved first so it is not lost.
     */
    private var mConversationItem: AiConversationBean? = null
    /**
     * Set while answer deltas start with four underscores. While it is true,
     * EVENT_AGENT_SPEECH_STOPPED does not move the room to READY.
     */
    private var mIsSoothing = false
    private var isNeedSavaMessage = true

    private var mAiServices: BsAiServices? = BsAiImpl()
    /**
     * Last wake-up time in milliseconds for each device sn, used by the two-second repeat filter
     * in handelAwakenAiComment.
     */
    private val mLastAiAwakenTime = HashMap<String, Long>()
    /**
     * Keys are the sn joined with today's date, so a new day or a new device starts over with no
     * entry.
     */
    private val mHasCheckRights = HashMap<String, Boolean>()

    /**
     * Sequence number of the last accepted framed packet, used to spot gaps between frames.
     */
    private var currentIndex = 0

    init {
        initQueueManager()
    }

    /**
     * 查询ai权益
     */
    internal fun checkAiRights() {
        // Sends no request when no device is awake or the service is null. A successful result is
        // stored per model and sn; errors are dropped.
        val aiAwakenBean = BtHelper.aiAwakenDevice ?: return
        val service = mAiServices ?: return
        service.checkAiRights(
            AiRightsParamBean(aiAwakenBean.model, aiAwakenBean.sn, 1)
        )?.subscribe(object : RxSubscriber<AiRightsBean>() {
            override fun onSuccess(data: AiRightsBean?) {
                BtHelper.setAiRightsInfo(aiAwakenBean.model, aiAwakenBean.sn, data)
            }

            override fun onError(ex: ResponseThrowable?) {
            }
        })
    }

    /**
     * Returns false on the first call for a device and day, recording the key, and true on later
     * calls that day. Example: the first save of the day for sn X gets false, so checkAiRights
     * runs; later saves get true. With no awake device the key starts with "null".
     */
    internal fun hasCheckAiRights(): Boolean {
        val aiAwakenBean = BtHelper.aiAwakenDevice
        val tag = "${aiAwakenBean?.sn}-${DateTimeUtil.formatDateOnly(System.currentTimeMillis())}"
        if (!mHasCheckRights.containsKey(tag)) {
            mHasCheckRights[tag] = true
            return false
        } else {
            if (mHasCheckRights[tag] == false) {
                mHasCheckRights[tag] = true
                return false
            }
        }
        return true
    }

    /**
     * Each manager is built only once. The decoder's listener reads queueManager when PCM arrives,
     * so it works even though queueManager is created after the decoder.
     */
    private fun initQueueManager() {
        if (opusQueueManager == null) {
            opusQueueManager = AiDataQueueManager()
            opusQueueManager?.setIQueueDataResolveListener(object :
                AiDataQueueManager.IQueueDataResolveListener {
                override fun queueData(bean: AiDataBean) {
                    getReplyData(bean.data)
                }
            })
        }
        if (opusDecodeManager == null) {
            opusDecodeManager = OpusDecodeManager(decodeFilePath)
            opusDecodeManager?.setDecodeListener(object : OpusDecodeManager.IOpusDecodeListener {
                override fun transformPcmData(pcmByteArray: ByteArray) {
                    queueManager?.addData(pcmByteArray)
                }
            })
        }
        if (queueManager == null) {
            queueManager = AiQueueManager()
            queueManager?.setIQueueDataResolveListener(object :
                AiQueueManager.IQueueDataResolveListener {
                override fun queueData(byteArray: ByteArray) {
                    BsChatSingleton.getInstance().pushAudioFrame(byteArray)
                }
            })
        }
    }

    /**
     * Writes the nested conversation into content on the caller's item, then makes a deep copy
     * with a Gson round trip. The copy gets the agent id, model and sn and has conversation set to
     * null, so the request carries only the content string.
     */
    private fun saveChatMessage(conversationItem: AiConversationBean?) {
        try {
            conversationItem?.apply {
                if (conversation != null) {
                    content = GsonUtils.toJsonString(conversation)
                }
                val aiConversationBean =
                    GsonUtils.fromJson(
                        GsonUtils.toJsonString(conversationItem),
                        AiConversationBean::class.java
                    )
                aiConversationBean.agentId = BsChatSingleton.getInstance().curAgentId
                aiConversationBean.model = BtHelper.aiAwakenDevice?.model
                aiConversationBean.sn = BtHelper.aiAwakenDevice?.sn
                aiConversationBean.conversation = null
                // return@apply leaves only the apply block; without a service nothing is sent.
                val service = mAiServices ?: return@apply
                service.saveConversation(aiConversationBean)
                    ?.subscribe(object : RxSubscriber<Long>() {
                        override fun onSuccess(t: Long?) {
                            // Pairs the local message id with the server id, or 0 when the server
                            // returned null. Then one use of rights is counted, and the rights are
                            // queried again at most once per device per day.
                            val syncMessageId = SyncAiMessageId(localMessageId, t ?: 0)
                            EventBus.getDefault().post(syncMessageId)
                            BtHelper.addAiRightsCurrentCount(1)
                            if (!hasCheckAiRights()) {
                                checkAiRights()
                            }
                        }

                        override fun onError(ex: ResponseThrowable?) {
                        }

                    })
            }
        } catch (e: Exception) {
            // Gson or service failures are only printed; the item is not marked or retried.
            e.printStackTrace()
        }
    }

    /**
     * 设置耳机收到的数据
     * @param data AiDataBean
     */
    fun addData(data: AiDataBean) {
        // Parsing happens later, when the queue manager's listener calls getReplyData with the
        // bean's data.
        opusQueueManager?.addData(data)
    }

    /**
     * 处理耳机发来的数据
     * 只判读data
     * @param data String
     */
    fun getReplyData(data: String) {
        // The input is a hex string. Fewer than 12 characters, which is under 6 bytes, is not
        // enough for a frame header and is ignored.
        var startIndex = 0
        if (data.isEmpty()) {
            return
        }
        if (data.length < 12) {
            return
        }
        //转换为byte数组
        val bytes = BleUtils.hexStringToBytes(data)
        // AA2F96FC40A5501D736E6C4A5D8A2956|0000382BCD70170621A87B7C0DEF7C59
        if (data.startsWith("AA2F")) {
            val index = (bytes[2].toUByte().toInt() shl 8) and 0xffff or (bytes[3].toUByte().toInt())
            Logger.d("耳机音频数据包序号：$index")
            val otherBs = bytes.copyOfRange(4, bytes.size)
            startDecode(otherBs)
            return
        }
        runSafely {
            // Otherwise the bytes hold frames one after another. In each frame, bytes 2 and 3 give
            // its total length, byte 4 a type, bytes 5 and 6 a sequence number, and the last two
            // bytes a big-endian CRC16 over all bytes before them. At least 6 bytes must remain to
            // read a header.
            while (startIndex < bytes.size && bytes.size - startIndex >= 6) {
                val frameByte = (bytes[startIndex + 2].toUByte().toInt() shl 8) and 0xffff or
                        (bytes[startIndex + 3].toUByte().toInt())

                //如果主体数据没有frameByte个字节就不用解析了
                if (bytes.size - startIndex < frameByte) {
                    // A cut-off last frame is dropped, along with any bytes after it.
                    break
                }
                val everyData = bytes.copyOfRange(startIndex, startIndex + frameByte)
                startIndex += frameByte
                val crcData =
                    (everyData[everyData.size - 2].toUByte().toInt() shl 8) and 0xffff or
                            everyData[frameByte - 1].toUByte().toInt()
                val calculateCrcData = AiCrc16Util.computeCrc16(
                    everyData.copyOfRange(
                        0,
                        everyData.size - 2
                    )
                )
                Logger.d("getReplyData crcData = $crcData, crcLocal = $calculateCrcData")
                // Only frames with a matching CRC and 0x2f in byte 4 are decoded. startIndex has
                // already moved past a rejected frame, so parsing goes on with the next one.
                // Example: frameByte 50 gives payload bytes 7 to 47, 41 bytes, which startDecode
                // splits into 40 and 1.
                if (crcData == calculateCrcData && everyData[4].toUByte().toInt() == 0x2f) {
                    val startByteIndex = 7
                    val endByteIndex = frameByte - 2
                    val everyOtherData = everyData.copyOfRange(startByteIndex, endByteIndex)
                    startDecode(everyOtherData)

                    val index =
                        (everyData[5].toUByte().toInt() shl 8) and 0xffff or everyData[6].toUByte()
                            .toInt()
                    // Index 0 restarts the count; any other index is expected to be one more than
                    // the last. Example: last 3, received 5, expected 4, so a gap is logged and
                    // currentIndex becomes 5 for the next check.
                    if (index == 0) {
                        currentIndex = 0
                    } else {
                        currentIndex++
                        if (index != currentIndex) {
                            Logger.d("${TAG} 耳机数据丢包 currentIndex = $currentIndex, index = $index")
                            currentIndex = index
                        }
                    }
                }
            }
        }
    }

    fun getRoomState(): ChatRoomState {
        // A null LiveData value counts as CLOSE.
        return BsChatSingleton.getInstance().mRoomStateLive.value ?: ChatRoomState.CLOSE
    }

    /**
     * Checks run in this order: the current page allows waking, the user is logged in, the wake is
     * not a repeat, the room is closed, and the rights check. Failing one of the first two sends
     * the close command or does nothing further.
     */
    fun handelAwakenAiComment(bean: AwakenAiBean) {
        if (!BsChartHelper.isCanWakeUpAi(AppManager.getInstance().currentActivity().javaClass.name)) {
            return
        }
        //跳转未登录提示页
        if (!UserLoginData.isCommonLogin()) {
            BtHelper.closeRtcRoomCommand(bean.model, bean.sn)
            // The visitor notice page opens only once; after that, wakes from a visitor only close
            // the room.
            if (!BtHelper.hasShowUnSupportVisitorPage) {
                ARouter.getInstance()
                    .build("/control_center/activities/headphones/UnSupportVisitorActivity")
                    .navigation()
            }
            BtHelper.hasShowUnSupportVisitorPage = true
            return
        }
        //同一设备2秒内重复唤醒则忽略
        if (mLastAiAwakenTime.containsKey(bean.sn)) {
            val latTime = mLastAiAwakenTime[bean.sn] ?: 0
            if (System.currentTimeMillis() - latTime < 2 * 1000) {
                mLastAiAwakenTime[bean.sn] = System.currentTimeMillis()
                return
            }
        }
        mLastAiAwakenTime[bean.sn] = System.currentTimeMillis()

        // A wake while a room is connecting or active is ignored.
        if (getRoomState() != ChatRoomState.CLOSE) {
            return
        }
        val checkAiRightsState = BtHelper.checkAiRightsState(
            bean.model,
            bean.sn
        )
        // Only a failed check with code RIGHTS_INVALID closes the room at once with no prompt.
        // Other failures reach the delayed prompt below.
        if (!checkAiRightsState.first && checkAiRightsState.second == RightsState.RIGHTS_INVALID) {
            BtHelper.closeRtcRoomCommand(
                bean.model,
                bean.sn
            )
            return
        }
        if (!BsChartHelper.isNeedToFilterPage(AppManager.getInstance().currentActivity().javaClass.name)) {
            //当手机并未进入到AI会话页面，且唤醒的当前耳机Sn和当前绑定sn一直时，才需要跳转AI会话页面
            val aiAwakenBean = BtHelper.aiAwakenDevice
            if (aiAwakenBean != null && aiAwakenBean.sn == bean.sn
                && !BsChatSingleton.getInstance().mHasJumpToAiPage
            ) {
                BsChatSingleton.getInstance().mHasJumpToAiPage = true
                ARouter.getInstance()
                    .build("/control_center/activities/headphones/AiConversationActivity")
                    .withBoolean("key_come_from_ai_pop", true)
                    .withSerializable("key_device_info", aiAwakenBean)
                    .navigation()
            }
        }
        // The argument to createRTCRoom is true when the current page is not the AI conversation
        // page. Background playback is stopped once the room starts connecting.
        if (checkAiRightsState.first) {
            updateRoomState(ChatRoomState.CONNECTING)
            BsChatSingleton.getInstance()
                .createRTCRoom(BsChartHelper.isAiConversationPage(AppManager.getInstance().currentActivity().javaClass.name).not())
            BackgroundPlay.stopPlaying()
        } else {
            // After one second the room is closed and a bean carrying the rights code is posted,
            // so listeners can show a notice for that code.
            getMainHandler().postDelayed({
                //跳转提示页
                BtHelper.closeRtcRoomCommand(bean.model, bean.sn)
                val aiConversationBean = AiConversationBean(
                    checkAiRightsState.second,
                    ConversationItem("", "")
                )
                EventBus.getDefault().post(aiConversationBean)
            }, 1 * 1000)

        }

    }

    /**
     * Dispatches on event type and role. Question and user-speech events start a new
     * AiConversationBean; answer events fill it in; speech start and stop events move the room
     * state and send headset commands. Each change to the current item is posted on EventBus.
     */
    fun onMessageDataReceived(roomState: RtcRoomState, chartModel: ChatEventData) {
        Logger.d("${TAG} onMessageDataReceived chartModel = $chartModel")
        if (chartModel.bsEventType == BsEventType.EVENT_MESSAGE_COMPLETED &&
            chartModel.type == "question"
        ) {
            // A completed question only starts a new item while the room is CLOSE; in an open
            // room, EVENT_USER_SPEECH_START creates the item instead.
            if (roomState == RtcRoomState.CLOSE) {
                //仅仅是在回复结束时，才需要添加进入消息列表
                Logger.d("${TAG} EVENT_MESSAGE_COMPLETED 123 content = ${chartModel.content}")
                if (mConversationItem != null) {
                    //需要判断前一次消息是否为房间关闭到本次消息的时间戳期间
                    //如果有则需要做存储
                    if (!mConversationItem!!.isSave) {
                        Logger.d("${TAG} saveChatMessage 1")
                        saveChatMessage(mConversationItem)
                    }
                }
                // New item: timestamp now, 0 for the second argument, the question text with empty
                // answer and the chat ids, and isSave false.
                mConversationItem = AiConversationBean(
                    System.currentTimeMillis(),
                    0,
                    ConversationItem(
                        chartModel.content ?: "",
                        "",
                        chartModel.log_id,
                        chartModel.bot_id,
                        chartModel.chat_id
                    ),
                    false
                )
                EventBus.getDefault().post(mConversationItem)
            }

        } else if (chartModel.bsEventType == BsEventType.EVENT_MESSAGE_COMPLETED &&
            chartModel.type == "answer"
        ) {
            Logger.d("${TAG} answer EVENT_MESSAGE_COMPLETED content = ${chartModel.content}")
            // Empty answers and answers that start with four underscores are not stored. isSave is
            // set before saving, so the next new question does not save the item again.
            if (!TextUtils.isEmpty(chartModel.content) && !chartModel.content!!.startsWith("____")) {
                mConversationItem?.updateAnswer(chartModel.content, false)
                EventBus.getDefault().post(mConversationItem)
                mConversationItem?.isSave = true
                Logger.d("${TAG} saveChatMessage 2")
                saveChatMessage(mConversationItem)
                BackgroundPlay.backgroundPlay(mConversationItem)
            }
        } else if (chartModel.bsEventType == BsEventType.EVENT_MESSAGE_DELTA &&
            chartModel.type == "answer"
        ) {
            Logger.d("${TAG} answer content = ${chartModel.content}")
            if (!TextUtils.isEmpty(chartModel.content)) {
                // Deltas that start with four underscores only set mIsSoothing; the text is not
                // added to the answer.
                if (chartModel.content!!.startsWith("____")) {
                    mIsSoothing = true
                    return
                } else {
                    mIsSoothing = false
                    if (mConversationItem != null) {
                        mConversationItem?.updateAnswer(chartModel.content, true)
                        mConversationItem?.updateConversationId(
                            chartModel.log_id,
                            chartModel.bot_id,
                            chartModel.chat_id
                        )
                        EventBus.getDefault().post(mConversationItem)
                    }
                }
            }
        } else if (chartModel.bsEventType == BsEventType.EVENT_CHAT_TOOL) {
            Logger.d("${TAG} EVENT_CHAT_TOOL")
            if (mConversationItem != null) {
                mConversationItem?.setIsCompleted(true)
                EventBus.getDefault().post(mConversationItem)
            }

        } else if (chartModel.bsEventType == BsEventType.EVENT_CHAT_CREATED) {
            Logger.d("${TAG} answer Reply begins")
        } else if (chartModel.bsEventType == BsEventType.EVENT_CHAT_COMPLETED) {
            Logger.d("${TAG} Reply completed")
        } else if (chartModel.bsEventType == BsEventType.EVENT_CHAT_PROGRESS) {
            Logger.d("${TAG} Thinking")
        } else if (chartModel.bsEventType == BsEventType.EVENT_USER_SPEECH_START) {
            Logger.d("${TAG} The user begins to speak, content = ${chartModel.content}")
            // The state changes only while a room is open. The previous item is saved if it has
            // not been saved, so switching to a new question does not drop it.
            if (getRoomState() != ChatRoomState.CLOSE) {
                updateRoomState(ChatRoomState.TALKING)
            }

            if (mConversationItem != null) {
                //需要判断前一次消息是否为房间关闭到本次消息的时间戳期间
                //如果有则需要做存储
                if (!mConversationItem!!.isSave) {
                    Logger.d("${TAG} saveChatMessage 3")
                    saveChatMessage(mConversationItem)
                }
            }
            mConversationItem = AiConversationBean(
                System.currentTimeMillis(),
                0,
                ConversationItem(
                    chartModel.content ?: "",
                    "",
                    chartModel.log_id,
                    chartModel.bot_id,
                    chartModel.chat_id
                ),
                false
            )
            EventBus.getDefault().post(mConversationItem)
        } else if (chartModel.bsEventType == BsEventType.EVENT_USER_SPEECH_STOPPED) {
            Logger.d("${TAG} User's speech ends, content = ${chartModel.content}")
            // End of user speech moves an open room to INTERRUPT and sends a fixed command to the
            // headset.
            if (getRoomState() != ChatRoomState.CLOSE) {
                updateRoomState(ChatRoomState.INTERRUPT)
            }
            setAIBleCommand("BA2E64")
        } else if (chartModel.bsEventType == BsEventType.EVENT_USER_SPEECH_CONVERSATION_AUDIO_DELTA) {
            Logger.d("${TAG} 识别结果流式返回, content = ${chartModel.content}")
            // Streamed recognition text replaces or extends the question, through updateQuestion
            // with false.
            if (mConversationItem != null) {
                mConversationItem?.updateQuestion(chartModel.content, false)
                EventBus.getDefault().post(mConversationItem)
            }
        } else if (chartModel.bsEventType == BsEventType.EVENT_AGENT_SPEECH_STOPPED) {
            Logger.d("${TAG} 智能体说话结束")
            // READY is skipped while the last answer delta started with four underscores.
            if (getRoomState() != ChatRoomState.CLOSE && !mIsSoothing) {
                updateRoomState(ChatRoomState.READY)
            }
            setAIBleCommand("BA2E65")
        } else if (chartModel.bsEventType == BsEventType.EVENT_AGENT_SPEECH_START) {
            Logger.d("${TAG} 智能体说话开始")
            if (getRoomState() != ChatRoomState.CLOSE) {
                updateRoomState(ChatRoomState.INTERRUPT)
            }
            BackgroundPlay.speechStart()
        }
    }

    /**
     * Does nothing when no device is awake.
     */
    fun setAIBleCommand(command: String) {
        val aiAwakenDevice = BtHelper.aiAwakenDevice
        if (aiAwakenDevice != null) {
            BtHelper.setAIBleCommand(command, aiAwakenDevice.model, aiAwakenDevice.sn)
        }
    }

    fun setIsNeedSavaMessage(isNeedSave: Boolean) {
        isNeedSavaMessage = isNeedSave
    }

    /**
     * 开始解码
     * @param byteData ByteArray
     */
    fun startDecode(byteData: ByteArray) {
        // Cuts data longer than 40 bytes into chunks of at most 40, in order. Example: 100 bytes
        // go in as 40, 40 and 20; 40 bytes or fewer go in whole.
        if (byteData.size > 40) {
            var start = 0
            while (start < byteData.size) {
                val end = min(start + 40, byteData.size)
                val everyBs = byteData.copyOfRange(start, end)
                opusDecodeManager?.enqueueData(everyBs)
                start = end
            }
        } else {
            opusDecodeManager?.enqueueData(byteData)
        }
    }

    /**
     * Skips the update when the current value already equals the state. postValue delivers the new
     * value to the main thread later, so getRoomState may return the old state until then.
     */
    fun updateRoomState(state: ChatRoomState) {
        Logger.d("${TAG} updateRoomState state = $state")
        if (getRoomState() == state) {
            Logger.d("${TAG} repetitive state, no need to update")
            return
        }
        BsChatSingleton.getInstance().mRoomStateLive.postValue(state)
    }

    /**
     * Codes compared with the second value from checkAiRightsState and passed to
     * AiConversationBean in the delayed rights prompt.
     */
    object RightsState {
        const val RIGHTS_VALID = 0            //有权益
        const val RIGHTS_EXPIRED = 102        //权益过期
        const val EXCESS_LIMIT_COUNT = 103     //超过权益调用上限
        const val RIGHTS_INVALID = -1         //无权益
    }
}
