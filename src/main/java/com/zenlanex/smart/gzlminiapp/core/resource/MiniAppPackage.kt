/*
 * Points to a mini app package through its directory path string.
 */
package com.zenlanex.smart.gzlminiapp.core.resource

class MiniAppPackage(
	val packageDir: String
)
