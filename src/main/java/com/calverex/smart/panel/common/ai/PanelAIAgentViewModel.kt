/*
 * Turns a PanelAgentInfo into two LiveData configs, one for the pull-down agent list and one for
 * the floating agent, and turns agent clicks into RouterEvent values for observers to act on. init
 * must run first: it stores the parser and agent info and publishes the first configs. The two
 * disabled flags are kept apart from the configs, so a later toggle recomputes only the enabled
 * field from the stored agent info. Clicks read pid, homeId and deviceId from the parser to build
 * either a mini-app bundle or a link with query parameters.
 */
package com.calverex.smart.panel.common.ai

import android.net.Uri
import android.os.Bundle
import androidx.annotation.MainThread
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.smart.ai.assistant.data.PanelAgentInfo
import com.calverex.smart.panel.common.ai.utils.StatUtils

class PanelAIAgentViewModel: ViewModel() {
    private var pullDownAgentsDisabled = false
    private var floatingAgentDisabled = false

    private lateinit var agentsInfo: PanelAgentInfo
    private lateinit var miniAppArgsParser: MiniAppArgsParser

    /**
     * Each LiveData holds null until init publishes a value, so observers see null first.
     */
    val pullDownAgentsConfig = MutableLiveData<PullDownAgentsConfig?>(null)
    val floatingAgentConfig = MutableLiveData<FloatingAgentConfig?>(null)
    val routerEvent = MutableLiveData<RouterEvent?>(null)

    @MainThread
    private fun handleAIAgentsResult(agentsInfo: PanelAgentInfo) {
        val pullDownInfo = agentsInfo.pullDown
        // With no pullDown data this publishes the default config, which is disabled and has no
        // tip or agents.
        pullDownAgentsConfig.value = if (pullDownInfo != null) PullDownAgentsConfig(
            enabled = !pullDownAgentsDisabled,
            tip = pullDownInfo.text,
            info = pullDownInfo.agents.map { it.toProductAIAgentInfoBean() }
        ) else PullDownAgentsConfig()

        val standalone = agentsInfo.standalone
        // Only a standalone agent of type 1 yields a floating config with info; a missing agent or
        // any other type gives a disabled config with null info.
        val floatingConfig = if (standalone != null && standalone.type == 1) {
            FloatingAgentConfig(
                enabled = !floatingAgentDisabled,
                info = standalone.agent.toProductAIAgentInfoBean()
            ).also {
                // The view event is logged only when the floating agent is shown and its link
                // contains "aiAssistant".
                if (it.enabled && it.info?.link?.contains("aiAssistant") == true) {
                    StatUtils.event(
                        "thing_2YVvlg50EZPEjUvXIpUSB3qCLvKVgVCt",
                        bundleOf(
                            "business_event_type" to "card_view",
                            "project_type" to "hey_ai",
                            "position_info" to "devicepanel"
                        )
                    )
                }
            }
        } else FloatingAgentConfig(enabled = false)

        floatingAgentConfig.value = floatingConfig
    }

    private fun openMiniApp(data: ProductAIAgentInfoBean, floating: Boolean) {
        var url: String
        val link = data.link
        if (link.isNullOrEmpty()) {
            val args = Bundle().apply {
                putString("url", Uri.Builder().scheme("godzilla").authority(data.miniProgramId).toString())
                putString("deviceId", miniAppArgsParser.deviceId)
                putString("pid", miniAppArgsParser.pid)
                putLong("homeId", miniAppArgsParser.homeId)
                putString("aiPtChannel", data.aiPtChannel)
            }
            url = "miniApp"
            routerEvent.value = RouterEvent(url, args)
            return
        } else {
            // A non-empty link keeps its own query and gets pid, homeId and deviceId appended,
            // plus source and agentKey only for the floating agent.
            url = Uri.parse(link).buildUpon().also {
                it.appendQueryParameter("pid", miniAppArgsParser.pid)
                it.appendQueryParameter("homeId", miniAppArgsParser.homeId.toString())
                it.appendQueryParameter("deviceId", miniAppArgsParser.deviceId)
                if (floating) {
                    it.appendQueryParameter("source", "devicepanel")
                    it.appendQueryParameter("agentKey", "agent_ai_equipment_management")
                }
            }.build().toString()
            routerEvent.value = RouterEvent(url)
        }
    }

    /**
     * Must be called before any click or toggle method, because those read the lateinit fields and
     * would throw otherwise.
     */
    fun init(miniAppArgs: MiniAppArgsParser, agentsInfo: PanelAgentInfo) {
        this.miniAppArgsParser = miniAppArgs
        this.agentsInfo = agentsInfo
        handleAIAgentsResult(agentsInfo)
    }

    @MainThread
    fun onAIAgentClick(agent: ProductAIAgentInfoBean, floating: Boolean) {
        // The click is logged with the parser's original arguments before the route is published.
        StatUtils.event(
            "thing_pgFMrMeVTZWNgXCubnEya45RIMK2RFLJ",
            miniAppArgsParser.originalArgs
        )
        openMiniApp(agent, floating)
    }

    @MainThread
    fun onFloatingAgentDisabled(disabled: Boolean) {
        // Setting the same value again does nothing; before init the config is null and stays
        // null.
        if (floatingAgentDisabled != disabled) {
            floatingAgentDisabled = disabled
            floatingAgentConfig.value = floatingAgentConfig.value?.let {
                // Re-enabling gives enabled true only if the stored standalone agent is still of
                // type 1.
                it.copy(enabled = agentsInfo.standalone?.type == 1 && !disabled)
            }
        }
    }

    @MainThread
    fun onPullDownAgentDisabled(disabled: Boolean) {
        if (pullDownAgentsDisabled != disabled) {
            pullDownAgentsDisabled = disabled
            // Re-enabling gives enabled true only if pull-down data exists.
            pullDownAgentsConfig.value = pullDownAgentsConfig.value?.copy(
                enabled = agentsInfo.pullDown != null && !disabled
            )
        }
    }
}
