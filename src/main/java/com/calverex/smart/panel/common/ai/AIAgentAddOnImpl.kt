/*
 * Keeps agent settings (dark mode and the floating, pull-down and suppress flags) and pushes them
 * into a PanelAIAgentFragment in each entered binding. onCreateAddOn decides whether the panel's
 * agent info is kept. onEnter records the binding and attaches a fragment only if that info was
 * kept, and onExit stops tracking it. The public setters may be called from any thread: they hop
 * to the main thread, ignore unchanged values, and update the fragment found under the shared tag
 * in every tracked binding.
 */
package com.calverex.smart.panel.common.ai

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import com.calverex.smart.ai.assistant.data.PanelAgentInfo
import com.calverex.smart.panel.common.api.addon.AIAgentAddOn
import com.calverex.smart.panel.common.api.addon.AddOnBinding
import com.calverex.smart.panel.common.api.addon.AddOnEnv
import com.calverex.smart.panel.common.api.addon.AddOnEnvPropertyKey
import com.calverex.smart.panel.common.api.addon.AddOnStartFlow

class AIAgentAddOnImpl : AIAgentAddOn {


    /**
     * 当前全局状态上下文
     */
    private val contextList = mutableListOf<AddOnBinding>()

    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    private var env: AddOnEnv? = null
    private var aiAgentInfo: PanelAgentInfo? = null

    private var darkMode: Boolean? = null

    private var floatingDisabled = false
    private var pullDownDisabled = false
    private var pullDownSuppressed = false
    private var floatingIgnored = false

    /**
     * The new fragment receives the current flags before it is attached, so bindings entered after
     * a setter call start with the latest state; a null darkMode leaves the fragment's own
     * default.
     */
    @MainThread
    private fun bindFragment(binding: AddOnBinding, agentInfo: PanelAgentInfo) {
        PanelAIAgentFragment.create(binding.arguments, agentInfo).also {
            it.setFloatingAgentDisabled(floatingDisabled || floatingIgnored)
            it.setPullDownAgentDisabled(pullDownDisabled)
            it.suppressPulling(pullDownSuppressed)
            darkMode?.let { mode -> it.setDarkMode(mode) }
            binding.attach(
                it,
                AGENT_FRAGMENT_TAG
            )
        }
    }

    @MainThread
    private fun onEnvThemeChanged(darkMode: Boolean?) {
        // Equal values return early, so repeated theme events do not touch the fragments.
        if (this.darkMode == darkMode) {
            return
        }
        this.darkMode = darkMode
        contextList.forEach {
            // Bindings with no agent fragment under the tag are skipped.
            val fragment = it.find(AGENT_FRAGMENT_TAG) as? PanelAIAgentFragment ?: return@forEach
            darkMode?.let { mode -> fragment.setDarkMode(mode) }
        }
    }

    /**
     * On the main thread the block runs inline. From other threads it is posted, so the caller
     * returns before the state changes, and all state stays confined to the main thread.
     */
    private fun runInMainThread(block: () -> Unit) {
        val currentThread = Thread.currentThread()
        val mainThread = Looper.getMainLooper().thread
        if (currentThread === mainThread) {
            block()
        } else {
            mainHandler.post(block)
        }
    }

    /**
     * Returns null unless env is a MiniApp whose id matches, for example before onCreateAddOn has
     * run; otherwise returns the container registered as "default", if any.
     */
    override fun getContainerId(miniappId: String): Int? {
        val app = env as? AddOnEnv.MiniApp ?: return null
        if (app.miniAppId != miniappId) return null
        return env?.viewContainerIds?.get("default")
    }

    @MainThread
    override fun onCreateAddOn(addOnBinding: AddOnBinding, properties: Bundle) {
        if (addOnBinding.env.isPanel) {
            val agentInfo = addOnBinding.arguments.getSerializable("agent_info") as? PanelAgentInfo
            if (null != agentInfo) {
                // 仅处理两种情况的业务标准功能, 否则只做缓存，不做处理
                val case1 = null == agentInfo.pullDown
                // A null standalone also counts as not type 1, so case2 holds.
                val case2 = (agentInfo.standalone?.type != 1)
                // When pullDown is null and standalone is not type 1, the agent info is not
                // stored, so onEnter attaches no fragment and only env is saved.
                if (case1 && case2) {
                    env = addOnBinding.env
                    return
                }
                aiAgentInfo = agentInfo
                // Dark mode is applied only when the creation properties carry the key.
                if (properties.containsKey("darkMode")) {
                    onEnvThemeChanged(properties.getBoolean("darkMode"))
                }
            }
        }
        // env is saved on every path, whether or not this is a panel.
        env = addOnBinding.env
    }

    @MainThread
    override fun onEnter(addOnBinding: AddOnBinding, startFlow: AddOnStartFlow) {
        // The binding is tracked before its fragment is attached, so later setter broadcasts reach
        // it.
        contextList.add(addOnBinding)
        aiAgentInfo?.let {
            bindFragment(addOnBinding, it)
        }
        startFlow.proceed()
    }

    @MainThread
    override fun onExit(addOnBinding: AddOnBinding) {
        contextList.remove(addOnBinding)
    }

    @MainThread
    override fun onDestroyAddOn() {}

    @MainThread
    override fun onEnvPropertiesChanged(@AddOnEnvPropertyKey propKey: String, propValue: Any?) {
        when (propKey) {
            "darkMode" -> {
                // A missing or non-Boolean value is treated as false, which means light mode.
                onEnvThemeChanged((propValue as? Boolean) ?: false)
            }
        }
    }

    @AnyThread
    override fun setFloatingAgentDisabled(disabled: Boolean) {
        runInMainThread {
            if (floatingDisabled == disabled) {
                return@runInMainThread
            }
            floatingDisabled = disabled
            contextList.forEach {
                val fragment = it.find(AGENT_FRAGMENT_TAG) as? PanelAIAgentFragment ?: return@forEach
                // The fragment stays disabled while floatingIgnored is true, whatever value is
                // passed.
                fragment.setFloatingAgentDisabled(disabled || floatingIgnored)
            }
        }
    }

    @AnyThread
    override fun setPullDownAgentDisabled(disabled: Boolean) {
        runInMainThread {
            if (pullDownDisabled == disabled) {
                return@runInMainThread
            }
            pullDownDisabled = disabled
            contextList.forEach {
                val fragment = it.find(AGENT_FRAGMENT_TAG) as? PanelAIAgentFragment ?: return@forEach
                fragment.setPullDownAgentDisabled(disabled)
            }
        }
    }

    @AnyThread
    override fun suppressPulling(suppressed: Boolean) {
        runInMainThread {
            if (pullDownSuppressed == suppressed) {
                return@runInMainThread
            }
            pullDownSuppressed = suppressed
            contextList.forEach {
                val fragment = it.find(AGENT_FRAGMENT_TAG) as? PanelAIAgentFragment ?: return@forEach
                fragment.suppressPulling(suppressed)
            }
        }
    }

    companion object {
        private const val AGENT_FRAGMENT_TAG = "aiAgent"
    }
}
