/*
 * Holds a question and answer pair, plus three nullable IDs that default to empty strings.
 */
package com.valvodex.model.control

data class ConversationItem(
    var question: String ="",
    var answer: String ="",
    var log_id: String? ="",
    var bot_id: String? ="",
    var chat_id: String? =""
)
