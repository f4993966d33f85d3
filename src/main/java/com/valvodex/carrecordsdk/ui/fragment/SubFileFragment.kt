package com.valvodex.carrecordsdk.ui.fragment

/**
 * These names are shared string keys, so a sender and its receiver must use the same value.
 */
const val CLEAN_SD_REFRESH_DATA_EVENT = "clean_sd_refresh_data_event"

const val FILE_TYPE_KEY = "file_type"
