/*
 * Decides whether the pairing assistant entry appears after a pairing failure. Both checks require
 * the A/B plan B flag. The search-result check also requires the failed device's pid to be in a
 * comma-separated whitelist read from PackConfig.
 */
package com.calverex.smart.activator.ui.kit.helper

import com.calverex.smart.thingpackconfig.PackConfig

/**
 * 配网失败后展示“配网助手”入口的命中策略统一收口。
 */
object PairingAssistantDisplayHelper {

    private const val PID_RULES_CONFIG_KEY = "thing_activator_hty_pid_rules"

    // 逗号分隔的 pid 配置，去除空白与空项
    private fun supportedPids(): Set<String> {
        // The config is read on every call. For example, "p1, ,p2" gives {p1, p2}, and an empty
        // value gives an empty set, so no pid matches.
        return PackConfig.getString(PID_RULES_CONFIG_KEY, "")
            .split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .toSet()
    }

    fun isSupportedPid(pid: String): Boolean {
        return supportedPids().contains(pid)
    }

    fun shouldShowOnAutoScanFailure(isScanFinished: Boolean, hasFoundDevice: Boolean, isAbPlanB: Boolean): Boolean {
        // The auto-scan case ignores the pid and needs only a finished scan with no device found.
        return isScanFinished && !hasFoundDevice && isAbPlanB
    }

    fun shouldShowOnSearchResultFailure(hasFailureDevice: Boolean, failedDevicePid: String, isAbPlanB: Boolean): Boolean {
        return hasFailureDevice && isSupportedPid(failedDevicePid) && isAbPlanB
    }
}
