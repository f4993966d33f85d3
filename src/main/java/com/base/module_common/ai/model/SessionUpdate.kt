/*
 * Holds a session update message as nested mutable beans: an id and event type at the top, with a
 * DataBean carrying chat, asr and turn detection settings plus speech rate and voice id. Every
 * object-typed field starts null and every number or flag starts at 0 or false, so readers must
 * null-check each nested bean before use.
 */
package com.base.module_common.ai.model

class SessionUpdate {
    var event_type: String? = null
    var data: DataBean? = null
    var id: String? = null

    class DataBean {

        var chat_config: ChatConfigBean? = null
        var asr_config: AsrConfigBean? = null
        var turn_detection: TurnDetectionBean? = null
        /**
         * Defaults to 0 when unset, which cannot be told apart from an explicit 0.
         */
        var speech_rate: Int = 0
        var voice_id: String? = null

        class ChatConfigBean {
            var allow_voice_interrupt: Boolean = false
            var meta_data: MetaDataBean? = null
            var parameters: ParametersBean? = null
            var extra_params: ExtraParamsBean? = null
            var plugin_interrupt_mode: String? = null
            var custom_variables: CustomVariablesBean? = null

            class MetaDataBean {
                var value: String? = null
            }

            class ParametersBean {
                var label: String? = null
                var priority: Int = 0
            }

            class ExtraParamsBean {
                var value: String? = null
            }

            class CustomVariablesBean {
                var value: String? = null
            }
        }

        class AsrConfigBean {
            var hot_words: List<String>? = null
            var stream_mode: String? = null
        }

        class TurnDetectionBean {
            var silence_duration_ms: Int = 0
        }
    }
}
