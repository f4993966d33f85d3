/*
 * Carries one hasPO flag, which every controller's getConfig here sets false.
 */
package com.ralbenia.intelligent.view.activity.energystorage.strategy

data class POConfig(val hasPO: Boolean)
