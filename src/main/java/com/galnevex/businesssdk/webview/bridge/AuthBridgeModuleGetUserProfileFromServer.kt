/*
 * Fetches the user profile over the network for an access token, stores it in the module's user
 * manager, and returns it.
 */
package com.galnevex.businesssdk.webview.bridge

import com.galnevex.businesssdk.network.bean.Profile
import com.galnevex.businesssdk.network.repository.UserRepository

/**
 * 从网络获取用户信息
 */
internal class AuthBridgeModuleGetUserProfileFromServer(
    private val accessToken: String,
    private val module: AuthBridgeModule
) {
    operator fun invoke(): Profile {
        // blockingGet holds the calling thread until the request finishes and throws on failure.
        val profile = UserRepository.getProfile(accessToken).blockingGet()
        // 更新本地缓存
        module.userManager.setProfile(profile)
        return profile
    }
}
