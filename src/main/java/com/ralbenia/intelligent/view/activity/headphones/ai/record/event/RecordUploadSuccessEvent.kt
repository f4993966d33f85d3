package com.ralbenia.intelligent.view.activity.headphones.ai.record.event

/**
 * Event for record upload success notification
 */
class RecordUploadSuccessEvent(
    val recordId: Long,
    val remoteFileId: String?
)
