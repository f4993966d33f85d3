/*
 * Wraps the AI content service's Rx calls as suspend functions that return Result. Each call
 * subscribes to a BsAiServices observable inside suspendCancellableCoroutine, resumes with success
 * or failure from the RxSubscriber callbacks, and is bounded by a 15-second withTimeout. Device
 * info is cached in MMKV as JSON. Whether it comes from the cache or the network, a heartbeat
 * upload follows without being awaited. Record queries and content creation are never cached.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.base.baseus.base.BaseViewModel
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.baseus.router.impl.BsAiImpl
import com.base.valvodex.router.provider.BsAiServices
import com.base.baseus.utils.GsonUtils
import com.base.baseus.utils.mmkv.MMKVUtils
import com.valvodex.model.control.CMContentBean
import com.valvodex.model.control.CMCreateParamBean
import com.valvodex.model.control.CMCreateRecordBean
import com.valvodex.model.control.CMDeviceInfoBean
import com.valvodex.model.control.CMDeviceParamBean
import com.valvodex.model.control.CMRecordParamBean
import com.valvodex.model.control.DeviceHeartInfoBean
import com.orhanobut.logger.Logger
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

class TextToImageViewModel(stateHandle: SavedStateHandle): BaseViewModel(stateHandle) {

    private val tag = "TextToImageViewModel"

    private val cacheSuffix = "-CM"

    private val timeoutMillis: Long = 15 * 1_000

    /**
     * If this is null or yields no observable, the continuation is never resumed and withTimeout
     * throws TimeoutCancellationException after 15 seconds instead of returning a failure Result.
     */
    private var aiServices: BsAiServices? = BsAiImpl()

    /**
     * 获取CM设备信息
     */
    suspend fun getCMAiDeviceInfo(param: CMDeviceParamBean): Result<CMDeviceInfoBean> {
        // The cache key joins model, sn and suffix, so model M1 and sn S2 give M1-S2-CM; an empty
        // or missing entry falls through to the network.
        val value = MMKVUtils.getString(param.productModel + "-" + param.productSn + cacheSuffix)
        if (!value.isNullOrEmpty()) {
            val aiDeviceInfo = GsonUtils.fromJson(value, CMDeviceInfoBean::class.java)
            // A cache hit still uploads the heartbeat before returning, with no network lookup for
            // the info itself.
            keepDeviceHeartbeat(aiDeviceInfo)
            return Result.success(aiDeviceInfo)
        }
        // On timeout this throws rather than returning Result.failure, so callers must catch it.
        return withTimeout(timeoutMillis) {
            suspendCancellableCoroutine<Result<CMDeviceInfoBean>> { continuation ->
                aiServices?.getDeviceInfo(param)?.subscribe(object : RxSubscriber<CMDeviceInfoBean>() {
                    override fun onSuccess(t: CMDeviceInfoBean) {
                        // Only successful responses are cached; after a failure the cache stays
                        // empty and the next call goes to the network again.
                        MMKVUtils.putString(param.productModel + "-" + param.productSn + cacheSuffix, GsonUtils.toJsonString(t))
                        keepDeviceHeartbeat(t)
                        continuation.resume(Result.success(t))
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        // A null error is replaced by a plain Exception so the failure Result
                        // always carries a throwable.
                        continuation.resume(
                            Result.failure(ex ?: Exception())
                        )
                    }
                })
            }
        }
    }


    /**
     * 获取CM创作记录
     */
    suspend fun getCMAiRecord(param: CMRecordParamBean): Result<CMCreateRecordBean> {
        return withTimeout(timeoutMillis) {
            suspendCancellableCoroutine<Result<CMCreateRecordBean>> { continuation ->
                aiServices?.queryRecordList(param)?.subscribe(object : RxSubscriber<CMCreateRecordBean>() {
                    override fun onSuccess(t: CMCreateRecordBean) {
                        continuation.resume(Result.success(t))
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        continuation.resume(Result.failure(ex ?: Exception()))
                    }
                })
            }
        }
    }

    /**
     * 调用CM创作
     */
    suspend fun getCMCreateResult(param: CMCreateParamBean): Result<CMContentBean> {
        return withTimeout(timeoutMillis) {
            suspendCancellableCoroutine<Result<CMContentBean>> { continuation ->
                aiServices?.createContent(param)?.subscribe(object : RxSubscriber<CMContentBean>() {
                    override fun onSuccess(t: CMContentBean) {
                        continuation.resume(Result.success(t))
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        continuation.resume(Result.failure(ex ?: Exception()))
                    }
                })
            }
        }
    }

    /**
     * 上传设备信息
     */
    fun keepDeviceHeartbeat(param: CMDeviceInfoBean?) {
        if (param == null) {
            return
        }
        // The outcome is only logged; callers get no result and nothing retries.
        aiServices?.uploadDeviceInfo(param)?.subscribe(object : RxSubscriber<DeviceHeartInfoBean>() {
            override fun onSuccess(t: DeviceHeartInfoBean) {
                Logger.d("$tag keepDeviceHeartbeat onSuccess")
            }

            override fun onError(ex: ResponseThrowable?) {
                Logger.d("$tag keepDeviceHeartbeat onError ${ex?.message}")
            }
        })
    }

}
