// Stand-in for the device SDK's customer-help client (AiHelper): there is no help-desk service here, so there is never an unread message.
package com.calverex.smart.homepage.aihelper

object AiHelper {
    interface AIHelpMsgListener {
        fun onMsgCount(count: Int)
    }

    private val listeners = LinkedHashSet<AIHelpMsgListener>()

    fun addListener(listener: AIHelpMsgListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: AIHelpMsgListener) {
        listeners.remove(listener)
    }

    /** Tells each listener the unread count, which is 0 without a help-desk service. */
    fun fetchUnreadCount() {
        listeners.toList().forEach { it.onMsgCount(0) }
    }

    fun syncInfo() {}

    fun getPrivacySwitchStatus() {}

    fun enterAIHelpPage() {}
}
