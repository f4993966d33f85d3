package com.zenlanex.smart.gzlminiapp.core.resource

import com.zenlanex.smart.gzlminiapp.core.bean.GZLMiniAppConfig
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo
import com.zenlanex.smart.gzlminiapp.core.resource.task.FunctionAppResources

/**
 * 小程序最终需要展示的资源
 */
class MiniAppResources(
	val miniAppInfo: MiniAppInfo,
	val miniAppI18n: I18nResource,
	val miniAppPackage: MiniAppPackage,
	val miniAppConfig: GZLMiniAppConfig,
	val functionAppResources: FunctionAppResources,
)
