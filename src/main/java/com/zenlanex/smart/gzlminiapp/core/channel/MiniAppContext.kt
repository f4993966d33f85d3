/*
 * Provides a mini app's environment to the universal channel layer: the container version,
 * framework files and kit scripts, first-paint tracking, the supported kits, and a public API
 * channel. The public API channel is built lazily with double-checked locking. On its first call
 * it creates its own internal API channel over a MiniAppContextDelegate wrapping this context, and
 * registers that channel for events. callAsync and callSync pass through the channel's permission
 * check into the internal channel, and events meant for JS go to the registered listeners instead.
 * release tears the channel down, so the next access builds a new one.
 */
package com.zenlanex.smart.gzlminiapp.core.channel

import android.content.Context
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.resource.MiniAppResourceProvider
import com.zenlanex.smart.gzlminiapp.core.api.track.TrackBridge
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.callback.IApiResultCallback
import com.zenlanex.smart.gzlminiapp.core.framework.GZLFrameworkManager
import com.zenlanex.smart.gzlminiapp.core.kit.GZLKitJSCache
import com.zenlanex.smart.gzlminiapp.core.tangram.GZLWebViewRule
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil
import com.zenlanex.smart.gzlminiapp.core.version.GZLMiniAppVersion
import com.calverex.android.universal.base.ITUNIChannelCallback
import com.calverex.android.universal.base.TUNIChannelType
import com.calverex.android.universal.base.TUNIEvent
import com.calverex.android.universal.base.ThingPluginResult
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

open class MiniAppContext(base: Context, private val miniApp: MiniApp, type: TUNIChannelType?) :
    BaseMiniContext<MiniApp>(base, miniApp, type) {
    private val resourceProviderImpl: MiniAppResourceProvider by lazy { MiniAppResourceProviderImpl() }
    private val trackBridgeImpl: TrackBridge by lazy { TrackBridgeImpl() }

    @Volatile
    private var _publicApiChannel: DefaultPublicApiChannel? = null
    /**
     * Factory hook that publicApiChannel calls once per creation. Subclasses override it to supply
     * their own DefaultPublicApiChannel.
     */
    open fun createPublicApiChannel(): DefaultPublicApiChannel {
        return DefaultPublicApiChannel()
    }

    /**
     * Builds the channel that runs the API calls. Its sendEventToJs is redirected so each event
     * reaches every listener in the given list. The list is the same live CopyOnWriteArrayList the
     * public channel holds, so listeners added later are included, and adding a listener while
     * events are being dispatched does not disturb the loop.
     */
    open fun createPublicApiInternalChannel(
        miniappContext: MiniAppContext,
        eventListeners: CopyOnWriteArrayList<PublicApiChannel.EventListener>
    ): BaseMiniAppApiChannel {
        return object : MiniAppApiChannel2(miniApp, miniappContext) {
            override fun sendEventToJs(event: TUNIEvent<*>, channelName: String) {
                for (eventListener in eventListeners) {
                    eventListener.onChannelEvent(event)
                }
            }
        }
    }

    override val containerVersion: String
        get() = GZLMiniAppVersion.getContainerVersion()

    override val resourceProvider: MiniAppResourceProvider
        get() = resourceProviderImpl

    override val trackBridge: TrackBridge
        get() = trackBridgeImpl

    /**
     * The volatile field makes the unlocked read see a fully built channel. The lock makes
     * createPublicApiChannel run only once when two threads race on first access.
     */
    override val publicApiChannel: PublicApiChannel get() {
        if (_publicApiChannel == null) {
            synchronized(this) {
                if (_publicApiChannel == null) {
                    _publicApiChannel = createPublicApiChannel()
                }
            }
        }
        return requireNotNull(_publicApiChannel)
    }

    override val supportedKits: Set<String>
        get() = supportedKitSet

    @JvmField
    var isDirBind: Boolean = false

    /**
     * Computed on first access and reused afterwards; converting the list to a set drops duplicate
     * kit names.
     */
    private val supportedKitSet: Set<String> by lazy { GZLWebViewRule.getSupportKits().toSet() }

    inner class MiniAppResourceProviderImpl : MiniAppResourceProvider {
        private val supportKits: Set<String> by lazy { GZLWebViewRule.getSupportKits().toSet() }


        /**
         * Looks up relativePath inside the local framework directory for this mini app's framework
         * info. It returns null both when no local directory is known and when the file is missing
         * there.
         */
        override fun getJsFrameworkResource(relativePath: String): File? {
            val localFrameworkDirPath = GZLFrameworkManager.getLocalFrameworkDirPath(miniApp.frameworkInfo)
            if (localFrameworkDirPath != null) {
                val file = File(localFrameworkDirPath, relativePath)
                if (file.exists()) {
                    return file
                }
            }
            return null
        }

        /**
         * Keeps every requested name as a key, in the set's order, mapped to whatever
         * GZLKitJSCache returns for that name.
         */
        override fun getKitJs(kitNames: Set<String>): Map<String, String> {
            return kitNames.associateWith { name: String ->
                GZLKitJSCache.getKitJSByName(
                    name
                )
            }
        }
    }

    inner class TrackBridgeImpl : TrackBridge {
        override fun onFMP() {
            miniApp.getTracker().onFirstMeaningfulPaint()
        }
    }

    override fun restart() {
        GZLMiniAppUtil.restartMiniApp(miniObj)
    }

    /**
     * The parent release runs first, then the channel unregisters its internal event channel.
     * Clearing the field makes the next publicApiChannel read build a fresh channel.
     */
    override fun release() {
        super.release()
        if (_publicApiChannel != null) {
            _publicApiChannel!!.destroy()
        }
        _publicApiChannel = null
    }


    open inner class DefaultPublicApiChannel : PublicApiChannel {
        @Volatile
        private var internalChannel: BaseMiniAppApiChannel? = null
        /**
         * Computed once, so queryAllowedApiList returns the same map instance on every call.
         */
        private val supportApis: Map<String, Set<String>> by lazy { obtainSupportApis() }
        private val eventListeners = CopyOnWriteArrayList<PublicApiChannel.EventListener>()
        /**
         * Serialized to JSON as the reply whenever isAllowed refuses a call.
         */
        private val noPermissionResult: ThingPluginResult<Any> by lazy { ThingPluginResult<Any>() }

        // Every module and method is currently permitted.
        private fun isAllowed(module: String, method: String): Boolean {
            return true
        }

        /**
         * The internal channel receives a MiniAppContextDelegate rather than this context itself.
         * registerEventChannel runs before the field is assigned, so no caller can obtain an
         * unregistered channel.
         */
        private fun obtainInternalChannel(): BaseMiniAppApiChannel {
            if (this.internalChannel == null) {
                synchronized(this) {
                    if (this.internalChannel == null) {
                        val channel = this@MiniAppContext.createPublicApiInternalChannel(
                            MiniAppContextDelegate(this@MiniAppContext), eventListeners
                        )
                        channel.registerEventChannel()
                        this.internalChannel = channel
                    }
                }
            }
            return requireNotNull(internalChannel)
        }

        protected fun obtainSupportApis(): Map<String, Set<String>> {
            return mutableMapOf<String, Set<String>>()
        }

        override fun addEventListener(listener: PublicApiChannel.EventListener) {
            eventListeners.add(listener)
        }

        override fun callAsync(
            module: String,
            method: String,
            params: String?,
            success: ITUNIChannelCallback<String?>?,
            fail: ITUNIChannelCallback<String?>?
        ) {
            if (!isAllowed(module, method)) {
                if (fail != null) {
                    fail.invoke(JSON.toJSONString(noPermissionResult))
                }
                return
            }
            // Null params are passed on as null instead of being parsed. Each result is converted
            // with asStringOrNull before it reaches success or fail.
            obtainInternalChannel().universalApi(
                module, method, if (params == null) null else ApiParamSpec.from(params), "0",
                object : IApiResultCallback<ApiResultSpec> {
                    override fun onSuccess(apiResultSpec: ApiResultSpec, callbackId: String?) {
                        if (success != null) {
                            success(apiResultSpec?.asStringOrNull())
                        }
                    }

                    override fun onFail(apiResultSpec: ApiResultSpec, callbackId: String?) {
                        if (fail != null) {
                            fail(apiResultSpec?.asStringOrNull())
                        }
                    }
                })
        }

        override fun callSync(module: String, method: String, params: String?): String {
            if (!isAllowed(module, method)) {
                return JSON.toJSONString(noPermissionResult)
            }
            // Blocks until the internal channel returns. Unlike callAsync, it converts the result
            // with asStringOrThrow.
            return obtainInternalChannel().universalApiSync(
                module,
                method,
                if (params == null) null else ApiParamSpec.from(params)
            ).asStringOrThrow()
        }


        /**
         * After this, the next call goes through obtainInternalChannel again, which builds and
         * registers a new internal channel.
         */
        fun destroy() {
            if (internalChannel != null) {
                internalChannel!!.unregisterEventChannel()
            }
            internalChannel = null
        }

        override fun queryAllowedApiList(): Map<String, Set<String>> {
            return supportApis
        }

        override fun removeEventListener(listener: PublicApiChannel.EventListener) {
            eventListeners.remove(listener)
        }
    }
}
