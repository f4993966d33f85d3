/*
 * Runs the headphone ear-cleaning screen's data work. It loads the ear-cleaning entry that matches
 * the system language through a remote service, with a time limit, and decodes the first frame of
 * a video with Glide. It writes Bluetooth commands and parses the hex reply strings that come
 * back. Results reach the UI through two shared flows. startClearing arms a 6-second main-thread
 * timeout, which an "AA6B" reply cancels; if no reply comes, the timeout publishes a result ending
 * in "FF".
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.baseus.base.BaseViewModel
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.baseus.utils.SystemInfoUtils
import com.base.baseus.utils.getMainHandler
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.util.Utils
import com.valvodex.model.control.CommonResultBean
import com.valvodex.model.control.EarCleanInfoBean
import com.valvodex.model.control.EarUserTimeBean
import com.valvodex.model.control.EqRegulationBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import unnamed.substringSafe

class EarCleanViewModel(stateHandle: SavedStateHandle) : BaseViewModel(stateHandle) {
    private val tag = "EarCleanViewModel"
    /**
     * Applies only to fetchEarphoneClearInfo. When it expires, withTimeout throws
     * TimeoutCancellationException instead of returning a Result.failure.
     */
    private val timeoutMillis = 15_000L
    /**
     * Replies parsed from "AA6B" packets carry this code, while the timeout result carries
     * clearStatus instead.
     */
    val okCode = 1

    /**
     * The timeout result uses this as its status code.
     */
    var clearStatus = 0
        private set
    /**
     * leftTime and rightTime are the two inputs to computeClearTime.
     */
    var leftTime = 0L
    var rightTime = 0L

    private var controlService : ControlServices ? = ControlImpl()
    /**
     * With no replay or buffer, an event emitted while nothing collects is dropped.
     */
    private val _infoFlow = MutableSharedFlow<EarUserTimeBean>()
    val infoEvents = _infoFlow.asSharedFlow()

    private val _resultFlow = MutableSharedFlow<CommonResultBean>()
    val resultEvents = _resultFlow.asSharedFlow()
    /** 挂起式：按系统语言拉取耳机清洁信息 */
    suspend fun fetchEarphoneClearInfo(model:String): Result<EarCleanInfoBean> =
        withTimeout(timeoutMillis) {
            // If controlService is null, nothing resumes this, so the call ends only through the
            // 15-second timeout.
            suspendCancellableCoroutine { cont ->

                controlService?.getModelParams(model)
                    ?.subscribe(object : RxSubscriber<EqRegulationBean>() {
                        override fun onSuccess(data: EqRegulationBean?) {
                            val lang = SystemInfoUtils.getLanguage()
                            // An empty list counts as missing. A match needs the exact language
                            // string, and anything else resumes with a bare Exception.
                            val list = data?.earphoneClearList?.takeIf { it.isNotEmpty() }
                            val bean = list?.find { it.lang == lang }
                            if (bean != null) {
                                cont.resume(Result.success(bean))
                            } else {
                                cont.resume(Result.failure(Exception()))
                            }
                        }

                        override fun onError(ex: ResponseThrowable?) {
                            // A null error is replaced so the failure always holds a Throwable.
                            cont.resume(Result.failure(ex ?: Exception()))
                        }
                    })
            }
        }

    /** 挂起式：将视频 url 解码成首帧 Bitmap */
    suspend fun loadVideoFirstFrame(context: Context, url: String): Bitmap? =
        suspendCancellableCoroutine { cont ->
            Glide.with(context)
                .setDefaultRequestOptions(
                    RequestOptions().frame(0).centerCrop()
                )
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        if (cont.isActive) cont.resume(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        if (cont.isActive) cont.resume(null)
                    }
                })
        }

    /** 解析设备回包 */
    fun parseResponse(data: String?) {
        // Null input, or input shorter than 6 characters, is ignored.
        val packets = data?.takeIf { it.length >= 6 } ?: return
        when (packets.substringSafe(0, 4)) {
            "AA6A" -> {
                // 第 4~12 位为 16 进制的使用时长
                val rawHex = packets.takeIf { it.length >= 12 }?.substring(4, 12) ?: return
                // The eight characters after the prefix are read as base 16. For example,
                // "AA6A0000012C" gives "0000012C", which is 300 seconds. Non-hex text stops
                // parsing silently.
                val timeSec = rawHex.toLongOrNull(16) ?: return
                this.publishUserTime(EarUserTimeBean(TYPE_EAR_TIME,timeSec))
            }

            "AA6B" -> {
                // Cancels the pending timeout so a real reply is not followed by an "FF" result.
                getMainHandler().removeCallbacks(timeoutRunnable)
                val code = packets.substringSafe(0, 4)
                // The result is the two characters after the prefix, so "AA6B01" gives "01".
                val result = packets.substringSafe(4, 6)
                this.publishResult(CommonResultBean(okCode, code, result))
            }
        }
    }

    /** 下发查询指令 */
    fun sendQuery(deviceModel: String, sn: String?) {
        // Without a serial number, no query is written.
        sn?.let {
            BluetoothDataWriteManager.write(
                deviceModel,
                "BA6A",
                it
            )
        }
    }

    fun publishUserTime(event: EarUserTimeBean?) {
        event?.let {
            // Emits in viewModelScope, so the call returns at once, and pending emits are
            // cancelled when the ViewModel is cleared.
            viewModelScope.launch { _infoFlow.emit(it) }
        }
    }

    /** 下发清洁指令，6 秒内无回包则按超时处理 */
    fun startClearing(deviceModel: String, sn: String?) {
        sn?.let { serial ->
            getMainHandler().postDelayed(timeoutRunnable, 6_000L)
            BluetoothDataWriteManager.write(deviceModel, "BA6B01", serial)
        }
    }

     fun publishResult(event: CommonResultBean?) {
        event?.let {
            viewModelScope.launch { _resultFlow.emit(it) }
        }
    }

    /**
     * Publishes with the same "AA6B" code as a real reply, so collectors tell a timeout apart by
     * the "FF" result.
     */
    private val timeoutRunnable = Runnable {
        publishResult(
            CommonResultBean(
                clearStatus,
                "AA6B",
                "FF"
            )
        )
    }

    /**
     * Hands both stored times to Utils.calculatePercent and returns its result unchanged.
     */
    fun computeClearTime(): Int =
        Utils.calculatePercent(leftTime, rightTime)

    companion object {
        // Only the time type is used inside this class, to tag usage-time events.
        private const val TYPE_EAR_TIME = 1
        fun getEarTimeType() = TYPE_EAR_TIME
        private const val TYPE_EAR_STATE = 2
        fun getEarStateType() = TYPE_EAR_STATE
        private const val TYPE_EAR_RESULT = 3
        fun getEarResultType() = TYPE_EAR_RESULT
    }
}
