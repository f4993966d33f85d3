/*
 * Blocks until the profile for the access token arrives, stores it on the SDK's user manager, then
 * returns it.
 */
package com.galnevex.businesssdk

import com.galnevex.businesssdk.network.bean.Profile
import com.galnevex.businesssdk.network.repository.UserRepository

/**
 * 获取用户资料并填充 UserManager
 */
private fun fetchUserProfile(accessToken: String, sdk: BusinessSDK): Profile {
    val profile = UserRepository.getProfile(accessToken).blockingGet()
    sdk.userManager.setProfile(profile)
    return profile
}
