/*
 * Immutable launch request for a mini app that keeps the raw Bundle next to the parsed fields;
 * every field except originalParams has a default, so callers set only what they know.
 */
package com.zenlanex.smart.gzlminiapp.core.resource

import android.os.Bundle

data class MiniAppLaunchParams(
	val originalParams: Bundle,
	//小程序id
	val miniAppId: String? = null,
	//参数 id
	val extraId: String? = null,
	//版本号,或者 null
	val useMiniAppVersion: String? = null,
	val devType: Int = 0,
	val extraInfo: MiniAppExtraInfo? = null,
	//入口key，预制小程序标记
	val entryCode: String? = null,
	val channelId: String? = null,
	val ignoreAiPtChannelCache: Boolean = false,
	val pagePath: String? = null,
	val experienceCode: String? = null,
	val productId: String? = null,
	val preLaunchTime: Long = 0L,
	val traceId: String? = null,
)
