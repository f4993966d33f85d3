/*
 * Backs the AI tuning chat screen: microphone audio and typed text go to the shared chat service,
 * and returned events are written into the current record, queued, and posted to the UI one per
 * tick by the 50 ms timer from addInterval, so records appear only while that timer runs. Records
 * are saved to and paged from the server, with stored apply statuses rechecked against the device.
 * Applying a recommendation sends Bluetooth hex commands one at a time, each awaiting, for up to
 * six seconds, a single deferred that receiveSppData completes. eqId, spatialId, bassBoostOn and
 * bassBoostLevel mirror the device and decide whether a command is needed.
 */
package com.ralbenia.intelligent.view.activity.headphones.ai.tuning.vm

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.base.AppManager
import com.base.baseus.base.BaseViewModel
import com.base.baseus.base.application.BaseApplication
import com.base.valvodex.manager.PermissionResolveManager
import com.base.valvodex.manager.qt.QtBuriedPointManager
import com.base.baseus.manager.qt.QtConstant
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.utils.ContextCompatUtils
import com.base.valvodex.utils.ContextUtil
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.base.module_common.ai.BsChatSingleton
import com.base.module_common.ai.listener.OnDataReceivedListener
import com.base.module_common.ai.model.BsEventType
import com.base.module_common.ai.model.ChatEventData
import com.base.module_common.ai.model.ChatState
import com.base.module_common.ai.model.ModelMessage
import com.base.module_common.ai.model.PlayState
import com.base.module_common.ai.model.RtcRoomState
import com.base.module_common.ai.model.SentAudioState
import com.base.module_common.ai.model.UpdateData
import com.base.module_common.enum_.WebsocketApiNameEnum
import com.base.module_common.extension.getClassSimpleName
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.manager.DeviceManager
import com.base.module_common.util.MediaUtil
import com.base.module_common.util.Utils
import com.valvodex.model.control.EqCustomData
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.control.EqRelatedValueBean
import com.valvodex.model.control.EqUploadRequestBean
import com.valvodex.model.control.ai.tuning.AiTuningApplyData
import com.valvodex.model.control.ai.tuning.AiTuningIdRefreshData
import com.valvodex.model.control.ai.tuning.AiTuningSaveData
import com.valvodex.model.control.ai.tuning.ApplyState
import com.valvodex.model.control.ai.tuning.request.AiTuningRecordParamData
import com.valvodex.model.control.ai.tuning.request.AiTuningRecordStateParam
import com.valvodex.model.control.ai.tuning.request.RadarEqParam
import com.valvodex.model.control.ai.tuning.response.AiTuningRecordPageData
import com.valvodex.model.control.ai.tuning.response.AiTuningRecordResponse
import com.valvodex.model.control.ai.tuning.response.AnswerContent
import com.valvodex.model.control.ai.tuning.response.RadarData
import com.valvodex.model.event.DistributionNetBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.PermissionSettingUtils
import com.ralbenia.intelligent.view.activity.headphones.ai.tuning.AiTuningActivity
import com.ralbenia.intelligent.view.activity.headphones.ai.tuning.AiTuningRecoNoticeLabelData
import com.ralbenia.intelligent.view.activity.headphones.ai.tuning.AiTuningRecordContentData
import com.ralbenia.intelligent.view.activity.headphones.aitranslation.AiTranslationActivity
import com.ralbenia.intelligent.view.activity.headphones.utils.AiScoManager
import com.ralbenia.intelligent.view.activity.headphones.utils.EarSetFailedUtil
import com.ralbenia.intelligent.view.activity.headphones.utils.IScoDataInterface
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.flyco.roundview.RoundTextView
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import unnamed.toPaddedHex
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.math.log10

/**
 * Two callback roles meet here. IScoDataInterface delivers captured microphone chunks to
 * receiveData. OnDataReceivedListener delivers chat events and connection states once
 * addChatListener has registered this instance under its simple class name, and stopListener
 * removes it under that same key.
 */
class AiTuningViewModel(savedStateHandle: SavedStateHandle) : BaseViewModel(savedStateHandle), IScoDataInterface,
    OnDataReceivedListener {

    val noticeLabelLiveData by lazy {
        buildLiveDataWrap("notice_label", mutableListOf<String>())
    }

    /**
     * Cancels only the 60-second recording timer from startTimeout. The job reference is kept, and
     * cancelling an already finished or cancelled job has no effect.
     */
    fun cancelTimeout() {
        timeoutJob?.cancel()
    }

    /**
     * startRecord sets this to true once the chat socket is connected. Nothing here posts false.
     */
    val recordStateLiveData by lazy {
        buildLiveDataWrap("ai_record_state", false)
    }

    /**
     * Receives records one at a time from the drain timer in addInterval. The same
     * AiTuningRecordContentData object can be posted several times, because onDataReceived
     * enqueues it again after each question update and after the label result.
     */
    val contentQueueLiveData by lazy {
        buildLiveDataWrap(
            "ai_data_content",
            AiTuningRecordContentData()
        )
    }

    /**
     * modifyServerDataStatus posts this with success true and the requested apply state. The
     * failure branch of applySetting posts it with success false.
     */
    val applyStatusLiveData by lazy {
        buildLiveDataWrap("apply_status", ApplyState(true, 0))
    }

    /**
     * True while an apply is running. Every path that ends an apply started by
     * modifyCurApplyDataStatus posts false, whether it succeeds, fails, or stops early.
     */
    val applyStartLiveData by lazy {
        buildLiveDataWrap("apply_start", false)
    }

    /**
     * The initial value captures applyPosition on first access, which is -1 unless an apply has
     * already run. Later values come only from a successful server update that carries applyData.
     */
    val refreshPositionLiveData by lazy {
        buildLiveDataWrap("refresh_cur_position_data", AiTuningApplyData(applyPosition, 0))
    }

    /**
     * Set to 1 when beginNewQuestion starts an answer and to 2 when the tuning-completed event
     * arrives.
     */
    val questionStateLiveData by lazy {
        buildLiveDataWrap("question_state", 0)
    }

    /**
     * Filled from the result_list parsed from the JSON content of the tuning-completed event.
     */
    val recoLabelLiveData by lazy {
        buildLiveDataWrap("reco_label_data", mutableListOf<String>())
    }

    /**
     * Holds the level from calculateVolumeDb for each captured audio chunk.
     */
    val volumeWaveLiveData by lazy {
        buildLiveDataWrap("volume_wave_height", 0f)
    }

    /**
     * Posted true for the FAILED, RECONNECT_FAIL and EXCEPTION_CLOSE chat states. Nothing here
     * posts false.
     */
    val connectErrorLiveData by lazy {
        buildLiveDataWrap("ai_connect_error_notice", false)
    }

    /**
     * Pairs the server id of a newly saved record with the list position that saveTuningRecord was
     * given.
     */
    val recordIdLiveData by lazy {
        buildLiveDataWrap("ai_tuning_record_id", AiTuningIdRefreshData())
    }


    var timeoutJob: Job? = null


    /**
     * The record that incoming chat events write into. addQuestion or beginNewQuestion sets it,
     * and clearCurrentContent clears it. While it is null, the null-safe writes in onDataReceived
     * change nothing.
     */
    private var currentContent: AiTuningRecordContentData? = null
    private var intervalDisposable: Disposable? = null
    /**
     * Producers on chat callback threads and the computation-thread timer use this queue
     * concurrently. addQuestion and onDataReceived add records, and addInterval polls one per
     * tick.
     */
    private val contentQueue = LinkedBlockingQueue<AiTuningRecordContentData?>()

    /**
     * Only one Bluetooth command is awaited at a time. sendAndWaitResult installs a fresh
     * deferred, and completeSppResult completes it.
     */
    private var pendingResult: CompletableDeferred<BluetoothResult>? = null

    private var conversationId = ""
    private val control = ControlImpl()
    private var noMoreData = false
    /**
     * Page size for history requests. A page holding fewer raw items than this marks the end of
     * the history.
     */
    private var pageSize = 10
    /**
     * JSON of an AnswerContent, built by createOriginTuningData or setOriginTuning. It is attached
     * to each completed answer and saved as the origin in new records.
     */
    private var originTuning = ""
    internal var eqId = -1           // 当前音效 id
    /**
     * Kept as a string but compared numerically with toInt in setSpatial and checkApplyStatus, so
     * it must hold a decimal integer on those paths.
     */
    internal var spatialId = ""
    /**
     * List position of the record being applied. It is read when refreshPositionLiveData is
     * posted.
     */
    internal var applyPosition = -1

    /**
     * Read once at construction and not reassigned here. The serial and model used by every
     * request and Bluetooth write come from it.
     */
    private var device: HomeAllBean.DevicesDTO? = DeviceInfoModule.getInstance().currentDevice


    /**
     * Preset sound modes parsed from the cache at init, each with its bands filled in by
     * parseEqValueList. setEq searches these first, matching by dictSort.
     */
    private var eqSoundModes: ArrayList<EqRegulationBean.EqSoundModeBean>? = null
    /**
     * Custom EQs from the cache. setEq searches these only when no preset matches.
     */
    private var customEqList: List<EqUploadRequestBean?>? = null

    /**
     * Mirrors the device bass-boost level. setBassBoost and checkApplyStatus compare against it,
     * and applySetting updates it only after both commands succeed.
     */
    internal var bassBoostLevel = 0

    /**
     * Both caches are keyed by device serial and model. A missing preset cache leaves eqSoundModes
     * null, so setEq falls straight through to the custom list.
     */
    init {
        MMKVUtils.getString(
            Utils.concatThree(
                device?.sn,
                device?.model,
                "cache_after_parse_12_eq"
            )
        )?.let {
            eqSoundModes = convertEqModes(
                GsonUtils.fromJsonArray(it, Array<EqRegulationBean.EqSoundModeBean>::class.java)?.toList()
            )
        }
        customEqList = loadCustomEqList()
        bassBoostLevel = DeviceInfoModule.getInstance().bassBoostLevel
    }

    /**
     * Replaces the origin settings that later answers and saved records will carry.
     */
    fun setOriginTuning(newData: AnswerContent) {
        originTuning = GsonUtils.toJsonString(newData)
    }

    fun setSpatialId(spatialId: String) {
        this.spatialId = spatialId
    }

    fun setEqId(eqId: Int) {
        this.eqId = eqId
    }

    /**
     * Lets loadMoreRecords request pages again after a short or empty page has stopped it.
     */
    fun resetNoMoreData() {
        noMoreData = false
    }


    /**
     * setEq and setSpatial set these on every call, true only when a command was actually needed.
     * applySetting reads them to decide what to restore after a failure.
     */
    private var eqChanged = false
    private var spatialChanged = false

    /**
     * Mirror of the device bass-boost switch. setBassBoost skips sending when a request matches
     * both this switch and the stored level.
     */
    private var bassBoostOn = false

    fun setBassBoostOn(isOpen: Boolean) {
        bassBoostOn = isOpen
    }


    /**
     * True when the latest setBassBoost call sent a command. The failure branch of applySetting
     * then resends the previous state.
     */
    private var bassBoostSending = false

    /**
     * An eqId of 101 routes the supplied band values to the server parser, and any other id goes
     * to the server radar list. With 101 and a null band list, no request is made and the callback
     * never fires.
     */
    fun initRadarData(
        spatialId: String,
        eqId: Int,
        defineEqData: List<Int>?,
        radarResultCallBack: (List<Float>) -> Unit
    ) {
        Logger.d("ai_tuning_part initRadarData eqId = $eqId, defineEqData = $defineEqData")
        if (eqId == 101) {
            if (defineEqData != null) {
                getDefineEqRadarData(defineEqData, radarResultCallBack)
            }
        } else {
            getAiTuningOriginRadarData(eqId, spatialId, radarResultCallBack)
        }
    }

    /**
     * Closes the chat session first, then stops capture and signals the end of the audio stream.
     */
    fun stopAll() {
        closeChart()
        stopAudioRecording()
    }


    /**
     * Stops the SCO capture, then hands the chat singleton a null buffer marked COMPLETE.
     */
    fun stopAudioRecording() {
        AiScoManager.getInstance().stopCapture()
        BsChatSingleton.getInstance().sentAudioBuffer(null, SentAudioState.COMPLETE)
    }


    /**
     * After this, chat events alter no record until addQuestion or beginNewQuestion sets a new
     * one.
     */
    fun clearCurrentContent() {
        this.currentContent = null
    }

    fun stopListener() {
        BsChatSingleton.getInstance()
            .removeDataReceivedListener(this.getClassSimpleName())
    }

    fun closeChart() {
        BsChatSingleton.getInstance().closeChart()
    }

    /**
     * The answer record becomes current but is not queued. It reaches the UI only when a later
     * question update or tuning-completed event enqueues it.
     */
    fun beginNewQuestion(): AiTuningRecordContentData {
        questionStateLiveData.postValue(1)
        return AiTuningRecordContentData(role = 2).also { currentContent = it }
    }

    /**
     * The question record, empty when started by voice, is queued at once. Its text is filled in
     * later by question events written into the same object.
     */
    fun addQuestion(questionStr: String = "") {
        val content = AiTuningRecordContentData(question = questionStr, role = 1)
        currentContent = content
        contentQueue.add(content)
    }

    /**
     * Accepts only replies for this device's serial that have at least four characters. The first
     * four characters decide whether the reply completes the pending command. For example,
     * "AA3101" completes it, while a reply starting "AA30" is ignored here.
     */
    fun receiveSppData(bean: DistributionNetBean) {
        Logger.d("ai_tuning_part receiveSppData data = " + bean.data)
        val data = bean.data
            ?.takeIf { bean.sn == device?.sn && it.length >= 4 }
        data?.let { d ->
            when (d.substring(0, 4)) {
                "AA31", "AA43", "AA54" -> completeSppResult(d)
            }
        }
    }


    /**
     * Characters four and five are read as a status. "AA4301" gives Success, "AA4300" gives
     * Failed, "AA4307" gives Exception("AA43", "07"), and a bare "AA43" gives Exception("AA43",
     * null). With nothing pending, the reply is dropped.
     */
    private fun completeSppResult(data: String) {
        val statusCode = data.takeIf { it.length >= 6 }?.substring(4, 6)

        pendingResult?.run {
            complete(
                when (statusCode) {
                    "01" -> BluetoothResult.Success
                    "00" -> BluetoothResult.Failed
                    else -> BluetoothResult.Exception(data.substring(0, 4), statusCode)
                }
            )
        }
    }

    /**
     * Compares only eq_id and bass_boost, so different names, levels or radar values still count
     * as the same tuning. If neither string parses, both sides are null and the result is true.
     * Each parsable recommendation also records the recommend analytics event.
     */
    fun isSameTuning(curTuning: String?, recommendTuning: String?): Boolean {
        val curAnswer = GsonUtils.gsonToBean(curTuning, AnswerContent::class.java)
        val recommendAnswer = GsonUtils.gsonToBean(recommendTuning, AnswerContent::class.java)
        if (recommendAnswer != null) {
            trackRecommendTuningEvent()
        }
        return (curAnswer?.eq_id == recommendAnswer?.eq_id) && (curAnswer?.bass_boost == recommendAnswer?.bass_boost)
    }

    fun trackRecommendTuningEvent() {
        QtBuriedPointManager.trackEventMap(QtConstant.QtEventCode.aiTuningRecommend)
    }

    fun trackAnswerCompleteEvent() {
        QtBuriedPointManager.trackEventMap(QtConstant.QtEventCode.aiTuningAnswerComplete)
    }

    fun trackHistoryEvent() {
        QtBuriedPointManager.trackEventMap(QtConstant.QtEventCode.aiTuningHistory)
    }

    fun trackVoiceInputEvent() {
        QtBuriedPointManager.trackEventMap(QtConstant.QtEventCode.aiTuningVoiceInput)
    }

    fun trackLabelClickEvent() {
        QtBuriedPointManager.trackEventMap(QtConstant.QtEventCode.aiTuningLabelClick)
    }

    fun trackEnterPageEvent() {
        QtBuriedPointManager.trackEventMap(QtConstant.QtEventCode.aiTuningEnterPage)
    }

    fun trackTextInputEvent() {
        QtBuriedPointManager.trackEventMap(QtConstant.QtEventCode.aiTuningTextInput)
    }

    fun trackApplyEvent() {
        QtBuriedPointManager.trackEventMap(QtConstant.QtEventCode.aiTuningApply)
    }

    fun trackApplyStatusEvent() {
        QtBuriedPointManager.trackEventMap(QtConstant.QtEventCode.aiTuningApplyStatus)
    }

    /**
     * Spatial settings use type "2" with spatialId as eq_id, and EQ settings use type "1" with
     * eqId. The bass level comes from DeviceInfoModule, not from this instance's field.
     */
    fun createOriginTuningData(
        isSpatial: Boolean,
        spatialId: String,
        isBassBoost: Boolean,
        eqId: String,
        eqName: String,
        radarItems: List<Number>
    ) {
        Logger.d(
            "ai_tuning_part" + " createOriginTuningData " + "isSpatial=" + isSpatial.toString() +
                    " spatialId=" + spatialId + " isBassBoost=" + isBassBoost + " eqId=" + eqId + " eqName=" + eqName + " radar_items=" + radarItems.joinToString(
                ","
            )
        )
        originTuning = GsonUtils.toJsonString(
            AnswerContent(
                type = if (isSpatial) "2" else "1",
                eq_name = eqName,
                eq_id = if (isSpatial) spatialId else eqId,
                is_spatial = isSpatial,
                bass_boost = isBassBoost,
                radar_items = toRadarDataList(radarItems),
                bass_boost_level = DeviceInfoModule.getInstance().bassBoostLevel
            )
        )
    }

    /**
     * Type 1 is a question and type 2 an answer. A record whose tuning equals the origin stores
     * its own content as the origin. On success, the new id is posted together with position.
     * Errors are ignored.
     */
    fun saveTuningRecord(position: Int, content: String, isQuestion: Boolean, isSameTuning: Boolean = false) {
        val type = if (isQuestion) 1 else 2
        val item = AiTuningSaveData(
            content = content,
            recordType = type,
            originTuning = if (isSameTuning) content else originTuning,
            isSameTuning = isSameTuning
        )
        control.createTuningRecord(
            AiTuningRecordParamData(
                GsonUtils.gsonString(item),
                device?.model ?: "",
                device?.sn ?: ""
            )
        ).subscribe(object : RxSubscriber<AiTuningRecordResponse?>() {
            override fun onSuccess(data: AiTuningRecordResponse?) {
                data?.let { recordIdLiveData.postValue(AiTuningIdRefreshData(it.id, position)) }
            }

            override fun onError(ex: ResponseThrowable) {
            }
        })
    }


    fun getAiTuningOriginRadarData(eqId: Int, spatialId: String, radarResultCallBack: (List<Float>) -> Unit) {
        // The callback runs only when the subscriber yields a non-null list.
        control.getAiTuningRadarList().subscribe(OriginRadarSubscriber(spatialId, { it?.let(radarResultCallBack) }, eqId))
    }

    fun getDefineEqRadarData(defineEqData: List<Int>, radarResultCallBack: (List<Float>) -> Unit) {
        control.parseCustomEq(
            RadarEqParam(defineEqData)
        ).subscribe(DefineEqRadarSubscriber { it?.let(radarResultCallBack) })
    }

    /**
     * Each number becomes a RadarData holding its float value, in the same order.
     */
    private fun toRadarDataList(datas: List<Number>): List<RadarData> {
        val result: MutableList<RadarData> = ArrayList()
        for (item in datas) {
            result.add(RadarData(value = item.toFloat()))
        }
        return result
    }

    /**
     * Each item's answerData JSON is parsed, and unparsable items are skipped. The end-of-history
     * check uses the raw item count, not the parsed count. With 10 items of which 2 fail, 8
     * records arrive and paging continues; with 7 items, noMoreData is set. When records are
     * delivered, loadFinish is not called.
     */
    fun loadRecordPage(
        pageData: AiTuningRecordPageData?,
        result: (ArrayList<AiTuningRecordContentData>) -> Unit,
        loadFinish: () -> Unit,
        isFirstGetData: Boolean = false
    ) {
        if (pageData != null && !pageData.content.isNullOrEmpty()) {
            val records = ArrayList<AiTuningRecordContentData>()
            pageData.content?.takeUnless { it.isEmpty() }?.forEach { item ->
                val contentItem = GsonUtils.gsonToBean(item.answerData, AiTuningSaveData::class.java)
                if (contentItem != null) {
                    // Type 2 content fills the first text field and type 1 content fills the
                    // third. The stored apply state is rechecked through checkApplyStatus before
                    // use.
                    records.add(
                        AiTuningRecordContentData(
                            if (contentItem.recordType == 2) contentItem.content else "",
                            "",
                            if (contentItem.recordType == 1) contentItem.content else "",
                            contentItem.recordType,
                            false,
                            item.id,
                            contentItem.originTuning,
                            checkApplyStatus(contentItem.content, item.state, contentItem.recordType, item.id),
                            contentItem.isSameTuning
                        )
                    )
                }
            }
            result(records)
            if (pageData.content!!.size < pageSize) {
                noMoreData = true
            }
        } else {
            // A null or empty page ends paging. The first load still passes an empty list to
            // result, while later loads call loadFinish instead.
            noMoreData = true
            if (isFirstGetData) {
                result(ArrayList())
            } else {
                loadFinish()
            }
        }
    }

    /**
     * Only answers (type 2) stored with status 0 are rechecked, and everything else returns
     * unchanged. If the saved settings no longer match the current effect, bass switch or bass
     * level, the status becomes 1 locally and on the server. No LiveData is posted, because
     * applyData is null. Example: a type "1" answer with eq_id "3" and bass off, while eqId is 5,
     * gives 1.
     */
    private fun checkApplyStatus(content: String?, applyStatus: Int, recordType: Int, id: Long): Int {
        if (recordType != 2 || applyStatus != 0) {
            return applyStatus
        }
        var realStatus = applyStatus
        val answerContent = GsonUtils.gsonToBean(content, AnswerContent::class.java)
        if (answerContent != null) {
            when (answerContent.type) {
                "1" ->
                    if (answerContent.eq_id?.toInt() != eqId || answerContent.bass_boost != bassBoostOn) {
                        realStatus = 1
                        modifyServerDataStatus(id, realStatus, null, null)
                    } else if (bassBoostLevel > 0 && answerContent.bass_boost_level != bassBoostLevel) {
                        realStatus = 1
                        modifyServerDataStatus(id, realStatus, null, null)
                    }

                "2" ->
                    if (answerContent.eq_id?.toInt() != spatialId.toInt() || answerContent.bass_boost != bassBoostOn) {
                        realStatus = 1
                        modifyServerDataStatus(id, realStatus, null, null)
                    } else if (bassBoostLevel > 0 && answerContent.bass_boost_level != bassBoostLevel) {
                        realStatus = 1
                        modifyServerDataStatus(id, realStatus, null, null)
                    }

            }
        }
        return realStatus
    }

    /**
     * While noMoreData is set, this returns through loadFinish without making a request. Otherwise
     * lastId is passed to the paged request.
     */
    fun loadMoreRecords(
        lastId: Long,
        result: (ArrayList<AiTuningRecordContentData>) -> Unit,
        loadFinish: () -> Unit
    ) {
        if (noMoreData) {
            loadFinish()
            return
        }
        control.getTuningRecordsPaged(
            device?.model,
            device?.sn,
            pageSize,
            lastId
        ).subscribe(object : RxSubscriber<AiTuningRecordPageData?>() {
            override fun onSuccess(data: AiTuningRecordPageData?) {
                loadRecordPage(data, result, loadFinish)
            }

            override fun onError(ex: ResponseThrowable) {
                loadFinish()
            }
        })
    }

    /**
     * Fetches the newest page without an id and treats it as the first load, so an empty result
     * still reaches result.
     */
    fun loadLatestRecords(
        result: (ArrayList<AiTuningRecordContentData>) -> Unit,
        loadFinish: () -> Unit
    ) {
        control.getTuningRecords(
            device?.model,
            device?.sn,
            pageSize
        ).subscribe(object : RxSubscriber<AiTuningRecordPageData?>() {
            override fun onSuccess(data: AiTuningRecordPageData?) {
                loadRecordPage(data, result, loadFinish, true)
            }

            override fun onError(ex: ResponseThrowable) {
                loadFinish()
            }
        })
    }

    /**
     * Both outcomes of the delete request are ignored, and a null id sends nothing.
     */
    fun deleteData(id: Long?) {
        id?.let {
            control.deleteTuningRecord(it)?.subscribe(object : RxSubscriber<Any?>() {
                override fun onSuccess(data: Any?) {
                }

                override fun onError(ex: ResponseThrowable) {
                }
            })
        }
    }

    /**
     * Points the shared chat singleton at the AI tuning bot. getWsConnectState calls this before
     * each reconnect check.
     */
    fun configureChatBot() {
        BsChatSingleton.getInstance().changeBotID(WebsocketApiNameEnum.AI_TUNING)
        BsChatSingleton.getInstance().setSourceType(2)
    }

    /**
     * Called on WS_OPEN. The bass and tone preferences default to 3 when the device params lack
     * them.
     */
    fun sendUpdateState() {
        BsChatSingleton.getInstance()
            .sentAudioBuffer(
                null,
                SentAudioState.UPDATE,
                UpdateData(
                    device?.params?.bass_preference ?: 3,
                    device?.params?.tone_preference ?: 3,
                    DeviceInfoModule.getInstance().curDeviceSupportEqList,
                    getBassPreferenceDevice()
                )
            )
    }

    private fun sendAudioData(bytes: ByteArray?, state: SentAudioState) {
        BsChatSingleton.getInstance().sentAudioBuffer(bytes, state)
    }

    /**
     * Returns 0 when the device reports no positive bass level, otherwise the model's level from
     * DeviceManager.
     */
    fun getBassPreferenceDevice(): Int {
        return if (DeviceInfoModule.getInstance().bassBoostLevel > 0) {
            DeviceManager.getBassBoostLevel(device?.model)
        } else {
            0
        }
    }

    override fun onAudioDeviceStateChanged(mediaDeviceState: Int, mediaDeviceError: Int) {}

    fun addChatListener() {
        BsChatSingleton.getInstance()
            .addDataReceivedListener(this.getClassSimpleName(), this)
    }

    /**
     * Ticks on the computation scheduler every 50 ms and posts at most one queued record per tick.
     * A burst therefore reaches contentQueueLiveData at up to 20 records per second, in arrival
     * order. Exceptions are caught and logged inside the tick, so the timer keeps running.
     */
    fun addInterval() {
        intervalDisposable = Observable.interval(50, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .subscribe {
                try {
                    if (contentQueue.isNotEmpty()) {
                        val item = contentQueue.poll()
                        if (item != null) {
                            Logger.d("xsc_log " + this@AiTuningViewModel.getClassSimpleName()
                                        + " queue size = " + contentQueue.size
                            )
                            Logger.d( "xsc_log " + this@AiTuningViewModel.getClassSimpleName()
                                        + " queue item is " + item.answer + ", question is "
                                        + item.question
                                        + ", role is " + item.role
                            )
                            contentQueueLiveData.postValue(item)
                        }
                    }
                } catch (e: Exception) {
                    Logger.d(
                        this@AiTuningViewModel.getClassSimpleName()
                                + " queue exception is " + e.message
                    )
                }
            }
    }

    /**
     * Encodes each band as eight bytes of hex: frequency, gain and Q as 16-bit little-endian
     * values, then the filter byte and a 00 pad. gain, qValue and filter must be at least as long
     * as freq. Example: freq 1000 ("3e8") gives "e803", gain -3.5 gives raw 85, "5500", Q 1.4
     * gives 14, "0e00", and filter 2 gives "02", so the band is "e80355000e000200".
     */
    fun buildEqHexCommand(freq: FloatArray, gain: FloatArray, qValue: FloatArray, filter: FloatArray): String {
        val builder = StringBuilder()
        for (i in freq.indices) {
            // 频率（16进制，小端序）
            val freqHex = Integer.toHexString(freq[i].toInt())
            // The cases cover one to four hex digits. A value needing more digits, including any
            // negative int (whose hex has eight digits), adds nothing for that field.
            when (freqHex.length) {
                1 -> {
                    builder.append("0")
                    builder.append(freqHex)
                    builder.append("00")
                }

                2 -> {
                    builder.append(freqHex)
                    builder.append("00")
                }

                // Three digits "abc" become "bc" followed by "0a", low byte first.
                3 -> {
                    builder.append(freqHex.substring(1))
                    builder.append("0")
                    builder.append(freqHex.substring(0, 1))
                }

                4 -> {
                    builder.append(freqHex.substring(2))
                    builder.append(freqHex.substring(0, 2))
                }
            }
            // 增益（16进制，小端序）
            val gainHex = Integer.toHexString(gainToRaw(gain[i]))
            when (gainHex.length) {
                1 -> {
                    builder.append("0")
                    builder.append(gainHex)
                    builder.append("00")
                }

                2 -> {
                    builder.append(gainHex)
                    builder.append("00")
                }

                3 -> {
                    builder.append(gainHex.substring(1))
                    builder.append("0")
                    builder.append(gainHex.substring(0, 1))
                }

                4 -> {
                    builder.append(gainHex.substring(2))
                    builder.append(gainHex.substring(0, 2))
                }
            }
            // Q值（×10，16进制，小端序）
            val qHex = Integer.toHexString((qValue[i] * 10).toInt())
            when (qHex.length) {
                1 -> {
                    builder.append("0")
                    builder.append(qHex)
                    builder.append("00")
                }

                2 -> {
                    builder.append(qHex)
                    builder.append("00")
                }

                3 -> {
                    builder.append(qHex.substring(1))
                    builder.append("0")
                    builder.append(qHex.substring(0, 1))
                }

                4 -> {
                    builder.append(qHex.substring(2))
                    builder.append(qHex.substring(0, 2))
                }
            }
            // 滤波器类型（16进制）
            builder.append(String.format("%02X", filter[i].toInt()))
            // 结尾补00
            builder.append("00")
        }
        return builder.toString()
    }

    /**
     * Scales by ten, adds 120 and truncates toward zero. Examples: 0 gives 120, -12 gives 0, 6.5
     * gives 185, and -3.55 gives 84.
     */
    fun gainToRaw(gain: Float): Int {
        return (gain * 10 + 120).toInt()
    }


    /**
     * Eight bands with every value zero. parseEqValueList returns these when the description is
     * empty or has no group separator.
     */
    private fun getDefaultEqValueList(): MutableList<EqRelatedValueBean> {
        val list: MutableList<EqRelatedValueBean> = ArrayList()
        try {
            for (i in 0..7) {
                val eqBean = EqRelatedValueBean()
                eqBean.setFraq(0f)
                eqBean.setqValue(0f)
                eqBean.setGain(0f)
                eqBean.setFilter(0f)
                list.add(eqBean)
            }
        } catch (e: java.lang.Exception) {
            Logger.d("[method:getDefaultEqValueList]-->exception:" + e.message)
        }
        Logger.d("[method:getDefaultEqValueList]-->list.size() :" + list.size)
        return list
    }

    /**
     * @param desStr 音效值字符串
     * @param eqGroup 音效组
     * @return List<EqRelatedValueBean>
     */
    fun parseEqValueList(desStr: String?, eqGroup: Int = 1): MutableList<EqRelatedValueBean> {
        val list: MutableList<EqRelatedValueBean> = ArrayList()
        // Groups are separated by '#', bands by '|', and fields by '/' in the order frequency, Q,
        // gain, filter; the hex command puts gain before Q. With the default group 1,
        // "a#100/1.0/3/2|200/0.7/-2/2" yields two bands, and the text before the first '#' is
        // ignored.
        if (TextUtils.isEmpty(desStr) || !desStr!!.contains("#")) {
            return getDefaultEqValueList()
        }
        try {
            var eqGroupStr: String? = ""
            val groupArr = desStr.split("#".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // Too few groups gives an empty list, not the eight default bands.
            if (groupArr.size < eqGroup + 1) {
                return list
            }
            eqGroupStr = groupArr[eqGroup]
            val eqArr = eqGroupStr.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            for (ary in eqArr) {
                val eqBeanValue = EqRelatedValueBean()
                val oneArr =
                    ary.split("\\/".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                // Bands with fewer than four fields are skipped, and any extra fields are ignored.
                if (oneArr.size < 4) {
                    continue
                }
                eqBeanValue.setFraq(oneArr[0].toFloat())
                eqBeanValue.setqValue(oneArr[1].toFloat())
                eqBeanValue.setGain(oneArr[2].toFloat())
                eqBeanValue.setFilter(oneArr[3].toFloat())
                list.add(eqBeanValue)
            }
        } catch (e: java.lang.Exception) {
            // A non-numeric field ends parsing, and the bands read before it are returned.
            Logger.d("[method:getEqValueList]-->exception:" + e.message)
        }
        return list
    }

    /**
     * Mutates each bean in place, replacing its band list with the parse of its description. Null
     * input gives an empty list.
     */
    private fun convertEqModes(eqRegulationBeanList: List<EqRegulationBean.EqSoundModeBean>?): ArrayList<EqRegulationBean.EqSoundModeBean> {
        val list = ArrayList<EqRegulationBean.EqSoundModeBean>()
        if (eqRegulationBeanList != null) {
            for (bean in eqRegulationBeanList) {
                bean.eqRelatedValueBeanList = parseEqValueList(bean.description)
                list.add(bean)
            }
        }
        return list
    }

    /**
     * Returns null when the cached string is empty, otherwise the list of the stored EqCustomData.
     */
    private fun loadCustomEqList(): List<EqUploadRequestBean?>? {
        val cache = MMKVUtils.getString(
            Utils.concatThree(device?.sn ?: "", device?.model ?: "", "CACHE_CUSTOM_EQ_LIST")
        )
        if (TextUtils.isEmpty(cache)) {
            return null
        }
        return GsonUtils.gsonToBean(cache, EqCustomData::class.java).list
    }

    /**
     * Cancelling the previous deferred makes any coroutine still awaiting it end with a
     * cancellation. The write happens after the new deferred is installed, so an early reply can
     * complete it. Any accepted reply prefix completes whichever command is pending. No reply
     * within 6000 ms gives Timeout.
     */
    suspend fun sendAndWaitResult(data: String): BluetoothResult {
        pendingResult?.run { cancel() }
        pendingResult = CompletableDeferred()
        BluetoothDataWriteManager.write(device?.model, data, device?.sn ?: "")
        return withTimeoutOrNull(6000) {
            pendingResult?.await()
        } ?: BluetoothResult.Timeout
    }

    /**
     * Copies the beans into four parallel arrays for buildEqHexCommand. The frame is "BA31", then
     * sort as two uppercase hex digits (5 gives "05"; values above 255 give more digits), then
     * eqModel, then the bands. label is only logged.
     */
    private suspend fun sendEqRelatedValues(
        eqRelatedValueBeanList: List<EqRelatedValueBean>,
        sort: Int,
        label: String,
        eqModel: String
    ): BluetoothResult {
        val size = eqRelatedValueBeanList.size
        val freq = FloatArray(size)
        val gain = FloatArray(size)
        val qValue = FloatArray(size)
        val filter = FloatArray(size)
        for (i in 0 until size) {
            val bean = eqRelatedValueBeanList[i]
            freq[i] = bean.fraq
            gain[i] = bean.gain
            qValue[i] = bean.getqValue()
            filter[i] = bean.filter
        }
        val builder = StringBuilder()
        builder.append("BA31")
        builder.append(String.format("%02X", sort))
        builder.append(eqModel)
        builder.append(buildEqHexCommand(freq, gain, qValue, filter))
        Logger.d("[当前音效:$label]--->发送数据：$builder")
        return sendAndWaitResult(builder.toString())
    }

    /**
     * Stops the drain timer. Queued records stay in contentQueue until addInterval runs again.
     */
    fun disposeInterval() {
        intervalDisposable?.dispose()
        intervalDisposable = null
    }

    override fun onCommandReceived(command: ModelMessage.CommandId) {}


    /**
     * Writes chat events into currentContent. Only question updates and tuning completion enqueue
     * it for display, while answer deltas change the record in place.
     */
    override fun onDataReceived(data: ChatEventData) {
        Logger.d("xsc_log " + this.getClassSimpleName() + " onDataReceived ai data = " + data)
        when (data.bsEventType) {
            BsEventType.EVENT_MESSAGE_COMPLETED -> {
                // The completed question carries the final chat id and text.
                if ("question" == data.type) {
                    Logger.d("xsc_log " + this.getClassSimpleName() + " onDataReceived ai data question = " + data.content)
                    currentContent?.chatId = data.chat_id
                    currentContent?.question = data.content
                    conversationId = data.conversation_id ?: ""
                } else if ("answer" == data.type) {
                    Logger.d("xsc_log " + this.getClassSimpleName() + " onDataReceived ai data answer complete")
                    currentContent?.chatId = data.chat_id
                    currentContent?.isTranslatedFinished = true
                    currentContent?.originTuningData = originTuning
                    currentContent?.isSameTuning = isSameTuning(originTuning, currentContent?.answer ?: "")
                    trackAnswerCompleteEvent()
                }
            }

            BsEventType.EVENT_MESSAGE_DELTA -> {
                Logger.d( "xsc_log " + this.getClassSimpleName() + " onDataReceived ai data content stream = " + data.content)
                // Empty content and content starting with four underscores are ignored.
                if (TextUtils.isEmpty(data.content) || (data.content?.startsWith("____") == true)) {
                    return
                }
                if ("answer" == data.type) {
                    // Each delta replaces the answer text rather than appending to it. It also
                    // raises the DeviceInfoModule production flag, which tuning completion clears.
                    currentContent?.answer = data.content
                    currentContent?.role = roleFromType(data.type ?: "")
                    DeviceInfoModule.getInstance().isProduceDataByAiTuningModel = true
                    Logger.d("xsc_log "
                                + this.getClassSimpleName()
                                + " onDataReceived ai data answer stream = "
                                + currentContent?.answer
                    )
                }
            }

            BsEventType.EVENT_USER_SPEECH_CONVERSATION_AUDIO_DELTA -> {
                if (TextUtils.isEmpty(data.content) || (data.content?.startsWith("____") == true)) {
                    return
                }
                Logger.d("xsc_log "
                            + this.getClassSimpleName()
                            + " onDataReceived ai data user speech origin = "
                            + data.content
                )
            }

            BsEventType.EVENT_USER_SPEECH_CONVERSATION_AUDIO_TRANSLATION_DELTA -> {
                if (TextUtils.isEmpty(data.content) || (data.content?.startsWith("____") == true)) {
                    return
                }
                Logger.d("xsc_log "
                            + this.getClassSimpleName()
                            + " onDataReceived ai data user speech translation = "
                            + data.content
                )
            }

            // Every question update re-queues the same record, so the UI receives that object
            // repeatedly.
            BsEventType.EVENT_QUESTION_MESSAGE_UPDATE -> {
                Logger.d( "xsc_log "
                            + this.getClassSimpleName()
                            + " onDataReceived ai data question stream = "
                            + data.content
                )
                currentContent?.question = data.content
                contentQueue.add(currentContent)
            }

            // Marks the question finished and clears the production flag. When the content parses,
            // the label list goes to recoLabelLiveData and into the current record, which is
            // queued once more.
            BsEventType.EVENT_TUNING_MESSAGE_COMPLETED -> {
                questionStateLiveData.postValue(2)
                DeviceInfoModule.getInstance().isProduceDataByAiTuningModel = false
                if (!TextUtils.isEmpty(data.content)) {
                    val noticeLabels: List<String>? =
                        GsonUtils.gsonToBean(data.content, AiTuningRecoNoticeLabelData::class.java)?.result_list
                    noticeLabels?.let { recoLabelLiveData.postValue(it.toMutableList()) }
                    if (currentContent != null) {
                        Logger.d("ai_tuning_part refresh reco adapter")
                        currentContent?.result_list = noticeLabels?.toMutableList()
                        contentQueue.add(currentContent)
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Any type other than "answer", including null, maps to 1.
     */
    fun roleFromType(type: String?): Int {
        return if ("question" == type) {
            1
        } else if ("answer" == type) {
            2
        } else {
            1
        }
    }

    override fun onLocalAudioPropertiesReport(linearVolume: Int) {
    }

    override fun onPlayState(playState: PlayState) {
    }

    override fun onRoomState(state: RtcRoomState) {
    }

    /**
     * Only WS_OPEN does work beyond logging and error posts: it sends the device state to the chat
     * service.
     */
    override fun onChatState(state: ChatState) {
        when (state) {
            ChatState.OPEN -> Logger.d("${this.getClassSimpleName()} chat open success")

            ChatState.FAILED -> {
                Logger.d("${this.getClassSimpleName()} chat close or failed")
                connectErrorLiveData.postValue(true)
            }

            ChatState.RECONNECT_FAIL -> {
                Logger.d("${this.getClassSimpleName()} chat reconnect fail")
                connectErrorLiveData.postValue(true)
            }

            ChatState.EXCEPTION_CLOSE -> {
                Logger.d("${this.getClassSimpleName()} chat connect ws error")
                connectErrorLiveData.postValue(true)
            }

            ChatState.WS_OPEN -> {
                Logger.d("${this.getClassSimpleName()} websocket connect success")
                sendUpdateState()
            }

            else -> {}
        }
    }

    /**
     * Each captured chunk is forwarded to the chat service and measured for the volume meter.
     */
    override fun receiveData(bytes: ByteArray?, length: Int) {
        Logger.d(this.getClassSimpleName() + " receive record data length = " + length)
        processAudioData(bytes, length)
    }

    override fun receiveScoConnectState(connectState: Int, isOpenSco: Boolean) {}

    /**
     * When already connected, the callback runs at once with true. Otherwise the dialog is shown
     * if the context is an AiTranslationActivity, the bot is reconfigured, and the callback
     * receives the connection state read inside a coroutine launched on viewModelScope, which may
     * still be false.
     */
    private fun getWsConnectState(context: Context, callBack: ((Boolean) -> Unit)) {
        if (BsChatSingleton.getInstance().wsChartIsConnect()) {
            callBack(true)
        } else {
            if (context is AiTranslationActivity) {
                context.showDialog()
            }
            configureChatBot()
            viewModelScope.launch {
                callBack(BsChatSingleton.getInstance().wsChartIsConnect())
            }
        }
    }


    /**
     * Returns Success without sending when the id equals eqId. Presets are matched by dictSort
     * alone and custom EQs by dictSort and label, and no match gives Failed. curEqId must be a
     * decimal integer. eqId itself is not changed here.
     */
    suspend fun setEq(curEqId: String, s: String): BluetoothResult {
        if (curEqId.toInt() == eqId) {
            eqChanged = false
            return BluetoothResult.Success
        }
        eqChanged = true
        val eqValue = eqSoundModes?.firstOrNull {
            it.dictSort == curEqId.toInt()
        }?.eqRelatedValueBeanList ?: customEqList?.firstOrNull {
            it != null && it.dictSort == curEqId.toInt() && it.label == s
        }?.eqData
        return eqValue?.let { sendEqRelatedValues(it, curEqId.toInt(), "", "") } ?: BluetoothResult.Failed
    }

    /**
     * The parameter shadows the field: the skip check compares with this.bassBoostLevel, while the
     * command carries the requested level. The frame is "BA54", then "01" or "00" for the switch,
     * then the level through toPaddedHex(2), or "FF" when the level is 0 or below. The mirrored
     * fields are not updated here.
     */
    suspend fun setBassBoost(isOpen: Boolean, bassBoostLevel: Int): BluetoothResult {
        return if (bassBoostOn == isOpen && this.bassBoostLevel == bassBoostLevel) {
            bassBoostSending = false
            BluetoothResult.Success
        } else {
            bassBoostSending = true
            val data = StringBuilder()
            data.append("BA54")
            data.append(
                if (isOpen) "01" else "00"
            )
            if (bassBoostLevel > 0) {
                data.append(bassBoostLevel.toPaddedHex(2))
            } else {
                data.append("FF")
            }
            Logger.d("ai_tuning_part setBassBoost：$data")
            sendAndWaitResult(data.toString())
        }
    }

    /**
     * Unlike setBassBoost, this writes without waiting and always uses the stored level field.
     * applySetting uses it to resend the previous state.
     */
    fun sendBassBoostData(isOpen: Boolean) {
        val data = StringBuilder()
        data.append("BA54")
        data.append(
            if (isOpen) "01"
            else "00"
        )
        if (bassBoostLevel > 0) {
            data.append(bassBoostLevel.toPaddedHex(2))
        } else {
            data.append("FF")
        }
        Logger.d( "ai_tuning_part setBassBoost：$data")
        BluetoothDataWriteManager.write(device?.model, data.toString(), device?.sn ?: "")
    }

    /**
     * Ids are compared as integers, so "05" and "5" count as equal. Otherwise sends "BA43" with
     * the id as two uppercase hex digits (10 gives "0A") and waits for the reply.
     */
    private suspend fun setSpatial(id: String): BluetoothResult {
        if (spatialId.toInt() == id.toInt()) {
            spatialChanged = false
            Logger.d("ai_tuning_part setSpatial id = $id, same as current spatial id = $spatialId, no need to send command")
            return BluetoothResult.Success
        }
        spatialChanged = true
        Logger.d("ai_tuning_part setSpatial id = $id")
        val data = "BA43" + String.format("%02X", id.toInt())
        return sendAndWaitResult(data)
    }

    /**
     * Writes the same "BA43" frame as setSpatial but does not await a reply. applySetting uses it
     * to restore the stored spatialId.
     */
    internal fun sendEqCommand(id: String) {
        BluetoothDataWriteManager.write(
            device?.model,
            "BA43" + String.format("%02X", id.toInt()),
            device?.sn ?: ""
        )
    }

    /**
     * Only Exception results show the failure popup, carrying the reply prefix and status. Timeout
     * and Failed show nothing here.
     */
    fun handleBluetoothResult(result: BluetoothResult) {
        if (result is BluetoothResult.Exception) {
            EarSetFailedUtil.showSetFailedPopWindow(
                AppManager.getInstance().currentActivity(),
                device?.model,
                device?.sn,
                result.cmdCode,
                result.errorCode
            )
        }
    }

    /**
     * The four outcomes of one awaited command: status "01", status "00", any other or missing
     * status, and no reply within six seconds.
     */
    sealed class BluetoothResult() {
        object Timeout : BluetoothResult()
        object Failed : BluetoothResult()
        data class Exception(val cmdCode: String?, val errorCode: String?) : BluetoothResult()
        object Success : BluetoothResult()
    }

    /**
     * Requires the "AA30" prefix and at least one more character, and reads the rest as hex.
     * "AA300A" gives 10. Empty input, a wrong prefix or non-hex text gives -1.
     */
    fun parseEqResponse(eqRsp: String?): Int {
        Logger.d("ai_tuning_part eqRsp = $eqRsp")
        if (TextUtils.isEmpty(eqRsp) || !eqRsp!!.startsWith("AA30") || eqRsp.length < 5) {
            return -1
        }
        val eqIndex = eqRsp.substring(4)
        return try {
            eqIndex.toInt(16)
        } catch (_: java.lang.Exception) {
            -1
        }
    }

    companion object

    /**
     * The text is sent only when the socket is, or becomes, connected. Otherwise it is dropped
     * after a log entry.
     */
    fun sentTextMessage(context: Context, text: String) {
        getWsConnectState(context) {
            if (it) {
                BsChatSingleton.getInstance().sendTextToServer(text)
            } else {
                Logger.d("ws connect is not ok, need reconnect")
            }
        }
    }

    /**
     * When the microphone permission is already held, recording starts at once. Otherwise the
     * permission dialog is shown: a refusal opens the record-permission settings, and a grant
     * starts nothing here.
     */
    fun startRecording(
        activity: FragmentActivity,
        timeOutCallBack: () -> Unit,
        recordingCallBack: (Boolean) -> Unit,
        failCallBack: () -> Unit
    ) {
        if (PermissionResolveManager.hasPermission("android.permission.RECORD_AUDIO")) {
            startRecord(activity, timeOutCallBack, recordingCallBack, failCallBack)
        } else {
            PermissionResolveManager.applyPermissions(activity,
                activity.getString(R.string.str_base_want_mic),
                activity.getString(R.string.str_grant_device_mic_permission),
                activity.getString(R.string.str_not_access),
                activity.getString(R.string.str_access),
                { granted: Boolean ->
                    if (!granted) {
                        PermissionSettingUtils.goRecordPermissionSetting()
                    }
                },
                "android.permission.RECORD_AUDIO"
            )

        }
    }

    /**
     * On a connected socket this takes audio focus, stops playback, queues an empty question and
     * posts the recording state. Then, on the main thread, it starts the 60-second timeout before
     * calling recordCallBack(true). A failed connection calls only failCallBack.
     */
    fun startRecord(
        context: Context, timeOutCallBack: () -> Unit,
        recordCallBack: (Boolean) -> Unit,
        failCallBack: () -> Unit
    ) {
        getWsConnectState(context) { connected ->
            if (connected) {
                Logger.d("ws connect is ok")
                MediaUtil.requestAudioFocus(ContextUtil.getAppContext(), true)
                BsChatSingleton.getInstance().stopPlay()
                addQuestion()
                recordStateLiveData.postValue(true)
                viewModelScope.launch(Dispatchers.Default) {
                    withContext(Dispatchers.Main) {
                        startTimeout(timeOutCallBack)
                        recordCallBack(true)
                    }
                }
            } else {
                Logger.d("ws connect is not ok, need reconnect")
                failCallBack()
            }
        }
    }

    /**
     * Starting again cancels the previous timer, so only the newest recording can time out, and
     * cancelTimeout stops it early.
     */
    internal fun startTimeout(timeOutCallBack: () -> Unit) {
        timeoutJob?.cancel()
        timeoutJob = viewModelScope.launch {
            delay(60_000L)
            timeOutCallBack()
        }
    }

    /**
     * The view is built on the application context, and a click passes the label text back.
     */
    fun createNoticeLabelView(content: String, clickCallBack: (String) -> Unit): TextView {
        val view = RoundTextView(BaseApplication.getAppContext())
        view.text = content
        view.textSize = 14f
        view.setTextColor(ContextCompatUtils.getColor(R.color.c_4c4e50))
        view.setSingleLine(true)
        view.ellipsize = TextUtils.TruncateAt.END
        view.delegate.setBackgroundColor(ContextCompatUtils.getColor(R.color.c_ffffff))
        view.delegate.setCornerRadius(32)
        view.setPadding(
            ContextCompatUtils.dpToPx(16f),
            ContextCompatUtils.dpToPx(4f),
            ContextCompatUtils.dpToPx(16f),
            ContextCompatUtils.dpToPx(4f)
        )
        view.setOnClickListener { clickCallBack(content) }
        return view
    }

    /**
     * The raw chunk is sent before it is decoded as 16-bit little-endian PCM. Bytes 0x34, 0x12
     * decode to 0x1234. An odd length drops the last byte, and length must not exceed the array
     * size.
     */
    fun processAudioData(bytes: ByteArray?, length: Int) {
        if (bytes == null) {
            return
        }
        sendAudioData(bytes, SentAudioState.APPEND)
        val samples = ShortArray(length / 2)
        for (i in samples.indices) {
            samples[i] =
                (bytes[i * 2].toInt() and 0xFF or (bytes[i * 2 + 1].toInt() shl 8)).toShort()
        }
        volumeWaveLiveData.postValue(calculateVolumeDb(samples).toFloat())
    }

    /**
     * Computes ten times log10 of the mean squared sample. Every sample at 100 gives a mean of
     * 10000 and a result of 40.0. All-zero input gives negative infinity, and an empty array gives
     * NaN.
     */
    fun calculateVolumeDb(buffer: ShortArray): Double {
        var sum = 0L
        for (sample in buffer) {
            sum += sample * sample.toLong()
        }
        return 10 * log10(sum.toDouble() / buffer.size)
    }

    /**
     * A null id only clears the apply-in-progress flag. With applyData null, as from
     * checkApplyStatus, only the callback reports the outcome. Otherwise success posts the new
     * status and row position, and both outcomes clear the flag.
     */
    fun modifyServerDataStatus(
        id: Long?,
        applyState: Int,
        type: String?,
        applyData: AnswerContent?,
        resultCallBack: ((Boolean) -> Unit)? = null
    ) {
        if (id==null){
            applyStartLiveData.postValue(false)
            return
        }
        control.updateTuningState(
            id, AiTuningRecordStateParam(
                device?.model ?: "",
                device?.sn ?: "", applyState
            )
        ).subscribe(object : RxSubscriber<Any?>() {
            override fun onSuccess(data: Any?) {
                if (applyData != null) {
                    applyStatusLiveData.postValue(ApplyState(true, applyState))
                    refreshPositionLiveData.postValue(AiTuningApplyData(applyPosition, applyState))
                    applyStartLiveData.postValue(false)
                }
                resultCallBack?.invoke(true)
            }

            override fun onError(ex: ResponseThrowable) {
                if (applyData != null) {
                    applyStartLiveData.postValue(false)
                }
                resultCallBack?.invoke(false)
            }
        })
    }

    /**
     * Effect and bass boost are sent in sequence, each waiting up to six seconds, and bass boost
     * is still sent when the effect fails. The server record and local state change only when both
     * succeed, except that eqId follows an EQ that was written when bass boost then fails.
     */
    fun applySetting(applyData: AnswerContent, id: Long?, applyState: Int) {
        viewModelScope.launch {
            val isSpatial = applyData.type == "2"
            val effectResult = if (isSpatial) {
                setSpatial(applyData.eq_id ?: "")
            } else {
                setEq(applyData.eq_id ?: "", applyData.eq_name ?: "")
            }
            val bassResult = setBassBoost(applyData.bass_boost == true, applyData.bass_boost_level)
            // The mirrors change before the server call, so they keep the new values even if the
            // server update then fails.
            if (effectResult is BluetoothResult.Success && bassResult is BluetoothResult.Success) {
                if (isSpatial) {
                    spatialId = applyData.eq_id ?: spatialId
                } else {
                    eqId = applyData.eq_id?.toInt() ?: eqId
                }
                bassBoostOn = applyData.bass_boost == true
                bassBoostLevel = applyData.bass_boost_level
                modifyServerDataStatus(id, applyState, applyData.type, applyData)
            } else {
                // 失败时恢复设备原有设置
                if (!isSpatial && eqChanged && effectResult is BluetoothResult.Success) {
                    eqId = applyData.eq_id?.toInt() ?: eqId
                }
                // Resends the stored spatialId when spatialChanged is set.
                if (spatialChanged) {
                    sendEqCommand(spatialId)
                }
                // Resends the stored switch and level when setBassBoost had sent a command.
                if (bassBoostSending) {
                    sendBassBoostData(bassBoostOn)
                }
                // The popup reports the effect result when it failed, otherwise the bass result.
                handleBluetoothResult(if (effectResult !is BluetoothResult.Success) effectResult else bassResult)
                applyStatusLiveData.postValue(ApplyState(false, applyState))
                applyStartLiveData.postValue(false)
            }
        }
    }

    /**
     * When no id is given, the record id is taken from the activity's list at position. Without an
     * id, a failure toast is shown (only in AiTuningActivity) and the flag is cleared. Apply state
     * 0 applies the recommendation. Any other state reapplies the origin settings parsed from
     * originContent, and unparsable origin content only clears the flag.
     */
    fun modifyCurApplyDataStatus(
        context: Context,
        id: Long?,
        applyState: Int,
        answerContent: AnswerContent,
        originContent: String,
        position: Int
    ) {
        Logger.d("ai_tuning_part modifyCurApplyDataStatus id = $id, applyState = $applyState, position = $position, answerContent = ${answerContent.eq_id}, originContent = $originContent")
        applyPosition = position
        applyStartLiveData.postValue(true)
        var newId: Long? = null
        if (id==null) {
            newId = if (context is AiTuningActivity) {
                context.tuningDataList.takeIf { !it.isEmpty() }?.get(position)?.id
            } else {
                null
            }
        }else{
            newId = id
        }
        if (newId==null) {
            Logger.d("ai_tuning_part modifyCurApplyDataStatus id is null, position = $position")
            if (context is AiTuningActivity) {
                context.toastShow(context.getString(R.string.str_apply_failed))
            }
            applyStartLiveData.postValue(false)
            return
        }
        if (applyState == 0) {
            applySetting(answerContent, newId, applyState)
            trackApplyEvent()
        } else {
            val answer = GsonUtils.gsonToBean(originContent, AnswerContent::class.java)
            if (answer == null) {
                applyStartLiveData.postValue(false)
                return
            }
            applySetting(answer, newId, applyState)
            trackApplyStatusEvent()
        }
    }

}
