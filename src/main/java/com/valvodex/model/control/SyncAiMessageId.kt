/*
 * Pairs a mutable Long flag with a mutable Long id; neither has a default.
 */
package com.valvodex.model.control

data class SyncAiMessageId(
    var flag: Long,
    var id: Long
)
