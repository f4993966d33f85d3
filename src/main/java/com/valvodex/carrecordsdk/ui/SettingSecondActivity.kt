package com.valvodex.carrecordsdk.ui

/**
 * Readers and writers must use the same string for this key.
 */
const val SETTING_SECOND_SECTION_KEY = "setting_second_section"
