/*
 * Groups a function's app info, its i18n resource and its package directory path.
 */
package com.zenlanex.smart.gzlminiapp.core.resource

import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo

class MiniFunctionalResource(
	val miniFunctionInfo: MiniAppInfo,
	val i18n: I18nResource,
	val packageDir: String
)
