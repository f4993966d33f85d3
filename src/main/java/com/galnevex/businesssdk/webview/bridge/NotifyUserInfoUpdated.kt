/*
 * Pushes a profile to the web view as an onUserInfoUpdated event. If building or sending it
 * throws, it reports code 1002 and emits an onError event instead.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.StringBuilderFactory
import com.galnevex.businesssdk.network.bean.Profile
import org.json.JSONObject

internal fun notifyUserInfoUpdated(module: AuthBridgeModule, profile: Profile) {
    try {
        // The uid comes from the user manager, not the profile. A null nickname or avatar URL is
        // sent as an empty string, so the page never receives null for them.
        val data = mapOf(
            "uid" to module.userManager.getUid(),
            "id" to profile.id,
            "nickname" to (profile.nickname ?: ""),
            "avatar_url" to (profile.avatarUrl ?: ""),
            "is_vip" to profile.isVip,
            "is_verified" to profile.isVerified,
            "vip_expired_at" to profile.vipExpiredAt
        )
        module.webView.notifyEvent("onUserInfoUpdated", "LoginModule", data)
    } catch (e: Exception) {
        module.handleError("序列化用户信息失败", e, 1002)
        module.webView.notifyEvent("onError",
            "LoginModule",
            JSONObject().apply {
                put("message", StringBuilderFactory.create("序列化用户信息失败: ").append(e.message).toString())
            }.toString()
        )
    }
}
