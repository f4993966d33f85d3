package com.calverex.smart.activator.ui.kit.bean

/** The rows a pop list shows, and the data item behind each row id that stands for one. */
data class PopListBuildResult<T>(
    val uiItems: List<PopListItem>,
    val idToData: Map<String, T>,
)
