/*
 * Hands out one cached script interface per runtime context, so that repeated requests for the
 * same mini app or panel reuse it. Each request resolves a target through ScriptMiniAppLocator and
 * asks the registry for a context keyed by app or by device and group. It then destroys the
 * interface of any context the registry evicted, reuses or builds the interface for the returned
 * context, and reports it through the callback. Each path that drops contexts (clear, dispose,
 * idle scan, eviction) also removes and destroys their interfaces. Lifecycle events only change a
 * context's container reference, looked up by interface id.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime

import com.zenlanex.smart.gzlminiapp.script.api.AbsThingScriptService
import com.zenlanex.smart.gzlminiapp.script.api.ThingScriptCreateCallback
import com.zenlanex.smart.gzlminiapp.script.api.ThingScriptInterface
import com.zenlanex.smart.gzlminiapp.script.api.ThingScriptLifecycle
import com.zenlanex.smart.gzlminiapp.script.runtime.bridge.MiniAppScriptNativeInvoker
import com.zenlanex.smart.gzlminiapp.script.runtime.bridge.ScriptNativeInvoker
import com.zenlanex.smart.gzlminiapp.script.runtime.context.ScriptContextRegistry
import com.zenlanex.smart.gzlminiapp.script.runtime.context.ScriptRuntimeContext
import com.calverex.smart.thingmodule_annotation.ThingService
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * 小程序脚本服务实现类
 *
 * 负责管理脚本接口的生命周期，包括创建、获取和销毁操作。
 * 同时维护所有已创建的脚本接口实例与上下文的映射关系。
 */
@ThingService("com.zenlanex.smart.gzlminiapp.script.api.AbsThingScriptService")
class ThingScriptServiceImpl : AbsThingScriptService() {

    private val registry = ScriptContextRegistry()
    /**
     * Keyed by each context's random interfaceId, not by the mini app or panel key.
     */
    private val interfaces = ConcurrentHashMap<String, ThingScriptInterfaceImpl>()
    /**
     * One invoker instance is shared by every interface this service creates.
     */
    private val nativeInvoker: ScriptNativeInvoker = MiniAppScriptNativeInvoker()
    private val lifecycle = object : ThingScriptLifecycle {
        override fun onContainerAppear(interfaceId: String, container: Any?) {
            // An unknown interfaceId is ignored, because the safe calls stop at a missing context.
            registry.findByInterfaceId(interfaceId)?.containerRef?.set(container)
        }

        override fun onContainerDisappear(interfaceId: String) {
            registry.findByInterfaceId(interfaceId)?.containerRef?.set(null)
        }

        // Routes through clearContext so the interface is destroyed and the context removed
        // together.
        override fun dispose(interfaceId: String) {
            clearContext(interfaceId)
        }
    }

    /**
     * 空闲上下文回收间隔（秒），直接读写注册表中的配置
     */
    internal var idleEvictionIntervalSeconds: Double
        get() = registry.getIdleEvictionIntervalSeconds()
        set(value) {
            registry.setIdleEvictionIntervalSeconds(value)
        }

    /**
     * 清理所有上下文
     *
     * 销毁所有已创建的脚本接口并清空映射表
     */
    override fun clearAllContexts() {
        // Every interface is destroyed before the map is emptied, and the registry is cleared
        // last.
        interfaces.values.forEach { it.destroy() }
        interfaces.clear()
        registry.clear()
    }

    /**
     * 清理指定接口 ID 的上下文
     *
     * @param interfaceId 要清理的脚本接口 ID
     */
    override fun clearContext(interfaceId: String) {
        // For an unknown id, remove returns null and nothing is destroyed, but the registry is
        // still asked to remove it.
        interfaces.remove(interfaceId)?.destroy()
        registry.remove(interfaceId)
    }

    /**
     * 获取当前上下文缓存的 ThingScriptInterface
     *
     * @param interfaceId 接口 ID
     * @return 脚本接口实例，不存在时返回 null
     */
    override fun getCachedInterface(interfaceId: String): ThingScriptInterface? {
        return interfaces[interfaceId]
    }

    override fun getLifecycle(): ThingScriptLifecycle {
        return lifecycle
    }

    /**
     * 扫描空闲上下文，并销毁被回收上下文对应的脚本接口
     */
    internal fun scanIdleContexts() {
        // Only the contexts the registry reports as reclaimed lose their interfaces here.
        for (context in registry.scanIdleContexts()) {
            interfaces.remove(context.interfaceId)?.destroy()
        }
    }

    /**
     * 获取或创建用于访问指定小程序的脚本接口。
     *
     * 先通过注册表获取或创建运行时上下文，被挤出的上下文对应的接口会被销毁；
     * 接口实例按 interfaceId 缓存复用，结果通过回调返回。
     *
     * @param miniAppId 小程序标识，用于唯一定位运行时上下文
     * @param container 小程序的渲染容器
     * @param env 扩展参数集合
     * @param callback 创建结果回调
     */
    override fun scriptInterfaceForMiniAppId(
        miniAppId: String,
        container: Any?,
        env: Map<String, Any?>?,
        callback: ThingScriptCreateCallback
    ) {
        // On failure the callback gets an exception and no context or interface is created.
        val target = ScriptMiniAppLocator.resolveMiniApp(miniAppId, env, container)
            ?: return callback.onFailure(IllegalStateException("MiniApp $miniAppId can not be resolved or constructed"))
        // The key depends only on miniAppId, so a later call with another container or env gets
        // the same context. The target is resolved on every call, but its values are used only
        // when a new context is built with a fresh UUID.
        val contextHolder = registry.getOrCreate(ScriptMiniAppLocator.buildMiniAppContextKey(miniAppId)) {
            ScriptRuntimeContext(
                UUID.randomUUID().toString(),
                ScriptMiniAppLocator.buildMiniAppContextKey(miniAppId),
                target.miniApp,
                target.deviceId,
                target.groupId,
                target.baseEnv
            )
        }
        // Destroys the interface of the context the registry pushed out, so the map holds no
        // interface without a registry context.
        contextHolder.evictedContext?.let { interfaces.remove(it.interfaceId)?.destroy() }
        // For example, two calls for the same app return the same interfaceId and therefore the
        // same impl.
        val impl = interfaces.getOrPut(contextHolder.context.interfaceId) {
            ThingScriptInterfaceImpl(contextHolder.context, nativeInvoker)
        }
        // Runs on reuse as well, so each call marks the context active and replaces its container,
        // even with null.
        contextHolder.context.touch()
        contextHolder.context.containerRef.set(container)
        callback.onSuccess(impl, contextHolder.source)
    }

    /**
     * 获取或创建用于访问面板型小程序的脚本接口。
     *
     * 与 [scriptInterfaceForMiniAppId] 的区别在于通过设备 ID 或群组 ID 定位面板，
     * 上下文与接口实例同样会被缓存复用。
     *
     * @param deviceId 设备 ID
     * @param groupId 群组 ID
     * @param container 面板的渲染容器
     * @param env 附加运行环境信息
     * @param callback 创建结果回调
     */
    override fun scriptInterfaceForPanelMiniAppId(
        deviceId: String?,
        groupId: String?,
        container: Any?,
        env: Map<String, Any?>?,
        callback: ThingScriptCreateCallback
    ) {
        val target = ScriptMiniAppLocator.resolvePanel(deviceId, groupId, env, container)
            ?: return callback.onFailure(IllegalStateException("Panel target can not be resolved or constructed"))
        // Either id may be null; the key is built from both.
        val contextHolder =
            registry.getOrCreate(ScriptMiniAppLocator.buildPanelContextKey(deviceId, groupId)) {
                ScriptRuntimeContext(
                    UUID.randomUUID().toString(),
                    ScriptMiniAppLocator.buildPanelContextKey(deviceId, groupId),
                    target.miniApp,
                    target.deviceId,
                    target.groupId,
                    target.baseEnv
                )
            }
        // Same eviction, reuse, touch and container steps as the mini app path.
        contextHolder.evictedContext?.let { interfaces.remove(it.interfaceId)?.destroy() }
        val impl = interfaces.getOrPut(contextHolder.context.interfaceId) {
            ThingScriptInterfaceImpl(contextHolder.context, nativeInvoker)
        }
        contextHolder.context.touch()
        contextHolder.context.containerRef.set(container)
        callback.onSuccess(impl, contextHolder.source)
    }
}
