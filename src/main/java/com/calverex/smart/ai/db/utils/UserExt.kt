package com.calverex.smart.ai.db.utils

import com.calverex.sdk.core.PluginManager
import com.calverex.sdk.user.api.IThingUserAggregationPlugin

/**
 * The signed-in user's uid, which names that user's record database; "" when nobody is signed in.
 */
fun currentUid(): String =
    PluginManager.service(IThingUserAggregationPlugin::class.java)?.userCoreManager?.user?.uid ?: ""
