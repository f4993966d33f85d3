/*
 * Wraps the ids of records to delete; the list defaults to null.
 */
package com.valvodex.model.control.ai

data class DeleteRecordParam(
    var ids: List<String>? = null
)
