// Stand-in for the AI SDK's translation beans: plain data read and written by the translation service.
package com.calverex.smart.ai.business.translation.bean

/** One stored translation record, as listed and shown to the caller. */
data class TranslationFile(
    var fileId: Long? = null,
    var noteFileId: Long? = null,
    var uid: String? = null,
    var directoryId: Long? = null,
    var deviceUniqueId: String? = null,
    var name: String? = null,
    var recordTime: Long? = null,
    var duration: Long? = null,
    var recordType: Int? = null,
    var audioFormat: Int? = null,
    var deviceId: String? = null,
    var source: Int? = null,
    var filePath: String? = null,
    var wavFilePath: String? = null,
    var amplitudes: String? = null,
    var visit: Int? = null,
    var originalLanguage: String? = null,
    var targetLanguage: String? = null,
    var originalText: String? = null,
    var targetText: String? = null,
    var recordId: String? = null,
    var agentId: String? = null,
    var gid: String? = null,
)

/** Which translation records to list: by type, ordered by orderBy, ascending when asc. */
data class TranslationFilesParams(
    var type: Int? = null,
    var orderBy: Int? = null,
    var asc: Int? = null,
)

/** One translated text pair. */
data class TranslationDetail(
    var origin: String? = null,
    var target: String? = null,
)

/** The result of a text translation: the languages and the translated pairs. */
data class TranslationResult(
    var originLang: String? = null,
    var targetLang: String? = null,
    var results: ArrayList<TranslationDetail>? = null,
)

/** A cloud translation task: its id, its status and, once done, the translation. */
data class TranslationTaskDetail(
    var taskId: String? = null,
    var taskStatus: Int? = null,
    var translation: String? = null,
)
