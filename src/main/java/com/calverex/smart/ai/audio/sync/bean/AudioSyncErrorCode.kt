package com.calverex.smart.ai.audio.sync.bean

/**
 * Why one record's cloud upload or download failed, as told to the sync listeners. The numbers are
 * this app's own: nothing in the tree gives them, so each group (common, upload, download, sync)
 * counts up on its own.
 */
enum class AudioSyncErrorCode(val code: Int, val msg: String) {
    COMM_SERVER_ERROR(1000, "server error"),

    UPLOAD_ERROR_GET_ENCRYPT_KEY_ERROR(2001, "get encrypt key error"),
    UPLOAD_ERROR_ORIGIN_FILE_NOT_EXIST(2002, "origin file not exist"),
    UPLOAD_ERROR_ENCRYPT_FILE_ERROR(2003, "encrypt file error"),
    UPLOAD_ERROR_GET_STORAGE_CONFIG_ERROR(2004, "get storage config error"),
    UPLOAD_ERROR_UPLOADING_ERROR(2005, "uploading error"),
    UPLOAD_ERROR_SYNC_RESULT_TO_SERVER_ERROR(2006, "sync result to server error"),

    DOWNLOAD_ERROR_GET_DOWNLOAD_URL_ERROR(3001, "get download url error"),
    DOWNLOAD_ERROR_GET_DECRYPT_KEY_ERROR(3002, "get decrypt key error"),
    DOWNLOAD_ERROR_DOWNLOAD_FILE_ERROR(3003, "download file error"),
    DOWNLOAD_ERROR_DECRYPT_FILE_ERROR(3004, "decrypt file error"),

    SYNC_ERROR_RESTART_WHEN_SYNCING(4001, "sync restarted while syncing"),
}

/** Why a whole sync run stopped: no network, or only Wi-Fi allowed and none connected. */
enum class AudioSyncGlobalErrorCode(val code: Int, val msg: String) {
    NETWORK_ERROR(1001, "network unavailable"),
    CLOUD_SYNC_TYPE_ONLY_WIFI_NO_WIFI(1002, "cloud sync is set to Wi-Fi only and no Wi-Fi is connected"),
}
