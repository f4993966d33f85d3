/*
 * Describes extra launch context: a panel target, given as a string device id or a numeric group
 * id, or an entry code to query.
 */
package com.zenlanex.smart.gzlminiapp.core.resource

/**
 * 参数拓展
 */
interface MiniAppExtraInfo {
	/**
	 * 面板类型
	 */
	sealed interface PanelExtra: MiniAppExtraInfo

	data class DeviceExtra(
		val deviceId: String
	): PanelExtra

	data class GroupExtra(
		val groupId: Long
	): PanelExtra

	/**
	 * 进入 code 查询类型
	 */
	data class EntryCodeExtra(
		val entryCode: String
	): MiniAppExtraInfo
}
