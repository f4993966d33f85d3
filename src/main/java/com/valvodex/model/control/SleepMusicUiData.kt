/*
 * Groups top, tree and music lists of sleep items, each empty by default.
 */
package com.valvodex.model.control

data class SleepMusicUiData(
    val topList: List<SleepMusicItem> = emptyList(),
    val treeList: List<SleepMusicItem> = emptyList(),
    val musicList: List<SleepMusicItem> = emptyList()
)
