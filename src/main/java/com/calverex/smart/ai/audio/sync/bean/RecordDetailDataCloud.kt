package com.calverex.smart.ai.audio.sync.bean

/** A record's detail as the cloud returns it: its base information and its audio file, if any. */
data class RecordDetailDataCloud(
    val baseInfo: RecordBaseInfo,
    val fileInfo: AudioFileInfo?,
)
