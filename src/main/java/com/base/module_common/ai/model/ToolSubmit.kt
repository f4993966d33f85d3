/*
 * Mutable message carrying an id, an event type and data that lists tool outputs, each matched to
 * a tool call id, under one chat id.
 */
package com.base.module_common.ai.model

class ToolSubmit {
    var id: String? = null
    var event_type: String? = null
    var data: DataBean? = null

    class DataBean {
        var tool_outputs: List<ToolOutputsBean>? = null
        var chat_id: String? = null
        class ToolOutputsBean {
            var tool_call_id: String? = null
            var output: String? = null
        }
    }
}
