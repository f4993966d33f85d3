/*
 * Declares the event ids passed to the statistics service; the values are opaque strings and must
 * stay exactly as given, since they are the keys the events are recorded under.
 */
package com.calverex.smart.earphone.enhance.common.event

const val EVENT_RESPONSE_ERROR: String = "thing_rAYqc7pVmRHOxk2uJCXU2AfTDx5G0Dt8"

const val EVENT_NOTE_TRANS_SPEED_INFO: String = "thing_QjpV4emZ6LowfcLj1rA1JwDa3z8wuzOi"

const val EVENT_NOTE_TRANS_FAILURE_INFO: String = "thing_M5DjFSZbh0Fq5rQDwQdTC3xWHBbFqgcU"

const val EVENT_NOTE_OPEN_AP_INFO: String = "thing_xE5m58xzHEjlfDTd2OTPcxxZvkBeWosz"

/**
 * Used by CloudSyncEvent.onCloudSyncInfo with total, success and failed counts.
 */
const val EVENT_CLOUD_SYNC_INFO: String = "thing_zX03FVIAqZ27hKPN6Gw0yFbsLuuQLYLb"

const val EVENT_NOTE_OPEN_AP_FAILURE_INFO: String = "thing_h3s5YtzmhXl8jrdr4Y4jwpfV1Up0yFr7"

/**
 * Used by onCloudSyncSpeedInfo with recordId, avgSpeed, fileSize and time.
 */
const val EVENT_CLOUD_SYNC_SPEED_INFO: String = "thing_WuSDbPnIde5ao6fnhmKw84PDayDPPxTQ"

const val EVENT_SPEEK_TO_TTS: String = "thing_S0JAWzpNedxkeGPZTPXqbaX6ucN6I7BR"

/**
 * Used by onOfflineFileUpload; avgSpeed is added only when both size and time are known.
 */
const val EVENT_FILE_UPLOAD_DURATION: String = "thing_I39GNveQZpTXf7cxSky6HNrFXwOeAgpv"

const val EVENT_CONNECTION_LOST: String = "thing_KbQSpvloAP8Fd2qOzoNjvi9X2ivTT88X"

/**
 * Used by onOfflineFileUploadError with devId, errorCode and errorMsg.
 */
const val EVENT_FILE_UPLOAD_ERROR: String = "thing_ASVOaGSSvQWHuh9WGWdRfRp7KDhGzgbq"

const val EVENT_INSUFFICIENT_QUOTE: String = "thing_LRDFnNSP4yJaXiJfB6DGjCkqQFHpjwp0"

const val EVENT_IMPORT_FILE: String = "thing_MDXW7cehG5nW7r0cTildt9cYqgktQSoJ"

/**
 * These ids omit the explicit String type; Kotlin infers String for them just the same.
 */
const val EVENT_PRO_1V1_CONNECTION_CONSUMPTION = "thing_5J8W95aq6tvl7yOwVPBxdKSTD3mFfeC3"
const val EVENT_PRO_1V1_CONNECTION_FAILED = "thing_zbZwqbWW9iRNbGhvrDITT4bRrpJDiEYA"
const val EVENT_ASR_CONSUMPTION = "thing_MYhXeroENxcQQgHN9nB2vxwJYlG6jyzu"
const val EVENT_TTS_CONSUMPTION = "thing_pNN9NUgZo6k0USXpxlYOa8hc24A3QZsq"
const val EVENT_TRANSLATION_CONSUMPTION = "thing_wIA4Md2GEqj8YInI8X6P0kzQ02BTacoK"
const val EVENT_ASR_RESULT_EMPTY = "thing_I1GJTIZdheme4Ed6nuZmEYNbaMRxTs4y"
const val EVENT_TRANSLATION_RESULT_EMPTY = "thing_8TBFoFJ01z5rZjUZwGp1Ipg6E7NCFW7J"
