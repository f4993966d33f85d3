/*
 * Holds the command string for a single read request.
 */
package com.ralbenia.intelligent.view.activity.energystorage.strategy

data class NGRReadBean(val cmd: String)
