/*
 * Holds one message as mutable, nullable fields nested by level: the top object carries an id, an
 * event type, a data part and a detail part. The data part holds message fields, an optional token
 * usage record and an optional required action, whose tool calls each name a function and pass its
 * arguments as a single string. CommandId stands apart, pairing a bot id with a numeric command
 * id.
 */
package com.base.module_common.ai.model

class ModelMessage {
    var id: String? = null
    var event_type: String? = null
    var data: DataBean? = null
    var detail: DetailBean? = null
    class DataBean {
        var id: String? = null
        var conversation_id: String? = null
        var bot_id: String? = null
        var chat_id: String? = null
        var role: String? = null
        var section_id: String? = null
        var code: Int? = null
        var msg: String? = null
        var type: String? = null
        var content: String? = null
        var content_type: String? = null
        /**
         * Timestamps, business_type and usage counts default to 0 rather than null, so an unset
         * value cannot be told apart from a real zero.
         */
        var created_at = 0
        var completed_at = 0
        var status: String? = null
        var delta: String? = null
        var business_type = 0
        var usage: UsageBean? = null

        class UsageBean {
            var token_count = 0
            var input_count = 0
            var output_count = 0
        }
        var required_action: RequiredActionBean? = null

        class RequiredActionBean {
            var type: String? = null
            var submit_tool_outputs: SubmitToolOutputsBean? = null

            class SubmitToolOutputsBean {
                var tool_calls: List<ToolCallsBean>? = null

                class ToolCallsBean {
                    var id: String? = null
                    var type: String? = null
                    var function: FunctionBean? = null

                    class FunctionBean {
                        var name: String? = null
                        var arguments: String? = null
                    }
                }
            }
        }
    }

    class DetailBean {
        var logid: String? = null
    }

    class CommandId {
        var bot_id: String? = null
        var command_id: Int? = null
    }
}
