/*
 * Links an uploaded file to a conversation; transcriptType defaults to offline.
 */
package com.valvodex.model.control.ai.record

data class UploadCallbackRequest(val fileId: String, val conversationId: String, val transcriptType: String = "offline")
