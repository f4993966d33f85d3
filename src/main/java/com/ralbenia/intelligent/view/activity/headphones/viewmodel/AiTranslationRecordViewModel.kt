/*
 * Holds the state of a translation record list screen as LiveData: the processing flag, the page
 * number, the select-all flag, the selection count and one boolean per type key. Select-all
 * requests travel as (type, flag) pairs through a shared flow that the screen collects. Three
 * suspend methods turn one-shot Rx calls on a router-provided service into a Result, each bounded
 * by a 30-second timeout. Rename and delete clear the processing flag on success, but nothing here
 * sets it to true.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseViewModel
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.provider.BsAiServices
import com.valvodex.model.control.ai.AiTranslationRecordPage
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.channels.BufferOverflow
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume

class AiTranslationRecordViewModel(stateHandle: SavedStateHandle) : BaseViewModel(stateHandle) {
    // 状态管理
    private val isProcessing = MutableLiveData(false)   // 是否处于处理中（删除重命名等）
    private val recordPage = MutableLiveData<Int>()
    private val selectAllState = MutableLiveData(false)
    /**
     * Observers of getSelectAllState are notified only when the value actually changes, so setting
     * true twice notifies once.
     */
    private val selectAllDistinct: LiveData<Boolean> = selectAllState.distinctUntilChanged()
    private val selectCount = MutableLiveData(0)

    // 选择事件流
    private val selectionFlow = MutableSharedFlow<Pair<Int, Boolean>>(
        extraBufferCapacity = 2,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * With two extra buffer slots and DROP_OLDEST, tryEmit never suspends or fails; if no one is
     * collecting, emissions are lost because there is no replay.
     */
    private val sharedSelectionFlow: SharedFlow<Pair<Int, Boolean>> = selectionFlow

    // 使用惰性初始化
    private val services by lazy {
        // The service is resolved through ARouter on the first request call, not when the view
        // model is built.
        ARouter.getInstance().navigation(BsAiServices::class.java)
    }

    /**
     * Keyed by type, and getOrPut on a concurrent map hands back one LiveData per key for the life
     * of the view model.
     */
    private val liveDataByType = ConcurrentHashMap<Int, MutableLiveData<Boolean>>()

    // 每种类型对应一个状态，首次访问时创建
    fun getTypeState(type: Int) = liveDataByType.getOrPut(type) {
        MutableLiveData(false)
    }

    // 发射事件方法
    fun emitSelection(currentType: Int, isSelectAll: Boolean = !(selectAllState.value ?: false)) {
        // The default flips the current state: if select-all is true it emits (type, false), and a
        // null state counts as false, giving true.
        selectionFlow.tryEmit(currentType to isSelectAll)
    }

    suspend fun getTranslationRecord(type: Int, page: Int): Result<AiTranslationRecordPage> =
        withTimeout(30000) {
            // A timeout throws TimeoutCancellationException to the caller instead of returning a
            // failure Result, and a null error becomes a plain Exception.
            suspendCancellableCoroutine { cont ->
                services.getAiQuota(type, page).subscribe(object : RxSubscriber<AiTranslationRecordPage>() {
                    override fun onSuccess(t: AiTranslationRecordPage) = cont.resume(Result.success(t))
                    override fun onError(ex: ResponseThrowable?) = cont.resume(Result.failure(ex ?: Exception()))
                })
            }
        }

    /**
     * Only success clears isProcessing, so after a failure the flag keeps its old value.
     */
    suspend fun renameTranslationRecord(id: String, title: String): Result<EmptyBean> =
        withTimeout<Result<EmptyBean>>(30000) {
            suspendCancellableCoroutine { cont ->
                services.renameConversation(id, title).subscribe(object : RxSubscriber<EmptyBean>() {
                    override fun onSuccess(t: EmptyBean) = cont.resume(Result.success(t))
                    override fun onError(ex: ResponseThrowable?) = cont.resume(Result.failure(ex ?: Exception()))
                })
            }
        }.also { if (it.isSuccess) isProcessing.postValue(false) }

    suspend fun deleteTranslationRecord(list: List<String>): Result<EmptyBean> =
        withTimeout<Result<EmptyBean>>(30000) {
            suspendCancellableCoroutine { cont ->
                services.deleteRecords(list).subscribe(object : RxSubscriber<EmptyBean>() {
                    override fun onSuccess(t: EmptyBean) = cont.resume(Result.success(t))
                    override fun onError(ex: ResponseThrowable?) = cont.resume(Result.failure(ex ?: Exception()))
                })
            }
        }.also { if (it.isSuccess) isProcessing.postValue(false) }
    
    /**
     * Uses setValue, so it must run on the main thread; a null count leaves selectCount unchanged.
     */
    fun updateSelection(isSelectAll: Boolean, selectedCount: Int? = null) {
        selectAllState.value = isSelectAll
        selectedCount?.let { selectCount.value = it }
    }
    
    /**
     * Returns the mutable instance, so callers can write the page directly.
     */
    fun getRecordPage(): MutableLiveData<Int> {
        return recordPage
    }
    fun getSelectAllState(): LiveData<Boolean> {
        return selectAllDistinct
    }
    fun getProcessing(): MutableLiveData<Boolean> {
        return isProcessing
    }
    fun getSelectCount(): MutableLiveData<Int> {
        return selectCount
    }
    fun getSelectionFlow(): SharedFlow<Pair<Int, Boolean>> {
        return sharedSelectionFlow
    }
}
