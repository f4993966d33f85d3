/*
 * Holds the intent extra key that selects the countdown mode.
 */
package com.ralbenia.intelligent.view.activity.mobilepower.activity

internal const val ACTION_TYPE = "action_type"
