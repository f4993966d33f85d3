/*
 * Tracks which Activities open scene pages and holds caller callbacks by string key, so a page can
 * report success or failure back once. attachContext files each Activity under the next ascending
 * SparseIntArray key and, for lifecycle owners, watches ON_DESTROY to call detachContext, so the
 * highest key is the newest Activity still registered. saveCallback or saveV2LifecycleCallback
 * wrap a callback, store it and push its key onto rnPageEnterStack. The callbackSuccess and
 * callbackFailure variants check the stored callback and the isRNEnter flag, then deliver through
 * peekCallback, which removes the callback and its stack entry. attachedContext is guarded by a
 * lock; callbackMap and the stack are not.
 */
package com.calverex.smart.scene.business.service

import android.app.Activity
import android.os.Bundle
import android.util.SparseIntArray
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.scene.business.util.MicroServiceUtil
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.model.device.IrPanelExtBean
import java.util.Stack

/**
 * Subclasses implement the page-opening methods; context tracking and callback delivery are shared
 * here.
 */
abstract class SceneRNRouterService : MicroService() {

    companion object {
        private const val TAG = "SceneRNRouterService"

        const val KEY_CREATE_CONDITION_ROUTER = "key_create_condition_router"
        const val KEY_CREATE_ACTION_ROUTER = "key_create_action_router"
        const val KEY_EDIT_CONDITION_ROUTER = "key_edit_condition_router"
        const val KEY_EDIT_ACTION_ROUTER = "key_edit_action_router"
        const val KEY_SELECT_PLACEMENT_ROUTER = "key_select_placement_router"
        const val KEY_WITHOUT_GATEWAY_ROUTER = "key_without_gateway_router"

        const val KEY_PRECONDITION_ROUTER = "key_precondition_router"
        const val KEY_SELECT_PRECONDITION_ROUTER = "key_select_precondition_router"
        const val KEY_RECOMMEND_DETAIL_ROUTER = "key_recommend_detail_router"
        const val KEY_MANUAL_STYLE_ROUTER = "key_manual_style_router"
        const val KEY_OPEN_NATIVE_FROM_MINI_ROUTER = "key_open_native_from_mini_router"
    }

    /**
     * Set to true by both save methods and cleared by peekCallback. It decides delivery only when
     * the stored callback is not a OneShotRNCallback or no callback is stored.
     */
    @Deprecated("use rnPageEnterStack instead", ReplaceWith("rnPageEnterStack"))
    var isRNEnter = false

    var tmpScenarioLibJumpUrl: String? = null

    var tmpIrPanelExtBean: IrPanelExtBean? = null

    /**
     * Keys are pushed on save unless equal to the top. Saving A, B, A gives [A, B, A], and
     * delivering A removes the last A, leaving [A, B].
     */
    var rnPageEnterStack: Stack<String> = Stack()

    var tmpActionList: List<SceneAction> = arrayListOf()

    /**
     * Holds one callback per key, so a second save under the same key replaces the first.
     */
    private val callbackMap = mutableMapOf<String, Callback>()

    /**
     * 递增 key -> 已关联 Activity 的 identityHashCode
     */
    private val attachedContext = SparseIntArray()

    /**
     * Guards attachedContext only; it is never held around callbackMap or rnPageEnterStack.
     */
    private val attachedContextLock = Any()

    fun attachContext(context: Activity) {
        // The array stores this int rather than the Activity, and lookups compare ints, so one
        // instance always maps to one id.
        val contextId = System.identityHashCode(context)
        L.d(TAG, " attachContext, contextId = $contextId, name = ${context.javaClass.simpleName}")
        synchronized(attachedContextLock) {
            // Attaching the same instance twice only logs an error, so there is never a second
            // entry or a second destroy observer.
            if (attachedContext.indexOfValue(contextId) < 0) {
                // SparseIntArray keeps keys sorted, so keyAt(size - 1) is the largest. With keys
                // {0, 2} the next attach gets 3. Once the array is empty, numbering restarts at 0.
                val key = if (attachedContext.size() != 0) {
                    attachedContext.keyAt(attachedContext.size() - 1) + 1
                } else {
                    0
                }
                attachedContext.put(key, contextId)
                L.i(
                    TAG,
                    " attachContext, contextId = $contextId put in with Key = $key" +
                            ", ==== now attachedContext = $attachedContext"
                )
                // The observer is added on the UI thread because androidx Lifecycle.addObserver
                // must run on the main thread. An Activity that is not a LifecycleOwner gets no
                // observer and stays registered until detachContext is called directly.
                ThreadEnv.ui().execute {
                    (context as? LifecycleOwner)?.lifecycle?.addObserver(object : LifecycleObserver {
                        // Keeps detachContext from running twice if the destroy event reaches this
                        // observer again.
                        private var isTriggered = false

                        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                        fun onDestroy(owner: LifecycleOwner) {
                            if (!isTriggered) {
                                isTriggered = true
                                owner.lifecycle.removeObserver(this)
                                L.i(TAG, "onDestroy called by the system. contextId = $contextId, name = ${context.javaClass.simpleName}")
                                // Runs later on the UI thread, outside attachContext's
                                // synchronized block, so it takes the lock again itself.
                                detachContext(context)
                            }
                        }
                    })
                }
            } else {
                L.e(TAG, " attachContext, contextId = $contextId already exists in attachedContext")
            }
        }
    }

    fun detachContext(context: Activity) {
        val contextId = System.identityHashCode(context)
        L.d(TAG, " detachContext, contextId = $contextId, name = ${context.javaClass.simpleName}")
        synchronized(attachedContextLock) {
            // This is a linear search over values, because the array is keyed by attach order, not
            // by id.
            val index = attachedContext.indexOfValue(contextId)
            if (index < 0) {
                L.e(TAG, " detachContext, contextId = $contextId not found in attachedContext")
            } else {
                // Only this entry is deleted. The other keys stay as they are, so the attach order
                // of the rest is kept.
                val key = attachedContext.keyAt(index)
                attachedContext.delete(key)
                L.i(
                    TAG,
                    " detachContext, contextId = $contextId delete by Key = $key" +
                            ", ==== now attachedContext = $attachedContext"
                )
            }
        }
    }

    /**
     * Returns the id under the highest key, which is the newest Activity still attached, or null
     * when none is attached. With {0: a, 3: b} it returns b.
     */
    private fun findLastIndexContextId(): Int? {
        synchronized(attachedContextLock) {
            if (attachedContext.size() == 0) {
                L.e(TAG, "No associated context!!! Did you forget to call attachContext?")
                return null
            }
            val lastKey = attachedContext.keyAt(attachedContext.size() - 1)
            return attachedContext[lastKey]
        }
    }

    /**
     * Returns the second-newest id and needs at least two entries. With {0: a, 3: b, 5: c} it
     * takes keyAt(1) = 3 and returns b.
     */
    fun findPrevIndexContextId(): Int? {
        synchronized(attachedContextLock) {
            if (attachedContext.size() < 2) {
                L.e(TAG, "No associated previous context!!! attachedContext.size: ${attachedContext.size()}")
                return null
            }
            val prevKey = attachedContext.keyAt(attachedContext.size() - 2)
            return attachedContext[prevKey]
        }
    }

    fun makeKeyWithContextId(key: String, contextId: Int): String {
        return key
    }

    fun makeKeyWithContext(key: String, context: Activity): String {
        return key
    }

    /**
     * Each of these takes the launching Activity and an optional Callback; any storing of the
     * callback is left to the implementation.
     */
    abstract fun selectRooms(activity: Activity, param: Map<String, Any>?, callback: Callback?)

    abstract fun selectPreCondition(activity: Activity, param: Map<String, Any>?, callback: Callback?)

    abstract fun createCondition(activity: Activity, param: Map<String, Any>?, callback: Callback?)

    abstract fun createAction(activity: Activity, param: Map<String, Any>?, callback: Callback?)

    abstract fun editCondition(activity: Activity, param: Map<String, Any>?, callback: Callback?)

    abstract fun editAction(activity: Activity, param: Map<String, Any>?, callback: Callback?)

    abstract fun createManualWithoutGateway(activity: Activity, param: String?, callback: Callback?)

    abstract fun editManualWithoutGateway(activity: Activity, param: String?, callback: Callback?)

    abstract fun clearActionInDevWithoutGateway(activity: Activity, param: String?, callback: Callback?)

    abstract fun bindSigMeshBtn(activity: Activity, param: String?, callback: Callback?)

    abstract fun openPreConditionPage(activity: Activity, param: Map<String, Any>?, callback: Callback?)

    abstract fun openRecommendSceneDetail(activity: Activity, param: String, callback: Callback?)

    abstract fun openNativeFromMini(activity: Activity, param: Map<String, Any>?, callback: Callback?)

    abstract fun showColorDialog(activity: Activity, param: Map<String, Any>?, callback: Callback?)

    abstract fun saveIrAction(activity: Activity, bundle: Bundle, callback: Callback?)

    /**
     * A plain lookup that leaves the map and stack unchanged, so callers can inspect the callback
     * before delivering it.
     */
    private fun getCallback(key: String): Callback? {
        return callbackMap[key]
    }

    /**
     * Removes the callback and returns it, so each stored callback is delivered at most once. It
     * also clears the legacy flag, and removes the key's most recent stack entry only when
     * something was actually removed.
     */
    private fun peekCallback(key: String): Callback? = callbackMap[key]?.also {
        isRNEnter = false
        val removed = callbackMap.remove(key)
        if (removed != null) {
            val index = rnPageEnterStack.lastIndexOf(key)
            if (index >= 0) rnPageEnterStack.removeAt(index)
        }
        L.i(
            TAG,
            "peekCallback suc, key = $key was present in the map? ${removed != null}, callback = $removed" +
                    ", rnPageEnterStack.size = ${rnPageEnterStack.size}" +
                    ", map.keys: ${callbackMap.keys}"
        )
    }

    fun hasCallback(key: String): Boolean {
        return callbackMap.containsKey(key)
    }

    /**
     * A null callback changes nothing: no flag, no map entry and no stack push. A non-null one is
     * wrapped with the RN-entry flag set to true.
     */
    fun saveCallback(key: String, callback: Callback?) {
        if (callback != null) {
            isRNEnter = true
            val removed = callbackMap.put(key, OneShotRNCallback(callback, true))
            if (rnPageEnterStack.isEmpty() || key != rnPageEnterStack.peek()) {
                rnPageEnterStack.push(key)
            }
            L.i(
                TAG,
                "saveCallback suc, key = $key was not present in the map? ${removed == null}" +
                        ", rnPageEnterStack.size = ${rnPageEnterStack.size}" +
                        ", map.keys: ${callbackMap.keys}"
            )
        }
    }

    /**
     * The wrapper is given the map, the key and this service along with the Activity. Any other
     * Activity type falls back to saveCallback with the plain wrapper.
     */
    fun saveV2LifecycleCallback(key: String, activity: Activity, callback: Callback?) {
        if (activity is AppCompatActivity) {
            if (callback != null) {
                isRNEnter = true
                val removed = callbackMap.put(
                    key,
                    LifecycleOneShotRNCallback(callback, true,
                        activity, callbackMap, key, this
                    )
                )
                if (rnPageEnterStack.isEmpty() || key != rnPageEnterStack.peek()) {
                    rnPageEnterStack.push(key)
                }
                L.i(
                    TAG,
                    "saveCallback suc, key = $key was not present in the map? ${removed == null}" +
                            ", rnPageEnterStack.size = ${rnPageEnterStack.size}" +
                            ", map.keys: ${callbackMap.keys}"
                )
            }
        } else {
            L.e(TAG, "saveV2LifecycleCallback only support AppCompatActivity!!!")
            saveCallback(key, callback)
        }
    }

    /**
     * Resolves the key against the newest attached context. If nothing is attached, it logs an
     * error and keeps the key as passed.
     */
    fun callbackSuccess(key: String, vararg args: Any?) {
        val contextId = findLastIndexContextId()
        var realKey = key
        if (contextId != null) {
            val keyWithContextId = makeKeyWithContextId(key, contextId)
            if (keyWithContextId != null) {
                realKey = keyWithContextId
            }
        }
        val callback = getCallback(realKey)
        // A stored OneShotRNCallback decides through its own flag. With no stored callback, the
        // global flag decides, so the edit scene can be cleared even when nothing is delivered.
        val isEnterFromRN = if (callback is OneShotRNCallback) callback.isEnterFromRN else isRNEnter // 兼容旧方案
        if (isEnterFromRN) {
            callbackSuccessWithoutClearEditScene(realKey, *args)
            // The home service is fetched at call time; if it is null, the callback is still
            // delivered but no scene is cleared.
            MicroServiceUtil.getHomeService()?.clearCurEditScene(mBase)
        }
    }

    /**
     * Same as callbackSuccess, but the key comes from the given Activity instead of the newest
     * attached one.
     */
    fun callbackSuccessV1(key: String, activity: Activity, vararg args: Any?) {
        val realKey = makeKeyWithContext(key, activity)
        val callback = getCallback(realKey)
        val isEnterFromRN = if (callback is OneShotRNCallback) callback.isEnterFromRN else isRNEnter // 兼容旧方案
        if (isEnterFromRN) {
            callbackSuccessWithoutClearEditScene(realKey, *args)
            MicroServiceUtil.getHomeService()?.clearCurEditScene(mBase)
        }
    }

    /**
     * Both branches deliver through peekCallback, which removes the callback first and returns
     * null when the key is absent, so success runs at most once per save.
     */
    fun callbackSuccessWithoutClearEditScene(key: String, vararg args: Any?) {
        val callback = getCallback(key)
        val isEnterFromRN = callback is OneShotRNCallback && callback.isEnterFromRN // 兼容旧方案
        if (isEnterFromRN) {
            L.i(TAG, "OneShotRNCallbackSuccess key = ${key}, args = ${args}")
            peekCallback(key)?.success(*args)
        } else if (isRNEnter) {
            L.i(TAG, "RNCallbackSuccess key = ${key}, args = ${args}")
            peekCallback(key)?.success(*args)
        }
    }

    /**
     * Mirrors callbackSuccess for the failure path, with the same key resolution and flag check.
     */
    fun callbackFailure(key: String, vararg args: Any?) {
        val contextId = findLastIndexContextId()
        var realKey = key
        if (contextId != null) {
            val keyWithContextId = makeKeyWithContextId(key, contextId)
            if (keyWithContextId != null) {
                realKey = keyWithContextId
            }
        }
        val callback = getCallback(realKey)
        val isEnterFromRN = if (callback is OneShotRNCallback) callback.isEnterFromRN else isRNEnter // 兼容旧方案
        if (isEnterFromRN) {
            callbackFailureWithoutClearEditScene(realKey, *args)
            MicroServiceUtil.getHomeService()?.clearCurEditScene(mBase)
        }
    }

    /**
     * Mirrors callbackSuccessV1 for the failure path.
     */
    fun callbackFailureV1(key: String, activity: Activity, vararg args: Any?) {
        val realKey = makeKeyWithContext(key, activity)
        val callback = getCallback(realKey)
        val isEnterFromRN = if (callback is OneShotRNCallback) callback.isEnterFromRN else isRNEnter // 兼容旧方案
        if (isEnterFromRN) {
            callbackFailureWithoutClearEditScene(realKey, *args)
            MicroServiceUtil.getHomeService()?.clearCurEditScene(mBase)
        }
    }

    /**
     * Same removal-then-deliver rule as the success path, calling failure instead.
     */
    fun callbackFailureWithoutClearEditScene(key: String, vararg args: Any?) {
        val callback = getCallback(key)
        val isEnterFromRN = callback is OneShotRNCallback && callback.isEnterFromRN // 兼容旧方案
        if (isEnterFromRN) {
            L.i(TAG, "OneShotRNCallbackFailure key = ${key}, args = ${args}")
            peekCallback(key)?.failure(*args)
        } else if (isRNEnter) {
            L.i(TAG, "RNCallbackFailure key = ${key}, args = ${args}")
            peekCallback(key)?.failure(*args)
        }
    }

    /**
     * Only the base teardown runs; callbackMap, rnPageEnterStack and attachedContext are left as
     * they are.
     */
    override fun onDestroy() {
        super.onDestroy()
        L.d(TAG, "onDestroy")
    }

}
