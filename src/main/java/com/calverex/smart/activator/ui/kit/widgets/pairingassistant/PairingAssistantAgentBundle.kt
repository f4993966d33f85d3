package com.calverex.smart.activator.ui.kit.widgets.pairingassistant

import android.os.Bundle
import com.calverex.smart.activator.ui.kit.R
import com.calverex.smart.android.base.ThingSmartSdk
import org.json.JSONObject

/**
 * Bundle builder for the Thing Activator AI Agent page.
 */
public object PairingAssistantAgentBundle {
    public const val KEY_AGENT_INPUT_BOX: String = "agent_input_box"
    public const val KEY_UI_CONFIG: String = "ui_config"
    public const val KEY_SEND: String = "send"
    public const val KEY_CONTENT: String = "content"

    public const val KEY_AI_SOLUTION_CODE: String = "solution_code"
    public const val KEY_AI_CHAT_HISTORY: String = "chat_history"

    public const val AI_SOLUTION_CODE_VALUE: String = "YOUR_AI_SOLUTION_CODE"

    public const val KEY_AI_CHAT_HISTORY_VALUE: Int = 2

    private const val DEFAULT_SEND_VALUE: String = "1"

    /**
     * Builds the AI Agent launch Bundle.
     *
     * @param source The triggering entry, used to fill prompts when available.
     * @return Bundle holding the solution fields, chat history flag and, for a
     * search result failure, the prefilled prompt.
     */
    public fun build(source: PairingAssistantSource): Bundle {
        val map = buildFields(source)
        val bundle = Bundle()
        // Only string fields go through the map; the chat history flag is an Int and is put
        // separately.
        for ((k, v) in map) bundle.putString(k, v)
        bundle.putInt(KEY_AI_CHAT_HISTORY, KEY_AI_CHAT_HISTORY_VALUE)
        if (source is PairingAssistantSource.SearchResultFailure) {
            // Prefill the input box with a prompt naming the device, and mark it to be sent.
            val target = if (source.productName.isNotEmpty()) {
                "${source.productName}(${source.pid})"
            } else {
                // With productName "Lamp" and pid "p1" the target is "Lamp(p1)"; an empty
                // productName leaves the pid alone.
                source.pid
            }
            // The target fills the format argument of the prompt string resource.
            val prompt = ThingSmartSdk.getApplication().getString(R.string.thing_activator_agent_error_prompt, target)
            bundle.putString(KEY_CONTENT, prompt)
            // The send flag is set only together with a prefilled prompt, so other sources carry
            // neither key.
            bundle.putString(KEY_SEND, DEFAULT_SEND_VALUE)
        }
        return bundle
    }

    /**
     * The complete field map keyed by Bundle key. Add a field by editing here.
     *
     * @param source The triggering entry.
     */
    internal fun buildFields(source: PairingAssistantSource): Map<String, String> {
        // Keys must stay distinct: mapOf keeps the last value for a repeated key.
        return mapOf<String, String>(
            KEY_AI_SOLUTION_CODE to AI_SOLUTION_CODE_VALUE,
            KEY_AGENT_INPUT_BOX to buildAgentInputBoxJson(),
            KEY_UI_CONFIG to buildUiConfigJson()
        )
    }

    /** `agent_input_box` = `{ "agentKey", "applicationType", "bubbleAgentName", "optional", "applicationKey" }`. */
    private fun buildAgentInputBoxJson(): String {
        // Uses the application from the SDK, so no caller context is needed to resolve strings.
        val application = ThingSmartSdk.getApplication();
        val obj: JSONObject = JSONObject()
        obj.put("agentKey", "config")
        obj.put("applicationType", 0)
        obj.put("bubbleAgentName", application.getString(R.string.thing_activator_agent_name))
        obj.put("optional", 0)
        obj.put("applicationKey", "config")
        // Stored as a JSON string because build writes every map value with putString.
        return obj.toString()
    }

    /**
     * `ui_config` = `{ "defaultInput" }`.
     */
    private fun buildUiConfigJson(): String {
        val application = ThingSmartSdk.getApplication();
        val obj: JSONObject = JSONObject()
        obj.put("defaultInput", application.getString(R.string.thing_activator_agent_default_prompt))
        return obj.toString()
    }
}
