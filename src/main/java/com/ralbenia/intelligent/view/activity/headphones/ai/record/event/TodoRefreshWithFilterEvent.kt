package com.ralbenia.intelligent.view.activity.headphones.ai.record.event

/**
 * Event for refreshing todos, optionally only those due today
 */

class TodoRefreshWithFilterEvent(
    val isTodayDeadlineOnly: Boolean,
)
