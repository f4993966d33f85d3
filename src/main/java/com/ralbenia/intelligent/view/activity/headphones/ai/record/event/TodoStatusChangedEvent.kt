package com.ralbenia.intelligent.view.activity.headphones.ai.record.event

/**
 * Event for todo status change notification
 */

class TodoStatusChangedEvent(
    val targetTab: Int,
)
