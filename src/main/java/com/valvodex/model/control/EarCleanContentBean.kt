/*
 * Serializable ear-clean content entry; clearType is its only non-nullable field, so it must
 * always be supplied.
 */
package com.valvodex.model.control

import java.io.Serializable

data class EarCleanContentBean(var userDays: Long?, var clearDays: Int?, var clearIcon: Int?, var clearIconUrl: String?, var clearType: Int, var health: Int?, var remainingTime: String?, var fileList: List<EarCleanItemBean>?):Serializable
