/*
 * Builds the list of panel add-ons for a panel environment. createAddOns puts the required add-ons
 * first: risk tip, Admob, and a CDM keep-alive add-on only when MicroServiceManager can supply a
 * provider for it. The optional AI agent add-ons come after them, picked by the caller's include
 * set. A null include set yields only the required add-ons.
 */
package com.calverex.smart.panel.common.service

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.panel.common.admob.AdmobAddOnImpl
import com.calverex.smart.panel.common.ai.AIAgentAddOnImpl
import com.calverex.smart.panel.common.ai.AIAgentBarAddOnImpl
import com.calverex.smart.panel.common.api.addon.AIAgentAddOn
import com.calverex.smart.panel.common.api.addon.AIAgentBarAddOn
import com.calverex.smart.panel.common.api.addon.AddOnEnv
import com.calverex.smart.panel.common.api.addon.CdmKeepAliveAddOnProvider
import com.calverex.smart.panel.common.api.addon.PanelAddOn
import com.calverex.smart.panel.common.risk.RiskTipAddOnImpl

class AddOnFactory {

    companion object {
        private const val TAG = "AddOnFactory"
    }

    /**
     * 尝试创建 CDM 保活插件。
     *
     * 通过 [MicroServiceManager] 查找 [CdmKeepAliveAddOnProvider]，
     * 未找到或创建失败时返回 null。
     */
    private fun createCdmKeepAliveAddOn(): PanelAddOn? {
        // Any Throwable from the lookup, the cast or create() is logged and turned into null. A
        // missing or failing provider therefore only leaves the CDM add-on out of the required
        // list.
        return try {
            val provider = MicroServiceManager.getInstance()
                .findServiceByInterface(CdmKeepAliveAddOnProvider::class.java.name) as CdmKeepAliveAddOnProvider?
            provider?.create()
        } catch (e: Throwable) {
            L.w(TAG, "createCdmKeepAliveAddOn failed: ${e.message}")
            null
        }
    }

    private fun createOptionalAddOns(
        env: AddOnEnv,
        include: Set<Class<out PanelAddOn>>? = null
    ): List<PanelAddOn> {
        return mutableListOf<PanelAddOn>().apply {
            // The `== true` check makes a null include set add nothing here. Matching is by exact
            // interface Class, so putting an implementation class in the set matches neither
            // check.
            if (include?.contains(AIAgentAddOn::class.java) == true) {
                add(AIAgentAddOnImpl())
            }
            if (include?.contains(AIAgentBarAddOn::class.java) == true) {
                add(AIAgentBarAddOnImpl())
            }
        }
    }

    private fun createRequiredAddOns(env: AddOnEnv): List<PanelAddOn> {
        return buildList<PanelAddOn> {
            add(RiskTipAddOnImpl())
            add(AdmobAddOnImpl())
            // CDM 保活扩展：未找到时返回 null，不影响主流程
            createCdmKeepAliveAddOn()?.let { add(it) }
        }
    }

    fun createAddOns(
        env: AddOnEnv,
        include: Set<Class<out PanelAddOn>>? = null
    ): List<PanelAddOn> {
        // Optional add-ons follow in a fixed order. For example, include =
        // setOf(AIAgentBarAddOn::class.java) gives [RiskTip, Admob, CDM if found, AIAgentBar].
        return createRequiredAddOns(env) + createOptionalAddOns(env, include)
    }
}
